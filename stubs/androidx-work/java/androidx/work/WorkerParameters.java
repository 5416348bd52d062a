/*
 * Stand-in for androidx.work (WorkManager), which no registry reachable here serves. It holds only
 * what the app calls and really runs the work; see the README.
 */
package androidx.work;

/** What WorkManager hands to a worker it creates; the app reads nothing from it. */
public final class WorkerParameters {
}
