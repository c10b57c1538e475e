/*
 * Drives the keyboard setup screen by checking whether this package's input method is enabled and
 * whether it is the default. It shows only the next step the user needs (enable, choose default,
 * or open settings), plus an instructions item. Clicks open the system input method settings, the
 * input method picker or the settings screen. Returning from these rechecks the state, either in
 * onResume or through a small focus-tracking state machine. The activity also hosts the ad
 * library's banner, interstitials and a native ad whose icon is drawn with a globally initialised
 * image loader, and on destroy it records that the first run is over.
 */
package com.bramerel.keyboard.template.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.NativeAd;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.bramerel.keyboard.template.R;
import com.bramerel.keyboard.template.SharedPreferencesCompat;
import com.bramerel.keyboard.template.services.MyIntentService;
import com.wamslib.WAMS;
import com.wamslib.WAMSActivity;

import java.util.List;

public class Main extends WAMSActivity implements View.OnClickListener {
    /**
     * Tracks the input method picker: NONE until it opens, PICKING right after the click, and
     * CHOSEN after the first window focus change.
     */
    private int mState;
    private static final int NONE = 0;
    private static final int PICKING = 1;
    private static final int CHOSEN = 2;
    private boolean isEnabledKB;
    private boolean isDefaultKB;
    private static final int DIALOG_INTRO = 0;
    private static final int DIALOG_INFO = 1;
    /**
     * Static so the flag survives the trip to system settings. It is set on the enable click and
     * cleared in onResume, which then shows the EnableKbBack interstitial once.
     */
    public static boolean EnableKeyboardRequest = false;
    Typeface tf;
    RelativeLayout enableKB, defaultKB, settingsKB, infoKB, BannerLayout;
    RelativeLayout nativeAdHolder;
    ImageLoader imageLoader;
    NativeAd nativeAd;

