/*
 * Holds relays fed by the lifecycle callbacks (resumed names, paused names, deep-link URIs) plus a
 * mutable stack of activity names. On a CPU thread, each resumed name triggers SessionIdCallable
 * when the stack is empty or its top differs. SessionManager subscribes to the same resumed and
 * paused relays separately. trackLaunch pushes the data of VIEW intents into deeplinkUris.
 */
package app.session

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.jakewharton.rxrelay3.BehaviorRelay
import io.reactivex.rxjava3.core.Completable
import ir.dorravo.internal.cpuThread
import ir.dorravo.utils.log.Mlog
import ir.dorravo.utils.rx.justDo
import javax.inject.Inject

/**
 * This class is responsible for app launches and keeping track of app lifecycle events
 * */
internal class ActivityTracker @Inject constructor() {

    /**
     * BehaviorRelay replays its latest value, so a subscriber added later still receives the most
     * recently resumed activity name.
     */
    val resumedActivityNames: BehaviorRelay<String> = BehaviorRelay.create()
    val deeplinkUris: BehaviorRelay<Uri> = BehaviorRelay.create()
    val pausedActivityNames: BehaviorRelay<String> = BehaviorRelay.create()

    @JvmField
    var activityStack = mutableListOf<String>()

    init {
        resumedActivityNames
            .observeOn(cpuThread())
            .filter { activityName ->
                if (activityStack.isEmpty())
                    // The emptiness check must come first, because isLastActivity calls last(),
                    // which throws on an empty list.
                    true
                else !isLastActivity(activityName)
            }
            .doOnNext { activityName ->
                Completable.fromCallable(SessionIdCallable<Any>(this, activityName)).subscribe()
            }
            .justDo()
    }

    /**
     * @param activity activity which is going to be launched.
     * */
    fun trackLaunch(activity: Activity) {
        val intent = activity.intent
        val action = intent.action
        if (action != null && action == Intent.ACTION_VIEW) {
            Mlog.debug("Session", "activity launched by a deeplink",
                    "action" to action, "data" to activity.intent.data.toString()
            )
            // A VIEW intent without data is only logged, and nothing is pushed to deeplinkUris.
            activity.intent.data?.apply {
                deeplinkUris.accept(this)
            } ?: run {
                Mlog.debug("Session", "deeplink intent data was null")
            }
        } else {
            Mlog.debug("Session", "activity launched normally")
        }
    }

    /**
     * Compares against the top of the stack only; throws NoSuchElementException when activityStack
     * is empty.
     */
    fun isLastActivity(name: String): Boolean = activityStack.last().contentEquals(name)
}
