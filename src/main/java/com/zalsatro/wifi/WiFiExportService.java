/*
 * Exports completed responses while the device is on Wi-Fi. Each start runs onHandleIntent on the
 * IntentService worker thread, which counts completed responses through the DAO and starts the
 * export only when that count is above zero.
 */
package com.zalsatro.wifi;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zalsatro.data.ops.ResponseGuidDAO;
import com.zalsatro.tasks.ExportResponses;

public class WiFiExportService extends IntentService {
	
	public WiFiExportService() {
		super("WiFiExportService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// Check for wifi connection
		ConnectivityManager connManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// getNetworkInfo returns null where no Wi-Fi network type exists, so nothing is exported
		// then.
		if(mWifi != null) {
			if(mWifi.isConnected()) {
				//Check to see if there are any completed responses that need to be exported
				ResponseGuidDAO datasource = new ResponseGuidDAO(this);
				datasource.open();
				long completedCount = datasource.getCompleted().size();
				datasource.close();
				if(completedCount > 0) {
					ExportResponses.export(this, false, () -> false);
				}
			}
		}
	}

}
