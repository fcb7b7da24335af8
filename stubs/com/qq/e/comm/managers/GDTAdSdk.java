// Stand-in for the GDT ad SDK's manager: records (logs under the tag "GDTAdSdk") each time the
// open-or-install dialog is asked for. No dialog is shown.
package com.qq.e.comm.managers;

import android.util.Log;

import com.qq.e.ads.dfa.GDTAppDialogClickListener;

public class GDTAdSdk {
    private static final GDTAdSdk sManager = new GDTAdSdk();

    public static GDTAdSdk getGDTAdManger() {
        return sManager;
    }

    public void showOpenOrInstallAppDialog(GDTAppDialogClickListener listener) {
        Log.i("GDTAdSdk", "showOpenOrInstallAppDialog");
    }
}
