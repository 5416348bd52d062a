package com.zalsatro.ui;

import android.os.Bundle;
import android.view.WindowManager;

/**
 * Base of alarm screens: shown over the lock screen, turns the screen on and keeps it on while
 * the alarm is up.
 */
public class AlarmActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setShowWhenLocked(true);
        setTurnScreenOn(true);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
