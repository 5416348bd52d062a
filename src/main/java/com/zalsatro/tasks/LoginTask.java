/*
 * Checks a username and password with the server through RestClient and routes the user to the
 * admin panel, an authentication-failed screen or a network-error screen. execute maps the boolean
 * from RestClient.login to SUCCESS or FAILURE and maps any thrown exception to NETWORK_ERROR.
 */
package com.zalsatro.tasks;

import android.app.Activity;
import android.content.Intent;

import com.zalsatro.AdminControlPanelActivity;
import com.zalsatro.AuthFailedActivity;
import com.zalsatro.MATApplication;
import com.zalsatro.NetworkErrorActivity;
import com.zalsatro.utilities.RestClient;

public class LoginTask extends BaseTask<TaskResult> {
	// *****************************
	// Private Member Variables
	// *****************************
	private final String username;
	/**
	 * The credentials are kept for the task's lifetime, and onAfter reuses the username after a
	 * successful login.
	 */
	private final String password;

	// *****************************
	// Constructors
	// *****************************
	public LoginTask(Activity activity, String username, String password) {
		super(activity, "Authenticating...");

		this.username = username;
		this.password = password;
	}

	// *****************************
	// Public Methods
	// *****************************
	@Override
	protected TaskResult execute() {
		RestClient client = new RestClient();

		try {
			if (client.login(this.username, this.password)) {
				return TaskResult.SUCCESS;
			} else {
				return TaskResult.FAILURE;
			}
		} catch (Exception ex) {
			// Any exception from login, not only an I/O failure, is reported as NETWORK_ERROR
			// rather than FAILURE.
			ex.printStackTrace();
			return TaskResult.NETWORK_ERROR;
		}
	}

	@Override
	protected void onAfter(TaskResult result) {
		switch (result) {
		// user authenticated
		case SUCCESS:
			// Only a successful login records the username in MATApplication, and it does so
			// before the admin panel is started.
			MATApplication.setUserName(this.username);
			
			this.activity.startActivityForResult(new Intent(activity, AdminControlPanelActivity.class), 0);
			break;
		// user failed to authenticate
		case FAILURE:
			this.activity.startActivityForResult(new Intent(activity, AuthFailedActivity.class), 0);
			break;
		// error occured while authenticating
		case NETWORK_ERROR:
			this.activity.startActivityForResult(new Intent(activity, NetworkErrorActivity.class), 0);
			break;
		default:
			break;
		}
	}
}
