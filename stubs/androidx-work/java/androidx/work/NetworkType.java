/*
 * Stand-in for androidx.work (WorkManager), which no registry reachable here serves. It holds only
 * what the app calls and really runs the work; see the README.
 */
package androidx.work;

/** The network a request needs: CONNECTED means any connected network. */
public enum NetworkType {
    CONNECTED
}
