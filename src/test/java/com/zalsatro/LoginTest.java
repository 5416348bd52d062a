/*
 * Drives the admin login screen against the study server with the coordinator account and checks
 * where each outcome leads: the control panel with the user name saved, the auth-failed screen
 * with the name left empty, or the network error screen when the server is down. The latter two
 * screens each have a button back to the home screen.
 */
package com.zalsatro;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Admin login, a wrong password, the server down, and log out. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppFlow {
    @Test
    public void rightPasswordOpensControlPanelAndSavesUserAndLogoutGoesHome() throws Exception {
        AdminControlPanelActivity panel = login("coordinator", "mat-2026");

        assertEquals("coordinator", MATApplication.getUserName());
        click(panel, R.id.btnLogout, MATActivity.class);
    }

    @Test
    public void wrongPasswordShowsAuthFailed() throws Exception {
        AuthFailedActivity failed = click(loginScreen("coordinator", "sleep-2026"), R.id.btnLogin, AuthFailedActivity.class);

        // A failed login leaves the saved user name empty instead of holding the attempted one.
        assertEquals("", MATApplication.getUserName());
        click(failed, R.id.btnBackHome, MATActivity.class);
    }

    @Test
    public void serverDownShowsNetworkErrorWhoseButtonGoesHome() throws Exception {
        serverDown();
        NetworkErrorActivity error = click(loginScreen("coordinator", "mat-2026"), R.id.btnLogin, NetworkErrorActivity.class);

        click(error, R.id.btnBackHome, MATActivity.class);
    }
}
