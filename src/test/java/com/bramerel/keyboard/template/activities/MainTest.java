/*
 * Robolectric tests for Main's three setup steps, the service that brings Main back, navigation
 * into settings and language selection, the back key, and ad placement. setKeyboard shapes the
 * input method state that both Main and MyIntentService read. adLogs counts the WAMS singleton's
 * log lines, which appear only because reset turns logging on before each test. Tests change that
 * state between pause and resume, or through focus changes, to show that Main rereads it at those
 * points.
 */
package com.bramerel.keyboard.template.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.bramerel.keyboard.template.R;
import com.bramerel.keyboard.template.services.MyIntentService;
import com.facebook.ads.AdChoicesView;
import com.wamslib.WAMS;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

    /** Makes this package's keyboard enabled and/or the default, beside another enabled one. */
    static void setKeyboard(boolean enabled, boolean isDefault) {
        Context app = RuntimeEnvironment.getApplication();
        // This package's input method, listed beside another one so the checks must pick it out by
        // package.
        InputMethodInfo ours = new InputMethodInfo(app.getPackageName(), "Ime", "Ours", null);
        InputMethodInfo other = new InputMethodInfo("com.other.ime", "Ime", "Other", null);
        shadowOf((InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE))
                .setEnabledInputMethodInfoList(enabled ? Arrays.asList(other, ours) : Arrays.asList(other));
        // The default input method setting gets the id of ours or of the other one.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD,
                (isDefault ? ours : other).getId());
    }

    static long adLogs(String message) {
        // Only exact message matches are counted, so "interstitial at start" and "interstitial
        // Exit" are told apart.
        return ShadowLog.getLogsForTag("WAMS").stream().filter(l -> l.msg.equals(message)).count();
    }

    @Before
    public void reset() {
        // The flag is static and the enable test sets it, so it is cleared to keep tests
        // independent.
        Main.EnableKeyboardRequest = false;
        // WAMS is a singleton, so this setting lasts for the whole test and makes every ad call
        // visible to adLogs.
        WAMS.getInstance().setShowLog(true);
    }

    private static ActivityController<Main> start(boolean enabled, boolean isDefault) {
        setKeyboard(enabled, isDefault);
        return Robolectric.buildActivity(Main.class).setup();
    }

    private static void assertSteps(Activity main, boolean enable, boolean makeDefault, boolean customize) {
        assertEquals(enable, main.findViewById(R.id.enable_kb_layout).getVisibility() == View.VISIBLE);
        assertEquals(makeDefault, main.findViewById(R.id.default_kb_layout).getVisibility() == View.VISIBLE);
        assertEquals(customize, main.findViewById(R.id.customize_kb_layout).getVisibility() == View.VISIBLE);
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void setupStepsFollowTheKeyboardStateOnEveryResume() {
        ActivityController<Main> controller = start(false, false);
        Main main = controller.get();
        // Not enabled: only the enable step shows, and the intro dialog warns about the keyboard
        // by name.
        assertSteps(main, true, false, false);
        Dialog intro = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.notification_caption), text(intro, R.id.dialog_text_caption));
        assertEquals(main.getString(R.string.english_ime_name) + main.getString(R.string.notification_warning),
                text(intro, R.id.dialog_text));

        setKeyboard(true, false);
        // Each resume rereads the state: enabled but not default shows the default step, and
        // default shows the customize step.
        controller.pause().resume();
        assertSteps(main, false, true, false);
        setKeyboard(true, true);
        controller.pause().resume();
        assertSteps(main, false, false, true);
    }

    @Test
    public void introDialogIsNotShownOnceEnabled() {
        start(true, false);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void enableOpensInputSettingsAndAsksForTheInterstitialOnceOnReturn() {
        ActivityController<Main> controller = start(false, false);
        Main main = controller.get();
        main.findViewById(R.id.enable_kb_layout).performClick();
        assertEquals(MyIntentService.class.getName(),
                shadowOf(main).getNextStartedService().getComponent().getClassName());
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());

        setKeyboard(true, false);
        controller.pause().resume();
        // The second resume adds no second EnableKbBack request, so the request is made only on
        // the first return.
        controller.pause().resume();
        assertEquals(1, adLogs("interstitial EnableKbBack"));
        assertSteps(main, false, true, false);
    }

    @Test
    public void serviceBringsMainBackOnceTheKeyboardIsEnabled() {
        setKeyboard(true, false);
        // handleIntent runs onHandleIntent on the test thread, and the first check already finds
        // this package enabled.
        Robolectric.buildIntentService(MyIntentService.class, new Intent()).create().handleIntent();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Main.class.getName(), started.getComponent().getClassName());
        // NEW_TASK is needed because the activity is started from a service, not from an activity.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void serviceGivesUpWhenTheKeyboardIsNeverEnabled() {
        setKeyboard(false, false);
        // With the keyboard never enabled, all 120 checks, 500 ms apart, fail and nothing is
        // started.
        Robolectric.buildIntentService(MyIntentService.class, new Intent()).create().handleIntent();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void makeDefaultChecksAgainOnlyWhenFocusComesBackAfterThePicker() {
        Main main = start(true, false).get();
        main.findViewById(R.id.default_kb_layout).performClick();
        setKeyboard(true, true);
        // Losing focus does not recheck, so the default step stays even though the state has
        // changed.
        main.onWindowFocusChanged(false);
        assertSteps(main, false, true, false);
        // Regaining focus after the picker rereads the state and moves on to customize.
        main.onWindowFocusChanged(true);
        assertSteps(main, false, false, true);
    }

    @Test
    public void customizeOpensSettingsWhoseLanguagesRowOpensLanguageSelection() {
        Main main = start(true, true).get();
        main.findViewById(R.id.customize_kb_layout).performClick();
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(MainSettingsActivity.class.getName(), settings.getComponent().getClassName());

        // The started intent is reused to build the settings screen, as the system would.
        MainSettingsActivity screen = Robolectric.buildActivity(MainSettingsActivity.class, settings).setup().get();
        screen.findViewById(R.id.languages_layout).performClick();
        assertEquals(LanguageSelectionActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void instructionsShowTheTutorialUntilItsButtonIsPressed() {
        Main main = start(true, false).get();
        main.findViewById(R.id.instructions_layout).performClick();
        Dialog tutorial = ShadowDialog.getLatestDialog();
        String name = main.getString(R.string.english_ime_name);
        assertEquals(main.getString(R.string.tutorial_caption), text(tutorial, R.id.dialog_text_caption));
        // The tutorial text puts the keyboard name between the three text parts.
        assertEquals(main.getString(R.string.tutorial_text_1) + name + main.getString(R.string.tutorial_text_2)
                + name + main.getString(R.string.tutorial_text_3), text(tutorial, R.id.dialog_text));
        tutorial.findViewById(R.id.dialog_button).performClick();
        assertFalse(tutorial.isShowing());
    }

    @Test
    public void backClosesTheAppOnlyForTheExitAdSpace() {
        Main main = start(true, true).get();
        main.onBackPressed();
        // showInterstitial returns false for Exit, so back goes straight to WAMS.finish and the
        // activity closes.
        assertEquals(1, adLogs("interstitial Exit"));
        assertEquals(1, adLogs("finish"));
        assertTrue(main.isFinishing());

        Main other = start(true, true).get();
        // Closing an interstitial from another ad space such as Banner leaves Main open.
        other.onInterstitialClose(other.getString(R.string.Banner));
        assertFalse(other.isFinishing());
        other.onInterstitialClose(other.getString(R.string.Exit));
        assertTrue(other.isFinishing());
    }

    @Test
    public void adsFillTheBannerAndNativeHolders() {
        Main main = start(true, true).get();
        // Idling the main looper runs the callbacks that init posted: ready, start interstitial,
        // banner and native.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((ViewGroup) main.findViewById(R.id.adsdkContent)).getChildCount());
        assertEquals(1, adLogs("interstitial at start"));
        View holder = main.findViewById(R.id.native_ad_holder);
        assertEquals(View.VISIBLE, holder.getVisibility());
        assertEquals("Sample ad", ((TextView) holder.findViewById(R.id.native_ad_text)).getText().toString());
        assertEquals("Open", ((TextView) holder.findViewById(R.id.native_ad_button)).getText().toString());
        // The ad-choices badge is added as the first child of its own container.
        assertTrue(((ViewGroup) holder.findViewById(R.id.native_ad_choise_view)).getChildAt(0) instanceof AdChoicesView);
        assertTrue(holder.findViewById(R.id.native_ad_click_button).hasOnClickListeners());

        // A later start callback with false adds no second start interstitial request.
        main.onAppStartReady(false);
        assertEquals(1, adLogs("interstitial at start"));
    }

    @Test
    public void leavingStoresFirstTimeAndResetsRateShown() {
        ActivityController<Main> controller = start(true, true);
        MainSettingsActivity.rateShown = true;
        // Destroying Main records that the first launch is over and resets the static rateShown.
        controller.pause().stop().destroy();
        assertFalse(PreferenceManager.getDefaultSharedPreferences(controller.get())
                .getBoolean("FIRST_TIME_SP", true));
        assertFalse(MainSettingsActivity.rateShown);
    }
}
