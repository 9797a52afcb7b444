/*
 * Exercises the shared helper library under Robolectric, one group of helpers per test, each
 * driven through its public calls and checked against the shadows Robolectric puts behind the
 * Android services. Intents and toasts are read back from the activity and application shadows,
 * alarms from the alarm manager shadow, and fonts and text layout run in native graphics mode. Two
 * tests change process-wide state: the CPU ABI fields on Build and the debuggable flag on the
 * application info. Small private classes at the end stand in for a caller's model, repository and
 * weak-reference holder.
 */
package com.ixravia.appbase

import android.app.Activity
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.Parcel
import android.provider.MediaStore
import android.text.Spanned
import android.text.TextPaint
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.view.ContextThemeWrapper
import android.widget.LinearLayout
import android.widget.TextView
import com.ixravia.appbase.base.ModelBase
import com.ixravia.appbase.base.PreferenceDataRepositoryBase
import com.ixravia.appbase.delegate.WeakReferenceDelegate
import com.ixravia.appbase.extension.format
import com.ixravia.appbase.extension.getCamelCaseName
import com.ixravia.appbase.extension.getHumanizedName
import com.ixravia.appbase.extension.getPascalCaseName
import com.ixravia.appbase.extension.getScreamingSnakeCaseName
import com.ixravia.appbase.extension.getSnakeCaseName
import com.ixravia.appbase.extension.hexStringToByteArray
import com.ixravia.appbase.extension.isEllipsized
import com.ixravia.appbase.extension.normalize
import com.ixravia.appbase.extension.readStringAndClose
import com.ixravia.appbase.extension.toHex
import com.ixravia.appbase.extension.validSurrogatePairAt
import com.ixravia.appbase.extension.whenNotNull
import com.ixravia.appbase.helper.AlarmHelper
import com.ixravia.appbase.helper.AppHelper
import com.ixravia.appbase.helper.AssetsHelper
import com.ixravia.appbase.helper.CameraHelper
import com.ixravia.appbase.helper.ColorHelper
import com.ixravia.appbase.helper.ComparatorHelper
import com.ixravia.appbase.helper.CustomTypefaceSpan
import com.ixravia.appbase.helper.DebugHelper
import com.ixravia.appbase.helper.DeviceHelper
import com.ixravia.appbase.helper.FileHelper
import com.ixravia.appbase.helper.ImageSizeHelper
import com.ixravia.appbase.helper.IntentHelper
import com.ixravia.appbase.helper.LayoutHelper
import com.ixravia.appbase.helper.PathHelper
import com.ixravia.appbase.helper.PerformanceHelper
import com.ixravia.appbase.helper.ResourceHelper
import com.ixravia.appbase.helper.SpannableHelper
import com.ixravia.appbase.helper.StreamHelper
import java.io.ByteArrayInputStream
import java.io.File
import java.io.InputStream
import java.util.concurrent.TimeUnit
import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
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
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class ToolsTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * Application shadow, used to make unresolvable intents fail instead of silently succeeding.
     */
    private val app = shadowOf(RuntimeEnvironment.getApplication())

    @Test
    fun intentsAreBuiltForMailDialAndDirections() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val started = shadowOf(activity)
        IntentHelper.sendEmail(activity, "errors@recycling-portal.example", "Bins", "Full", "Send", "No mail app")
        // The mail is not started directly: the started intent is a wrapper carrying the real mail
        // intent in EXTRA_INTENT.
        val mail = started.nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertArrayEquals(arrayOf("errors@recycling-portal.example"), mail.getStringArrayExtra(Intent.EXTRA_EMAIL))
        assertEquals("Full", mail.getStringExtra(Intent.EXTRA_TEXT))

        // The number is trimmed before it becomes the tel: data, so the leading space and trailing
        // newline go while the inner space stays.
        IntentHelper.dial(activity, " 555 1234\n", "No phone app")
        assertEquals(Intent.ACTION_DIAL to "tel:555 1234", started.nextStartedActivity.let { it.action to it.dataString })
        IntentHelper.directions(activity, 38.7, -9.1, 38.8, -9.2, "No map app")
        assertEquals("http://maps.google.com/maps?saddr=38.7,-9.1&daddr=38.8,-9.2", started.nextStartedActivity.dataString)
        // A null start latitude drops the saddr parameter entirely, so the map app routes from
        // wherever it chooses.
        IntentHelper.directions(activity, null, -9.1, 38.8, -9.2, "No map app")
        assertEquals("http://maps.google.com/maps?daddr=38.8,-9.2", started.nextStartedActivity.dataString)
        assertEquals("https://www.google.com/maps/search/?api=1&query=38.8,-9.2",
            IntentHelper.createShareDirections(activity, 38.8, -9.2).getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun anIntentNoAppTakesShowsTheMessage() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // With activity checking on, starting an intent nothing resolves throws, which is the
        // failure path the helpers must turn into a toast.
        app.checkActivities(true)
        assertFalse(IntentHelper.isIntentAvailable(activity, Intent.ACTION_DIAL))
        IntentHelper.dial(activity, "555", "No phone app")
        assertEquals("No phone app", ShadowToast.getTextOfLatestToast())
        // The subject, body and chooser title may all be null; only the missing-app message is
        // needed for this path.
        IntentHelper.sendEmail(activity, "a@b.example", null, null, null, "No mail app")
        assertEquals("No mail app", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun resourcesAndThemeColoursAreRead() {
        // The app's own theme is used because the helpers read colour attributes that only a
        // themed context supplies.
        val themed = ContextThemeWrapper(context, com.ixravia.wasteapp.R.style.AppTheme)
        val colours = themed.obtainStyledAttributes(intArrayOf(R.attr.colorPrimary, R.attr.colorPrimaryDark, R.attr.colorAccent))
        val expected = List(3) { colours.getColor(it, 0) }
        colours.recycle()
        // Requiring three distinct colours makes the next check fail if two of the theme getters
        // were swapped.
        assertEquals(3, expected.toSet().size)
        assertEquals(expected, listOf(ResourceHelper.getThemePrimaryColor(themed), ResourceHelper.getThemePrimaryDarkColor(themed),
            ResourceHelper.getThemeAccentColor(themed)))
        assertEquals(0, ResourceHelper.getThemeBackgroundColor(themed))
        assertEquals("Close", ResourceHelper.getText(context, R.string.hint_close))
        // A null resource id yields null rather than throwing.
        assertNull(ResourceHelper.getText(context, null))
        assertEquals(Color.WHITE, ResourceHelper.getColor(context, android.R.color.white, null))
        assertEquals(Color.RED, ColorHelper.parse("#FF0000"))
        assertTrue(LayoutHelper.inflateView(context, R.layout.error_dialog) is TextView)
    }

    @Test
    fun spannablesCarryTheirStyles() {
        // Styling an empty spannable yields null, so callers must handle a missing result.
        assertNull(SpannableHelper.getBoldSpannable(SpannableHelper.getSpannable("")))
        val text = SpannableHelper.getUnderlineSpannable(SpannableHelper.getBoldSpannable(SpannableHelper.getSpannable("Glass")))!!
        // The return value is ignored: the check below that one typeface span exists relies on the
        // span being added to text itself.
        SpannableHelper.getTypeFaceSpannable(context, AssetsHelper.ROBOTO_LIGHT, text)
        val joined = SpannableHelper.concat(text, " bins") as Spanned
        assertEquals("Glass bins", joined.toString())
        // Concatenation keeps the bold span on its original range 0 to 5 and does not stretch it
        // over the appended " bins".
        assertEquals(0 to 5, joined.getSpans(0, 10, StyleSpan::class.java).single().let { joined.getSpanStart(it) to joined.getSpanEnd(it) })
        assertEquals(1, joined.getSpans(0, 10, UnderlineSpan::class.java).size)
        assertEquals(1, joined.getSpans(0, 10, CustomTypefaceSpan::class.java).size)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun fontsComeFromTheAssetsOnceAndFakeMissingStyles() {
        val light = AssetsHelper.getTypeFace(context, AssetsHelper.ROBOTO_LIGHT)!!
        // The second lookup must return the very same object, so typefaces are cached per asset
        // path after the first load.
        assertSame(light, AssetsHelper.getTypeFace(context, AssetsHelper.ROBOTO_LIGHT))
        // The TextView sits one level down in a nested group, so the check below only passes if
        // setFont recurses into child groups.
        val group = LinearLayout(context).apply { addView(TextView(context)); addView(LinearLayout(context).apply { addView(TextView(context)) }) }
        AssetsHelper.setFont(group, light)
        assertSame(light, ((group.getChildAt(1) as LinearLayout).getChildAt(0) as TextView).typeface)

        // The paint starts bold italic, so applying a span whose typeface lacks those styles must
        // fake them.
        val paint = TextPaint().apply { typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD_ITALIC) }
        CustomTypefaceSpan("serif", light).updateDrawState(paint)
        assertSame(light, paint.typeface)
        // Bold is emulated with fake bold text, and italic with a -0.25 horizontal skew, because
        // the light font supplies neither style.
        assertTrue(paint.isFakeBoldText)
        assertEquals(-0.25f, paint.textSkewX)
        // A font path missing from the assets throws instead of returning null, so only the
        // force-unwrap above guards real paths.
        try {
            AssetsHelper.getTypeFace(context, "fonts/None.ttf")
            throw AssertionError("a missing font must throw")
        } catch (expected: RuntimeException) {
        }
    }

    @Test
    fun theAppTracksItsForegroundAndAnswersAsItsInstance() {
        // Constructing the helper is what makes it the instance getInstance returns.
        val helper = AppHelper()
        assertSame(helper, AppHelper.getInstance())
        // Listening must start before the activity is created, or the resume that marks the app
        // foreground is missed.
        helper.listenToAppStatusChanges(RuntimeEnvironment.getApplication())
        val screen = Robolectric.buildActivity(Activity::class.java).setup()
        assertTrue(helper.isApplicationInForeground())
        // Pausing the only activity is enough to mark the app as no longer in the foreground.
        screen.pause()
        assertFalse(helper.isApplicationInForeground())
        assertEquals("1.0", AppHelper.getAppVersion(context))
        // A null context reports not running instead of throwing.
        assertFalse(AppHelper.isRunning(null))
    }

    @Test
    fun theDeviceIsDescribed() {
        assertTrue(DeviceHelper.isPackageInstalled(context.packageName, context))
        assertFalse(DeviceHelper.isPackageInstalled("com.example.none", context))
        assertTrue(DeviceHelper.getNumCores() >= 1)
        // Build's ABI fields are overwritten by reflection; with the primary set to x86_64 and the
        // secondary empty, the helper must report its x86_64 constant.
        ReflectionHelpers.setStaticField(Build::class.java, "CPU_ABI", "x86_64")
        ReflectionHelpers.setStaticField(Build::class.java, "CPU_ABI2", "")
        assertEquals(DeviceHelper.CPU_ARCHITECTURE_X86_X64, DeviceHelper.getCpuArchitecture())
        // Two calls return the same object, so the screen size is computed once and cached.
        assertSame(DeviceHelper.getScreenSize(context), DeviceHelper.getScreenSize(context))
        assertFalse(DebugHelper.isDebuggable(null))
        // Setting the debuggable flag on the live application info flips the result without
        // rebuilding the context.
        context.applicationInfo.flags = context.applicationInfo.flags or ApplicationInfo.FLAG_DEBUGGABLE
        assertTrue(DebugHelper.isDebuggable(context))
    }

    @Test
    fun imagePathsFollowTheScreenSize() {
        // The size folder is inserted just before the file name, so a/b/c.jpg becomes
        // a/b/720p/c.jpg.
        assertEquals("a/b/720p/c.jpg", ImageSizeHelper.get720pImagePath("a/b/c.jpg"))
        assertEquals("a/thumbnail/c.jpg", ImageSizeHelper.getThumbnailImagePath("a/c.jpg"))
        // An empty path gives null instead of a bare folder name.
        assertNull(ImageSizeHelper.get100pImagePath(""))
        assertEquals("720p/c.jpg", ImageSizeHelper.get720pImagePath("c.jpg"))
        val screen = ImageSizeHelper.getScreenSize(context)
        // The expected folder is chosen from the shorter screen side: for example 320 falls below
        // 360 and gives 240p/, while 720 falls in 600 until 900 and gives 720p/.
        val folder = when (minOf(screen.x, screen.y)) {
            in 0 until 360 -> "240p/"
            in 360 until 600 -> "480p/"
            in 600 until 900 -> "720p/"
            else -> "1080p/"
        }
        assertEquals("img/${folder}bin.png", ImageSizeHelper.getOptimalImagePath(context, "img/bin.png"))
        // Under the default test configuration the layout-size lookup lands in the 480p/ bucket.
        assertEquals("480p/", ImageSizeHelper.getScreenLayoutSize(context))
    }

    @Test
    fun filesAreWrittenFoundAndNamed() {
        val file = File(context.filesDir, "report.txt")
        FileHelper.writeToFile(context, "bin full", file.path)
        // The second write replaces the first instead of appending, which the readText check below
        // relies on.
        FileHelper.writeToFile(context, "bin empty", file.path)
        assertEquals("bin empty", file.readText())
        assertTrue(FileHelper.exists(file.path))
        // getExtension returns the text after the last dot: a trailing dot gives "", a path with
        // no dot comes back whole, and x.d/f gives d/f because the dot in a folder name counts.
        assertEquals(listOf("jpg", "", "a/b", "d/f"), listOf("a/photo.jpg", "a/b.", "a/b", "x.d/f").map { FileHelper.getExtension(it) })
        try {
            // Writing to a path that is a folder throws IllegalArgumentException before anything
            // is written.
            FileHelper.writeToFile(context, "x", context.filesDir.path)
            throw AssertionError("a folder must be refused")
        } catch (expected: IllegalArgumentException) {
        }
        val image = FileHelper.createImageTempFile(context, false)
        assertTrue(image.name.startsWith("JPEG_") && image.name.endsWith(".jpg"))
        // The temp image lives in the picture folder the path helper reports for the same flag.
        assertEquals(PathHelper.getPictureFolder(context, false), image.parentFile)
        assertEquals("file://" + image.path, PathHelper.getFileActionViewPath(image))
    }

    @Test
    fun theCameraAndAlarmsAreDriven() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // With no camera activity registered, the helper returns null and starts nothing.
        assertNull(CameraHelper.takePictureFullSize(activity, false))
        assertNull(shadowOf(activity).nextStartedActivity)
        val camera = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "camera"; name = "Camera" } }
        // Registering a resolver for the capture action is what makes the camera path available.
        shadowOf(activity.packageManager).addResolveInfoForIntent(Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera)
        val target = CameraHelper.takePictureFullSize(activity, false)!!
        val output = shadowOf(activity).nextStartedActivity.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        assertEquals("content" to target.name, output.scheme to output.lastPathSegment)
        // The thumbnail is only taken for its own request code: the other code yields null even
        // with RESULT_OK.
        assertNull(CameraHelper.onActivityResultGetPictureThumbnail(1889, Activity.RESULT_OK, Intent()))
        val photo = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888)
        val data = Intent().putExtra("data", photo)
        // The bitmap is read from the "data" extra and returned as the same object, not copied.
        assertSame(photo, CameraHelper.onActivityResultGetPictureThumbnail(1888, Activity.RESULT_OK, data))
        assertNull(CameraHelper.onActivityResultGetPictureThumbnail(1888, Activity.RESULT_CANCELED, data))
        // The full-size check succeeds for the other request code with RESULT_OK and fails for the
        // thumbnail's code.
        assertTrue(CameraHelper.onActivityResultWasPictureSuccessfull(1889, Activity.RESULT_OK, data))
        assertFalse(CameraHelper.onActivityResultWasPictureSuccessfull(1888, Activity.RESULT_OK, data))

        val alarms = shadowOf(context.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
        val pending = PendingIntent.getBroadcast(context, 0, Intent("bins"), PendingIntent.FLAG_IMMUTABLE)
        AlarmHelper.setAlarm(context, pending, 60000, true)
        // The alarm is a wall-clock wakeup alarm whose interval equals the 60000 passed in.
        assertEquals(AlarmManager.RTC_WAKEUP to 60000L, alarms.nextScheduledAlarm!!.let { it.type to it.interval })
        AlarmHelper.resetAlarm(context, pending)
        // Resetting with the same pending intent cancels it, leaving nothing scheduled.
        assertNull(alarms.nextScheduledAlarm)
    }

    /** A caller's model and repository. */
    private class Bin : ModelBase() {
        var name = ""
        override fun fromJson(json: JSONObject) {
            name = json.getString("name")
        }
        /**
         * The JSON form holds only the name, the inverse of fromJson above.
         */
        override fun toJson(): JSONObject = JSONObject().put("name", name)
    }

    private class Repository : PreferenceDataRepositoryBase() {
        /**
         * Exposes the base class's getContext so the test can check its setup order.
         */
        fun context() = getContext()
    }

    private class Holder {
        /**
         * The delegate keeps the model only weakly; the test keeps its own strong reference so the
         * read back cannot come back null.
         */
        var bin: Bin? by WeakReferenceDelegate<Bin?>()
    }

    @Test
    fun smallToolsDoWhatTheirNamesSay() {
        // The last byte is 0xA5, which as a signed byte is 165 - 256 = -91.
        assertArrayEquals(byteArrayOf(0x0A, 0x1F, -91), "0A1FA5".hexStringToByteArray())
        assertEquals("0A1FA5", byteArrayOf(0x0A, 0x1F, -91).toHex())
        assertEquals(listOf("foo_bar", "FOO_BAR", "FooBar", "fooBar", "foo Bar"), listOf(
            "".getSnakeCaseName("fooBar"), "".getScreamingSnakeCaseName("fooBar"), "".getPascalCaseName("foo Bar"),
            "".getCamelCaseName("FooBar"), "".getHumanizedName("fooBar")))
        // Normalising strips the accent, so á becomes a and the rest is unchanged.
        assertEquals("Reciclagem", "".normalize("Reciclágem"))
        assertEquals("1-bins", "".format("{0}-{1}", 1, "bins"))
        // Index 1 holds the high half of the pair followed by its low half, so it is valid; index
        // 2 is the low half and is not.
        assertTrue("".validSurrogatePairAt("a\uD83D\uDE00", 1))
        assertFalse("".validSurrogatePairAt("a\uD83D\uDE00", 2))
        assertEquals(3, whenNotNull("abc") { it.length })
        // With a null value the block is skipped and the result is null.
        assertNull(whenNotNull(null as String?) { it.length })

        var closed = false
        // A stream that only records its close, so the test can see that readStringAndClose closes
        // the stream it reads.
        val stream = object : InputStream() {
            val bytes = ByteArrayInputStream("glass\npaper".toByteArray())
            override fun read() = bytes.read()
            override fun close() { closed = true }
        }
        assertEquals("glass\npaper", stream.readStringAndClose())
        assertTrue(closed)
        assertEquals(listOf("a", "b"), StreamHelper.inputStreamToStringList(ByteArrayInputStream("a\nb".toByteArray())))
        // A null stream gives null as a string but an empty list as lines.
        assertNull(StreamHelper.inputStreamToString(null))
        assertEquals(emptyList<String>(), StreamHelper.inputStreamToStringList(null))

        // Comparing MIN_VALUE with MAX_VALUE would overflow if done by subtraction, so the -1 pins
        // a sign result; null against a value compares as 0.
        assertEquals(listOf(-1, 0, 1, 0), listOf(ComparatorHelper.compare(Long.MIN_VALUE, Long.MAX_VALUE),
            ComparatorHelper.compare(null, 1L), ComparatorHelper.compare(2L as Long?, 1L), ComparatorHelper.compare(3L, 3L)))

        val timer = PerformanceHelper()
        timer.startTime()
        Thread.sleep(20)
        timer.stopTime()
        assertTrue(timer.getElapsedTime(TimeUnit.MILLISECONDS) >= 20)
        // Equality holds only if the timer converts one whole-millisecond value, so microseconds
        // are exactly milliseconds times 1000.
        assertEquals(timer.getElapsedTime(TimeUnit.MILLISECONDS) * 1000, timer.getElapsedTime(TimeUnit.MICROSECONDS))
        assertEquals(0, timer.getElapsedTime(TimeUnit.MINUTES))

        val holder = Holder()
        val bin = Bin().apply { fromJson(JSONObject("""{"name": "glass"}""")) }
        holder.bin = bin
        assertSame(bin, holder.bin)
        assertEquals("glass", bin.toJson().getString("name"))
        val parcel = Parcel.obtain()
        bin.writeToParcel(parcel, 0)
        // Writing the model to a parcel adds no bytes, and it reports no special contents.
        assertEquals(0 to 0, parcel.dataSize() to bin.describeContents())

        val repository = Repository()
        try {
            // Reading the context before setup throws UninitializedPropertyAccessException, so
            // setup must come first.
            repository.context()
            throw AssertionError("a repository must be set up first")
        } catch (expected: UninitializedPropertyAccessException) {
        }
        // Setup takes a lambda returning the context, and getContext then returns that same
        // object.
        repository.setup { context }
        assertSame(context, repository.context())
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aTextViewIsEllipsizedOnlyOnceLaidOutShort() {
        val text = TextView(context).apply { text = "A very long name of a recycling bin"; maxLines = 1; ellipsize = android.text.TextUtils.TruncateAt.END }
        // Before any layout the view cannot be ellipsized, because there is no text layout to
        // check.
        assertFalse(text.isEllipsized)
        // An exact width of 10 pixels is far too narrow for the single-line text, so once laid out
        // it must be cut with an ellipsis.
        text.measure(android.view.View.MeasureSpec.makeMeasureSpec(10, android.view.View.MeasureSpec.EXACTLY), 0)
        text.layout(0, 0, 10, 20)
        assertTrue(text.isEllipsized)
    }
}
