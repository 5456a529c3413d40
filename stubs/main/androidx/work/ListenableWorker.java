// Stand-in for AndroidX WorkManager's ListenableWorker: base of worker classes, holding the
// application context and the run's WorkerParameters, plus the Result type.
package androidx.work;

import android.content.Context;

import java.util.Set;
import java.util.UUID;

/**
 * Lacks WorkManager's abstract startWork() and its stop signalling through isStopped() and
 * onStopped().
 */
public abstract class ListenableWorker {
    private final Context appContext;
    private final WorkerParameters params;

    public ListenableWorker(Context appContext, WorkerParameters params) {
        this.appContext = appContext;
        this.params = params;
    }

    public final Context getApplicationContext() {
        return appContext;
    }

    public final UUID getId() {
        return params.getId();
    }

    public final Set<String> getTags() {
        return params.getTags();
    }

    public final int getRunAttemptCount() {
        return params.getRunAttemptCount();
    }

    /** Outcome of one run: success(), failure() or retry(). */
    public abstract static class Result {
        private static final Result SUCCESS = new Success();
        private static final Result FAILURE = new Failure();
        private static final Result RETRY = new Retry();

        Result() {
        }

        /**
         * Returns one shared instance with no output data, whereas WorkManager's success() makes a
         * new Result on each call.
         */
        public static Result success() {
            return SUCCESS;
        }

        public static Result failure() {
            return FAILURE;
        }

        public static Result retry() {
            return RETRY;
        }

        static final class Success extends Result {
            @Override
            public String toString() {
                return "Success";
            }
        }

        static final class Failure extends Result {
            @Override
            public String toString() {
                return "Failure";
            }
        }

        static final class Retry extends Result {
            @Override
            public String toString() {
                return "Retry";
            }
        }
    }
}
