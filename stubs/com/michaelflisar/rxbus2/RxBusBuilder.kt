// Stand-in for the RxBus2 event bus (no registry here serves it): see README. Hands on to RxJava 2.
package com.michaelflisar.rxbus2

import com.michaelflisar.rxbus2.rx.RxBusMode
import com.michaelflisar.rxbus2.rx.RxDisposableManager
import io.reactivex.BackpressureStrategy
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.internal.functions.Functions
import io.reactivex.schedulers.Schedulers

class RxBusBuilder<T : Any> private constructor(private val clazz: Class<T>) {
    private var key: String? = null
    private var bound: Any? = null
    private var mode = RxBusMode.Main
    private var backpressure = false

    fun withKey(key: String?) = apply { this.key = key }

    /** The subscription is kept under this object, for RxDisposableManager.unsubscribe. */
    fun withBound(bound: Any) = apply { this.bound = bound }

    fun withMode(mode: RxBusMode) = apply { this.mode = mode }

    /** Buffers the events that a slow subscriber has not taken yet. */
    fun withBackpressure(enabled: Boolean) = apply { backpressure = enabled }

    /** Without onError, an error goes to RxJava's global error handler, as subscribe(onNext) does. */
    fun subscribe(onNext: Consumer<in T>, onError: Consumer<in Throwable> = Functions.ON_ERROR_MISSING,
                  onComplete: Action = Functions.EMPTY_ACTION): Disposable {
        val scheduler = if (mode == RxBusMode.Main) AndroidSchedulers.mainThread() else Schedulers.io()
        val events = RxBus.get().events(clazz, key)
        val disposable = if (backpressure) {
            events.toFlowable(BackpressureStrategy.BUFFER).observeOn(scheduler).subscribe(onNext, onError, onComplete)
        } else {
            events.observeOn(scheduler).subscribe(onNext, onError, onComplete)
        }
        bound?.let { RxDisposableManager.addDisposable(it, disposable) }
        return disposable
    }

    companion object {
        fun <T : Any> create(clazz: Class<T>) = RxBusBuilder(clazz)
    }
}
