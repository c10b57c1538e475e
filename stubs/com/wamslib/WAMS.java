package com.wamslib;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.facebook.ads.NativeAd;

/**
 * Stand-in for the WAMS ad SDK (not served here). It loads no ads and uses no network: init
 * reports, as the SDK would once its ads are loaded, that it is ready, that a start interstitial,
 * a banner and a native ad are ready. Banners and native ads are plain placeholders, and no
 * interstitial is ever shown.
 */
public class WAMS {
    private static final String TAG = "WAMS";
    private static WAMS instance;
    private WAMSActivity listener;
    private boolean showLog;

    public static WAMS getInstance() {
        if (instance == null) {
            instance = new WAMS();
        }
        return instance;
    }

    public void init(Activity activity, final WAMSActivity listener) {
        this.listener = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (WAMS.this.listener != listener) {
                    return;
                }
                listener.onWAMSReady(true);
                listener.onAppStartReady(true);
                listener.onWAMSBannerReady("Banner");
                listener.onWAMSNativeReady("Native");
            }
        });
    }

    public void setShowLog(boolean showLog) {
        this.showLog = showLog;
    }

    public View addBanner(Activity activity, String adSpace) {
        log("banner " + adSpace);
        TextView banner = new TextView(activity);
        banner.setText("Ad: " + adSpace);
        banner.setTextColor(Color.BLACK);
        banner.setBackgroundColor(Color.LTGRAY);
        return banner;
    }

    public NativeAd getNativeAd(Activity activity, String adSpace) {
        log("native " + adSpace);
        return new NativeAd(activity, adSpace);
    }

    /** Shows no interstitial, so the caller goes on as if none was loaded. */
    public boolean showInterstitial(Activity activity, String adSpace, WAMSActivity listener) {
        log("interstitial " + adSpace);
        return false;
    }

    public boolean showInterstitialAtStart(Activity activity, WAMSActivity listener) {
        log("interstitial at start");
        return false;
    }

    /** Releases the listener, so no callback reaches a closed screen. */
    public void finish() {
        log("finish");
        listener = null;
    }

    private void log(String message) {
        if (showLog) {
            Log.d(TAG, message);
        }
    }
}
