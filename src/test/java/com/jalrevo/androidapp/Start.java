/*
 * Helpers shared with AppTest and a manual run. launch points both fetch addresses at a base URL
 * and makes AsyncTasks run inline; start runs the app against the site system property and prints
 * the loaded page, update link and posted notices.
 */
package com.jalrevo.androidapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class Start {

    static MainActivity launch(String site) {
        GetURLUpdate.address = site + "update.txt";
        notic.address = site + "notic.json";
        // Inline execution finishes GetURLUpdate inside setup, before callers read
        // MainActivity.url.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void start() {
        // The base must end with a slash, since file names are appended to it directly.
        MainActivity main = launch(System.getProperty("site"));
        // Idling the service looper runs the poll that onCreate queued.
        shadowOf(service(main).handler.getLooper()).idle();
        System.out.println("page: " + shadowOf(main.viewer).getLastLoadedUrl());
        System.out.println("update link: " + MainActivity.url);
        System.out.print(notices(main));
    }

    static notic service(MainActivity main) {
        // Creates the service from the intent MainActivity started; create runs onCreate, which
        // queues the first poll.
        return Robolectric.buildService(notic.class, shadowOf(main).getNextStartedService()).create().get();
    }

    static String notices(MainActivity main) {
        String lines = "";
        // One prefixed line per posted notification, holding its EXTRA_TEXT.
        for (Notification notice : shadowOf(main.getSystemService(NotificationManager.class)).getAllNotifications())
            lines += "notice: " + notice.extras.getString(Notification.EXTRA_TEXT) + "\n";
        return lines;
    }
}
