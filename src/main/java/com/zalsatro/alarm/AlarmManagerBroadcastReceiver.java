/*
 * Schedules, fires and stops assessment alarms. createAlarm and updateAlarm register a wake-up
 * broadcast per response through setAlarm, keyed by the response id, and keep each PendingIntent
 * in a static list so clearAlarms can cancel them. When an alarm fires, onReceive completes the
 * new response at once if a delayed event is on screen or do-not-disturb is on; in the
 * do-not-disturb case it also flags the response. Otherwise it queues the response, opens the
 * alarm activity and starts ringtone, vibration and an expiry timer. Those three are static and
 * shared by alarmStart and alarmStop; the timer reports and completes the queued response, then
 * reopens the main activity.
 */
package com.zalsatro.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.os.Vibrator;

import com.zalsatro.AssessmentAlarmActivity;
import com.zalsatro.MATActivity;
import com.zalsatro.data.enums.CollectionModeType;
import com.zalsatro.data.object.ResponseGuid;
import com.zalsatro.data.object.Study;
import com.zalsatro.data.ops.ParticipantResponseDAO;
import com.zalsatro.structures.ResponseInfo;
import com.zalsatro.utilities.DBHelper;
import com.zalsatro.utilities.DateUtil;
import com.zalsatro.utilities.UIHelper;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class AlarmManagerBroadcastReceiver extends BroadcastReceiver
{
    /**
     * Holds every PendingIntent set since the last clearAlarms, including those whose alarm
     * already fired.
     */
    private static final ArrayList<PendingIntent> pendingIntents = new ArrayList<>();
    /**
     * Static so that any receiver instance or the expiry timer thread can stop them; null means
     * not running, which is also what lets alarmStart start them.
     */
    private static Ringtone ringtone = null;
    private static Vibrator vibrator = null;
    private static Timer expireTimer = null;

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Stopping first ends a previous alarm's ringing and expiry timer; without it alarmStart
        // would see non-null fields and start nothing for this alarm.
        alarmStop();

        ResponseInfo responseInfo = new ResponseInfo();
        responseInfo.readBundle(intent.getExtras());

        boolean dnd = DoNotDisturbBroadcastReceiver.isSet();
        // The delayed-event check is made before do-not-disturb, so a delayed event on screen wins
        // even when do-not-disturb is also on.
        if (isEventDelayedDisplaying(context, responseInfo))
        {
            DBHelper.completeResponse(responseInfo, context);
        }
        else if (!dnd)
        {
            setupResponse(context, responseInfo);
            showAssessmentAlarm(context);
            alarmStart(context, responseInfo.getExpirationTime());
        }
        else
        {
            // The response is flagged as suppressed by do-not-disturb before being completed, so
            // the record shows why no alarm rang.
            ParticipantResponseDAO participantResponseDAO = new ParticipantResponseDAO(context);
            participantResponseDAO.open();
            participantResponseDAO.updateDoNotDisturb(responseInfo.getResponseGuidID(), true);
            participantResponseDAO.close();

            DBHelper.completeResponse(responseInfo, context);
        }
    }

    public static void clearAlarms(Context context)
    {
        AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        for (PendingIntent pi : pendingIntents)
        {
            am.cancel(pi);
        }
        pendingIntents.clear();
    }

    public static boolean createAlarm(Context context, Study study, ResponseGuid responseGuid)
    {
        long alarmMillis = DateUtil.parseTimeStamp(responseGuid.getTimeStamp()).getTime();
        // A time already past returns false, which AlarmIntentService takes as a cue to complete
        // the response instead.
        if (alarmMillis < System.currentTimeMillis())
        {
            //don't create an alarm that may have already been missed
            return false;
        }

        // The study response time is a count of minutes. A value that fails to parse leaves 0,
        // making the expiration equal to the alarm time.
        int iStudyResponseTime = 0;
        try
        {
            iStudyResponseTime = Integer.parseInt(study.getStudyResponseTime());
        }
        catch (Exception ignore) {}

        // Example: with a study response time of "15", the expiration is alarmMillis + 15 * 60 *
        // 1000 = alarmMillis + 900000. The long literals keep the product from overflowing int.
        ResponseInfo responseInfo = new ResponseInfo(CollectionModeType.AlarmAssessment, responseGuid.getSignalPatternID()).setResponseGuidID(responseGuid.getID()).setExpirationTime(alarmMillis + (iStudyResponseTime * 60L * 1000L));
        setAlarm(context, responseInfo, alarmMillis);

        return true;
    }

    public static void updateAlarm(Context context, ResponseInfo responseInfo, long alarmMillis)
    {
        // The new time is written to the database before rescheduling, so the stored timestamp
        // matches the alarm. Reusing the same request code replaces the earlier alarm for this
        // response.
        DBHelper.updateResponseTimeStamps(context, responseInfo.getResponseGuidID(), alarmMillis);

        setAlarm(context, responseInfo, alarmMillis);
    }

    private static void setAlarm(Context context, ResponseInfo responseInfo, long alarmMillis)
    {
        Intent intent = new Intent(context, AlarmManagerBroadcastReceiver.class);
        intent.putExtras(responseInfo.createBundle());
        // The request code is the response id as an int, so each response gets its own
        // PendingIntent. FLAG_UPDATE_CURRENT swaps in the new extras when one already exists for
        // that id.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, responseInfo.getResponseGuidID().intValue(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        // On API 23 and later setAndAllowWhileIdle lets the alarm fire during Doze, while older
        // versions use plain set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            am.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, alarmMillis, pendingIntent);
        }
        else
        {
            am.set(AlarmManager.RTC_WAKEUP, alarmMillis, pendingIntent);
        }
        pendingIntents.add(pendingIntent);
    }

    private static void alarmStart(final Context context, long alarmExpirationTime)
    {
        // Only started when not already playing, so a second call while ringing does not layer
        // another ringtone.
        if (ringtone == null)
        {
            ringtone = RingtoneManager.getRingtone(context, getAlarmUri());
            if (ringtone != null)
            {
                ringtone.play();
            }
        }

        if (vibrator == null)
        {
            // Wait 5000 ms, vibrate 1000 ms; repeat index 0 loops this pattern until cancel is
            // called.
            long[] pattern = {5000,1000};
            vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(pattern, 0);
        }

        if (expireTimer == null)
        {
            expireTimer = new Timer();
            // Runs on the Timer's own thread and reads the queued response at expiry, not at
            // scheduling time, so it handles whatever is queued then.
            TimerTask tTask = new TimerTask()
            {
                @Override
                public void run()
                {
                    ResponseInfo responseInfo = UIHelper.getQueuedResponseInfo();
                    DBHelper.reportResponse(responseInfo, context, true);
                    DBHelper.completeResponse(responseInfo, context);
                    UIHelper.setQueuedResponseInfo(null);
                    // Stopping here also cancels and clears this timer, so the next alarm can
                    // create a fresh one.
                    alarmStop();
                    Intent intent = new Intent(context, MATActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    context.startActivity(intent);
                }
            };
            // The delay is relative to now. An expiration already reached runs the task at once,
            // since Timer rejects a negative delay.
            expireTimer.schedule(tTask, Math.max(0, alarmExpirationTime - System.currentTimeMillis()));
        }
    }

    /**
     * Each resource is stopped and set back to null, so the next alarmStart recreates it. It does
     * nothing when nothing is running.
     */
    public static void alarmStop()
    {
        if (ringtone != null)
        {
            ringtone.stop();
            ringtone = null;
        }
        if (vibrator != null)
        {
            vibrator.cancel();
            vibrator = null;
        }
        if (expireTimer != null)
        {
            expireTimer.cancel();
            expireTimer = null;
        }
    }

    /**
     * Falls back from the default alarm sound to the notification sound and then to the ringtone,
     * taking the first that is not null.
     */
    private static Uri getAlarmUri()
    {
        Uri alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
        if (alert != null)
        {
            return alert;
        }
        else
        {
            alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            if (alert != null)
            {
                return alert;
            }
            else
            {
                //back up, but should never get here
                return RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
            }
        }
    }

    /**
     * True only when the on-screen response's pattern is event-delayed, it is not a preview, and
     * the new response's pattern is not delayed. Example: delayed current, non-preview,
     * non-delayed new gives true, and the new response is completed without ringing.
     */
    private boolean isEventDelayedDisplaying(Context context, ResponseInfo responseInfo)
    {
        ResponseInfo currentResponseInfo = UIHelper.getCurrentResponseInfo();
        if (currentResponseInfo != null)
        {
            //check for user defined event delay
            boolean currentEventDelayed = DBHelper.isSignalPatternEventDelayed(context, currentResponseInfo.getSignalPatternID());
            boolean isPreview = currentResponseInfo.getCollectionModeType() == CollectionModeType.Preview;
            boolean newEventDelayed = DBHelper.isSignalPatternEventDelayed(context, responseInfo.getSignalPatternID());

            return currentEventDelayed && (!isPreview) && !newEventDelayed;
        }
        else
        {
            return false;
        }
    }

    /**
     * Completes both the current and the queued response before queuing the new one, so at most
     * one alarm response is pending and none is left marked as in progress.
     */
    private void setupResponse(Context context, ResponseInfo responseInfo)
    {
        ResponseInfo currentResponseInfo = UIHelper.getCurrentResponseInfo();
        DBHelper.completeResponse(currentResponseInfo, context);
        UIHelper.setCurrentResponseInfo(null);

        ResponseInfo queuedResponseInfo = UIHelper.getQueuedResponseInfo();
        DBHelper.completeResponse(queuedResponseInfo, context);
        UIHelper.setQueuedResponseInfo(responseInfo);
    }

    private void showAssessmentAlarm(Context context)
    {
        PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wl;

        //wake lock level 128
        wl = pm.newWakeLock(128, "MAT Tag:");
        // The lock is held only while the alarm activity is launched and is released straight
        // after.
        wl.acquire();

        Intent nextIntent = new Intent(context, AssessmentAlarmActivity.class);
        nextIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(nextIntent);

        wl.release();
    }
}
