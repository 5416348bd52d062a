package com.zalsatro.ui;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

/**
 * Base of screens that use the whole display: no title bar and no status bar.
 */
public class FullScreenActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
    }
}
