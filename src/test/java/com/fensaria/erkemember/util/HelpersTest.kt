/*
 * Checks the util helpers: toasts, the action-bar title, font scaling, date formatting and
 * parsing, ID generation and NRC splitting.
 */
package com.fensaria.erkemember.util

import android.util.TypedValue
import androidx.appcompat.app.ActionBar
import android.widget.TextView
import com.fensaria.erkemember.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class HelpersTest {

    @Test
    fun toastShowsTheMessageAndNullAsEmpty() {
        showToastMessage("Saved")
        assertEquals("Saved", ShadowToast.getTextOfLatestToast())
        // A null message shows an empty toast rather than throwing.
        showToastMessage(null)
        assertEquals("", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun actionBarTitleReplacesTheTitleWithACenteredText() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        actionBarTitle("Pay QR Code", activity)
        val bar = activity.supportActionBar!!
        // The display options are exactly DISPLAY_SHOW_CUSTOM, so the bar's own title and home
        // button are off and only the custom TextView shows.
        assertEquals(ActionBar.DISPLAY_SHOW_CUSTOM, bar.displayOptions)
        assertEquals("Pay QR Code", (bar.customView as TextView).text)
    }

    @Test
    fun adjustFontScaleIgnoresTheSystemFontSize() {
        val context = RuntimeEnvironment.getApplication()
        // Starts from a system font scale of 1.3.
        val configuration = context.resources.configuration.apply { fontScale = 1.3f }
        adjustFontScale(configuration, context)
        val metrics = context.resources.displayMetrics
        assertEquals(1.0f, context.resources.configuration.fontScale)
        // At scale 1.0, 10 sp equals 10 dp, which is the density times 10 pixels.
        assertEquals(metrics.density * 10, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10f, metrics), 0.001f)
    }

    @Test
    fun datesFormatInTheDeviceZoneOrUtcAndParseAsYyyyMMdd() {
        val zone = TimeZone.getDefault()
        // The default TimeZone is JVM-wide, so it is restored in finally to keep later tests on
        // their own zone.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Yangon"))
        try {
            val date = Date(1700000000000L)
            // toString formats in the device zone and toTimeString in UTC, so Yangon's +06:30
            // offset gives the 6:30 gap between the two results.
            assertEquals("2023-11-15 04:43", date.toString("yyyy-MM-dd HH:mm"))
            assertEquals("2023-11-14 22:13", date.toTimeString("yyyy-MM-dd HH:mm"))
            // toDate reads yyyyMMdd. Text in any other shape throws ParseException rather than
            // returning null.
            assertEquals(Date(1706635800000L), "20240131".toDate())
            assertTrue(runCatching { "Jan 31".toDate() }.exceptionOrNull() is ParseException)
        } finally {
            TimeZone.setDefault(zone)
        }
    }

    @Test
    fun generateDivIsThePrefixTheDigitsAndTheMonth() {
        val month = SimpleDateFormat("MM", Locale.US).format(Date())
        // The ID is the prefix, then ten digits, then the current two-digit month.
        assertTrue(ValidationUtils.generateDiv("YGN").matches(Regex("YGN\\d{10}$month")))
    }

    @Test
    fun nrcSplitsAtSlashAndBrackets() {
        // The fourth part is empty when nothing follows the bracket, and null input throws
        // NullPointerException.
        assertEquals(listOf("12", "ABC", "N", "123456"), ValidationUtils.getNRCSplit("12/ABC(N)123456"))
        assertEquals(listOf("12", "ABC", "N", ""), ValidationUtils.getNRCSplit("12/ABC(N)"))
        assertTrue(runCatching { ValidationUtils.getNRCSplit(null) }.exceptionOrNull() is NullPointerException)
    }
}
