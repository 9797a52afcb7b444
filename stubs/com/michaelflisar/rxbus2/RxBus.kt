// Stand-in for the RxBus2 event bus (no registry here serves it): see README. Hands on to RxJava 2.
package com.michaelflisar.rxbus2

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/** One bus for the process; an event goes out with its key, or with none. */
class RxBus private constructor() {
    private class Envelope(val key: String?, val event: Any)

    private val subject = PublishSubject.create<Envelope>().toSerialized()

    fun send(event: Any) = subject.onNext(Envelope(null, event))

    fun withKey(key: String) = KeyedBus(key)

    inner class KeyedBus(private val key: String) {
        fun send(event: Any) = subject.onNext(Envelope(key, event))
    }

    /** The events of this class that were sent with exactly this key (null: sent without one). */
    internal fun <T : Any> events(clazz: Class<T>, key: String?): Observable<T> =
        subject.filter { it.key == key }.map { it.event }.ofType(clazz)

    companion object {
        private val bus = RxBus()

        fun get() = bus
    }
}
