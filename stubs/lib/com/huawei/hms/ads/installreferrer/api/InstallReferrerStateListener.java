/*
 * Stand-in for the listener of Huawei's install-referrer library, which no registry here serves.
 * The Branch SDK names it in a class that it loads on every session start; Android tolerates the
 * missing type, a plain JVM (the Robolectric host) does not. Only the members Branch implements.
 */
package com.huawei.hms.ads.installreferrer.api;

public interface InstallReferrerStateListener {
    void onInstallReferrerSetupFinished(int responseCode);

    void onInstallReferrerServiceDisconnected();
}
