/*
 * Repository holding a context supplier; subclasses must call setup before using getContext, since
 * it is lateinit.
 */
package com.ixravia.appbase.base

import android.content.Context

abstract class PreferenceDataRepositoryBase : RepositoryBase() {
    protected lateinit var getContext: () -> Context

    open fun setup(context: () -> Context) {
        getContext = context
    }
}
