/*
 * Decides from Firebase Remote Config whether the installed app is older than the version the
 * config asks for, and if so hands the store link to a listener. Callers go through with(context),
 * set a listener with onUpdateNeeded, then call check, which reads the active config values, gets
 * the installed versionName from the package manager and compares the two with isOlder. Nothing
 * here fetches or activates the config.
 */
package com.lansano.primetimemagnet.ForceUpdate;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

/**
 * Tells the listener to update when the remote configuration requires a newer version than
 * the installed one. Keys: force_update_required, force_update_current_version (a versionName
 * such as "1.2"), force_update_store_url.
 */
public class ForceUpdateChecker {

    public static final String KEY_UPDATE_REQUIRED = "force_update_required";
    public static final String KEY_CURRENT_VERSION = "force_update_current_version";
    public static final String KEY_UPDATE_URL = "force_update_store_url";

    public interface OnUpdateNeededListener {
        void onUpdateNeeded(String updateUrl);
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {

        private final Context context;
        private OnUpdateNeededListener onUpdateNeededListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder onUpdateNeeded(OnUpdateNeededListener onUpdateNeededListener) {
            this.onUpdateNeededListener = onUpdateNeededListener;
            return this;
        }

        public void check() {
            FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
            // The flag and a registered listener are both needed; without either, no version is
            // read and nothing is called.
            if (!remoteConfig.getBoolean(KEY_UPDATE_REQUIRED) || onUpdateNeededListener == null) {
                return;
            }
            String currentVersion = remoteConfig.getString(KEY_CURRENT_VERSION);
            if (isOlder(getAppVersion(), currentVersion)) {
                onUpdateNeededListener.onUpdateNeeded(remoteConfig.getString(KEY_UPDATE_URL));
            }
        }

        private String getAppVersion() {
            try {
                return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                Log.e("ForceUpdateChecker", e.getMessage());
                // The empty name reaches isOlder, where "" splits into one empty part counted as
                // 0, so any required version above 0 counts as newer.
                return "";
            }
        }
    }

    /** Compares dotted version names part by part as numbers: "1.9" is older than "1.10". */
    private static boolean isOlder(String appVersion, String requiredVersion) {
        String[] app = appVersion == null ? new String[0] : appVersion.split("\\.");
        String[] required = requiredVersion.split("\\.");
        for (int i = 0; i < Math.max(app.length, required.length); i++) {
            // A missing part counts as 0, so "1.2" against "1.2.0" gives false; the first unequal
            // part decides, e.g. "2.0" against "1.9" stops at 2 vs 1.
            int a = i < app.length ? toNumber(app[i]) : 0;
            int r = i < required.length ? toNumber(required[i]) : 0;
            if (a != r) {
                return a < r;
            }
        }
        return false;
    }

    private static int toNumber(String part) {
        // Non-digits are dropped before parsing, so "3-beta" reads as 3 and an all-letter part as
        // 0.
        String digits = part.replaceAll("\\D", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }
}
