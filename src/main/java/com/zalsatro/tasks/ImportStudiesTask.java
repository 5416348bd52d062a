/*
 * Fetches the studies with their signal patterns for the current user from the server, parses them
 * and hands them to UIHelper. It then opens study selection on success, or the network error
 * screen on any failure.
 */
package com.zalsatro.tasks;

import android.app.Activity;
import android.content.Intent;

import com.zalsatro.MATApplication;
import com.zalsatro.NetworkErrorActivity;
import com.zalsatro.SelectStudyActivity;
import com.zalsatro.utilities.ProcessJSON;
import com.zalsatro.utilities.RestClient;
import com.zalsatro.utilities.UIHelper;

public class ImportStudiesTask extends BaseTask<TaskResult> {
    public ImportStudiesTask(Activity activity) {
        super(activity, "Importing Studies List...");
    }

    @Override
    protected TaskResult execute() {
        String username = MATApplication.getUserName();
        try {
            var rc = new RestClient();
            var processJSON = new ProcessJSON();
            var studies = processJSON.processStudiesWithSignalPatterns
                    (rc.getStudiesWithSignalPatterns(username));
            UIHelper.setStudies(studies);

            return TaskResult.SUCCESS;
        } catch (Exception ex) {
            // Any exception, from the request or from parsing, is reported as NETWORK_ERROR.
            ex.printStackTrace();
            return TaskResult.NETWORK_ERROR;
        }
    }

    @Override
    protected void onAfter(TaskResult result) {
        switch (result) {
            case SUCCESS:
                // Runs after execute has stored the studies in UIHelper.
                activity.startActivityForResult(new Intent(activity, SelectStudyActivity.class), 0);
                break;
            case NETWORK_ERROR:
                activity.startActivityForResult(new Intent(activity, NetworkErrorActivity.class), 0);
                break;
        }
    }
}
