/*
 * Runs the subject's home screen: it shows today's completed and missed assessments and the
 * buttons for admin login, self assessment, money and do-not-disturb. The self assessment, money
 * and do-not-disturb buttons are enabled only when AssessmentDAO returns an assessment at creation
 * time. The do-not-disturb button opens one of two dialogs, depending on
 * DoNotDisturbReceiver.isSet(). The receiver is also given the button itself. The assessment table
 * is rebuilt in onCreate and again in every onResume, so it stays current after returning from
 * other screens. On creation the screen also asks for the draw-over-other-apps permission if it
 * has not been granted.
 */
package com.zalsatro;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.TimePicker;

import com.zalsatro.alarm.DoNotDisturbReceiver;
import com.zalsatro.data.object.DailyCompletedAssessment;
import com.zalsatro.data.ops.AssessmentDAO;
import com.zalsatro.data.ops.DailyCompletedAssessmentDAO;
import com.zalsatro.tasks.MoneyTask;
import com.zalsatro.ui.BaseActivity;
import com.zalsatro.utilities.DateUtil;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * MAT Home Screen.
 */
public class MATActivity extends BaseActivity
{
    /**
     * Request code passed with the overlay permission settings screen, so that its result can be
     * told apart from other results.
     */
    public static int ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE = 5469;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.main);

        ImageButton btnAdminLogin = findViewById(R.id.btnAdminLogin);

        btnAdminLogin.setOnClickListener(v -> startActivityForResult(new Intent(MATActivity.this, LoginActivity.class), 0));


        AssessmentDAO assessmentDAO = new AssessmentDAO(MATActivity.this);
        assessmentDAO.open();
        boolean activeAssessment = false;
        // The DAO is opened only long enough to see whether an assessment exists, then closed
        // before any button is set up.
        if (assessmentDAO.getAssessment() != null) {
            activeAssessment = true;
        }
        assessmentDAO.close();

        ImageButton btnSelfAssessment = findViewById(R.id.btnSelfAssessment);
        btnSelfAssessment.setEnabled(activeAssessment);
        btnSelfAssessment.setOnClickListener(v -> startActivityForResult(new Intent(MATActivity.this, SignalPatternSelfAssessmentActivity.class), 0));

        ImageButton btnMoney = findViewById(R.id.btnMoney);
        btnMoney.setEnabled(activeAssessment);
        btnMoney.setOnClickListener(v -> {
            MoneyTask task = new MoneyTask(MATActivity.this);

            task.start();

        });

        ImageButton btnDoNotDisturb = findViewById(R.id.btnDoNotDisturb);

        btnDoNotDisturb.setEnabled(activeAssessment);

        btnDoNotDisturb.setOnClickListener(v -> {
                if (DoNotDisturbReceiver.isSet())
                {
                    clearDoNotDisturb();
                }
                else
                    setDoNotDisturb();

        });

        // The receiver holds a reference to this button so that code outside this screen can reach
        // it.
        DoNotDisturbReceiver.setDoNotDisturbButton(btnDoNotDisturb);

        displayDailyCompletedAssessments();
        requestPermission();
    }

    /**
     * The body is empty and super is not called, so pressing back does not leave the home screen.
     */
    @Override
    public void onBackPressed()
    {

    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Rebuilding here catches assessments completed or missed on other screens while this one
        // was paused.
        displayDailyCompletedAssessments();
    }


    private void requestPermission() {
        // The settings screen opens only when the app cannot yet draw over other apps; once
        // permission is granted, this call does nothing.
        if(!Settings.canDrawOverlays(this)) {
            Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION",
                    Uri.parse("package:" + getPackageName()));
            startActivityForResult(intent, ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE);
        }
    }

    private void setDoNotDisturb()
    {
        // The picker gives a duration, not a clock time: hours and minutes in 24-hour form,
        // starting at 0:05.
        TimePicker picker=new TimePicker(this);
        picker.setIs24HourView(true);
        picker.setHour(0);
        picker.setMinute(5);

        AlertDialog.Builder builder = new AlertDialog.Builder(MATActivity.this);
        builder.setView(picker);
        builder.setTitle("Do Not Disturb")
                .setCancelable(false)
                .setView(picker)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton(R.string.yes_text, (dialog, which) -> {
                    int hours = picker.getHour();
                    int minutes = picker.getMinute();

                    // A picker left at 1:30 gives 90 minutes; the end time is now plus 90 minutes.
                    int totalDoNotDisturbTime = hours*60 + minutes;

                    // A duration of 0:00 sets nothing, and the dialog just closes.
                    if (totalDoNotDisturbTime > 0)
                    {
                        Calendar cal = GregorianCalendar.getInstance();
                        cal.add(Calendar.MINUTE, totalDoNotDisturbTime);

                        DoNotDisturbReceiver.set(MATActivity.this, cal);
                    }

                })
                .setNegativeButton(R.string.no_text, (dialog, which) -> dialog.cancel());

        builder.create();
        builder.show();
    }

    private void clearDoNotDisturb()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(MATActivity.this);
        // Yes clears the period through DoNotDisturbReceiver.clear; No only cancels the dialog.
        builder.setTitle("Do Not Disturb")
                .setCancelable(false)
                .setMessage("Do you wish to clear do not disturb?")
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton(R.string.yes_text, (dialog, which) -> DoNotDisturbReceiver.clear(MATActivity.this))
                .setNegativeButton(R.string.no_text, (dialog, which) -> dialog.cancel());

        builder.create();
        builder.show();
    }

    private void displayDailyCompletedAssessments()
    {
        DailyCompletedAssessmentDAO dailyCompletedAssessmentDAO = new DailyCompletedAssessmentDAO(MATActivity.this);
        dailyCompletedAssessmentDAO.open();
        // Rows from earlier days are deleted before today's list is read, so the table shows only
        // today's entries.
        dailyCompletedAssessmentDAO.deleteNotEqualToToday();

        TableLayout tableLayout = findViewById(R.id.tlDailyAssessments);

        // Every row is removed first; without this, each onResume would add a second copy of the
        // table.
        removeRows(tableLayout);

        TableRow trHeader = new TableRow(MATActivity.this);

        TableRow.LayoutParams headerLP = new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT);

        // The header spans both columns, the status column and the text column, so its text runs
        // across the whole table.
        headerLP.span = 2;

        trHeader.setOrientation(LinearLayout.HORIZONTAL);

        List<DailyCompletedAssessment> dailyCompletedAssessments =  dailyCompletedAssessmentDAO.getCompletedToday();

        if (dailyCompletedAssessments.size() > 0)
        {
            TextView tvHeader = createTextView("Completed/Missed Assessments For Today:");

            trHeader.addView(tvHeader, headerLP);

            tableLayout.addView(trHeader);

            for (DailyCompletedAssessment d : dailyCompletedAssessments)
            {
                TableRow tr  = new TableRow(MATActivity.this);

                // Any missed flag other than the string "0" counts as missed; "1", for example,
                // shows a red "Missed".
                TextView tvIndicator = createTextViewIndicator(!d.getWasAssessmentMissed().equals("0"));

                // Each row reads like "Mood at 3:15 PM": the pattern title followed by its
                // timestamp in 12-hour form.
                TextView tvText = createTextView(String.format("%s at %s", d.getSignalPatternTitle(), DateUtil.get12HourTime(d.getTimeStamp())));

                tr.addView(tvIndicator);

                tr.addView(tvText);

                tableLayout.addView(tr);
            }
        }
        else
        {
            TextView tvHeader = createTextView("No assessments have been completed/missed today.");

            trHeader.addView(tvHeader, headerLP);

            tableLayout.addView(trHeader);
        }

        dailyCompletedAssessmentDAO.close();
    }

    private void removeRows(TableLayout tableLayout)
    {
        int childCount = tableLayout.getChildCount();

        // Removes every child from index 0 to the end, including the header row.
        tableLayout.removeViews(0, childCount);
    }

    private TextView createTextView(String text)
    {
        TableRow.LayoutParams lp = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
        TextView textView = new TextView(MATActivity.this);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(25);
        textView.setText(text);
        // The 85-pixel right margin keeps a gap after the text.
        lp.setMargins(0, 0, 85, 0);
        textView.setLayoutParams(lp);

        return textView;
    }

    private TextView createTextViewIndicator(boolean wasAssessmentMissed)
    {
        TableRow.LayoutParams lp = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 0, 15, 0);

        TextView textView = new TextView(MATActivity.this);
        textView.setLayoutParams(lp);
        textView.setGravity(Gravity.END);
        textView.setTextSize(18);
        textView.setTextColor(wasAssessmentMissed ? Color.RED : Color.GREEN);
        textView.setText(wasAssessmentMissed ? "Missed" : "Completed");

        return textView;
    }



}
