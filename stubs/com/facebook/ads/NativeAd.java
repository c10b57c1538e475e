package com.facebook.ads;

import android.content.Context;
import android.util.Log;
import android.view.View;

/**
 * Stand-in for the Facebook Audience Network native ad (an ad service, not rebuilt here): plain
 * words for its title and call to action, no icon, and a click area that only logs the click.
 */
public class NativeAd {
    private final String placementId;

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public static class Image {
        private String url;

        public String getUrl() {
            return url;
        }
    }

    /** Null: the stand-in has no icon. */
    public Image getAdIcon() {
        return null;
    }

    public String getAdTitle() {
        // This stub always returns fixed text; the real ad's title comes from the loaded ad.
        return "Sample ad";
    }

    public String getAdCallToAction() {
        return "Open";
    }

    public void registerViewForInteraction(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("NativeAd", "clicked " + placementId);
            }
        });
    }
}
