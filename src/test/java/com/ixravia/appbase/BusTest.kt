/*
 * Checks BusHelper's delivery rules and how ManagerBase reacts to bus traffic under Robolectric.
 * Posts to main-thread consumers are queued on the main looper, so each test calls idle() before
 * reading what arrived. Background work is awaited by polling against a five-second deadline.
 * Registrations are tied to the registering object, and the teardown unregisters both the test and
 * its manager so that no consumer leaks into the next test.
 */
package com.ixravia.appbase

import android.os.Looper
import com.ixravia.appbase.base.ManagerBase
import com.ixravia.appbase.eventbus.action.InitializeAction
import com.ixravia.appbase.eventbus.action.OnErrorAction
import com.ixravia.appbase.eventbus.event.OnErrorEvent
import com.ixravia.appbase.eventbus.event.OnInitializedEvent
import com.ixravia.appbase.helper.BusHelper
import com.michaelflisar.rxbus2.rx.RxBusMode
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class BusTest {
    /**
     * A thread-safe list, because background consumers may add to it from other threads.
     */
    private val received = CopyOnWriteArrayList<String>()
    private val manager = TestManager()

    /** A caller's manager. */
    class TestManager : ManagerBase() {
        var handled = false

        override fun handleInitializeAction() {
            handled = true
        }

        // The test expects this to block until the InitializeAction has been handled, which is why
        // it runs on its own thread below.
        fun waitForInitialization() = checkInitialization("TestManager")

        // sendOnErrorEvent returns the event it posts, and the test compares that event by
        // identity.
        fun error(code: Int, message: String) = sendOnErrorEvent(InitializeAction(), code, message)
    }

    @After
    fun unregister() {
        BusHelper.unregister(this)
        BusHelper.unregister(manager)
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun aPostReachesItsClassOnTheMainThreadUntilUnregistered() {
        var thread: Thread? = null
        BusHelper.register(String::class.java, this) { received.add(it); thread = Thread.currentThread() }
        // javaObjectType gives the boxed Integer class, which is the class a posted 7 arrives as.
        BusHelper.register(Int::class.javaObjectType, this) { received.add("int $it") }
        BusHelper.post("glass")
        // Nothing is delivered during post itself; delivery waits for the main looper.
        assertTrue(received.isEmpty())
        idle()
        assertEquals(listOf("glass"), received)
        // The consumer ran on the main looper's thread.
        assertSame(Looper.getMainLooper().thread, thread)

        // After unregister, neither consumer gets anything, the Int one included.
        BusHelper.unregister(this)
        BusHelper.post("paper")
        BusHelper.post(7)
        idle()
        assertEquals(listOf("glass"), received)
    }

    @Test
    fun aKeyedPostReachesOnlyThatKey() {
        BusHelper.register(String::class.java, this, key = "a") { received.add("a:$it") }
        BusHelper.register(String::class.java, this, key = "b") { received.add("b:$it") }
        BusHelper.registerWithBackPressure(String::class.java, this) { received.add("none:$it") }
        BusHelper.post("1", "a")
        BusHelper.post("2")
        BusHelper.post("3", "")
        idle()
        // A keyed post reaches only that key's consumer, while an unkeyed post and a post with an
        // empty key both go to the consumer registered without a key; the sort makes the order of
        // delivery across consumers irrelevant.
        assertEquals(listOf("a:1", "none:2", "none:3"), received.sorted())
    }

    @Test
    fun aBackgroundConsumerRunsOffTheMainThread() {
        val threads = CopyOnWriteArrayList<Thread>()
        // Background mode runs on a scheduler that idle() does not drive, hence the polling.
        BusHelper.registerWithBackPressure(String::class.java, this, RxBusMode.Background) { threads.add(Thread.currentThread()) }
        BusHelper.post("glass")
        val deadline = System.currentTimeMillis() + 5000
        while (threads.isEmpty() && System.currentTimeMillis() < deadline) Thread.sleep(10)
        // single() also fails if the post was delivered twice.
        assertFalse(threads.single() === Looper.getMainLooper().thread)
    }

    @Test
    fun aManagerInitializesOnTheInitializeAction() {
        BusHelper.register(OnInitializedEvent::class.java, this) { received.add("initialized") }
        manager.setup()
        val waiter = Thread { manager.waitForInitialization() }.apply { start() }
        waiter.join(200)
        // 200 ms after setup the waiter is still blocked, so setup alone does not initialize the
        // manager.
        assertTrue(waiter.isAlive)

        // The action releases the waiter within five seconds after handleInitializeAction has run;
        // the OnInitializedEvent still needs the main looper drained.
        BusHelper.sendOnInitializeAction()
        waiter.join(5000)
        assertFalse(waiter.isAlive)
        assertTrue(manager.handled)
        idle()
        assertEquals(listOf("initialized"), received)
    }

    @Test
    fun aManagerLogsErrorActionsAndPostsErrorEvents() {
        manager.setup()
        BusHelper.post(OnErrorAction(IllegalStateException("bin full")))
        val deadline = System.currentTimeMillis() + 5000
        // The manager handles the error action off the main thread, so its log under the tag
        // ManagerBase is polled for.
        while (ShadowLog.getLogsForTag("ManagerBase").isEmpty() && System.currentTimeMillis() < deadline) Thread.sleep(10)
        val log = ShadowLog.getLogsForTag("ManagerBase").single()
        // The log message is the throwable's message, and the throwable itself is attached.
        assertEquals("bin full", log.msg)
        assertTrue(log.throwable is IllegalStateException)

        val events = CopyOnWriteArrayList<OnErrorEvent>()
        BusHelper.register(OnErrorEvent::class.java, this) { events.add(it) }
        val sent = manager.error(OnErrorEvent.IO, "disk")
        idle()
        assertSame(sent, events.single())
        // The event keeps the code as error and the text as message.
        assertEquals(OnErrorEvent.IO to "disk", sent.error to sent.message)
    }
}
