package com.bramerel.keyboard.template;

import android.content.SharedPreferences;

/**
 * Writes preference edits without blocking the calling thread.
 */
public class SharedPreferencesCompat {
    /**
     * apply commits to the in-memory preferences at once and writes them to disk in the
     * background.
     */
    public static void apply(SharedPreferences.Editor editor) {
        editor.apply();
    }
}
