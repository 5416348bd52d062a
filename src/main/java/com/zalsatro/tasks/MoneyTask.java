/*
 * Totals the money a participant has earned, the server's amount plus the locally stored
 * task-response amount, and shows it in a dialog or opens the network-error screen. execute reads
 * the current assessment to get the participant and study IDs and closes both DAOs in its finally
 * block. A null result from execute is the failure signal that onAfter checks.
 */
package com.zalsatro.tasks;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.zalsatro.NetworkErrorActivity;
import com.zalsatro.R;
import com.zalsatro.data.object.Assessment;
import com.zalsatro.data.ops.AssessmentDAO;
import com.zalsatro.data.ops.TaskResponseDAO;
import com.zalsatro.utilities.RestClient;

public class MoneyTask extends BaseTask<Float> {
    // *****************************
    // Constructors
    // *****************************
    public MoneyTask(Activity activity) {
        super(activity, "Calculating money...");
    }

    // *****************************
    // Public Methods
    // *****************************
    @Override
    protected Float execute() {
        AssessmentDAO assessmentDAO = new AssessmentDAO(this.activity);
        TaskResponseDAO taskResponseDAO = new TaskResponseDAO(this.activity);

        assessmentDAO.open();
        taskResponseDAO.open();

        // A boxed Float is used so that null can stand for failure.
        Float total;

        Assessment assessment = assessmentDAO.getAssessment();

        RestClient restClient = new RestClient();

        try {
            // A null assessment, or a null amount from the server unboxed by the addition below,
            // throws inside this try and leaves total null.
            total = restClient.getParticipantMoney(assessment.getParticipantID(), assessment.getStudyID());
            // For example, a server amount of 12.5 plus a local 3.25 gives 15.75, which the dialog
            // shows as "Value: $15.75".
            total += taskResponseDAO.getMoney();
        } catch (Exception ex) {
            ex.printStackTrace();
            total = null;
        } finally {
            assessmentDAO.close();
            taskResponseDAO.close();
        }

        return total;
    }

    @Override
    protected void onAfter(Float result) {
        if (result == null) {
            this.activity.startActivityForResult(new Intent(this.activity, NetworkErrorActivity.class), 0);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);

            // setCancelable(false) means the back button cannot dismiss the dialog, so it closes
            // only through the OK button.
            builder.setTitle("Money Total").setCancelable(false)
                    .setMessage(String.format("Value: $%.2f", result.floatValue()))
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .setPositiveButton(R.string.ok_text, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
    }
}
