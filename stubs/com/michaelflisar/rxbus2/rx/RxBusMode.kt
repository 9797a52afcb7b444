// Stand-in for the RxBus2 event bus (no registry here serves it): see README.
package com.michaelflisar.rxbus2.rx

/** Where a subscriber is called: on the main thread, or on a background (I/O) thread. */
enum class RxBusMode {
    Main,
    Background
}
