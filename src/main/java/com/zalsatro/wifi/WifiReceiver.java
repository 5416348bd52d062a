/*
 * Ignores the broadcast's contents and starts WiFiExportService, which itself checks the Wi-Fi
 * connection and pending responses.
 */
package com.zalsatro.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class WifiReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		context.startService(new Intent(context, WiFiExportService.class));
	}

}
