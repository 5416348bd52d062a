package com.zalsatro;

import android.app.Application;
import android.content.SharedPreferences;

import com.zalsatro.alarm.DoNotDisturbReceiver;
import com.zalsatro.data.ops.DatabaseHelper;
import com.zalsatro.utilities.FileUtil;

public class MATApplication extends Application
{
    /**
     * Both fields are set in onCreate. The static getters and setters below only work after
     * Application.onCreate has run.
     */
    private static SharedPreferences prefs;
    private static SharedPreferences.Editor prefEdit;

    @Override
    public void onCreate()
    {
        super.onCreate();

        prefs = getSharedPreferences("MATPrefsFile", MODE_PRIVATE);
        prefEdit = prefs.edit();

        //Load default file directory
        FileUtil.userFileDir = getFilesDir();

        // A do-not-disturb period set before the process (re)started still holds. The database is
        // opened here first, so the loader's thread never races the first screen to create it.
        new DatabaseHelper(this).getWritableDatabase().close();
        DoNotDisturbReceiver.load(this);
    }

    public static String getUserName()
    {
        // Returns an empty string when no user name has been saved.
        return prefs.getString("UserName", "");
    }

    public static void setUserName(String userName)
    {
        prefEdit.putString("UserName", userName);
        // commit writes synchronously on the calling thread.
        prefEdit.commit();
    }


    public static String getBaseURL()
    {
        final String baseURL = "https://study-server.example";

        // The built-in address is returned only when no "BaseURL" preference is stored.
        return prefs.getString("BaseURL", baseURL);
    }


}
