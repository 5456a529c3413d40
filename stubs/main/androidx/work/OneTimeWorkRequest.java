// Stand-in for AndroidX WorkManager's OneTimeWorkRequest: worker class, tags, initial delay and
// backoff criteria of a single run; built with OneTimeWorkRequest.Builder.
package androidx.work;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * Carries no input data or constraints, unlike WorkManager's request.
 */
public final class OneTimeWorkRequest {
    private final UUID id = UUID.randomUUID();
    private final Class<? extends ListenableWorker> workerClass;
    private final Set<String> tags;
    private final long initialDelayMillis;
    private final BackoffPolicy backoffPolicy;
    private final long backoffDelayMillis;

    private OneTimeWorkRequest(Builder builder) {
        this.workerClass = builder.workerClass;
        this.tags = Collections.unmodifiableSet(new LinkedHashSet<>(builder.tags));
        this.initialDelayMillis = builder.initialDelayMillis;
        this.backoffPolicy = builder.backoffPolicy;
        this.backoffDelayMillis = builder.backoffDelayMillis;
    }

    public UUID getId() {
        return id;
    }

    public Set<String> getTags() {
        return tags;
    }

    Class<? extends ListenableWorker> getWorkerClass() {
        return workerClass;
    }

    long getInitialDelayMillis() {
        return initialDelayMillis;
    }

    BackoffPolicy getBackoffPolicy() {
        return backoffPolicy;
    }

    long getBackoffDelayMillis() {
        return backoffDelayMillis;
    }

    public static final class Builder {
        private final Class<? extends ListenableWorker> workerClass;
        private final Set<String> tags = new LinkedHashSet<>();
        private long initialDelayMillis = 0L;
        private BackoffPolicy backoffPolicy = BackoffPolicy.EXPONENTIAL;
        private long backoffDelayMillis = TimeUnit.SECONDS.toMillis(30);

        public Builder(Class<? extends ListenableWorker> workerClass) {
            this.workerClass = workerClass;
            tags.add(workerClass.getName());
        }

        /**
         * Takes the delay as given, whereas WorkManager clamps the backoff delay to between 10
         * seconds and 5 hours; a 1-second delay becomes 10 seconds there but stays 1 second here.
         */
        public Builder setBackoffCriteria(BackoffPolicy backoffPolicy, long backoffDelay, TimeUnit timeUnit) {
            this.backoffPolicy = backoffPolicy;
            this.backoffDelayMillis = timeUnit.toMillis(backoffDelay);
            return this;
        }

        public Builder addTag(String tag) {
            tags.add(tag);
            return this;
        }

        public Builder setInitialDelay(long duration, TimeUnit timeUnit) {
            this.initialDelayMillis = timeUnit.toMillis(duration);
            return this;
        }

        /** Each call makes a new request with a new random id. */
        public OneTimeWorkRequest build() {
            return new OneTimeWorkRequest(this);
        }
    }
}
