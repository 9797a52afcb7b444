// Stand-in for the maker's permission helper library (not in this project): see README.
package com.ixravia.permissionhelper.action

/** Called when the user dismisses the permission rationale. */
abstract class OnRationaleDismissedAction {
    abstract fun call()
}
