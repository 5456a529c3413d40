/*
 * Wraps a list of parcel events into a new Parcel whose id is a random 16-character string.
 */
package app.messaging

import app.info.RandomStringGenerator
import io.reactivex.rxjava3.functions.Function
import ir.dorravo.messaging.Parcel

internal object ParcelCreator : Function<List<PersistedEvent>, Parcel> {
    override fun apply(t: List<PersistedEvent>): Parcel {
        return Parcel(RandomStringGenerator.generateRandomString(16), t)
    }
}
