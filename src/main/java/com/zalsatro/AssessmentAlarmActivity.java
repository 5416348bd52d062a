/*
 * Alarm screen that rings and vibrates from onStart until onStop or until the user presses a
 * button. Snoozing stops the alarm and opens the sleep setting screen. The timed assessment button
 * promotes the queued response info to current, builds the step queue in CollectAllResponses and
 * starts its first step. The ringtone and vibrator are kept in static fields so stopAlarm can
 * reach whatever startAlarm created.
 */
package com.zalsatro;

import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.widget.ImageButton;

import com.zalsatro.ui.AlarmActivity;
import com.zalsatro.utilities.UIHelper;

public class AssessmentAlarmActivity extends AlarmActivity
{
  private static Ringtone ringtone = null;
  private static Vibrator vibrator = null;

  @Override
  public void onBackPressed()
  {
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.assessment_alarm);

    ImageButton btnSleep = findViewById(R.id.btnSleep);
    btnSleep.setOnClickListener(view -> {
      stopAlarm();
      startActivityForResult(new Intent(this, SleepSettingActivity.class),0);
    });

    ImageButton btnTimedAssessment = findViewById(R.id.btnTimedAssessment);
    btnTimedAssessment.setOnClickListener(view -> {
      stopAlarm();

      // processAssessment reads the current response info, so it must be set before that call, and
      // clearing the queued info leaves nothing pending.
      UIHelper.setCurrentResponseInfo(UIHelper.getQueuedResponseInfo());
      UIHelper.setQueuedResponseInfo(null);
      CollectAllResponses.processAssessment(this);
      CollectAllResponses.doNext(this);
    });
  }

  @Override
  protected void onStart()
  {
    super.onStart();

    startAlarm();
  }

  @Override
  protected void onStop()
  {
    super.onStop();

    stopAlarm();
  }

  private void startAlarm()
  {
    ringtone = RingtoneManager.getRingtone(this, getAlarmUri());

    if (ringtone != null)
    {
      ringtone.play();
    }

    // Waveform timings alternate off and on in milliseconds, so this waits 5000 ms and then
    // vibrates 1000 ms. Repeat index 0 loops the pattern until cancel.
    long [] pattern = new long[] {5000, 1000};

    vibrator = (Vibrator)getSystemService(VIBRATOR_SERVICE);

    if (vibrator != null)
    {
      VibrationEffect vibe = VibrationEffect.createWaveform(pattern, 0);

      // Cancelling first ends any vibration that is already running before the new pattern starts.
      vibrator.cancel();
      vibrator.vibrate(vibe);
    }
  }

  private void stopAlarm()
  {
    if (ringtone != null)
      ringtone.stop();

    if (vibrator != null)
    {
      vibrator.cancel();
    }
  }

  private static Uri getAlarmUri()
  {
    // Tries the alarm sound, then the notification sound, then the ringtone, and returns the last
    // lookup even if it is null.
    Uri alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);

    if (alert != null)
    {
      return alert;
    }

    alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

    if (alert != null)
    {
      return alert;
    }

    return RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
  }
}
