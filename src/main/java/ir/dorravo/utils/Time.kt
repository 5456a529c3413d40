package ir.dorravo.utils

import java.util.concurrent.TimeUnit

/**
 * A duration or a point in time, kept in the unit it was given in.
 */
class Time(val value: Long, val unit: TimeUnit) : Comparable<Time> {
    /**
     * Conversions truncate: 1500 microseconds give 1 ms.
     */
    fun toMillis(): Long = unit.toMillis(value)
    fun toSeconds(): Long = unit.toSeconds(value)
    fun toMinutes(): Long = unit.toMinutes(value)
    fun toHours(): Long = unit.toHours(value)
    fun toDays(): Long = unit.toDays(value)

    /**
     * Sums and differences come back in milliseconds, whatever the operands' units.
     */
    operator fun plus(other: Time) = Time(toMillis() + other.toMillis(), TimeUnit.MILLISECONDS)

    operator fun minus(other: Time) = Time(toMillis() - other.toMillis(), TimeUnit.MILLISECONDS)

    fun abs() = Time(kotlin.math.abs(toMillis()), TimeUnit.MILLISECONDS)

    override fun compareTo(other: Time): Int = toMillis().compareTo(other.toMillis())

    /**
     * Equality goes by milliseconds, so 1 second equals 1000 ms; hashCode agrees with this.
     */
    override fun equals(other: Any?): Boolean = other is Time && toMillis() == other.toMillis()

    override fun hashCode(): Int = toMillis().hashCode()

    /**
     * The number of milliseconds, e.g. "1500".
     */
    override fun toString(): String = toMillis().toString()
}
