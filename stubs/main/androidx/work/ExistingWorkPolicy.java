// Stand-in for AndroidX WorkManager's ExistingWorkPolicy: what to do when unique work of the same
// name is still unfinished (this stand-in treats APPEND like KEEP).
package androidx.work;

public enum ExistingWorkPolicy {
    REPLACE,
    KEEP,
    APPEND
}
