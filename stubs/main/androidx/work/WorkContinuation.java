// Stand-in for AndroidX WorkManager's WorkContinuation: pending unique work that is scheduled by
// enqueue() (returns nothing here; no Operation type).
package androidx.work;

public abstract class WorkContinuation {
    WorkContinuation() {
    }

    /** Schedules the work; calling it again on the same continuation does nothing. */
    public abstract void enqueue();
}
