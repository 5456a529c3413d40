// Stand-in for AndroidX WorkManager's Worker: a ListenableWorker whose doWork() runs synchronously
// on the WorkManager background thread.
package androidx.work;

import android.content.Context;

public abstract class Worker extends ListenableWorker {
    public Worker(Context appContext, WorkerParameters params) {
        super(appContext, params);
    }

    public abstract Result doWork();
}
