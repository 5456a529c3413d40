/*
 * Checks what the crash reporter hands to its Sentry client. sentryEvents adds a send callback
 * that records each event and returns false, so nothing leaves the process. sentryClient reads the
 * reporter's lazily built client by reflection. One test crashes threads and expects only the SDK
 * crash reported, with the app crash reaching the previous default handler. The other reports a
 * throwing CPU task.
 */
package ir.dorravo

import app.crash.CrashReporter
import com.taltatec.app.AppTest
import io.sentry.SentryClient
import io.sentry.event.Event
import io.sentry.event.interfaces.ExceptionInterface
import io.sentry.event.interfaces.UserInterface
import ir.dorravo.dagger.MetrixComponent
import ir.dorravo.internal.SendRevenueCommand
import ir.dorravo.internal.cpuThread
import ir.dorravo.sentry.SentryEventHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowLog
import java.util.Collections
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

class CrashReportTest : AppTest() {

    /**
     * The backend hands this sentryKey to the SDK in its config.
     */
    override fun sdkConfig(): MutableMap<String, Any> = mutableMapOf("sentryKey" to "5e7a1b")

    /** The events the crash reporter's Sentry client is about to send (kept from the network). */
    private fun sentryEvents(component: MetrixComponent): List<Event> {
        val client = sentryClient(component)
        val events = Collections.synchronizedList(mutableListOf<Event>())
        client.addShouldSendEventCallback { events.add(it); false }
        return events
    }

    private fun sentryClient(component: MetrixComponent): SentryClient {
        // Kotlin stores a by-lazy property in a field named with the $delegate suffix; reading its
        // value builds the client if needed.
        val delegate = CrashReporter::class.java.getDeclaredField("sentryClient\$delegate")
        delegate.isAccessible = true
        return (delegate.get(component.crashReporter()) as Lazy<*>).value as SentryClient
    }

    /**
     * Joining makes the uncaught exception handled before the next step.
     */
    private fun crashInThread(block: () -> Unit) = Thread(block).apply { start(); join() }

    private fun Event.exceptionClass() =
        (sentryInterfaces[ExceptionInterface.EXCEPTION_INTERFACE] as ExceptionInterface).exceptions.first.exceptionClassName

    @Test
    fun sdkCrashIsReportedWithTheHelpersFieldsAndAppCrashGoesToThePreviousHandler() {
        val original = Thread.getDefaultUncaughtExceptionHandler()
        val passedOn = Collections.synchronizedList(mutableListOf<Throwable>())
        // Installed before app() so it is the handler in place when the SDK starts; app crashes
        // should end up here.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> passedOn.add(e) }
        try {
            app()
            val component = started()
            Metrix.newEvent("first")
            await("a user id from the backend") { component.userIdHolder().userId.isNotEmpty() }
            // With the backend refusing, the next event stays in the store, which the report's
            // status then shows.
            backend.setRefusing(true)
            Metrix.newEvent("kept")
            await("the refused event", 20_000) { backend.requestCount("/v3/engagement_event") >= 2 }
            val sent = sentryEvents(component)

            // The malformed revenue command throws NumberFormatException inside SDK code.
            crashInThread { SendRevenueCommand.instance("ylumo(many, IRR, Purchase1)") }
            val appCrash = IllegalStateException("app").apply {
                // A stack frame from the app's own activity marks this crash as the app's, not the
                // SDK's.
                stackTrace = arrayOf(StackTraceElement("com.taltatec.app.MainActivity", "onCreate", "MainActivity.java", 9))
            }
            crashInThread { throw appCrash }

            assertEquals(listOf<Throwable>(appCrash), passedOn)
            // Only the SDK crash was recorded; the app crash was not sent.
            assertEquals(1, sent.size)
            val event = sent[0]
            assertEquals(NumberFormatException::class.java.simpleName, event.exceptionClass())
            assertEquals("1.0.1", event.release)
            assertEquals("reactnative", event.tags["Engine"])
            assertEquals("com.taltatec.app", event.tags["app"])
            val user = event.sentryInterfaces[UserInterface.USER_INTERFACE] as UserInterface
            assertEquals(component.userIdHolder().userId, user.id)
            val status = event.extra["EventStoreStatus"] as Map<*, *>
            assertEquals(1, status["Event Count"])
            assertEquals("CUSTOM", ((status["Events"] as List<*>)[0] as Map<*, *>)["type"].toString())
        } finally {
            // The global handler is restored even on failure, as later tests share it.
            Thread.setDefaultUncaughtExceptionHandler(original)
        }
    }

    @Test
    fun throwingCpuTaskIsLoggedAndReportedAndTheSchedulerKeepsWorking() {
        app()
        val component = started()
        val sent = sentryEvents(component)
        // This task throws; the next one running shows the scheduler survived.
        cpuThread { throw IllegalStateException("task failed") }
        val ran = CountDownLatch(1)
        cpuThread { ran.countDown() }
        assertTrue(ran.await(10, TimeUnit.SECONDS))

        val message = "Unhandled error occurred in Metrix cpuThread"
        assertTrue(ShadowLog.getLogsForTag("Metrix").any { it.msg.startsWith("[Metrix] $message") })
        assertEquals(1, sent.size)
        assertEquals(message, sent[0].extra["customMessage"])
        assertEquals(IllegalStateException::class.java.simpleName, sent[0].exceptionClass())

        // A second report carries its own exception, and no report's helper stays on the client.
        component.crashReporter().reportException(UnsupportedOperationException("second"), null)
        assertEquals(UnsupportedOperationException::class.java.simpleName, sent[1].exceptionClass())
        assertTrue(sentryClient(component).builderHelpers.none { it is SentryEventHelper })
    }
}
