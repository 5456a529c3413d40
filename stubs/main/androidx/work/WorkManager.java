// Stand-in for AndroidX WorkManager: runs unique one-time work requests on one daemon background
// thread ("WorkManager"), with initial delay, retry backoff and per-tag WorkInfo queries. One
// instance per application context; nothing is persisted.
package androidx.work;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class WorkManager {
    private static final String TAG = "WorkManager";
    private static final Object INSTANCE_LOCK = new Object();
    /** The instance of each application context seen; only the newest one runs work. */
    private static final Map<Context, WorkManager> INSTANCES = new HashMap<>();

    private final Context appContext;
    private final ScheduledThreadPoolExecutor executor;
    /** Every work ever enqueued in this instance, in enqueue order. */
    private final Map<UUID, WorkSpec> allWork = new LinkedHashMap<>();
    /** Latest work enqueued under each unique name. */
    private final Map<String, WorkSpec> uniqueWork = new HashMap<>();
    private boolean shutDown;

    WorkManager(Context appContext) {
        this.appContext = appContext;
        this.executor = new ScheduledThreadPoolExecutor(1, runnable -> {
            Thread thread = new Thread(runnable, TAG);
            thread.setDaemon(true);
            return thread;
        });
        executor.setRemoveOnCancelPolicy(true);
        executor.setExecuteExistingDelayedTasksAfterShutdownPolicy(false);
    }

    /**
     * Returns the instance for context.getApplicationContext(). A new application context (a new
     * process, under Robolectric) replaces the instances before it: their unfinished work is
     * cancelled and they take no more.
     */
    public static WorkManager getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (app == null) {
            app = context;
        }
        synchronized (INSTANCE_LOCK) {
            WorkManager instance = INSTANCES.get(app);
            if (instance == null) {
                for (WorkManager old : INSTANCES.values()) {
                    old.shutDown();
                }
                instance = new WorkManager(app);
                INSTANCES.put(app, instance);
            }
            return instance;
        }
    }

    public WorkContinuation beginUniqueWork(final String uniqueName, final ExistingWorkPolicy policy,
            final OneTimeWorkRequest request) {
        return new WorkContinuation() {
            private boolean enqueued;

            @Override
            public void enqueue() {
                synchronized (this) {
                    if (enqueued) {
                        return;
                    }
                    enqueued = true;
                }
                enqueueUnique(uniqueName, policy, request);
            }
        };
    }

    /** Cancels the unfinished work of that name; a running worker is not interrupted, its result is ignored. */
    public synchronized void cancelUniqueWork(String uniqueName) {
        // WorkManager returns an Operation here and stops a running worker, so its isStopped()
        // turns true; this stub returns nothing, and the worker is never told.
        WorkSpec spec = uniqueWork.get(uniqueName);
        if (spec != null) {
            cancel(spec);
        }
    }

    /** Already completed; lists every work enqueued in this instance with that tag and its current state. */
    public synchronized Future<List<WorkInfo>> getWorkInfosByTag(String tag) {
        List<WorkInfo> infos = new ArrayList<>();
        for (WorkSpec spec : allWork.values()) {
            if (spec.request.getTags().contains(tag)) {
                infos.add(new WorkInfo(spec.request.getId(), spec.state, spec.request.getTags()));
            }
        }
        return CompletableFuture.completedFuture(infos);
    }

    private synchronized void enqueueUnique(String uniqueName, ExistingWorkPolicy policy,
            OneTimeWorkRequest request) {
        if (shutDown) {
            Log.w(TAG, "Ignoring work '" + uniqueName + "': this WorkManager was replaced");
            return;
        }
        WorkSpec existing = uniqueWork.get(uniqueName);
        if (existing != null && !isFinished(existing.state)) {
            if (policy == ExistingWorkPolicy.REPLACE) {
                cancel(existing);
            } else {
                // KEEP, and APPEND (treated like KEEP here): the unfinished work stays, the new one is dropped.
                return;
            }
        }
        WorkSpec spec = new WorkSpec(request);
        allWork.put(request.getId(), spec);
        uniqueWork.put(uniqueName, spec);
        schedule(spec, request.getInitialDelayMillis());
    }

    private static boolean isFinished(WorkInfo.State state) {
        return state == WorkInfo.State.SUCCEEDED || state == WorkInfo.State.FAILED
                || state == WorkInfo.State.CANCELLED;
    }

    /** Caller holds the lock. */
    private void cancel(WorkSpec spec) {
        if (isFinished(spec.state)) {
            return;
        }
        spec.state = WorkInfo.State.CANCELLED;
        if (spec.future != null) {
            spec.future.cancel(false);
            spec.future = null;
        }
    }

    /** Caller holds the lock. */
    private void schedule(final WorkSpec spec, long delayMillis) {
        try {
            spec.future = executor.schedule(() -> run(spec), Math.max(0L, delayMillis), TimeUnit.MILLISECONDS);
        } catch (RejectedExecutionException e) {
            spec.state = WorkInfo.State.CANCELLED;
        }
    }

    private void shutDown() {
        synchronized (this) {
            shutDown = true;
            for (WorkSpec spec : allWork.values()) {
                cancel(spec);
            }
        }
        executor.shutdown();
    }

    private void run(WorkSpec spec) {
        int attempt;
        synchronized (this) {
            if (spec.state != WorkInfo.State.ENQUEUED) {
                return;
            }
            spec.state = WorkInfo.State.RUNNING;
            spec.future = null;
            attempt = spec.runAttemptCount;
        }
        OneTimeWorkRequest request = spec.request;
        ListenableWorker.Result result;
        try {
            WorkerParameters params = new WorkerParameters(request.getId(), request.getTags(), attempt);
            // The worker comes straight from its (Context, WorkerParameters) constructor; a custom
            // WorkerFactory, which WorkManager would consult, is not supported here.
            Constructor<? extends ListenableWorker> constructor =
                    request.getWorkerClass().getDeclaredConstructor(Context.class, WorkerParameters.class);
            constructor.setAccessible(true);
            ListenableWorker worker = constructor.newInstance(appContext, params);
            // Only Worker subclasses can run here; WorkManager also runs other ListenableWorker
            // subclasses through their startWork() future.
            if (!(worker instanceof Worker)) {
                throw new IllegalStateException(request.getWorkerClass().getName() + " is not a Worker");
            }
            result = ((Worker) worker).doWork();
            if (result == null) {
                throw new IllegalStateException(request.getWorkerClass().getName() + ".doWork() returned null");
            }
        } catch (Throwable t) {
            Throwable cause = t instanceof InvocationTargetException && t.getCause() != null ? t.getCause() : t;
            Log.e(TAG, "Work " + request.getId() + " (" + request.getWorkerClass().getName() + ") failed", cause);
            result = ListenableWorker.Result.failure();
        }
        synchronized (this) {
            if (spec.state != WorkInfo.State.RUNNING) {
                return; // cancelled while running: result ignored
            }
            if (result instanceof ListenableWorker.Result.Success) {
                spec.state = WorkInfo.State.SUCCEEDED;
            } else if (result instanceof ListenableWorker.Result.Retry) {
                spec.runAttemptCount++;
                spec.state = WorkInfo.State.ENQUEUED;
                schedule(spec, backoffDelayMillis(request, spec.runAttemptCount));
            } else {
                spec.state = WorkInfo.State.FAILED;
            }
        }
    }

    /** EXPONENTIAL: delay * 2^(attempt-1); LINEAR: delay * attempt. */
    private static long backoffDelayMillis(OneTimeWorkRequest request, int attempt) {
        double delay = request.getBackoffDelayMillis();
        double factor = request.getBackoffPolicy() == BackoffPolicy.LINEAR ? attempt : Math.pow(2, attempt - 1);
        // The only bound is Long.MAX_VALUE, whereas WorkManager caps the backoff at five hours: 30
        // s exponential on attempt 11 gives 30000 * 2^10 ms = 30720 s here, but 18000 s there.
        return (long) Math.min((double) Long.MAX_VALUE, delay * factor);
    }

    private static final class WorkSpec {
        final OneTimeWorkRequest request;
        WorkInfo.State state = WorkInfo.State.ENQUEUED;
        int runAttemptCount;
        ScheduledFuture<?> future;

        WorkSpec(OneTimeWorkRequest request) {
            this.request = request;
        }
    }
}
