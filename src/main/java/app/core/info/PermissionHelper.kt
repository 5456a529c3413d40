package app.core.info

import android.content.Context
import android.content.pm.PackageManager

object PermissionHelper {
    /**
     * True only when every one of [permissions] is granted.
     */
    fun hasPermissions(context: Context, vararg permissions: String): Boolean = permissions.all {
        // With no permissions passed, this returns true.
        context.checkCallingOrSelfPermission(it) == PackageManager.PERMISSION_GRANTED
    }
}
