/*
 * A started service that, from creation on, polls a JSON array of notices on its own handler
 * thread every INTERVAL and posts a notification for each entry whose id db.isShowed rejects, then
 * passes that id to db.addid. run reschedules itself after every attempt, so a failed download or
 * parse only skips one round.
 */
package com.jalrevo.androidapp;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import org.json.JSONArray;
import org.json.JSONObject;

public class notic extends Service implements Runnable {

    public static String address = "http://www.play-portal.example/notic.json";
    /**
     * 15 × 60 × 1000 = 900000 milliseconds, fifteen minutes between polls.
     */
    static final long INTERVAL = 15 * 60 * 1000;
    Handler handler;
    NotificationManager manager;
    DB db;

    @Override
    public void onCreate() {
        db = new DB(this);
        manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Notification channels exist from API 26; the builder in run names channel "notic", so on
        // those versions it must be created here first.
        if (Build.VERSION.SDK_INT >= 26)
            manager.createNotificationChannel(new NotificationChannel("notic", getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        HandlerThread thread = new HandlerThread("notic");
        thread.start();
        // Posting to this looper keeps the network reads in run off the main thread.
        handler = new Handler(thread.getLooper());
        handler.post(this);
    }

    @Override
    public void run() {
        try {
            JSONArray notices = new JSONArray(GetURLUpdate.read(address));
            for (int i = 0; i < notices.length(); i++) {
                JSONObject notice = notices.getJSONObject(i);
                // A numeric id is read in its string form, as the test feeding id 2 expects.
                String id = notice.getString("id");
                if (!db.isShowed(id)) {
                    // The notification id derives from the string id's hash.
                    manager.notify(id.hashCode(), new NotificationCompat.Builder(this, "notic").setSmallIcon(android.R.drawable.ic_dialog_info)
                            .setContentTitle(getString(R.string.app_name)).setContentText(notice.getString("text")).build());
                    db.addid(id);
                }
            }
        } catch (Exception ex) {
        }
        // This sits after the try so that a parse error still schedules the next poll; entries
        // before a failing one are already posted and recorded.
        handler.postDelayed(this, INTERVAL);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Started, never bound, so binding is refused.
        return null;
    }
}
