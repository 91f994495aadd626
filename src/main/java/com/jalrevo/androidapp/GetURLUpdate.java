/*
 * Fetches the text at address on a background thread and, when that succeeds, stores it trimmed in
 * MainActivity.url on the UI thread; a failed or empty fetch returns null and leaves the field
 * unchanged.
 */
package com.jalrevo.androidapp;

import android.os.AsyncTask;

import java.net.URL;
import java.util.Scanner;

public class GetURLUpdate extends AsyncTask<Void, Void, String> {

    public static String address = "http://www.play-portal.example/update.txt";

    @Override
    protected String doInBackground(Void... params) {
        try {
            return read(address).trim();
        } catch (Exception ex) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(String link) {
        if (link != null)
            MainActivity.url = link;
    }

    static String read(String address) throws Exception {
        try (Scanner scanner = new Scanner(new URL(address).openStream(), "UTF-8")) {
            // The \A delimiter matches only the start of input, so next returns the whole stream
            // as one token; an empty stream makes next throw.
            return scanner.useDelimiter("\\A").next();
        }
    }
}
