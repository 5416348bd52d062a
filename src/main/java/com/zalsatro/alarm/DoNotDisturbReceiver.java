/*
 * Keeps one do-not-disturb expiry. `set` stores the expiry timestamp through the DAO, reads it
 * back and arms one wakeup alarm; when that alarm fires, `onReceive` cancels the alarm, deletes
 * the stored rows and resets the button icon. `load` re-reads the stored expiry on a background
 * thread and re-arms the alarm only if the expiry is still ahead. The static `pendingIntent`
 * doubles as the flag that `isSet` reports to other classes, and the registered `ImageButton`
 * shows that flag.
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

public class DoNotDisturbReceiver extends BroadcastReceiver {

    private static ImageButton doNotDisturbButton;
    /**
     * Non-null only while this process has an alarm armed, so after a restart `isSet` is false
     * until `load` re-arms it.
     */
    private static PendingIntent pendingIntent;

    public void onReceive(Context context, Intent intent) {
        clear(context);
    }

    public static void load(Context context) {
        Load load = new Load(context);
        Thread thread = new Thread(load);
        thread.start();
    }

    private static void setImageButtonResource() {
        final ImageButton button = doNotDisturbButton;
        if (button != null) {
            // Posted, since the load thread calls this too and a view changes only on its UI thread.
            button.post(() -> button.setImageResource(isSet()
                    ? R.drawable.button_do_not_disturb_set
                    : R.drawable.button_do_not_disturb_notset));
        }
    }

    public static void setDoNotDisturbButton(ImageButton imageButton) {
        doNotDisturbButton = imageButton;
        setImageButtonResource();
    }

    public static boolean isSet() { return pendingIntent != null; }

    public static void clear(Context context) {
        if (isSet()) {
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // Cancelling needs the same `PendingIntent` that was armed, which is why it is kept in
            // a static field.
            am.cancel(pendingIntent);
            pendingIntent = null;
        }
        setImageButtonResource();
        DoNotDisturbDAO doNotDisturbDAO = new DoNotDisturbDAO(context);
        doNotDisturbDAO.open();
        doNotDisturbDAO.deleteAll();
        doNotDisturbDAO.close();
    }

    public static void set(Context context, Calendar calendar) {
        // Clearing first cancels any earlier alarm and deletes the stored rows, so
        // `getDoNotDisturb` below returns the row just inserted.
        clear(context);
        DoNotDisturbDAO doNotDisturbDAO = new DoNotDisturbDAO(context);
        doNotDisturbDAO.open();
        doNotDisturbDAO.insertDoNotDisturb(DateUtil.getTimeStamp(calendar.getTime()));
        DoNotDisturb doNotDisturb = doNotDisturbDAO.getDoNotDisturb();
        doNotDisturbDAO.close();
        set(context, doNotDisturb);
    }

    private static void set(Context context, DoNotDisturb doNotDisturb) {
        long alarmMillis = DateUtil.parseTimeStamp(doNotDisturb.getExpireTimeStamp()).getTime();
        // An expiry already past arms nothing and leaves `pendingIntent` null, so `isSet` stays
        // false.
        if (alarmMillis < System.currentTimeMillis()) { return; }
        Intent intent = new Intent(context, DoNotDisturbReceiver.class);
        // Request code 1 with `FLAG_UPDATE_CURRENT` makes every call reuse one pending intent
        // rather than add another.
        pendingIntent = PendingIntent.getBroadcast(context, 1, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.set(AlarmManager.RTC_WAKEUP, alarmMillis, pendingIntent);
        setImageButtonResource();
    }

    private static class Load implements Runnable {

        private final Context context;

        private Load(Context context) { this.context = context; }

        public void run() {
            DoNotDisturbDAO doNotDisturbDAO = new DoNotDisturbDAO(context);
            doNotDisturbDAO.open();
            DoNotDisturb doNotDisturb = doNotDisturbDAO.getDoNotDisturb();
            // Null when no expiry is stored, and then the button keeps whatever icon it had.
            if (doNotDisturb != null) { set(context, doNotDisturb); }
            doNotDisturbDAO.close();
        }
    }
}
