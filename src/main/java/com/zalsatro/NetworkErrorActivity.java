/*
 * Shows a network error message and a button that starts the home screen, MATActivity.
 */
package com.zalsatro;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.zalsatro.ui.BaseActivity;
import com.zalsatro.utilities.UIHelper;

public class NetworkErrorActivity extends BaseActivity
{
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.network_error);

        TextView tvNetworkError = findViewById(R.id.tvNetworkError);

        // Applies the shared text style from UIHelper to the error message.
        UIHelper.setTextAppearance(tvNetworkError, NetworkErrorActivity.this);

        Button btnBackHome = findViewById(R.id.btnBackHome);

        btnBackHome.setOnClickListener(v -> startActivityForResult(new Intent(NetworkErrorActivity.this, MATActivity.class), 0));

    }
}
