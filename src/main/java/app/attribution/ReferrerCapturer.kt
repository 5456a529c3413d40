/*
 * Fetches the install referrer through the install referrer client, retrying failed attempts after
 * a delay. On success it stores the referrer value and its click and install-begin times, shifted
 * by the server time difference. It then marks the referrer as retrieved and notifies the
 * lifecycle that it has started. The raw referrer is also passed to DeeplinkLauncher. The
 * persisted referrerRetrieved flag and the in-memory retryCount together decide whether another
 * attempt is scheduled.
 */
package app.attribution

import android.content.Context
import android.os.RemoteException
import android.util.Log
import app.core.factory.MetrixLifecycle
import app.core.factory.ServerTimeManager
import app.info.PreferenceStore
import app.session.SessionIdProvider
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerClient.InstallReferrerResponse
import com.android.installreferrer.api.InstallReferrerStateListener
import ir.dorravo.ReferrerData
import ir.dorravo.internal.cpuThread
import ir.dorravo.utils.Time
import ir.dorravo.utils.log.Mlog
import ir.dorravo.utils.rx.justDo
import java.util.concurrent.TimeUnit
import javax.inject.Inject

internal class ReferrerCapturer @Inject constructor(
    private val context: Context,
    private val metrixLifecycle: MetrixLifecycle,
    private val timeProvider: ServerTimeManager,
    sessionIdProvider: SessionIdProvider,
    private val deeplinkLauncher: DeeplinkLauncher,
    metrixStorage: PreferenceStore
) {
    companion object {
        private const val tag = "Referrer"
        /**
         * Delay between a failed attempt and the next requestReferrer call.
         */
        val retryDelay = secondsTime(3L)
    }

    /**
     * Held in memory only, so it resets with the process. Because the check is "< 2" and the
     * increment happens when the retry runs, one process makes at most 3 attempts: the first plus
     * 2 retries.
     */
    private var retryCount = 0

    /**
     * Persisted, so once it is true no further retries are scheduled, even in later processes.
     */
    var referrerRetrieved: Boolean by metrixStorage.booleanPref("referrer_captured", false)
    /**
     * Holds available = false until a referrer has been captured and stored.
     */
    var referrerData by metrixStorage.objectPref("referrer_data", ReferrerData(available = false), ReferrerData::class.java)

    fun requestReferrer() {
        Mlog.debug(tag, "Performing referrer data request")
        // A client per request: one whose connection was ended can't be reused by a retry.
        val installReferrerClient = InstallReferrerClient.newBuilder(context).build()
        installReferrerClient.startConnection(
            object : InstallReferrerStateListener {
                override fun onInstallReferrerSetupFinished(responseCode: Int) {
                    when (responseCode) {
                        InstallReferrerResponse.SERVICE_UNAVAILABLE -> scheduleRetryIfNeeded()
                        // The device can never supply a referrer. Marking it as retrieved stops
                        // any retries, and notifyStarted lets the lifecycle continue without
                        // referrer data.
                        InstallReferrerResponse.FEATURE_NOT_SUPPORTED -> {
                            cpuThread {
                                Mlog.debug(tag, "Referrer API not available on the device Play Store app.")
                                referrerRetrieved = true
                                metrixLifecycle.notifyStarted()
                            }
                        }
                        InstallReferrerResponse.OK -> {
                            try {
                                // Read synchronously here, before endConnection below runs, so the
                                // details are already held when the cpuThread block uses them.
                                installReferrerClient.installReferrer
                            } catch (_: RemoteException) {
                                // Returning null after scheduling a retry skips the capture block
                                // for this attempt.
                                scheduleRetryIfNeeded()
                                null
                            }?.let {
                                cpuThread {
                                    Mlog.info(tag, "Referrer data captured successfully", "referrer" to it.installReferrer)
                                    Log.i("Metrix", "Referrer data captured successfully, referrer: ${it.installReferrer}")

                                    // Storing the data, setting the flag and notifying start are
                                    // chained on awaitConfigUpdate. The deeplink launch below is
                                    // not part of that chain, so it can run before them.
                                    metrixLifecycle.awaitConfigUpdate().justDo {
                                        referrerData = ReferrerData(
                                            available = true,
                                            installBeginTime = Time(it.installBeginTimestampSeconds, TimeUnit.SECONDS)
                                                .plus(timeProvider.getServerDifference()),
                                            referrerClickTime = Time(it.referrerClickTimestampSeconds, TimeUnit.SECONDS)
                                                .plus(timeProvider.getServerDifference()),
                                            value = it.installReferrer
                                        )
                                        referrerRetrieved = true
                                        metrixLifecycle.notifyStarted()
                                    }

                                    // DeeplinkLauncher checks the session number and the referrer
                                    // format itself, so most calls return without doing anything.
                                    deeplinkLauncher.launchDeferredDeeplink(it.installReferrer)
                                }
                            }
                        }
                    }

                    // Runs after every setup result, including retries and unsupported devices, so
                    // each client is closed once its callback has been handled.
                    installReferrerClient.endConnection()
                }

                // No endConnection here. The retry builds a new client in requestReferrer.
                override fun onInstallReferrerServiceDisconnected() {
                    scheduleRetryIfNeeded()
                }
            }
        )
    }

    fun scheduleRetryIfNeeded() {
        cpuThread {
            Mlog.warn(tag, "Capturing referrer data failed. Scheduling a retry.")
            // The warning is logged even when no retry follows, for example after the referrer was
            // already retrieved or both retries have been used.
            if (!referrerRetrieved && retryCount < 2)
                cpuThread(retryDelay) {
                    retryCount++
                    requestReferrer()
                }
        }
    }
}
