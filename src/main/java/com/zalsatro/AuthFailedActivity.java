package com.zalsatro;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.zalsatro.ui.BaseActivity;
import com.zalsatro.utilities.UIHelper;

/**
 * Shown when the server refuses the user name and password, with a button back to the home
 * screen.
 */
public class AuthFailedActivity extends BaseActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.auth_failed);

        UIHelper.setTextAppearance(findViewById(R.id.tvAuthFailed), AuthFailedActivity.this);

        Button btnBackHome = findViewById(R.id.btnBackHome);

        btnBackHome.setOnClickListener(v -> startActivityForResult(new Intent(AuthFailedActivity.this, MATActivity.class), 0));
    }
}
