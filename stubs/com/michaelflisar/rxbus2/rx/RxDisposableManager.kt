// Stand-in for the RxBus2 event bus (no registry here serves it): see README.
package com.michaelflisar.rxbus2.rx

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.util.IdentityHashMap

/** The subscriptions of each bound object. */
object RxDisposableManager {
    private val disposables = IdentityHashMap<Any, CompositeDisposable>()

    @Synchronized
    fun addDisposable(bound: Any, disposable: Disposable) {
        disposables.getOrPut(bound) { CompositeDisposable() }.add(disposable)
    }

    /** Disposes every subscription made with this bound. */
    @Synchronized
    fun unsubscribe(bound: Any) {
        disposables.remove(bound)?.dispose()
    }
}
