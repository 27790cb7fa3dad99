/*
 * Sends the device's Firebase instance ID token to the app server whenever the token is refreshed.
 * onTokenRefresh reads the current token and hands it to registerToken, which does the HTTP POST
 * on a new thread.
 */
package com.quavenex.freemusic.Firebase;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.quavenex.freemusic.yardimcilar.Degiskenler;

import java.net.HttpURLConnection;
import java.net.URL;

public class IDService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        registerToken(FirebaseInstanceId.getInstance().getToken());
    }

    /** Posts the token to the app server's token path, off the main thread. */
    private void registerToken(final String token) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(Degiskenler.SERVER_URL + "token").openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    // The token is the whole request body, UTF-8 encoded. String.valueOf turns a
                    // null token into the text "null" rather than throwing.
                    connection.getOutputStream().write(String.valueOf(token).getBytes("UTF-8"));
                    // Reading the response code completes the exchange with the server; the code
                    // itself is discarded.
                    connection.getResponseCode();
                    connection.disconnect();
                } catch (Exception e) {
                    // Any failure is only logged, with no retry.
                    Log.e("IDService", String.valueOf(e.getMessage()));
                }
            }
        }).start();
    }
}
