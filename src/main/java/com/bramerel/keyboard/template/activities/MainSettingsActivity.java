package com.bramerel.keyboard.template.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bramerel.keyboard.template.R;

/**
 * The keyboard's settings screen, opened from Main's customize step.
 */
public class MainSettingsActivity extends Activity {
    /**
     * Static so it lasts for the whole launch. Main.onDestroy clears it.
     */
    public static boolean rateShown = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_settings);
        // The languages row opens LanguageSelectionActivity; MainTest checks that this is the
        // component started.
        findViewById(R.id.languages_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainSettingsActivity.this, LanguageSelectionActivity.class));
            }
        });
    }
}
