/*
 * Dagger module that carries an Android Context for dependency injection.
 */
package app.inject

import android.content.Context
import dagger.Module
import javax.inject.Inject

@Module
class ContextModule @Inject constructor(@JvmField val context: Context)
