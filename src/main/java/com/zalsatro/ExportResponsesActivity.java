/*
 * Export screen that shows how many responses are incomplete and starts an export when asked.
 * Export first calls ExportWorker.stop and then starts a new ExportTask, while Cancel returns to
 * the admin panel.
 */
package com.zalsatro;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.zalsatro.data.ops.ResponseGuidDAO;
import com.zalsatro.tasks.ExportResponses;
import com.zalsatro.ui.BaseActivity;
import com.zalsatro.utilities.UIHelper;

public class ExportResponsesActivity extends BaseActivity
{
  @Override public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.export_responses);

    ResponseGuidDAO responseGuidDAO = new ResponseGuidDAO(this);

    responseGuidDAO.open();
    // The count is read once, in onCreate, so the label does not change while this screen stays
    // open.
    final long incompleteCount = responseGuidDAO.getIncompleteCount();
    responseGuidDAO.close();

    final TextView lblExport = findViewById(R.id.lblExport);

    // The count is appended only when it is positive, e.g. the label text followed by " (3)" for
    // three incomplete responses.
    if (incompleteCount > 0) {
      lblExport.setText(String.format("%s (%d)", lblExport.getText().toString(), incompleteCount));
    }

    UIHelper.setTextAppearance(lblExport, this);

    Button btnExport = findViewById(R.id.btnExport);
    btnExport.setOnClickListener(view -> {
      ExportResponses.ExportWorker.stop(this);
      ExportResponses.ExportTask task = new ExportResponses.ExportTask(this);
      task.start();
    });

    Button btnCancel = findViewById(R.id.btnCancel);
    btnCancel.setOnClickListener(view -> startActivityForResult(new Intent(this, AdminControlPanelActivity.class),0));
  }
}
