/*
 * Robolectric tests driving MainActivity, the Mnu activity and the notic service against a local
 * HTTP server that answers every request with the static body. Each test begins with launch, which
 * points both fetch addresses at that server and runs the update fetch inline. Results are checked
 * through shadows of the WebView, started intents, dialogs and posted notifications. body is
 * static and never reset, so a test that depends on it sets it before the fetch.
 */
package com.jalrevo.androidapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.*;
import android.webkit.*;

import com.google.android.gms.ads.InterstitialAd;
import com.sun.net.httpserver.HttpServer;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.net.InetSocketAddress;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    static String body = ""; // what the site here answers
    HttpServer site;
    MainActivity main;
    WebView viewer;
    WebViewClient client;

    @Before
    public void launch() throws Exception {
        // Port 0 lets the system pick a free port, which getPort reads below.
        site = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        site.createContext("/", exchange -> {
            // A length of 0 selects chunked transfer, so the body can be written without giving
            // its size first.
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write(body.getBytes("UTF-8"));
            exchange.close();
        });
        site.start();
        // Only the update and notice fetches follow this base; the home page checked in the first
        // test does not.
        main = Start.launch("http://127.0.0.1:" + site.getAddress().getPort() + "/");
        viewer = main.viewer;
        client = shadowOf(viewer).getWebViewClient();
        // Claiming history exists lets back handling call goBack, whose calls the tests count.
        shadowOf(viewer).setCanGoBack(true);
    }

    String page() {
        return viewer.getUrl();
    }

    Intent started(int button) { // 0: menu, 1: update link
        ((ViewGroup) ((ViewGroup) main.findViewById(R.id.RootView)).getChildAt(0)).getChildAt(button).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void launch_showsHomeAndStartsNotic() {
        assertEquals("http://www.play-portal.example/", page());
        assertEquals(notic.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void browse_keepsSiteLinksHere() {
        // Contest-site links must stay in the WebView, other hosts must go out as an ACTION_VIEW
        // intent, and after that outside page finishes exactly one goBack is expected.
        client.shouldOverrideUrlLoading(viewer, "http://contest-site.example/");
        assertEquals("http://contest-site.example/", page());
        client.shouldOverrideUrlLoading(viewer, "http://other.example/");
        assertEquals(Intent.ACTION_VIEW, shadowOf(main).getNextStartedActivity().getAction());
        client.onPageFinished(viewer, "http://other.example/");
        assertEquals(1, shadowOf(viewer).getGoBackInvocations());
    }

    @Test
    public void loadError_showsTheOfflinePage() {
        // After a connection error, the next finished page must be replaced by the bundled offline
        // page, with the WebView hidden and no goBack.
        client.onReceivedError(viewer, WebViewClient.ERROR_CONNECT, "", "");
        client.onPageFinished(viewer, page());
        assertEquals("file:///android_asset/index.html", page());
        assertEquals(0, shadowOf(viewer).getGoBackInvocations());
        assertEquals(View.GONE, viewer.getVisibility());
    }

    @Test
    public void ad_showsOnceAfterTheFirstPage() {
        // The static counter is reset because other tests also finish pages; two finished pages
        // must give one show.
        InterstitialAd.shown = 0;
        client.onPageFinished(viewer, page());
        client.onPageFinished(viewer, page());
        assertEquals(1, InterstitialAd.shown);
    }

    @Test
    public void back_goesBackThenAsks() {
        // With history the back key steps back; without it a dialog asks, and only the positive
        // button finishes the activity. idleMainLooper runs the click handlers queued on the main
        // looper.
        main.onBackPressed();
        assertEquals(1, shadowOf(viewer).getGoBackInvocations());
        shadowOf(viewer).setCanGoBack(false);
        main.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(main.isFinishing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(main.isFinishing());
    }

    Mnu openMenu() {
        // Builds the menu from the intent that button 0 started.
        return Robolectric.buildActivity(Mnu.class, started(0)).setup().get();
    }

    @Test
    public void menu_slidesInAndCloses() {
        Mnu menu = openMenu();
        // Opening must start exactly one animation on the container and give the home item a
        // background.
        assertEquals(1, shadowOf((View) menu.findViewById(R.id.Contaer)).getAnimations().size());
        assertNotNull(menu.findViewById(R.id.home).getBackground());
        ((View) menu.findViewById(R.id.Contaer).getParent()).performClick();
        assertTrue(menu.isFinishing());
        assertEquals(R.anim.no_anime, shadowOf(menu).getPendingTransitionEnterAnimationResourceId());
        // The home item must still get a background after LastId is set to R.id.w.
        MainActivity.LastId = R.id.w;
        menu = openMenu();
        assertNotNull(menu.findViewById(R.id.home).getBackground());
        menu.onBackPressed();
        assertTrue(menu.isFinishing());
    }

    @Test
    public void menuItems_loadHereOrInTheBrowser() {
        int[] ids = {R.id.Games, R.id.Ball, R.id.cockies, R.id.ContactUs, R.id.Competition, R.id.home, R.id.fb, R.id.tw, R.id.yt, R.id.ytb};
        String[] parts = {"%D8%A7%D9%84", "8%20ball", "%D9%83%D9%88", "contactus", "contest-site", "www.play-portal", "facebook", "twitter", "ID_1", "ID_2"};
        // ids and parts pair by index: the first six must load in the WebView with the part in the
        // page address and a background on the item, the last four must open an outside intent
        // whose data holds the part.
        for (int i = 0; i < ids.length; i++) {
            Mnu menu = openMenu();
            View item = menu.findViewById(ids[i]);
            item.performClick();
            assertTrue(menu.isFinishing());
            Intent browser = shadowOf(main).getNextStartedActivity();
            assertTrue(i < 6 ? item.getBackground() != null && page().contains(parts[i]) : browser.getDataString().contains(parts[i]));
        }
    }

    @Test
    public void updateLink_comesFromTheSite() {
        body = "http://update.example/";
        // A fresh activity fetches body as the update link; after the server stops, the next
        // launch's fetch fails and MainActivity.url keeps the earlier link.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(body, started(1).getDataString());
        site.stop(0);
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(body, MainActivity.url);
    }

    String noticesAfterACheck(notic service) {
        // Advancing the service looper by one INTERVAL runs the pending poll; posted texts are
        // then joined with prefixes and newlines removed, so texts 1 and 2 give "12".
        shadowOf(service.handler.getLooper()).idleFor(notic.INTERVAL, TimeUnit.MILLISECONDS);
        return Start.notices(main).replaceAll("notice: |\n", "");
    }

    @Test
    public void notices_eachNewOneOnce() {
        // Round one posts 1 and 2; round two repeats id 1 with new text, which must not post
        // again, and adds 3; a truncated array fails to parse and posts nothing.
        body = "[{\"id\":\"1\",\"text\":\"1\"},{\"id\":2,\"text\":\"2\"}]";
        notic service = Start.service(main);
        assertEquals("12", noticesAfterACheck(service));
        body = "[{\"id\":\"1\",\"text\":\"again\"},{\"id\":3,\"text\":\"3\"}]";
        assertEquals("123", noticesAfterACheck(service));
        body = "[{\"id\":4";
        assertEquals("123", noticesAfterACheck(service));
    }
}
