/*
 * Public entry points of the SDK. initialize builds the component, checks the app id from the
 * manifest, and only after that publishes the component in metrixOrFail, which all other calls
 * read. Each of the other calls wraps its work in a task run on the cpu thread, passing along the
 * component's event courier, attribution manager or user id holder.
 */
package ir.dorravo

import android.app.Application
import android.content.Context
import app.attribution.AttributionListenerRegistration
import app.attribution.UserIdSetTask
import app.info.MetrixExceptionHandler
import app.inject.AppComponent
import app.inject.ContextModule
import app.messaging.CustomEventSender
import app.messaging.FcmTokenSender
import app.messaging.RevenueEventSender
import app.messaging.UserAttributesSender
import ir.dorravo.internal.MetrixInternals
import ir.dorravo.internal.cpuThread
import ir.dorravo.messaging.RevenueCurrency
import ir.dorravo.utils.log.Mlog

/**
 * The SDK's public API. Every call is handed to the cpu thread; before the SDK has started, or
 * when it could not start, calls do nothing.
 */
object Metrix {

    /**
     * Starts the SDK with the application; called from Application.onCreate.
     */
    @JvmStatic
    fun initialize(context: Context) {
        val application = context.applicationContext as Application
        // Cleared first, so a repeated call that fails leaves the public calls doing nothing.
        MetrixInternals.metrixOrFail = null
        val component = AppComponent(ContextModule(application))
        // Set before the app id check, so metrixComponent is filled even when the start fails,
        // while metrixOrFail stays null.
        MetrixInternals.metrixComponent = component
        try {
            // Only MetrixManifestException is caught; any other exception thrown here escapes
            // initialize.
            component.appManifest().loadAppId()
        } catch (e: MetrixManifestException) {
            Mlog.error("Metrix", "Metrix was not started", e)
            return
        }
        MetrixInternals.metrixOrFail = component
        // The handler that was in place before is handed to the new one.
        Thread.setDefaultUncaughtExceptionHandler(MetrixExceptionHandler(Thread.getDefaultUncaughtExceptionHandler()))
        application.registerActivityLifecycleCallbacks(component.appLifecycleNotifier())
        // The returned objects are not kept; these calls are made for what obtaining them does at
        // start.
        component.sessionProvider()
        component.attributionManager()
        component.metrixLifecycle().notifyPreInit()
        component.metrixConfigManager().updateConfig()
        val referrerCapturer = component.referrerManager()
        // Whether the referrer is known is checked on the cpu thread: if it is, the start is
        // announced; otherwise the referrer is requested.
        cpuThread {
            if (referrerCapturer.referrerRetrieved) component.metrixLifecycle().notifyStarted()
            else referrerCapturer.requestReferrer()
        }
    }

    @JvmStatic
    fun newEvent(slug: String, attributes: Map<String, String>? = null) {
        MetrixInternals.metrixOrFail?.run { cpuThread(CustomEventSender(eventCourier(), attributes, slug)) }
    }

    @JvmStatic
    fun newRevenue(slug: String, amount: Double, currency: RevenueCurrency, orderId: String) {
        MetrixInternals.metrixOrFail?.run {
            cpuThread(RevenueEventSender(eventCourier(), slug, amount, currency, orderId))
        }
    }

    @JvmStatic
    fun addUserAttributes(attributes: Map<String, String>) {
        MetrixInternals.metrixOrFail?.run { cpuThread(UserAttributesSender(eventCourier(), attributes)) }
    }

    @JvmStatic
    fun setPushToken(token: String?) {
        MetrixInternals.metrixOrFail?.run { cpuThread(FcmTokenSender(eventCourier(), token)) }
    }

    @JvmStatic
    fun setOnAttributionChangedListener(listener: OnAttributionChangeListener) {
        MetrixInternals.metrixOrFail?.run {
            cpuThread(AttributionListenerRegistration(attributionManager(), listener))
        }
    }

    @JvmStatic
    fun setUserIdListener(listener: UserIdListener) {
        MetrixInternals.metrixOrFail?.run { cpuThread(UserIdSetTask(userIdHolder(), listener)) }
    }
}
