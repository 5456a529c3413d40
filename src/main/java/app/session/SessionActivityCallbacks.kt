/*
 * Forwards created, resumed and paused activity events to ActivityTracker, and ignores the other
 * four callbacks. Resumed and paused activities go by simple class name into the tracker's relays;
 * created activities go to trackLaunch for deep-link detection. Each forwarding body catches every
 * throwable so nothing escapes onto the main thread. The throwable is logged and, when an instance
 * is available, sent through its crash reporter.
 */
package app.session

import android.app.Activity
import android.app.Application
import android.os.Bundle
import ir.dorravo.internal.MetrixInternals
import ir.dorravo.utils.MetrixUnhandledException
import ir.dorravo.utils.log.Mlog
import javax.inject.Inject

internal class SessionActivityCallbacks @Inject constructor(
    private val lifecycleListener: ActivityTracker
) : Application.ActivityLifecycleCallbacks {
    override fun onActivityPaused(activity: Activity) {
        try {
            Mlog.trace("Session", "Activity ${activity.javaClass.simpleName} was paused.")

            // Simple class name is the key used throughout session tracking, so two activity
            // classes with the same simple name in different packages are treated as the same
            // activity.
            lifecycleListener.pausedActivityNames.accept(activity.javaClass.simpleName)
        } catch (e: Throwable) {
            Mlog.wtf("Unhandled error occurred in Acme Main Thread", MetrixUnhandledException(e))
            // The ?. chain skips reporting when no instance or no reporter is returned.
            MetrixInternals.metrixOrFail?.crashReporter()
                ?.reportException(e, "Unhandled error occurred in Acme Main Thread")
        }
    }

    override fun onActivityResumed(activity: Activity) {
        try {
            Mlog.trace("Session", "Activity ${activity.javaClass.simpleName} was resumed.")

            lifecycleListener.resumedActivityNames.accept(activity.javaClass.simpleName)
        } catch (e: Throwable) {
            Mlog.wtf("Unhandled error occurred in Acme Main Thread", MetrixUnhandledException(e))
            MetrixInternals.metrixOrFail?.crashReporter()
                ?.reportException(e, "Unhandled error occurred in Acme Main Thread")
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        try {
            Mlog.trace("Session", "Activity ${activity.javaClass.simpleName} was created.")

            lifecycleListener.trackLaunch(activity)
        } catch (e: Throwable) {
            Mlog.wtf("Unhandled error occurred in Acme Main Thread", MetrixUnhandledException(e))
            MetrixInternals.metrixOrFail?.crashReporter()
                ?.reportException(e, "Unhandled error occurred in Acme Main Thread")
        }
    }

    override fun onActivityDestroyed(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

}
