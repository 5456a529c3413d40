// Stand-in for AndroidX WorkManager's BackoffPolicy: how the retry delay grows per attempt.
package androidx.work;

public enum BackoffPolicy {
    EXPONENTIAL,
    LINEAR
}
