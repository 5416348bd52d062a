/*
 * Confirmation screen shown after an export, with a styled label and an OK button that returns to
 * the admin panel.
 */
package com.zalsatro;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zalsatro.ui.BaseActivity;
import com.zalsatro.utilities.UIHelper;

public class ExportCompleteActivity extends BaseActivity
{
  @Override public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.export_complete);

    UIHelper.setTextAppearance(findViewById(R.id.lblExportComplete), this);

    // OK starts a new admin panel activity, which reads the assessment and study state again in
    // its onCreate.
    ImageButton btnOK = findViewById(R.id.btnOK);
    btnOK.setOnClickListener(view ->
      startActivityForResult(new Intent(this, AdminControlPanelActivity.class),0));
  }
}
