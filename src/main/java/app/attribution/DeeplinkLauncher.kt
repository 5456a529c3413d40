package app.attribution

import android.content.Context
import android.content.Intent
import android.net.Uri
import app.info.PreferenceStore
import app.network.ApiServiceHolder
import app.network.HeaderOptionalMapper
import app.session.SessionIdProvider
import io.reactivex.rxjava3.core.Single
import ir.dorravo.internal.cpuThread
import ir.dorravo.internal.uiThread
import ir.dorravo.utils.log.Mlog
import ir.dorravo.utils.rx.Optional
import ir.dorravo.utils.rx.subscribeBy
import retrofit2.Response
import javax.inject.Inject

internal class DeeplinkLauncher @Inject constructor(
    private val sessionIdProvider: SessionIdProvider,
    private val networkCourier: ApiServiceHolder,
    private val context: Context,
    metrixStorage: PreferenceStore
) {
    companion object {
        private const val tag = "Deeplink"
        private val intentRegex: Regex = Regex("intent://(.*)#.*scheme=([^;]*);")
    }

    /**
     * Persisted under "deeplink_listener_called". It is set to true once a deferred deeplink has
     * been parsed.
     */
    private var shouldCallListener by metrixStorage.booleanPref("deeplink_listener_called", false)

    var deferredLocation: Uri? = null

    fun launchDeferredDeeplink(referrer: String) {
        // A session number of 0 means the first session, so later sessions never launch a deferred
        // deeplink.
        if (sessionIdProvider.sessionNumber != 0) return
        // Decoding comes first so that an encoded "&" or "=" becomes visible to the checks and
        // splits below.
        val decodedReferrer = Uri.decode(referrer)
        if (!isDeeplinkReferrer(decodedReferrer)) return
        try {
            // Only the first "&"-separated part starting with "metrix_token=" is used, and
            // everything after its first "=" becomes the token. If no part matches, nothing
            // happens.
            decodedReferrer.split("&").find { it.startsWith("metrix_token=") }?.let { part ->
                val trackerToken = part.substringAfter("=")

                networkCourier.apiService.fetchTracker(trackerToken)
                    .map(HeaderOptionalMapper<Response<Void>, Optional<String>>())
                    .observeOn(cpuThread())
                    .flatMap<Optional<Uri>> { location ->
                        // turns an intent:// location into a scheme://path uri
                        var deeplinkUri: Uri? = null
                        // An empty or non-matching location leaves deeplinkUri null, so onSuccess
                        // logs an error instead of opening anything.
                        intentRegex.find(location.value ?: "")?.let { result ->
                            val (intent, scheme) = result.destructured
                            deeplinkUri = Uri.parse("$scheme://$intent")
                        }
                        Single.just(Optional(deeplinkUri))
                    }
                    .subscribeBy(
                        onError = {
                            Mlog.error(tag, "Error trying to parse and launch deferred deeplink", it)
                        },
                        onSuccess = {
                            it.value?.let { uri ->
                                deferredLocation = uri
                                shouldCallListener = true
                                uiThread { openDeeplink(uri) }
                            }
                                ?: Mlog.error(tag, "Error trying to parse deferred deeplink location")
                        }
                    )
            }
        } catch (t: Exception) {
            // Catches only exceptions thrown while building the chain. Errors from the request
            // itself go to onError above.
            Mlog.error(tag, t)
        }
    }

    fun openDeeplink(uri: Uri) {
        // The intent is limited to this app's package, so a deeplink can't open another app.
        // FLAG_ACTIVITY_NEW_TASK is required when startActivity is called on a non-Activity
        // context.
        val intent = Intent(Intent.ACTION_VIEW, uri).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
            setPackage(context.packageName)
        }
        // Checking for a matching activity first avoids the ActivityNotFoundException that
        // startActivity throws when nothing handles the intent.
        if (context.packageManager.queryIntentActivities(intent, 0).isNotEmpty()) {
            Mlog.info(tag, "Opening deferred deeplink", "deeplink" to uri)
            context.startActivity(intent)
        } else {
            Mlog.warn(tag, "Unable to open deeplink", "deeplink" to uri)
        }
    }

    /**
     * All three conditions must hold. For example, "metrix_token=a&is_deeplink=true" splits into 2
     * parts and passes, while a string with no "&" fails.
     */
    fun isDeeplinkReferrer(referrer: String) =
        referrer.contains("metrix_token") && referrer.contains("is_deeplink=true") &&
                referrer.split("&").size >= 2
}
