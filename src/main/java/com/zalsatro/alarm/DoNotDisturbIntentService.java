/*
 * Restores do-not-disturb on a worker thread by reading the stored period and, when one exists,
 * rescheduling its end broadcast through DoNotDisturbBroadcastReceiver.set.
 */
package com.zalsatro.alarm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.zalsatro.data.object.DoNotDisturb;
import com.zalsatro.data.ops.DoNotDisturbDAO;

public class DoNotDisturbIntentService extends IntentService
{
    public DoNotDisturbIntentService()
    {
        super("DoNotDisturbIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
        startDoNotDisturb(this);
    }

    private void startDoNotDisturb(Context context)
    {
        DoNotDisturbDAO doNotDisturbDAO = new DoNotDisturbDAO(context);
        doNotDisturbDAO.open();
        DoNotDisturb doNotDisturb = doNotDisturbDAO.getDoNotDisturb();
        if (doNotDisturb != null)
        {
            // A stored end time already past is ignored by set, so an expired period is not
            // revived.
            DoNotDisturbBroadcastReceiver.set(context, doNotDisturb);
        }
        doNotDisturbDAO.close();
    }
}
