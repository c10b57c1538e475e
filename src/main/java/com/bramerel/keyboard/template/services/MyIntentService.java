package com.bramerel.keyboard.template.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.bramerel.keyboard.template.activities.Main;

/**
 * Started beside the system input settings. Waits, for one minute at most, until an input method
 * of this package is enabled, then brings Main back to the front.
 */
public class MyIntentService extends IntentService {
    /**
     * 120 checks 500 ms apart make the one-minute limit, plus the time the list lookups take.
     */
    private static final int CHECKS = 120;
    private static final long CHECK_INTERVAL_MS = 500;

    public MyIntentService() {
        super("MyIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        for (int i = 0; i < CHECKS; i++) {
            for (InputMethodInfo imi : imm.getEnabledInputMethodList()) {
                if (imi.getPackageName().equals(getPackageName())) {
                    Intent main = new Intent(this, Main.class);
                    // NEW_TASK is needed because a service has no task to start an activity in;
                    // REORDER_TO_FRONT brings an existing Main forward instead of stacking a new
                    // one.
                    main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(main);
                    return;
                }
            }
            // This runs on the IntentService worker thread, so sleeping does not hold up the UI.
            SystemClock.sleep(CHECK_INTERVAL_MS);
        }
    }
}
