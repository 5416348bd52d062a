/*
 * Stand-in for androidx.work (WorkManager), which no registry reachable here serves. It holds only
 * what the app calls and really runs the work; see the README.
 */
package androidx.work;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.PowerManager;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs unique periodic work on one background thread. Each repeat interval (by the system clock)
 * a new worker is created and run, if the request's constraints hold at that moment.
 */
public final class WorkManager {
    private static WorkManager instance;

    private final Context context;
    private final Handler handler;
    private final Map<String, Periodic> work = new HashMap<>();

    private WorkManager(Context context) {
        this.context = context;
        HandlerThread thread = new HandlerThread("WorkManager");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public static synchronized WorkManager getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.context != appContext) {
            // One WorkManager per process: a new application (a restarted process) ends the old one.
            if (instance != null) {
                instance.handler.getLooper().quit();
            }
            instance = new WorkManager(appContext);
        }
        return instance;
    }

    public synchronized void enqueueUniquePeriodicWork(String uniqueWorkName,
            ExistingPeriodicWorkPolicy existingPeriodicWorkPolicy, PeriodicWorkRequest periodicWork) {
        if (work.containsKey(uniqueWorkName)) {
            return; // KEEP
        }
        Periodic periodic = new Periodic(periodicWork);
        work.put(uniqueWorkName, periodic);
        handler.postDelayed(periodic, periodicWork.intervalMillis);
    }

    public synchronized void cancelUniqueWork(String uniqueWorkName) {
        Periodic periodic = work.remove(uniqueWorkName);
        if (periodic != null) {
            periodic.cancel();
        }
    }

    private boolean constraintsHold(Constraints constraints) {
        if (constraints.getRequiredNetworkType() == NetworkType.CONNECTED) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return false;
            }
        }
        if (constraints.requiresDeviceIdle()) {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            return pm.isDeviceIdleMode();
        }
        return true;
    }

    private final class Periodic implements Runnable {
        private final PeriodicWorkRequest request;
        private volatile boolean cancelled;
        private volatile ListenableWorker current;

        Periodic(PeriodicWorkRequest request) {
            this.request = request;
        }

        void cancel() {
            cancelled = true;
            handler.removeCallbacks(this);
            ListenableWorker worker = current;
            if (worker != null) {
                worker.stop();
            }
        }

        @Override
        public void run() {
            if (cancelled) {
                return;
            }
            if (constraintsHold(request.constraints)) {
                try {
                    current = request.workerClass.getConstructor(Context.class, WorkerParameters.class)
                            .newInstance(context, new WorkerParameters());
                    ListenableWorker.Result result = current.run();
                    Log.i("WorkManager", request.workerClass.getSimpleName() + " success: " + result.isSuccess());
                } catch (ReflectiveOperationException e) {
                    Log.e("WorkManager", "cannot create " + request.workerClass.getName(), e);
                } finally {
                    current = null;
                }
            }
            if (!cancelled) {
                handler.postDelayed(this, request.intervalMillis);
            }
        }
    }
}
