/*
 * Drives the UI base classes and helpers inside a Robolectric activity that is built and resumed
 * for each test. Dialogs and fragments are shown through fragment transactions, so each test
 * drains the main looper with idle() before it inspects ShadowDialog.getLatestDialog or the
 * fragment manager. The fragment tests use the activity's content frame as the container and check
 * back-stack order, the active fragment and tags. The animation tests inflate the slide animators
 * and run view animations by advancing the looper clock. The nested subclasses record in a setUp
 * flag that their base class called setup, and whether the layout was already in place.
 */
package com.ixravia.appbase

import android.animation.AnimatorInflater
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageInfo
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.WindowManager
import android.widget.DatePicker
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.ixravia.appbase.adapter.FragmentAdapter
import com.ixravia.appbase.adapter.ViewPagerAdapter
import com.ixravia.appbase.base.ApplicationBase
import com.ixravia.appbase.base.CommonDialogFragmentBase
import com.ixravia.appbase.base.CommonFragmentBase
import com.ixravia.appbase.base.CommonSingleActivityBase
import com.ixravia.appbase.eventbus.event.OnErrorEvent
import com.ixravia.appbase.fragment.dialog.DatePickerDialogFragment
import com.ixravia.appbase.fragment.dialog.DialogContainerFragment
import com.ixravia.appbase.fragment.dialog.ErrorDialogFragment
import com.ixravia.appbase.helper.AnimationHelper
import com.ixravia.appbase.helper.AssetsHelper
import com.ixravia.appbase.helper.DateHelper
import com.ixravia.appbase.helper.DialogHelper
import com.ixravia.appbase.helper.FragmentHelper
import com.ixravia.appbase.helper.NavigationHelperBase
import java.time.Duration
import java.util.Date
import java.util.GregorianCalendar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class ScreensTest {
    /** A caller's screen: its layout is set before setup runs. */
    class HostActivity : CommonSingleActivityBase() {
        var setUp = false
        /**
         * Reuses the error dialog layout so that setup can look for error_text, which proves the
         * content view is already set.
         */
        override fun getLayoutRes() = R.layout.error_dialog
        override fun getMenuRes() = 0
        override fun setup() {
            // true only if the layout was inflated before setup ran.
            setUp = findViewById<TextView>(R.id.error_text) != null
        }
        override fun handleOnErrorEvent(event: OnErrorEvent) {}
    }

    class Page : CommonFragmentBase() {
        var setUp = false
        override fun getMainLayoutRes() = R.layout.error_dialog
        override fun setup(savedInstanceState: Bundle?) {
            // Reads through the fragment's own view, so the test relies on setup running after
            // that view exists.
            setUp = view!!.findViewById<TextView>(R.id.error_text) != null
        }
        override fun handleOnErrorEvent(event: OnErrorEvent) {}
    }

    class PageDialog : CommonDialogFragmentBase() {
        var setUp = false
        override fun getMainLayoutRes() = R.layout.error_dialog
        override fun setup(savedInstanceState: Bundle?) {
            setUp = true
        }
        override fun handleOnErrorEvent(event: OnErrorEvent) {}
    }

    class App : ApplicationBase() {
        var setUp = false
        override fun setup() {
            setUp = true
        }
    }

    /**
     * setup() takes the activity through create, start and resume, so HostActivity.setup has
     * already run.
     */
    private val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
    private val fragments = FragmentHelper.instance
    /**
     * The activity's root content frame serves as the fragment container.
     */
    private val content = android.R.id.content

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * The helper builds an AndroidX AlertDialog, and Robolectric records it as the latest dialog.
     */
    private fun latestAlert() = ShadowDialog.getLatestDialog() as AlertDialog

    @Test
    fun anAlertDialogIsShownThroughAFragment() {
        // The dialog is shown through a fragment, so nothing appears until the transaction runs in
        // idle().
        DialogHelper.showAlertDialog(activity, R.string.error_title, "Bin is full", R.string.hint_close, null)
        idle()
        val dialog = latestAlert()
        assertTrue(dialog.isShowing)
        assertEquals("Bin is full", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        // The close text goes on the neutral button.
        assertEquals("Close", dialog.getButton(DialogInterface.BUTTON_NEUTRAL).text.toString())
        // The only fragment is the container, and it holds the very dialog on screen.
        assertSame(dialog, (activity.supportFragmentManager.fragments.single() as DialogContainerFragment).dialog)
        val noInput = WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        // Neither input-blocking flag is set on the window, so the dialog takes touches and focus.
        assertEquals(0, dialog.window!!.attributes.flags and noInput)
    }

    @Test
    fun theNoGpsDialogIsShownOnceUntilItIsClosed() {
        // Both calls return true, yet while the first dialog is pending or open the second adds no
        // fragment.
        assertTrue(DialogHelper.showNoGpsDialog(activity, null))
        assertTrue(DialogHelper.showNoGpsDialog(activity, null))
        idle()
        assertEquals(1, activity.supportFragmentManager.fragments.size)
        val dialog = latestAlert()
        assertEquals(activity.getString(R.string.error_no_GPS), dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())

        // Closing with the button allows a new dialog, and so does cancelling, as the next steps
        // check.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        idle()
        DialogHelper.showNoGpsDialog(activity, null)
        idle()
        assertTrue(latestAlert() !== dialog)
        latestAlert().cancel()
        idle()
        DialogHelper.showNoGpsDialog(activity, null)
        idle()
        assertTrue(latestAlert().isShowing)
        // The last dialog is closed with its button, so none is left open at the end.
        latestAlert().getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        idle()
    }

    @Test
    fun anErrorDialogShowsItsTextOrItsLayout() {
        ErrorDialogFragment.newInstanceWithText(R.string.error_no_GPS, true, R.string.error_title, null, null)
            .show(activity.supportFragmentManager, "text")
        idle()
        var dialog = ShadowDialog.getLatestDialog() as android.app.AlertDialog
        assertEquals(activity.getString(R.string.error_no_GPS), dialog.findViewById<TextView>(R.id.error_text).text.toString())
        assertEquals("Close", dialog.getButton(DialogInterface.BUTTON_NEUTRAL).text.toString())
        // The text lands in error_text, the neutral button reads Close, and the title comes from
        // error_title.
        assertEquals("Error", shadowOf(dialog).title.toString())

        ErrorDialogFragment.newInstanceWithLayout(R.layout.error_dialog, false, null, R.string.error_title, null)
            .show(activity.supportFragmentManager, "layout")
        idle()
        dialog = ShadowDialog.getLatestDialog() as android.app.AlertDialog
        assertEquals("", dialog.findViewById<TextView>(R.id.error_text).text.toString())
        // With a layout and no text, the field stays empty and the neutral button takes its label
        // from the fourth argument, error_title.
        assertEquals("Error", dialog.getButton(DialogInterface.BUTTON_NEUTRAL).text.toString())
    }

    @Test
    fun aDatePickerOpensOnItsDateWithTheLightFontAndKeepsThePick() {
        val picker = DatePickerDialogFragment()
        // Months are zero-based, so 2 is the third month.
        picker.date = GregorianCalendar(2026, 2, 15).time
        var told: Date? = null
        picker.setOnDateSet(object : DatePickerDialogFragment.OnDateSetListener {
            override fun onDateSet(date: Date?) {
                told = date
            }
        })
        picker.show(activity.supportFragmentManager, "date")
        idle()
        val dialog = picker.dialog as android.app.DatePickerDialog
        // The dialog opens on the fragment's date.
        assertEquals(listOf(2026, 2, 15), with(dialog.datePicker) { listOf(year, month, dayOfMonth) })
        // assertSame expects getTypeFace to hand back one shared Roboto Light instance, the same
        // one the positive button uses.
        assertSame(AssetsHelper.getTypeFace(activity, AssetsHelper.ROBOTO_LIGHT), dialog.getButton(Dialog.BUTTON_POSITIVE).typeface)

        // Calling the callback directly stores the picked date on the fragment and passes that
        // same object to the listener.
        picker.onDateSet(DatePicker(activity), 2027, 4, 9)
        assertSame(picker.date, told)
        // isSameDay ignores any time part the stored date carries.
        assertTrue(DateHelper.isSameDay(GregorianCalendar(2027, 4, 9).time, told!!))
    }

    @Test
    fun aDialogContainerShowsTheDialogItHolds() {
        val held = Dialog(activity)
        // The container shows the Dialog it is handed instead of building its own.
        DialogContainerFragment().apply { setDialog(held) }.show(activity.supportFragmentManager, "held")
        idle()
        assertTrue(held.isShowing)
    }

    @Test
    fun screensSetUpAfterTheirLayout() {
        assertTrue(activity.setUp)
        val page = Page()
        // The page and the dialog fragment must each find their layout ready when setup runs.
        fragments.addFragment(activity, content, page, "page", null, null)
        val dialog = PageDialog()
        dialog.show(activity.supportFragmentManager, "dialog")
        idle()
        assertTrue(page.setUp && dialog.setUp)
    }

    @Test
    fun fragmentsAreAddedReplacedFoundAndRemoved() {
        assertNull(fragments.getActiveFragment(activity))
        val first = Page()
        val second = Page()
        // The two animator ids are the enter and exit animations for this transaction.
        fragments.addFragment(activity, content, first, "first", R.animator.enter_from_right, R.animator.exit_from_left)
        idle()
        fragments.replaceFragment(activity, content, second, "second", null, null)
        idle()
        assertSame(second, fragments.getActiveFragment(activity))
        // replace keeps first on the back stack, so entry 0 is first while the last entry and the
        // active fragment are second.
        assertSame(first, fragments.getBackStackEntry(activity, 0))
        assertSame(second, fragments.getLastBackStackEntry(activity))
        assertSame(second, fragments.getFragmentByTag(activity, "second"))

        // Removing the top fragment leaves first active, with one back-stack entry left.
        fragments.removeFragment(activity, second, null, null)
        idle()
        assertSame(first, fragments.getActiveFragment(activity))
        assertEquals(1, activity.supportFragmentManager.backStackEntryCount)
    }

    @Test
    fun backPopsFragmentsButLeavesTheLastOne() {
        fragments.addFragment(activity, content, Page(), "first", null, null)
        fragments.addFragment(activity, content, Page(), "second", null, null)
        idle()
        // Back pops while more than one entry remains.
        activity.onBackPressed()
        idle()
        assertEquals(1, activity.supportFragmentManager.backStackEntryCount)
        assertFalse(activity.isFinishing)
        // With one entry left, back finishes the activity instead of emptying the stack.
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun fragmentsSlideInFromEitherSide() {
        val page = Page()
        // Each slide is added to the back stack, hence two entries after two calls.
        AnimationHelper.animateFragmentFromRight(activity, content, page)
        idle()
        assertSame(page, activity.supportFragmentManager.findFragmentById(content))
        AnimationHelper.animateFragmentFromLeft(activity, content, Page())
        idle()
        assertEquals(2, activity.supportFragmentManager.backStackEntryCount)

        val slides = listOf(R.animator.enter_from_right, R.animator.exit_from_left, R.animator.enter_from_left, R.animator.exit_from_right)
            .map { (AnimatorInflater.loadAnimator(activity, it) as ObjectAnimator).apply { target = View(activity); setCurrentFraction(0f) } }
        val from = slides.map { (it.target as View).translationX }
        slides.forEach { it.setCurrentFraction(1f) }
        val to = slides.map { (it.target as View).translationX }
        // enter_from_right starts positive and ends at 0, exit_from_left ends negative,
        // enter_from_left starts negative and ends at 0, and exit_from_right ends positive.
        assertTrue(from[0] > 0 && to[0] == 0f && to[1] < 0 && from[2] < 0 && to[2] == 0f && to[3] > 0)
    }

    @Test
    fun viewsFlipAndSlideAway() {
        val front = View(activity)
        val back = View(activity).apply { visibility = View.GONE }
        val bottom = View(activity)
        activity.addContentView(FrameLayout(activity).apply { addView(front); addView(back); addView(bottom) }, FrameLayout.LayoutParams(100, 100))
        var flipped = false
        AnimationHelper.flipToCenter(front, back, 300, object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: android.animation.Animator) {
                flipped = true
            }
        })
        AnimationHelper.animateToBottom(bottom, 300)
        // Advances the looper clock well past the 300 ms durations so that both animations finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))
        assertTrue(flipped)
        // After the flip the front view is gone and the back view is shown, with its rotationY
        // back at 0.
        assertEquals(View.GONE to View.VISIBLE, front.visibility to back.visibility)
        assertEquals(0f, back.rotationY)
        // The slid view ends hidden, with translationY reset to 0.
        assertEquals(View.GONE, bottom.visibility)
        assertEquals(0f, bottom.translationY)
    }

    @Test
    fun pagersShowTheirPages() {
        // generateViewId gives each pager an id, which the FragmentAdapter needs, as the last
        // check shows.
        val views = ViewPager(activity).apply { id = View.generateViewId() }
        val pages = ViewPager(activity).apply { id = View.generateViewId() }
        activity.addContentView(views, FrameLayout.LayoutParams(100, 100))
        activity.addContentView(pages, FrameLayout.LayoutParams(100, 100))
        // One page per layout id, so there are two children.
        views.adapter = ViewPagerAdapter(listOf(R.layout.error_dialog, R.layout.error_dialog))
        val made = mutableListOf<Fragment>()
        pages.adapter = object : FragmentAdapter(activity.supportFragmentManager) {
            override fun getItem(position: Int) = Page().also { made.add(it) }
            override fun getCount() = 3
        }
        idle()
        assertEquals(2, views.childCount)
        // Only two of the three fragments are made: the current page and its neighbour, within the
        // pager's default offscreen limit of 1.
        assertEquals(2, made.size)
        // Only the current page is marked visible to the user.
        assertTrue(made[0].userVisibleHint && !made[1].userVisibleHint)
        // Fragments are tagged with the pager's id and their position.
        assertEquals("android:switcher:${pages.id}:1", made[1].tag)

        val noId = object : FragmentAdapter(activity.supportFragmentManager) {
            override fun getItem(position: Int) = Page()
            override fun getCount() = 1
        }
        try {
            // startUpdate refuses a pager whose id is unset by throwing IllegalStateException.
            noId.startUpdate(ViewPager(activity))
            throw AssertionError("a pager without an id must be refused")
        } catch (expected: IllegalStateException) {
        }
    }

    @Test
    fun navigationOpensAnInstalledAppOrLogs() {
        val navigation = object : NavigationHelperBase() {}
        // setup takes a lambda that gives the activity to start from.
        navigation.setup { activity }
        // Registers the package and a launcher activity for it, so the launch intent resolves.
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.example.bins")
        shadowOf(activity.packageManager).installPackage(PackageInfo().apply { packageName = "com.example.bins" })
        shadowOf(activity.packageManager).addResolveInfoForIntent(launcher, android.content.pm.ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "com.example.bins"; name = "Main" }
        })
        navigation.navigateToApp("com.example.bins")
        // The started intent targets the installed package.
        assertEquals("com.example.bins", shadowOf(activity).nextStartedActivity.component!!.packageName)

        navigation.navigateToApp("com.example.none")
        // An unknown package leads to this message under the NavigationHelperBase tag.
        assertEquals("Error when trying to navigate to main activity", ShadowLog.getLogsForTag("NavigationHelperBase").single().msg)
    }

    /**
     * Config swaps the test application for App, whose flag shows that ApplicationBase calls setup
     * on creation.
     */
    @Test
    @Config(application = App::class)
    fun anApplicationSetsUpWhenCreated() {
        assertTrue((RuntimeEnvironment.getApplication() as App).setUp)
    }
}
