package app.info

import kotlin.properties.ReadWriteProperty

/**
 * A value kept in the preference store, used as a delegated property.
 */
interface PreferenceProperty<T> : ReadWriteProperty<Any?, T>
