// Stand-in for the maker's permission helper library (not in this project): see README.
package com.ixravia.permissionhelper.action

/** Called when every requested permission is held. */
abstract class OnGrantAction {
    abstract fun call(requestCode: Int)
}
