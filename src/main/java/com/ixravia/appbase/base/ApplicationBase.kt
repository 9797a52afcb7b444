/*
 * Application base that calls the subclass's setup from onCreate, after the superclass onCreate
 * has run.
 */
package com.ixravia.appbase.base

import android.app.Application
import android.content.Context

abstract class ApplicationBase : Application() {

    protected val getContext: () -> Context = { this }

    override fun onCreate() {
        super.onCreate()
        setup()
    }

    abstract fun setup()
}
