/*
 * RxJava consumer that, whatever item it receives, cancels the unique WorkManager job named
 * metrix_session_end_detector using the session manager's context.
 */
package app.session;

import androidx.work.WorkManager;

import io.reactivex.rxjava3.functions.Consumer;

public final class WorkCancelConsumer<T> implements Consumer {
    public final SessionManager sessionManager;

    @Override
    public void accept(Object obj) {
        WorkManager.getInstance(this.sessionManager.context).cancelUniqueWork("metrix_session_end_detector");
    }

    public WorkCancelConsumer(SessionManager sessionManager) {
        this.sessionManager = sessionManager;
    }
}
