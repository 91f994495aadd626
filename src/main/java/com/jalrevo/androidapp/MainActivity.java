/*
 * Hosts a WebView that browses the portal site, and on launch starts the notic service and a
 * GetURLUpdate task. Static fields let the static Selected and OpenUrl methods, called from the
 * Mnu activity, load menu pages into that WebView or hand links to an external viewer, so onCreate
 * must have run before they are used. The page client keeps navigation inside the portal and
 * contest addresses, swaps in a bundled asset page when a load fails, and after the first finished
 * page requests an interstitial ad that is shown once it loads. Back steps through WebView
 * history, then asks for confirmation before finishing.
 */
package com.jalrevo.androidapp;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class MainActivity extends AppCompatActivity {
    WebView viewer;

    /**
     * Set in onCreate; the static Selected finds the WebView through it.
     */
    public static ViewGroup RootView;
    /**
     * Set to this activity in onCreate; the static OpenUrl starts external viewers from it.
     */
    public static Context RootContext;
    /**
     * OpenUrl(View) opens whatever this holds; it starts empty.
     */
    public static String url = "";
    /**
     * Id of the last chosen menu item; Mnu highlights it, and onPageFinished only forces the
     * WebView visible when it is not home.
     */
    static int LastId;

    public void OpenUrl(View view) {
        OpenUrl(url);
    }

    /**
     * Ensures the ad is created and requested on the first finished page only.
     */
    public boolean loadOnce = false;
    /**
     * Both dialog buttons share this listener; only the positive button finishes the activity, any
     * other button just dismisses the dialog.
     */
    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    //Yes button clicked
                    finish();
                    break;
            }
        }
    };
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        startService(new Intent(this, notic.class));
        // Exceptions from getUrl are swallowed so startup continues.
        try {
            getUrl();
        } catch (Exception ex) {
        }

        viewer = findViewById(R.id.w);
        RootView = findViewById(R.id.RootView);
        RootContext = this;
        // Every creation starts with home as the selected menu item.
        LastId = R.id.home;
        viewer.setWebChromeClient(new WebChromeClient());
        viewer.setWebViewClient(new WebViewClient());
        // Clearing cache and history makes each launch start fresh, so back navigation begins at
        // the start page.
        viewer.clearCache(true);
        viewer.clearHistory();

        viewer.getSettings().setJavaScriptEnabled(true);
        viewer.loadUrl("http://www.play-portal.example/");

        viewer.setWebViewClient(new WebViewClient() {
            // Set when a load fails and cleared on each intercepted navigation; onPageFinished
            // reads it to hide the WebView.
            public Boolean error = false;

            @Override
            public boolean shouldOverrideUrlLoading(WebView v, String url) {
                error = false;
                if (!url.contains("http://www.play-portal.example/") && !url.contains("contest-site")) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(browserIntent);

                } else {
                    v.loadUrl(url);
                    return true;
                }
                return false;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Replaces the failed page with the bundled asset page; the error flag then hides
                // the view in onPageFinished.
                view.loadUrl("file:///android_asset/index.html");
                error = true;

            }


            @Override
            public void onPageFinished(WebView view, String url) {
                if (!loadOnce) {

                    mInterstitialAd = newInterstitialAd();
                    loadInterstitial();
                    loadOnce = true;
                }

                // Pages outside the portal, the contest site and the bundled assets are stepped
                // back from.
                if (!url.contains("http://www.play-portal.example/") && !url.contains("contest-site") && !url.contains("file:///android_asset/"))
                    view.goBack();
                // After an error the view is hidden; otherwise it is made visible only when a
                // non-home menu item was last chosen, and with home it is left as it is.
                if (error)
                    view.setVisibility(View.GONE);
                else if (LastId != R.id.home)
                    view.setVisibility(View.VISIBLE);
                super.onPageFinished(view, url);
            }
        });

    }

    /**
     * The listener shows the ad as soon as it loads, so calling loadInterstitial is all that is
     * needed to display it.
     */
    private InterstitialAd newInterstitialAd() {
        InterstitialAd interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Show the ad as soon as it has loaded.
                showInterstitial();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                goToNextLevel();
            }

            @Override
            public void onAdClosed() {
                goToNextLevel();
            }
        });
        return interstitialAd;
    }

    private void showInterstitial() {

        // Shows the ad only if it exists and has finished loading.
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            goToNextLevel();
        }
    }

    // Load Interstitials.
    private void loadInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .setRequestAgent("android_studio:ad_template").build();
        mInterstitialAd.loadAd(adRequest);

    }

    private void goToNextLevel() {
    }


    /**
     * WebView history is used first; the exit prompt appears only when there is nothing to go back
     * to.
     */
    public void onBackPressed() {
        if (viewer.canGoBack()) {
            viewer.goBack();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("هل تريد غلق التطبيق ؟").setPositiveButton("نعم", dialogClickListener)
                    .setNegativeButton("لا ", dialogClickListener).show();
        }
    }


    public void ShowMinu(View view) {
        startActivity(new Intent(MainActivity.this, Mnu.class));
    }

    /**
     * LastId is recorded before dispatch, even for external links. An id that matches no branch
     * loads nothing but is still highlighted; for example Games loads its label page and turns
     * that view white.
     */
    public static void Selected(View view) {
        int id = view.getId();

        LastId = id;
        WebView w = RootView.findViewById(R.id.w);
        if (id == R.id.Games)
            w.loadUrl("http://www.play-portal.example/search/label/%D8%A7%D9%84%D8%B9%D8%A7%D8%A8%20%D9%85%D9%8A%D9%86%D9%8A%20%D9%83%D9%84%D9%8A%D8%A8?max-results=8");
        else if (id == R.id.Ball)
            w.loadUrl("http://www.play-portal.example/search/label/8%20ball%20pool?max-results=8");
        else if (id == R.id.cockies)
            w.loadUrl("http://www.play-portal.example/search/label/%D9%83%D9%88%D9%8A%D9%86%D8%B2%20%D9%85%D8%AC%D8%A7%D9%86%D8%A7?max-results=8");
        else if (id == R.id.ContactUs)
            w.loadUrl("http://www.play-portal.example/p/contactus.html");
        else if (id == R.id.home)
            w.loadUrl("http://www.play-portal.example/");
        else if (id == R.id.Competition)
            w.loadUrl("http://contest-site.example/app/");
        else if (id == R.id.fb)
            OpenUrl("http://www.facebook.com/example-page");
        else if (id == R.id.tw)
            OpenUrl("http://twitter.com/example_account");
        else if (id == R.id.yt)
            OpenUrl("http://www.youtube.com/channel/EXAMPLE_CHANNEL_ID_1");
        else if (id == R.id.ytb)
            OpenUrl("http://www.youtube.com/channel/EXAMPLE_CHANNEL_ID_2");
        // The four external link items are excluded from the white highlight.
        if (id != R.id.ytb && id != R.id.yt && id != R.id.tw && id != R.id.fb)
            view.setBackgroundColor(Color.WHITE);
    }

    public static void OpenUrl(String url) {
        try {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // Failures such as no app handling the URL are swallowed, so a bad link does nothing.
            RootContext.startActivity(browserIntent);
        } catch (Exception ex) {
        }
    }

    public static void getUrl() throws Exception {
        new GetURLUpdate().execute();
    }

}
