/*
 * Runs a unit of work off the UI thread behind a non-cancelable spinner dialog: start spawns a
 * thread, and run posts showDialog and onBefore to the UI thread, calls the subclass's execute on
 * the worker thread, then posts onAfter with its result followed by dismissing the dialog.
 */
package com.zalsatro.tasks;

import android.app.Activity;
import android.app.ProgressDialog;

public abstract class BaseTask<T> implements Runnable {
    protected final Activity activity;

    private ProgressDialog dialog;

    public BaseTask(Activity activity, String message) {
        this.activity = activity;
        setDialog(message);
    }

    public void start() {
        var thread = new Thread(this);
        thread.start();
    }

    @Override
    public void run() {

        // Posted, not awaited: execute below may start before onBefore has run.
        activity.runOnUiThread(() -> {
            showDialog();
            onBefore();
        });

        var result = execute();

        activity.runOnUiThread(() -> {
            onAfter(result);
            closeDialog();
        });
    }

    private void setDialog(String message) {
        dialog = new ProgressDialog(this.activity);
        dialog.setMessage(message);
        dialog.setCancelable(false);
        dialog.setIndeterminate(true);
    }

    private void showDialog() {
        if (dialog != null)
            dialog.show();
    }

    private void closeDialog() {
        if (dialog != null)
            dialog.dismiss();
    }

    protected abstract T execute();

    protected void onBefore() {
    }

    protected void onAfter(T result) {
    }
}
