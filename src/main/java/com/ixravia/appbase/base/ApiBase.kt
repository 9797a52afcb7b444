/*
 * Subclasses supply a base URL and reach HTTP through HttpHelper.instance.
 */
package com.ixravia.appbase.base

import com.ixravia.appbase.helper.HttpHelper

abstract class ApiBase {
    abstract var apiBaseUrl: String

    protected val httpHelper: HttpHelper = HttpHelper.instance
}
