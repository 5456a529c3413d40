/*
 * Fills a Sentry event for a caught Throwable with a release, tags, level, the error and its
 * message. When MetrixInternals.metrixOrFail gives a non-null instance, it also adds user ids, a
 * server-time timestamp, a summary of the stored events, and the app's minimum and target SDK
 * levels. The builder calls helpBuildingEvent; the first block runs whenever the builder is
 * non-null, and the second reads every component from that one instance.
 */
package ir.dorravo.sentry

import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import app.attribution.secondsTime
import app.attribution.toLowerUs
import io.sentry.event.Event
import io.sentry.event.EventBuilder
import io.sentry.event.helper.EventBuilderHelper
import io.sentry.event.interfaces.ExceptionInterface
import io.sentry.event.interfaces.UserInterface
import ir.dorravo.Metrix
import ir.dorravo.internal.MetrixInternals
import ir.dorravo.utils.Time
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

class SentryEventHelper(val applicationPackageName: String, val error: Throwable) : EventBuilderHelper {

    override fun helpBuildingEvent(eventBuilder: EventBuilder?) {
        // A null builder skips all tagging; each call is chained with ?., so a null return ends
        // the rest of that chain.
        eventBuilder?.let {
            it.withRelease("1.0.1")
                ?.withEnvironment(Environment.STABLE.toString())
                ?.withTag("app", applicationPackageName)
                ?.withTag("Brand", Build.BRAND)
                ?.withTag("Engine", "reactnative")
                ?.withLevel(Event.Level.ERROR)
                ?.withMessage(error.message ?: "")
                ?.withSentryInterface(ExceptionInterface(error))
                ?.withExtra(
                    "Uses Proguard",
                    // The canonical name only differs when the SDK classes were obfuscated
                    Metrix::class.java.canonicalName != "ir.dorravo.Metrix"
                )
        }

        MetrixInternals.metrixOrFail?.let {
            val deviceInfoHelper = it.deviceInfoHelper()
            val userIdManager = it.userIdHolder()
            val serverTimeManager = it.timeProvider()
            val appInfoProvider = it.applicationInfoHelper()
            // Server time is read once, so every event age and the event timestamp share one
            // reference point.
            val currentTime = serverTimeManager.getServerTime()
            val storedEvents = it.eventStore().allEvents()
            val eventStoreStatus = mapOf(
                "Events" to storedEvents.map {
                    // Age of each stored event; for example, a 90-second age fails the millis and
                    // seconds checks, passes the hour check, and is reported in minutes.
                    val diff = currentTime - it.time
                    val diffString = when {
                        diff < secondsTime(1L) -> "$diff millis"
                        diff < Time(1, TimeUnit.MINUTES) -> "${diff.toSeconds()} seconds"
                        diff < Time(1, TimeUnit.HOURS) -> "${diff.toMinutes()} minutes"
                        diff < Time(1, TimeUnit.DAYS) -> "${diff.toHours()} hours"
                        else -> "${diff.toDays()} days"
                    }

                    // Only the type and age are reported for each event, not its contents.
                    mapOf("type" to it.type, "time" to diffString)
                },
                "Event Count" to storedEvents.size
            )


            // Attaches the user id, plus the advertising id and the lowercased Android id as extra
            // user data; the three nulls leave the username, IP and email empty.
            eventBuilder?.withSentryInterface(
                UserInterface(
                    userIdManager.userId,
                    null, null, null, mapOf(
                        "Advertisement Id" to deviceInfoHelper.advertisingInfo.advertisingId,
                        "Android Id" to Settings.Secure.getString(
                            deviceInfoHelper.context.contentResolver,
                            Settings.Secure.ANDROID_ID
                        ).toLowerUs()
                    )
                )
            )
                ?.withTimestamp(Date(currentTime.toMillis()))
                ?.withExtra("EventStoreStatus", eventStoreStatus)
                ?.withTag(
                    "minSDKVersion", appInfoProvider.context.packageManager?.let {
                        // applicationInfo.minSdkVersion exists only from API 24, so older devices,
                        // a missing package manager or an unknown package all give null, which
                        // toString writes as the text null.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            try {
                                val info = it.getPackageInfo(
                                    appInfoProvider.context.packageName,
                                    0
                                )
                                info?.applicationInfo?.minSdkVersion
                            } catch (e: PackageManager.NameNotFoundException) {
                                null
                            }
                        } else null
                    }.toString()
                )
                ?.withTag(
                    "targetSDKVersion", appInfoProvider.context.packageManager?.let {
                        // targetSdkVersion needs no version guard; an unknown package still yields
                        // null, shown as null in the tag.
                        return@let try {
                            val info = it.getPackageInfo(
                                appInfoProvider.context.packageName,
                                0
                            )
                            info?.applicationInfo?.targetSdkVersion
                        } catch (e: PackageManager.NameNotFoundException) {
                            null
                        }
                    }.toString()
                )
        }
    }

    enum class Environment {
        DEVELOPMENT,
        ALPHA,
        BETA,
        STABLE;

        /**
         * Lowercases with the root locale, so STABLE becomes stable whatever the device language,
         * avoiding locale-specific mappings such as the Turkish dotless i.
         */
        override fun toString(): String = name.lowercase(Locale.ROOT)
    }
}