    TextView enableKBtext, defaultKBtext, settingsKBtext, instructionsText;
    boolean cmsShouldExit = false;
    boolean appStart = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        // Views must exist before checkIfEnabledAndDefaultKB runs, because it ends by setting
        // their visibility.
        initializeViews();
        initializeVariables();
        checkIfEnabledAndDefaultKB();
        // The image loader is set up before WAMS.init so it is ready when onWAMSNativeReady draws
        // the ad icon.
        initImageLoader();
        mState = NONE;
        // The intro warning dialog appears only when the keyboard is not yet enabled.
        if (!isEnabledKB) {
            showAlertDialog(DIALOG_INTRO);
        }
        WAMS.getInstance().init(this, this);
        WAMS.getInstance().setShowLog(true);
    }

    private void initImageLoader() {
        // Images are cached on disc, stretched to the exact view size and decoded as RGB_565 at
        // two bytes per pixel instead of four. The weak memory cache lets bitmaps be collected
        // under memory pressure.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheOnDisc()
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(defaultOptions)
                .memoryCache(new WeakMemoryCache());
        ImageLoaderConfiguration configuration = config.build();
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(configuration);
    }

    private void initializeViews() {
        tf = Typeface.createFromAsset(getAssets(), "arial.ttf");
        BannerLayout = (RelativeLayout) findViewById(R.id.adsdkContent);
        nativeAdHolder = (RelativeLayout) findViewById(R.id.native_ad_holder);
        enableKB = (RelativeLayout) findViewById(R.id.enable_kb_layout);
        enableKB.setOnClickListener(this);

        defaultKB = (RelativeLayout) findViewById(R.id.default_kb_layout);
        defaultKB.setOnClickListener(this);

        settingsKB = (RelativeLayout) findViewById(R.id.customize_kb_layout);
        settingsKB.setOnClickListener(this);

        infoKB = (RelativeLayout) findViewById(R.id.instructions_layout);
        infoKB.setOnClickListener(this);

        enableKBtext = (TextView) findViewById(R.id.enable_kb_text);
        enableKBtext.setTypeface(tf);

        defaultKBtext = (TextView) findViewById(R.id.default_kb_text);
        defaultKBtext.setTypeface(tf);

        settingsKBtext = (TextView) findViewById(R.id.customize_kb_text);
        settingsKBtext.setTypeface(tf);

        instructionsText = (TextView) findViewById(R.id.instructions_text);
        instructionsText.setTypeface(tf);

    }

    private void initializeVariables() {
        isEnabledKB = false;
        isDefaultKB = false;
    }

    /**
     * Builds a fresh untitled dialog on a transparent window. The caption and body depend on
     * show_id, and any other id leaves the layout's own text; the button only dismisses the
     * dialog.
     */
    private void showAlertDialog(int show_id) {
        final Dialog alertDialog = new Dialog(this);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        alertDialog.setContentView(R.layout.dialog_layout);

        TextView dialogCaption = (TextView) alertDialog.findViewById(R.id.dialog_text_caption);
        dialogCaption.setTypeface(tf);
        TextView dialogText = (TextView) alertDialog.findViewById(R.id.dialog_text);
        dialogText.setTypeface(tf);

        if (show_id == DIALOG_INTRO) {
            dialogCaption.setText(getString(R.string.notification_caption));
            dialogText.setText(getString(R.string.english_ime_name) + getString(R.string.notification_warning));
        } else if (show_id == DIALOG_INFO) {
            dialogCaption.setText(getString(R.string.tutorial_caption));
            dialogText.setText(getString(R.string.tutorial_text_1) +
                    getString(R.string.english_ime_name) +
                    getString(R.string.tutorial_text_2) +
                    getString(R.string.english_ime_name) +
                    getString(R.string.tutorial_text_3));
        }

        Button dialogButton = (Button) alertDialog.findViewById(R.id.dialog_button);
        dialogButton.setTypeface(tf);
        dialogButton.setBackgroundResource(R.drawable.btn_empty);
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Shows exactly one setup step: not enabled gives the enable item, enabled but not default
     * gives the default item, and enabled and default gives the settings item. The instructions
     * item is never changed here.
     */
    private void enableOrDisableOptions() {
        if (isEnabledKB) {
            enableKB.setVisibility(View.GONE);
            if (isDefaultKB) {
                defaultKB.setVisibility(View.GONE);
                settingsKB.setVisibility(View.VISIBLE);
            } else {
                defaultKB.setVisibility(View.VISIBLE);
                settingsKB.setVisibility(View.GONE);
            }
        } else {
            enableKB.setVisibility(View.VISIBLE);
            defaultKB.setVisibility(View.GONE);
            settingsKB.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //show tutorial
            case R.id.instructions_layout:
                showAlertDialog(DIALOG_INFO);
                break;
            //open input method settings to enable this keyboard
            case R.id.enable_kb_layout:
                EnableKeyboardRequest = true;
                // Starts MyIntentService alongside opening the system input method settings
                // screen.
                Intent serviceIntent = new Intent(this, MyIntentService.class);
                startService(serviceIntent);
                Intent action_input_settings = new Intent(android.provider.Settings.ACTION_INPUT_METHOD_SETTINGS);
                startActivity(action_input_settings);
                break;
            //show default keyboards picker
            case R.id.default_kb_layout:
                InputMethodManager imeManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imeManager != null) {
                    imeManager.showInputMethodPicker();
                    mState = PICKING;
                } else {
                    Toast.makeText(getApplicationContext(), "Error", Toast.LENGTH_LONG).show();
                }
                // Runs straight after the picker opens, before the user has picked, so the actual
                // choice is read later through onWindowFocusChanged.
                checkIfEnabledAndDefaultKB();
                break;
            //go to settings activity
            case R.id.customize_kb_layout:
                Intent i = new Intent(this, MainSettingsActivity.class);
                startActivity(i);
                break;
            default:
                break;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Opening the picker takes focus away, which moves PICKING to CHOSEN. The next change,
        // focus coming back after a pick, triggers the recheck and resets the state to NONE.
        if (mState == PICKING) {
            mState = CHOSEN;
        } else if (mState == CHOSEN) {
            checkIfEnabledAndDefaultKB();
            mState = NONE;
        }
    }

    private void checkIfEnabledAndDefaultKB() {
        InputMethodManager imm =
                (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        List<InputMethodInfo> mInputMethodProperties = imm.getEnabledInputMethodList();
        // Both flags are cleared first so a keyboard that was disabled or replaced is reported as
        // false.
        isEnabledKB = false;
        isDefaultKB = false;
        final int N = mInputMethodProperties.size();
        for (int i = 0; i < N; i++) {

            InputMethodInfo imi = mInputMethodProperties.get(i);
            // Any enabled method from this package counts as enabled.
            if (imi.getPackageName().equals(getPackageName())) {
                isEnabledKB = true;
            }

            // The default is the enabled method whose id equals the secure DEFAULT_INPUT_METHOD
            // setting, and it counts only if it comes from this package.
            if (imi.getId().equals(Settings.Secure.getString(getContentResolver(),
                    Settings.Secure.DEFAULT_INPUT_METHOD))) {
                if (imi.getPackageName().equals(getPackageName())) {
                    isDefaultKB = true;
                } else {
                    isDefaultKB = false;
                }
            }
        }
        enableOrDisableOptions();
    }

    @Override
    public void onBackPressed() {
        // When no interstitial is shown, the ad library and the activity finish at once; otherwise
        // onInterstitialClose does this for the Exit space.
        if (!WAMS.getInstance().showInterstitial(this, getString(R.string.Exit), this)) {
            WAMS.getInstance().finish();
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rechecks on every return, for example coming back from the input method settings.
        checkIfEnabledAndDefaultKB();
        if (EnableKeyboardRequest) {
            EnableKeyboardRequest = false;
            WAMS.getInstance().showInterstitial(this, getString(R.string.EnableKbBack), this);
        }
    }

    @Override
    public void onDestroy() {
        // Resets the static rate flag on MainSettingsActivity and writes FIRST_TIME_SP as false so
        // later launches see the first run as done.
        MainSettingsActivity.rateShown = false;
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("FIRST_TIME_SP", false);
        SharedPreferencesCompat.apply(editor);
        super.onDestroy();
    }

    @Override
    public void onWAMSReady(boolean b) {
    }

    @Override
    public void onAppStartReady(boolean b) {
        // Shows the start interstitial only when the library reports it is ready.
        if (b) {
            WAMS.getInstance().showInterstitialAtStart(this, this);
        }
    }

    @Override
    public void onWAMSBannerReady(String adsSpace) {
        View mAdsdkBanner = WAMS.getInstance().addBanner(Main.this, getString(R.string.Banner));
        if (mAdsdkBanner != null) {
            BannerLayout.removeAllViews();
            BannerLayout.addView(mAdsdkBanner);
        }
    }

    @Override
    public void onStop() {
        appStart = false;
        super.onStop();
    }

    @Override
    public void onInterstitialClose(String adSpace) {
        if (adSpace.equalsIgnoreCase(getString(R.string.Exit))) {
            WAMS.getInstance().finish();
            finish();
        }
    }

    @Override
    public void onWAMSNativeReady(String adSpace) {
        // Null when no native ad is available; then only a log line is written and the holder is
        // left as it was.
        nativeAd = WAMS.getInstance().getNativeAd(this, getString(R.string.Native));
        if (nativeAd != null) {
            Log.v("NATIVE_TEST","object received");
            LayoutInflater inflater = (LayoutInflater) getApplicationContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            RelativeLayout adView = (RelativeLayout) inflater.inflate(R.layout.native_ad_view, null);
            ImageView adIcon = (ImageView) adView.findViewById(R.id.native_ad_icon);
            //set up ad icon
            try {
                // Any exception from fetching or displaying the icon URL is caught and logged, so
                // the title, button and choices view are still set up.
                imageLoader.displayImage(nativeAd.getAdIcon().getUrl(), adIcon);
            } catch (Exception e){
                Log.e("NATIVE_TEST", "Can not load ad icon for error: " + e.toString());
            }
            //set up ad title text
            TextView adText = (TextView) adView.findViewById(R.id.native_ad_text);
            adText.setText(nativeAd.getAdTitle());
            //set up ad button
            Button adButton = (Button) adView.findViewById(R.id.native_ad_button);
            adButton.setText(nativeAd.getAdCallToAction());
            //set up a whole ad view as a button
            RelativeLayout clickButton = (RelativeLayout) adView.findViewById(R.id.native_ad_click_button);
            // Registers the whole click area, not just the button, for ad clicks.
            nativeAd.registerViewForInteraction(clickButton);
            //set up native ad choice view
            AdChoicesView nativeAdChoicesView = new AdChoicesView(this, nativeAd, true);
            RelativeLayout choisesView = (RelativeLayout) adView.findViewById(R.id.native_ad_choise_view);
            if (nativeAdChoicesView != null) {
                choisesView.removeAllViews();
                choisesView.addView(nativeAdChoicesView);
            }
            //add native ad view to layout
            nativeAdHolder.removeAllViews();
            // Clears any earlier ad from the holder, makes it visible and adds the new view.
            nativeAdHolder.setVisibility(View.VISIBLE);
            nativeAdHolder.addView(adView);
        } else {
            Log.v("NATIVE_TEST","object NOT received");
        }
    }

}
