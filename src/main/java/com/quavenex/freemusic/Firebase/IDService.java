package com.quavenex.freemusic.Firebase;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class IDService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        // Called when the instance token changes; the new token is passed to registerToken.
        String recentToken = FirebaseInstanceId.getInstance().getToken();
        registerToken(recentToken);
    }

    private void registerToken(String token) {

    }
}
