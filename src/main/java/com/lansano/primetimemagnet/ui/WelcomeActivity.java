package com.lansano.primetimemagnet.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessaging;
import com.lansano.primetimemagnet.PrefrenceServices;
import com.lansano.primetimemagnet.R;

import io.branch.referral.Branch;

public class WelcomeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        PrefrenceServices.init(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        // the messaging token is sent as token_id / device_id by login, register and the players
        try {
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
                if (task.isSuccessful() && task.getResult() != null) {
                    PrefrenceServices.getInstance().setFcmToken(task.getResult());
                }
            });
        } catch (IllegalStateException e) {
            // no Firebase app in this process: the stored token stays
            Log.e("FcmToken", e.toString());
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            Branch.sessionBuilder(this).withCallback((referringParams, error) -> {
                if (error != null) {
                    Log.e("Branch", error.getMessage());
                }
            }).withData(getIntent().getData()).init();
        } catch (RuntimeException | LinkageError e) {
            // where Branch can't run (no key, or its optional store-referrer libraries missing) the app goes on
            Log.e("Branch", e.toString());
        }
        // guests may browse: every screen that needs an account sends them to LoginActivity
        startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
        finish();
    }
}
