// Stand-in for the GDT ad SDK (see GDTAdSdk): the open-or-install dialog's button callback.
package com.qq.e.ads.dfa;

public interface GDTAppDialogClickListener {
    void onButtonClick(int i);
}
