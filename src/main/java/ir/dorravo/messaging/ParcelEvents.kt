/*
 * Classes written as events inside a parcel. Parcel looks up an adapter by each event's concrete
 * class, so these fields are written by whatever adapter Moshi finds for that class, with time
 * renamed to timestamp and written in milliseconds by TimeAdapter. Unlike stored events, they
 * carry an id instead of a key and no send priority.
 */
package ir.dorravo.messaging

import app.messaging.PersistedEvent
import com.squareup.moshi.Json
import ir.dorravo.utils.Time

/*
 * The events as they are written into a parcel.
 */

internal class SessionStartParcelEvent(
    override val type: EventType,
    override val id: String,
    val sessionId: String,
    val sessionNum: Int,
    @Json(name = "timestamp") override val time: Time
) : PersistedEvent()

internal class SessionStopParcelEvent(
    override val type: EventType,
    override val id: String,
    val sessionId: String,
    val sessionNum: Int,
    @Json(name = "timestamp") override val time: Time,
    val screenFlow: List<String>,
    val duration: Long
) : PersistedEvent()

/**
 * The currency is written by its enum name, for example "USD".
 */
internal class ParcelRevenue(
    override val type: EventType,
    override val id: String,
    val sessionId: String,
    val sessionNum: Int,
    @Json(name = "timestamp") override val time: Time,
    val name: String,
    val revenue: Double,
    val orderId: String,
    val currency: RevenueCurrency
) : PersistedEvent()

internal class CustomParcelEvent(
    override val type: EventType,
    override val id: String,
    val sessionId: String,
    val sessionNum: Int,
    @Json(name = "timestamp") override val time: Time,
    val name: String,
    val attributes: Map<String, String>,
    val metrics: Map<String, Double>
) : PersistedEvent()

/**
 * System events carry no session id or session number, unlike the other four classes.
 */
internal class SystemParcelEvent(
    override val type: EventType,
    override val id: String,
    @Json(name = "timestamp") override val time: Time,
    val name: MetrixMessage,
    val data: Map<String, String>
) : PersistedEvent()
