// Stand-in for the maker's permission helper library (not in this project): see README.
// It asks Android's own runtime permission API.
package com.ixravia.permissionhelper.helper

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.ixravia.permissionhelper.action.OnDenyAction
import com.ixravia.permissionhelper.action.OnGrantAction
import com.ixravia.permissionhelper.action.OnRationaleDismissedAction

class PermissionHelper private constructor(private val activity: Activity) {

    fun build(vararg permissions: String) = PermissionBuilder(activity, permissions)

    class PermissionBuilder(private val activity: Activity, private val permissions: Array<out String>) {
        private var onGrantAction: OnGrantAction? = null
        private var onDenyAction: OnDenyAction? = null
        private var requestCode: Int? = null

        fun onPermissionsGranted(action: OnGrantAction) = apply { onGrantAction = action }

        fun onPermissionsDenied(action: OnDenyAction) = apply { onDenyAction = action }

        /** This stand-in shows no rationale of its own, so there is nothing to dismiss. */
        fun onRationaleDismissed(action: OnRationaleDismissedAction) = this

        /** Grants at once when every permission is held; otherwise asks Android for them. */
        fun request(requestCode: Int): PermissionBuilder {
            this.requestCode = requestCode
            if (checkPermissions(activity, *permissions)) {
                onGrantAction?.call(requestCode)
            } else {
                ActivityCompat.requestPermissions(activity, permissions, requestCode)
            }
            return this
        }

        fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
            if (requestCode != this.requestCode) return
            if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
                onGrantAction?.call(requestCode)
            } else {
                val rationale = permissions.any { ActivityCompat.shouldShowRequestPermissionRationale(activity, it) }
                onDenyAction?.call(requestCode, rationale)
            }
        }
    }

    companion object {
        fun with(activity: Activity) = PermissionHelper(activity)

        fun checkPermissions(context: Context, vararg permissions: String): Boolean =
            permissions.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }
    }
}
