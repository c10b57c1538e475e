package com.wamslib;

import android.app.Activity;

/**
 * Stand-in for the WAMS ad SDK's activity base class (the SDK is not served here): an Activity
 * that receives the SDK's callbacks, which do nothing unless a screen overrides them.
 */
public abstract class WAMSActivity extends Activity {
    public void onWAMSReady(boolean ready) {
    }

    public void onAppStartReady(boolean ready) {
    }

    public void onWAMSBannerReady(String adSpace) {
    }

    public void onWAMSNativeReady(String adSpace) {
    }

    public void onInterstitialClose(String adSpace) {
    }
}
