/*
 * Sends a caught throwable to Sentry with an optional message attached as an extra. The client is
 * built lazily on the first report, from a DSN that embeds the configured key, so that key must be
 * set before any report. Each report attaches a per-throwable builder helper for exactly one send.
 */
package app.crash

import android.content.Context
import app.core.factory.SdkConfigManager
import io.sentry.SentryClient
import io.sentry.SentryClientFactory
import io.sentry.android.AndroidSentryClientFactory
import io.sentry.event.EventBuilder
import ir.dorravo.sentry.SentryEventHelper
import javax.inject.Inject

internal class CrashReporter @Inject constructor(
    private val context: Context,
    private val metrixConfig: SdkConfigManager
) {

    private val sentryClient: SentryClient by lazy {
        val dsn = "https://${metrixConfig.config.sentryKey}" +
                "@sdk-sentry.example/6?stacktrace.app.packages=ir.dorravo&uncaught.handler.enabled=false"

        SentryClientFactory.sentryClient(
            dsn,
            AndroidSentryClientFactory(context),
        )
    }

    fun reportException(throwable: Throwable, message: String?) {
        // This report's helper is removed after the send, so a later report carries only its own data.
        val helper = SentryEventHelper(context.packageName, throwable)
        sentryClient.addBuilderHelper(helper)
        // A null message is sent as an empty string, so the extra key is present on every event.
        sentryClient.sendEvent(EventBuilder().withExtra("customMessage", message ?: ""))
        sentryClient.removeBuilderHelper(helper)
    }
}
