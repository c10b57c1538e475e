/*
 * Robolectric tests for the language picker. Each test opens the screen through open, which sets
 * the keyboard state with MainTest.setKeyboard, stores the saved codes under "selected_languages"
 * and runs the activity through setup. The helpers then reach the checkboxes through the list's
 * single inner row container. The tests cover how the saved codes become checked rows, what save
 * writes back, when the screen closes, and how banners are placed.
 */
package com.bramerel.keyboard.template.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bramerel.keyboard.template.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LanguageSelectionActivityTest {

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private static LanguageSelectionActivity open(boolean isDefault, String saved) {
        MainTest.setKeyboard(true, isDefault);
        // commit is used instead of apply so the value is written before the activity reads it on
        // create.
        prefs().edit().putString("selected_languages", saved).commit();
        return Robolectric.buildActivity(LanguageSelectionActivity.class).setup().get();
    }

    private static ViewGroup rows(LanguageSelectionActivity screen) {
        // The list's only child is the vertical layout that holds the rows, so rows are its
        // children.
        return (ViewGroup) ((ViewGroup) screen.findViewById(R.id.languages_recycler_view)).getChildAt(0);
    }

    private static CheckBox box(LanguageSelectionActivity screen, int row) {
        return (CheckBox) rows(screen).getChildAt(row).findViewById(R.id.language_checkbox);
    }

    private static void assertChecked(LanguageSelectionActivity screen, boolean... checked) {
        for (int i = 0; i < checked.length; i++) {
            assertEquals("row " + i, checked[i], box(screen, i).isChecked());
        }
    }

    @Test
    public void opensWithEveryLanguageCheckedFromTheSavedCodes() {
        // Saved "en,fr," checks rows 0 and 2, so en is the first entry and fr the third.
        LanguageSelectionActivity screen = open(true, "en,fr,");
        String[] languages = screen.getResources().getStringArray(R.array.languages_list_array);
        assertEquals(languages.length, rows(screen).getChildCount());
        assertEquals(languages[1], ((TextView) rows(screen).getChildAt(1).findViewById(R.id.language_name)).getText());
        assertChecked(screen, true, false, true, false, false);
        assertEquals(2, LanguageSelectionActivity.numberOfSelectedLanguages);
    }

    @Test
    public void saveStoresCodesInEntryOrderAndCloses() {
        // Trace: "fr," checks row 2 and gives a count of 1. Clicking row 1 (de) gives 2, row 0
        // (en) gives 3, and unchecking row 2 gives 2. Save then writes the codes in row order, not
        // click order.
        LanguageSelectionActivity screen = open(true, "fr,");
        box(screen, 1).performClick();
        box(screen, 0).performClick();
        box(screen, 2).performClick();
        assertEquals(2, LanguageSelectionActivity.numberOfSelectedLanguages);
        screen.findViewById(R.id.save_languages).performClick();
        assertEquals("en,de,", prefs().getString("selected_languages", ""));
        assertTrue(screen.isFinishing());

        // Reopening with the stored string checks rows 0 and 1 again.
        assertChecked(open(true, prefs().getString("selected_languages", "")), true, true, false, false, false);
    }

    @Test
    public void savingNothingCheckedStoresNull() {
        // Unchecking the only checked row leaves nothing selected, and save then leaves the key
        // without a string value.
        LanguageSelectionActivity screen = open(true, "en,");
        box(screen, 0).performClick();
        screen.findViewById(R.id.save_languages).performClick();
        assertNull(prefs().getString("selected_languages", null));
    }

    @Test
    public void backClosesOnlyForTheOtherBackAdSpace() {
        LanguageSelectionActivity arrow = open(true, "");
        arrow.findViewById(R.id.header).findViewById(R.id.back_button).performClick();
        assertTrue(arrow.isFinishing());

        LanguageSelectionActivity key = open(true, "");
        key.onBackPressed();
        assertTrue(key.isFinishing());

        LanguageSelectionActivity other = open(true, "");
        // Closing the Exit interstitial keeps this screen open; only the OtherBack ad space closes
        // it.
        other.onInterstitialClose(other.getString(R.string.Exit));
        assertFalse(other.isFinishing());
        other.onInterstitialClose(other.getString(R.string.OtherBack));
        assertTrue(other.isFinishing());
    }

    @Test
    public void closesOnResumeUnlessThisKeyboardIsTheDefault() {
        // The screen finishes during setup's resume when this package's keyboard is not the
        // default.
        assertTrue(open(false, "").isFinishing());
        assertFalse(open(true, "").isFinishing());
    }

    @Test
    public void bannerReplacesWhatTheBannerHolderHeld() {
        LanguageSelectionActivity screen = open(true, "");
        ViewGroup holder = (ViewGroup) screen.findViewById(R.id.adsdkContent);
        // A second banner call still leaves one child, so each banner replaces whatever the holder
        // held.
        screen.onWAMSBannerReady("any");
        screen.onWAMSBannerReady("any");
        assertEquals(1, holder.getChildCount());
    }
}
