/*
 * Stand-in for androidx.work (WorkManager), which no registry reachable here serves. It holds only
 * what the app calls and really runs the work; see the README.
 */
package androidx.work;

import android.content.Context;

/** Base of the app's workers: its context, and whether its work was cancelled. */
public abstract class ListenableWorker {
    private final Context appContext;
    private volatile boolean stopped;

    public ListenableWorker(Context appContext, WorkerParameters workerParams) {
        this.appContext = appContext;
    }

    public final Context getApplicationContext() {
        return appContext;
    }

    public final boolean isStopped() {
        return stopped;
    }

    final void stop() {
        stopped = true;
    }

    abstract Result run();

    /** How one run of the work ended. */
    public static final class Result {
        private final boolean success;

        private Result(boolean success) {
            this.success = success;
        }

        public static Result success() {
            return new Result(true);
        }

        public static Result failure() {
            return new Result(false);
        }

        public boolean isSuccess() {
            return success;
        }
    }
}
