/*
 * Lists what the SDK's object graph hands out: the helpers, stores, managers and senders reached
 * through MetrixInternals, plus two inject methods that fill WorkManager workers, which the graph
 * does not build. Stamps and the public API fetch their dependencies from here instead of taking
 * them through constructors.
 */
package ir.dorravo.dagger

import android.content.Context
import app.attribution.AppIdReader
import app.attribution.AttributionManager
import app.attribution.DeeplinkLauncher
import app.attribution.ReferrerCapturer
import app.attribution.SdkSigner
import app.attribution.StorageProperties
import app.attribution.UserIdManager
import app.core.factory.LegacyDatabaseHolder
import app.core.factory.MetrixLifecycle
import app.core.factory.SdkConfigManager
import app.core.factory.ServerTimeManager
import app.crash.CrashReporter
import app.info.AppInfoProvider
import app.info.DeviceInfoHelper
import app.info.LocationProvider
import app.info.NetworkInfoHelper
import app.info.TelephonyInfo
import app.messaging.EventCourier
import app.messaging.EventStore
import app.messaging.StampFactory
import app.network.ApiServiceHolder
import app.session.SessionActivityCallbacks
import app.session.SessionIdProvider
import app.session.SessionManager
import ir.dorravo.internal.MetrixMoshi
import ir.dorravo.messaging.EventsPosterTask
import ir.dorravo.session.SessionEndDetectorTask

/**
 * The SDK's object graph, as AppComponent builds it.
 */
internal interface MetrixComponent {
    fun authenticationHelper(): SdkSigner
    fun applicationInfoHelper(): AppInfoProvider
    /**
     * initialize calls loadAppId on this before marking the SDK started; a MetrixManifestException
     * thrown here stops the start.
     */
    fun appManifest(): AppIdReader
    fun context(): Context
    /**
     * initialize registers this as the application's activity lifecycle callbacks.
     */
    fun appLifecycleNotifier(): SessionActivityCallbacks
    fun crashReporter(): CrashReporter
    fun deviceInfoHelper(): DeviceInfoHelper
    fun networkInfoHelper(): NetworkInfoHelper
    fun legacySupport(): LegacyDatabaseHolder
    fun eventStore(): EventStore
    fun parcelStamper(): StampFactory
    fun attributesHolder(): StorageProperties
    fun simInfoHelper(): TelephonyInfo
    fun attributionManager(): AttributionManager
    /**
     * LocationInfoStamp takes its Context and LocationManager from this.
     */
    fun geoUtils(): LocationProvider
    fun sessionProvider(): SessionManager
    fun metrixLifecycle(): MetrixLifecycle
    fun metrixConfigManager(): SdkConfigManager
    fun userIdHolder(): UserIdManager
    fun networkCourier(): ApiServiceHolder
    fun timeProvider(): ServerTimeManager
    fun metrixMoshi(): MetrixMoshi
    /**
     * Every public send call in Metrix passes this to its sender task.
     */
    fun eventCourier(): EventCourier
    fun referrerManager(): ReferrerCapturer
    fun deeplinkLauncher(): DeeplinkLauncher
    fun sessionIdProvider(): SessionIdProvider
    /**
     * EventsPosterTask calls this in doWork before it reads its lateinit parcelSender.
     */
    fun inject(eventsPosterTask: EventsPosterTask)
    fun inject(sessionEndDetectorTask: SessionEndDetectorTask)
}
