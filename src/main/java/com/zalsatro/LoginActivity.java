/*
 * Finds the two text fields once, when the screen is created. Each press of Login reads their
 * current text and starts a new LoginTask with it. This screen does not wait for the task's
 * result.
 */
package com.zalsatro;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.zalsatro.tasks.LoginTask;
import com.zalsatro.ui.BaseActivity;

/**
 * Admin sign-in. Login checks the user name and password with the study server through LoginTask.
 */
public class LoginActivity extends BaseActivity
{
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.login);

    EditText txtUserName = findViewById(R.id.txtUserName);
    EditText txtPassword = findViewById(R.id.txtPassword);

    Button btnLogin = findViewById(R.id.btnLogin);
    btnLogin.setOnClickListener(view -> {
      // Only the user name is trimmed of leading and trailing spaces. The password is passed
      // exactly as typed, so spaces in it count.
      LoginTask task = new LoginTask(this, txtUserName.getText().toString().trim(), txtPassword.getText().toString());

      task.start();
    });
  }
}
