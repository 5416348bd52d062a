/*
 * Stand-in for androidx.work (WorkManager), which no registry reachable here serves. It holds only
 * what the app calls and really runs the work; see the README.
 */
package androidx.work;

/** Conditions that must hold when periodic work is due, or that period is skipped. */
public final class Constraints {
    private final NetworkType requiredNetworkType;
    private final boolean requiresDeviceIdle;

    private Constraints(Builder builder) {
        requiredNetworkType = builder.requiredNetworkType;
        requiresDeviceIdle = builder.requiresDeviceIdle;
    }

    NetworkType getRequiredNetworkType() {
        return requiredNetworkType;
    }

    boolean requiresDeviceIdle() {
        return requiresDeviceIdle;
    }

    public static final class Builder {
        private NetworkType requiredNetworkType;
        private boolean requiresDeviceIdle;

        public Builder setRequiredNetworkType(NetworkType networkType) {
            requiredNetworkType = networkType;
            return this;
        }

        public Builder setRequiresDeviceIdle(boolean requiresDeviceIdle) {
            this.requiresDeviceIdle = requiresDeviceIdle;
            return this;
        }

        public Constraints build() {
            return new Constraints(this);
        }
    }
}
