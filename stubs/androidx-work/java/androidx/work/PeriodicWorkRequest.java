/*
 * Stand-in for androidx.work (WorkManager), which no registry reachable here serves. It holds only
 * what the app calls and really runs the work; see the README.
 */
package androidx.work;

import java.util.concurrent.TimeUnit;

/** A worker class to run every repeat interval under its constraints. */
public final class PeriodicWorkRequest {
    final Class<? extends ListenableWorker> workerClass;
    final long intervalMillis;
    final Constraints constraints;

    private PeriodicWorkRequest(Builder builder) {
        workerClass = builder.workerClass;
        intervalMillis = builder.intervalMillis;
        constraints = builder.constraints;
    }

    public static final class Builder {
        private final Class<? extends ListenableWorker> workerClass;
        private final long intervalMillis;
        private Constraints constraints = new Constraints.Builder().build();

        public Builder(Class<? extends ListenableWorker> workerClass, long repeatInterval, TimeUnit repeatIntervalTimeUnit) {
            this.workerClass = workerClass;
            this.intervalMillis = repeatIntervalTimeUnit.toMillis(repeatInterval);
        }

        public Builder setConstraints(Constraints constraints) {
            this.constraints = constraints;
            return this;
        }

        public PeriodicWorkRequest build() {
            return new PeriodicWorkRequest(this);
        }
    }
}
