/*
 * Lets debug commands ask a host for text, a number, or runtime permissions.
 */
package ir.dorravo.internal

import io.reactivex.rxjava3.core.Single

interface DebugInput {
    fun prompt(title: String, name: String, sample: String): Single<String>
    fun promptNumber(title: String, name: String, sample: Long?): Single<Long>
    fun requestPermissions(vararg permission: String)
}
