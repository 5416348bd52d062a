/*
 * Lets the user pick a delay of hours and minutes (24-hour picker, preset to 0:05), and on OK
 * moves the queued response's alarm to now plus that delay, then opens MATActivity. Back is
 * ignored, so OK is the only way off this screen.
 */
package com.zalsatro;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.TimePicker;

import com.zalsatro.alarm.ResponseAlarmReceiver;
import com.zalsatro.structures.ResponseInfo;
import com.zalsatro.ui.BaseActivity;
import com.zalsatro.utilities.UIHelper;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class SleepSettingActivity extends BaseActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sleep_setting);

        final TimePicker tpSleep = findViewById(R.id.tpSleep);
        tpSleep.setIs24HourView(true);
        tpSleep.setHour(0);
        tpSleep.setMinute(5);

        ImageButton btnOK = findViewById(R.id.btnOK);
        btnOK.setOnClickListener((view) ->
        {
            ResponseInfo responseInfo = UIHelper.getQueuedResponseInfo();

            int hours = tpSleep.getHour();
            int minutes = tpSleep.getMinute();
            // The picker is read as a delay, not a clock time: 1 h 30 m gives 90 minutes added to
            // the current time.
            int totalSleepTime = (hours * 60) + minutes;

            Calendar cal = GregorianCalendar.getInstance();
            cal.add(Calendar.MINUTE, totalSleepTime);
            
            ResponseAlarmReceiver.updateAlarm(SleepSettingActivity.this, responseInfo, cal.getTimeInMillis());
            startActivityForResult(new Intent(SleepSettingActivity.this, MATActivity.class), 0);
        });
    }

    /**
     * Left empty so the back key does nothing.
     */
    @Override
    public void onBackPressed()
    {
    }
}
