/*
 * Sets the layout first, because the label styling and button lookups that follow depend on it.
 * Neither button does anything until pressed. Each press of Import builds a new ImportStudiesTask
 * for this screen and starts it.
 */
package com.zalsatro;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.zalsatro.tasks.ImportStudiesTask;
import com.zalsatro.ui.BaseActivity;
import com.zalsatro.utilities.UIHelper;

/**
 * Asks before importing. Import fetches the user's studies through ImportStudiesTask; Cancel goes
 * back to the admin panel.
 */
public class ImportStudyActivity extends BaseActivity
{
  @Override public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.import_study);

    UIHelper.setTextAppearance(findViewById(R.id.lblImport), this);

    Button btnImport = findViewById(R.id.btnImport);
    btnImport.setOnClickListener(view -> {
      ImportStudiesTask task = new ImportStudiesTask(this);
      task.start();
    });

    Button btnCancel = findViewById(R.id.btnCancel);
    // The admin panel opens on top of this screen, and this screen is not finished.
    btnCancel.setOnClickListener(view -> startActivityForResult(new Intent(this, AdminControlPanelActivity.class),0));
  }
}
