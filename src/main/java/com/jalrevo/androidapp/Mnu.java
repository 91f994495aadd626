/*
 * Shows the menu screen with a slide-in animation and no activity transition, highlighting the
 * item last chosen in MainActivity. A tap passes the clicked view to MainActivity.Selected and
 * then closes the menu.
 */
package com.jalrevo.androidapp;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

public class Mnu extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mnu);
        overridePendingTransition(R.anim.no_anime, R.anim.no_anime);

        LinearLayout l = findViewById(R.id.Contaer);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.slid);
        l.startAnimation(animation);

        try {
            // If LastId names no view in this layout, the lookup gives null, and the caught
            // exception falls back to highlighting home.
            findViewById(MainActivity.LastId).setBackgroundColor(Color.WHITE);

        } catch (Exception ex) {
            findViewById(R.id.home).setBackgroundColor(Color.WHITE);
        }
    }

    public void Selected(View view) {
        MainActivity.Selected(view);
        // The main WebView has already been told what to load, so the menu just closes.
        onBackPressed();
    }

    public void hid(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Repeated on exit so closing the menu also skips the default transition.
        overridePendingTransition(R.anim.no_anime, R.anim.no_anime);
    }
}
