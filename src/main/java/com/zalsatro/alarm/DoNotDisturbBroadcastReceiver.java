/*
 * Tracks a do-not-disturb period that ends at a stored timestamp. set stores the end time through
 * DoNotDisturbDAO and schedules a broadcast for it. When that broadcast arrives, or clear is
 * called, the scheduled broadcasts are cancelled and the stored rows deleted. isSet treats the
 * mode as active while a scheduled broadcast is held or while exporting is flagged, and each
 * change refreshes the registered ImageButton's icon.
 */
package com.zalsatro.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageButton;

import com.zalsatro.R;
import com.zalsatro.data.object.DoNotDisturb;
import com.zalsatro.data.ops.DoNotDisturbDAO;
import com.zalsatro.utilities.DateUtil;

import java.util.Calendar;
import java.util.concurrent.CopyOnWriteArrayList;

public class DoNotDisturbBroadcastReceiver extends BroadcastReceiver
{
    /**
     * Only the most recently registered button is updated, and it may be null.
     */
    private static ImageButton doNotDisturbButton = null;
    // Both are read and changed from the main thread and from DoNotDisturbIntentService's thread.
    private static final CopyOnWriteArrayList<PendingIntent> pendingIntents = new CopyOnWriteArrayList<>();
    private static volatile boolean exporting = false;

    @Override
    public void onReceive(Context context, Intent intent)
    {
        clear(context);
    }

    private static void setImageButtonResource()
    {
        final ImageButton button = doNotDisturbButton;
        if (button != null)
        {
            // Posted, since DoNotDisturbIntentService calls this from its worker thread and a view
            // changes only on its UI thread.
            button.post(() -> button.setImageResource((isSet() ? R.drawable.button_do_not_disturb_set : R.drawable.button_do_not_disturb_notset)));
        }
    }

    public static void setDoNotDisturbButton(ImageButton imageButton)
    {
        doNotDisturbButton = imageButton;
        setImageButtonResource();
    }

    public static void setExporting(boolean exporting)
    {
        DoNotDisturbBroadcastReceiver.exporting = exporting;
        setImageButtonResource();
    }

    public static boolean isSet()
    {
        // The list is emptied only by clear, which also runs when the end-time broadcast fires, so
        // a non-empty list means a period is still running.
        return (!pendingIntents.isEmpty()) || exporting;
    }

    public static void clear(Context context)
    {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        for (PendingIntent pi : pendingIntents)
        {
            am.cancel(pi);
        }
        pendingIntents.clear();
        setImageButtonResource();

        //remove do not disturb from db
        DoNotDisturbDAO doNotDisturbDAO = new DoNotDisturbDAO(context);
        doNotDisturbDAO.open();
        doNotDisturbDAO.deleteAll();
        doNotDisturbDAO.close();
    }

    public static void set(Context context, Calendar calendar)
    {
        //clear current alarms
        clear(context);

        DoNotDisturbDAO doNotDisturbDAO = new DoNotDisturbDAO(context);
        doNotDisturbDAO.open();
        doNotDisturbDAO.insertDoNotDisturb(DateUtil.getTimeStamp(calendar.getTime()));
        DoNotDisturb doNotDisturb = doNotDisturbDAO.getDoNotDisturb();
        doNotDisturbDAO.close();

        set(context, doNotDisturb);
    }

    public static void set(Context context, DoNotDisturb doNotDisturb)
    {
        long alarmMillis = DateUtil.parseTimeStamp(doNotDisturb.getExpireTimeStamp()).getTime();
        // An end time already past schedules nothing, so isSet stays false unless exporting is
        // flagged.
        if (alarmMillis < System.currentTimeMillis())
        {
            return;
        }

        Intent intent = new Intent(context, DoNotDisturbBroadcastReceiver.class);
        // Fixed request code 1 with FLAG_UPDATE_CURRENT reuses the same PendingIntent, so a new
        // period replaces the pending end alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        am.set(AlarmManager.RTC_WAKEUP, alarmMillis, pendingIntent);

        pendingIntents.add(pendingIntent);
        setImageButtonResource();
    }
}
