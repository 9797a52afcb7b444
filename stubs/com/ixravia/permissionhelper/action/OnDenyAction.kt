// Stand-in for the maker's permission helper library (not in this project): see README.
package com.ixravia.permissionhelper.action

/** Called when a requested permission was refused. */
abstract class OnDenyAction {
    abstract fun call(requestCode: Int, shouldShowRationale: Boolean)
}
