/*
 * Stand-in for androidx.work (WorkManager), which no registry reachable here serves. It holds only
 * what the app calls and really runs the work; see the README.
 */
package androidx.work;

/** What enqueueUniquePeriodicWork does when work of that name exists: KEEP leaves it alone. */
public enum ExistingPeriodicWorkPolicy {
    KEEP
}
