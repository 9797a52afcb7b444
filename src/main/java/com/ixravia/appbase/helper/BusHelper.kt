/*
 * Wraps the RxBus library to send events, optionally on a string key, and to subscribe handlers
 * tied to a bound object. Each register variant builds the same chain of key, bound and delivery
 * mode, differing only in backpressure and in which error and completion callbacks it wires up.
 * Subscriptions are filed under their bound object, so unregister(bound) is the call that disposes
 * all of them for that object, and it belongs at the end of that object's lifecycle.
 */
package com.ixravia.appbase.helper

import com.michaelflisar.rxbus2.RxBus
import com.michaelflisar.rxbus2.RxBusBuilder
import com.michaelflisar.rxbus2.rx.RxBusMode
import com.michaelflisar.rxbus2.rx.RxDisposableManager
import com.ixravia.appbase.eventbus.action.InitializeAction
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer

object BusHelper {
    /**
     * A null or empty key sends on the unkeyed bus. Any other key goes through withKey, so only
     * subscribers registered with that key get it.
     */
    fun post(event: Any, key: String? = null) {
        if (key.isNullOrEmpty())
            RxBus.get().send(event)
        else
            RxBus.get().withKey(key).send(event)
    }

    /**
     * The bound object is what unregister later uses to dispose this subscription. The mode picks
     * the thread that delivery happens on, which is Main unless a mode is given.
     */
    fun <T : Any> register(clazz: Class<T>, bound: Any, mode: RxBusMode = RxBusMode.Main, key: String? = null, consumer: (T) -> Unit) {
        RxBusBuilder.create(clazz)
                .withKey(key)
                .withBound(bound)
                .withMode(mode)
                // errors are ignored when no handler is given
                .subscribe(Consumer { consumer(it) }, Consumer<Throwable> { })
    }

    /**
     * Same chain as the first register, but stream errors go to onError instead of being dropped.
     */
    fun <T : Any> register(clazz: Class<T>, bound: Any, mode: RxBusMode = RxBusMode.Main, key: String? = null, consumer: (T) -> Unit, onError: (Throwable) -> Unit) {
        RxBusBuilder.create(clazz)
                .withKey(key)
                .withBound(bound)
                .withMode(mode)
                .subscribe(Consumer { consumer(it) }, Consumer { onError(it) })
    }

    /**
     * Adds a completion callback to the error-handling variant. It is passed to RxJava as an
     * Action.
     */
    fun <T : Any> register(clazz: Class<T>, bound: Any, mode: RxBusMode = RxBusMode.Main, key: String? = null, consumer: (T) -> Unit, onError: (Throwable) -> Unit, onComplete: () -> Unit) {
        RxBusBuilder.create(clazz)
                .withKey(key)
                .withBound(bound)
                .withMode(mode)
                .subscribe(Consumer { consumer(it) }, Consumer { onError(it) }, Action { onComplete() })
    }

    /**
     * withBackpressure(true) asks the builder for a backpressure-aware subscription. This overload
     * passes only the event consumer to subscribe.
     */
    fun <T : Any> registerWithBackPressure(clazz: Class<T>, bound: Any, mode: RxBusMode = RxBusMode.Main, key: String? = null, consumer: (T) -> Unit) {
        RxBusBuilder.create(clazz)
                .withKey(key)
                .withBackpressure(true)
                .withBound(bound)
                .withMode(mode)
                .subscribe(Consumer { consumer(it) })
    }

    fun <T : Any> registerWithBackPressure(clazz: Class<T>, bound: Any, mode: RxBusMode = RxBusMode.Main, key: String? = null, consumer: (T) -> Unit, onError: (Throwable) -> Unit) {
        RxBusBuilder.create(clazz)
                .withKey(key)
                .withBackpressure(true)
                .withBound(bound)
                .withMode(mode)
                .subscribe(Consumer { consumer(it) }, Consumer { onError(it) })
    }

    fun <T : Any> registerWithBackPressure(clazz: Class<T>, bound: Any, mode: RxBusMode = RxBusMode.Main, key: String? = null, consumer: (T) -> Unit, onError: (Throwable) -> Unit, onComplete: () -> Unit) {
        RxBusBuilder.create(clazz)
                .withKey(key)
                .withBackpressure(true)
                .withBound(bound)
                .withMode(mode)
                .subscribe(Consumer { consumer(it) }, Consumer { onError(it) }, Action { onComplete() })
    }

    /**
     * Disposes every subscription registered with this bound object through any register or
     * registerWithBackPressure call.
     */
    fun unregister(bound: Any) {
        RxDisposableManager.unsubscribe(bound)
    }

    /**
     * Sends a new InitializeAction on the unkeyed bus, the same as post(InitializeAction()).
     */
    fun sendOnInitializeAction() {
        RxBus.get().send(InitializeAction())
    }
}
