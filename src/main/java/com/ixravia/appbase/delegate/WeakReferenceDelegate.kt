/*
 * Property delegate that holds its value only through a WeakReference, so reading gives null when
 * never set or once the object is collected.
 */
package com.ixravia.appbase.delegate

import java.lang.ref.WeakReference
import kotlin.reflect.KProperty

class WeakReferenceDelegate<T> {
    private var weakReference: WeakReference<T>? = null

    constructor()

    constructor(value: T) {
        weakReference = WeakReference(value)
    }

    operator fun getValue(thisRef: Any, property: KProperty<*>): T? = weakReference?.get()

    operator fun setValue(thisRef: Any, property: KProperty<*>, value: T) {
        weakReference = WeakReference(value)
    }
}
