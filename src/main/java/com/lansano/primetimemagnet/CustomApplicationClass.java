package com.lansano.primetimemagnet;

import android.app.Application;
import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import io.branch.referral.Branch;

public class CustomApplicationClass extends Application {
    private RequestQueue requestQueue;

    // One request queue for the whole app: its dispatcher threads start once and are shared by every screen.
    public static RequestQueue getRequestQueue(Context context) {
        CustomApplicationClass application = (CustomApplicationClass) context.getApplicationContext();
        if (application.requestQueue == null) {
            application.requestQueue = Volley.newRequestQueue(application);
        }
        return application.requestQueue;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        PrefrenceServices.init(this);

        // Branch logging for debugging
        Branch.enableDebugMode();

        // Branch object initialization
        Branch.getAutoInstance(this);
    }

    @Override
    public void onTerminate() {
        // the process ends: answers still on their way to the app's queue reach no screen
        if (requestQueue != null) {
            requestQueue.cancelAll(request -> true);
        }
        super.onTerminate();
    }
}
