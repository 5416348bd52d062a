/*
 * Base activity that turns off finishing when the user touches outside the window, for every
 * subclass that calls super.onCreate.
 */
package com.zalsatro.ui;

import android.app.Activity;
import android.os.Bundle;

public class BaseActivity extends Activity {
    // *****************************
    // Public Methods
    // *****************************
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setFinishOnTouchOutside(false);
    }
}
