package app.core.factory

import app.info.KeyValueStore
import javax.inject.Inject

/**
 * A tiny holder to resolve this package's dependency to legacy database
 */
internal class LegacyDatabaseHolder @Inject constructor(val legacyDatabase: KeyValueStore)
