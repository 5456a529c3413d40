/*
 * Holds the session state: a persisted list of SessionActivity entries, a first-session flag, the
 * last pause time, and a session-end relay. Construction wires ActivityTracker's resumed and
 * paused relays into ActivityResumeFlow and ActivityPauseFlow on a CPU thread. sessionEndRelay
 * fans out to SessionEndScheduler for values passing NotActivePredicate, and to WorkCancelConsumer
 * for true values. completeActivity closes the newest entry; addActivity appends one.
 */
package app.session

import android.content.Context
import app.core.factory.MetrixLifecycle
import app.core.factory.SdkConfigManager
import app.core.factory.ServerTimeManager
import app.info.PersistedList
import app.info.PreferenceProperty
import app.info.PreferenceStore
import app.messaging.EventCourier
import app.messaging.ParcelSender
import com.jakewharton.rxrelay3.BehaviorRelay
import io.reactivex.rxjava3.core.Completable
import ir.dorravo.session.SessionActivity
import ir.dorravo.session.SessionException
import ir.dorravo.internal.cpuThread
import ir.dorravo.utils.Time
import ir.dorravo.utils.log.Mlog
import ir.dorravo.utils.rx.justDo
import java.util.concurrent.TimeUnit
import javax.inject.Inject

internal class SessionManager @Inject constructor(
    val timeProvider: ServerTimeManager,
    @JvmField val eventCourier: EventCourier,
    val metrixConfig: SdkConfigManager,
    val metrixLifecycle: MetrixLifecycle,
    val appLifecycleListener: ActivityTracker,
    @JvmField val sessionIdProvider: SessionIdProvider,
    postOffice: ParcelSender,
    @JvmField val context: Context,
    val lastSessionHolder: LastSessionHolder,
    metrixStorage: PreferenceStore
) {


    @JvmField val sessionActivities: PersistedList<SessionActivity> = metrixStorage.persistedList(
        key = "user_session_flow",
        valueType = SessionActivity::class.java
    )

    private val firstSessionStorage: PreferenceProperty<Boolean> = metrixStorage.booleanPref(
        key = "is_first_session",
        default = true
    )

    var firstSession: Boolean by firstSessionStorage

    @JvmField val sessionEndRelay: BehaviorRelay<Boolean> = BehaviorRelay.create()

    private val activityPauseTimeStorage = metrixStorage.objectPref(
        key = "activity_pause_time",
        default = Time(0, TimeUnit.MILLISECONDS),
        type = Time::class.java
    )

    /**
     * Time at which the last activity was paused, used to compute the session end time.
     * */
    var activityPauseTime by activityPauseTimeStorage

    init {
        // concatMapCompletable finishes each flow's Completable before starting the next, so a
        // resume's session start cannot interleave with a later event on the same relay.
        appLifecycleListener.resumedActivityNames.observeOn(cpuThread())
            .concatMapCompletable(ActivityResumeFlow(this)).justDo()
        appLifecycleListener.pausedActivityNames.observeOn(cpuThread())
            .concatMapCompletable(ActivityPauseFlow(this)).justDo()
        sessionEndRelay.filter(NotActivePredicate.instance).subscribe(SessionEndScheduler(this))
        sessionEndRelay.filter(BooleanFilter).subscribe(WorkCancelConsumer<Any>(this))
    }

    /**
     * The empty and last-name checks run when this is called, not when the returned Completable is
     * subscribed; only the duration update is deferred. Because ActivityPauseFlow calls this while
     * building its chain, the checks see the list as it was before the config wait. Example: an
     * entry started at 10000 ms with duration 0, completed at server time 13500 ms, gets duration
     * 3500.
     */
    fun completeActivity(activityName: String): Completable {
        return when {
            sessionActivities.isEmpty() ->
                Completable.error(
                    SessionException(
                        "SessionFlow is empty",
                        Pair("Activity Name", activityName)
                    )
                )
            // A null last entry also fails here, since its name reads as null.
            sessionActivities.last()?.name != activityName ->
                Completable.error(
                    SessionException(
                        "Wrong value as last seen activity in sessionFlow",
                        Pair("Expected Last Seen Activity", activityName),
                        Pair("Last Activity In Session", sessionActivities.last()?.name)
                    )
                )
            else -> Completable.fromCallable {
                    sessionActivities.last()?.apply {
                        duration += timeProvider.getServerTime().minus(startTime).toMillis()
                    }
                sessionActivities.markDirty()
            }
        }
    }

    companion object {

        /**
         * Appends an entry with zero duration, stamped with the current server time; nothing
         * checks whether an entry with the same name already exists.
         */
        fun addActivity(sessionManager: SessionManager, activityName: String) {
            val newActivity = SessionActivity(
                activityName,
                sessionManager.timeProvider.getServerTime(),
                sessionManager.timeProvider.getServerTime(),
                0L
            )
            sessionManager.sessionActivities.add(newActivity)
            Mlog.trace("Session", "Added a new activity to session", "Session" to sessionManager.sessionActivities)
        }
    }
}
