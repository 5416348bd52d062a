/*
 * Asks for a participant ID and passes it to BeginAssessmentTask once it is non-blank after
 * trimming. A blank entry shows a modal alert instead and leaves the screen unchanged. Cancel
 * returns to the admin panel.
 */
package com.zalsatro;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.zalsatro.tasks.BeginAssessmentTask;
import com.zalsatro.ui.BaseActivity;

public class BeginAssessmentActivity extends BaseActivity
{
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.begin_assessment);

    Button btnOk = findViewById(R.id.btnBegin);
    btnOk.setOnClickListener(view -> {
      EditText participantID = findViewById(R.id.txtParticipantID);

      // Trimming makes input of only spaces count as blank, and it also strips the spaces around a
      // valid ID before it reaches the task.
      String pID = participantID.getText().toString().trim();

      if (pID.length() == 0)
      {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("Invalid Input")
          .setCancelable(false)
          .setMessage("Participant ID cannot be blank.")
          .setIcon(android.R.drawable.ic_dialog_alert)
          .setNegativeButton(R.string.ok_text, (dialog, which) -> dialog.cancel());

        builder.create();

        builder.show();
      }
      else
      {
        BeginAssessmentTask task = new BeginAssessmentTask(this, pID);

        task.start();
      }
    });

    Button btnCancel = findViewById(R.id.btnCancel);
    btnCancel.setOnClickListener(view ->
      startActivityForResult(new Intent(this, AdminControlPanelActivity.class),0));
  }
}
