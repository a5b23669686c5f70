/*
 * Checks SupportedDatePickerDialog: OK reports the picked date to the listener, the dialog opens
 * at today when no date is given, cancel fires the cancel listener, and the date survives save and
 * restore.
 */
package com.fensaria.erkemember.util

import android.app.AlertDialog
import android.os.Looper
import android.widget.DatePicker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.Calendar
import java.util.GregorianCalendar

@RunWith(RobolectricTestRunner::class)
class SupportedDatePickerDialogTest {
    private val context = RuntimeEnvironment.getApplication()

    /**
     * Reads the shown date from the saved-state bundle's year, month and day keys. The month
     * counts from 0.
     */
    private fun SupportedDatePickerDialog.date() =
        onSaveInstanceState().let { listOf(it.getInt("year"), it.getInt("month"), it.getInt("day")) }

    /**
     * Idles the main looper after the click so that work the click posts, such as dismissing, runs
     * before the asserts.
     */
    private fun SupportedDatePickerDialog.click(button: Int) {
        getButton(button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun okReportsThePickedDate() {
        var picked: List<Int>? = null
        val dialog = SupportedDatePickerDialog(context, object : SupportedDatePickerDialog.OnDateSetListener {
            override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
                picked = listOf(year, month, dayOfMonth)
            }
        }, GregorianCalendar(2021, Calendar.MARCH, 9))
        dialog.show()
        // Built at Calendar.MARCH, the dialog shows month 2.
        assertEquals(listOf(2021, 2, 9), dialog.date())
        // updateDate takes a 0-based month, so 10 is November, and the listener receives the same
        // 10.
        dialog.updateDate(2022, 10, 30)
        dialog.click(AlertDialog.BUTTON_POSITIVE)
        assertEquals(listOf(2022, 10, 30), picked)
    }

    @Test
    fun opensAtTodayWithoutAListenerAndCancelCancels() {
        val today = Calendar.getInstance()
        val dialog = SupportedDatePickerDialog(context)
        assertEquals(listOf(today[Calendar.YEAR], today[Calendar.MONTH], today[Calendar.DAY_OF_MONTH]), dialog.date())
        dialog.show()
        // OK with no listener still closes the dialog.
        dialog.click(AlertDialog.BUTTON_POSITIVE)
        assertFalse(dialog.isShowing)

        var cancelled = false
        // The cancel listener is set after the first show, and the dismissed dialog can be shown
        // again.
        dialog.setOnCancelListener { cancelled = true }
        dialog.show()
        dialog.click(AlertDialog.BUTTON_NEGATIVE)
        assertTrue(cancelled)
    }

    @Test
    fun dateSurvivesSaveAndRestore() {
        // Saves from one dialog and restores into another that was built at today; the saved date
        // wins.
        val saved = SupportedDatePickerDialog(context, 0).apply { updateDate(2019, 0, 31) }.onSaveInstanceState()
        val restored = SupportedDatePickerDialog(context)
        restored.onRestoreInstanceState(saved)
        assertEquals(listOf(2019, 0, 31), restored.date())
    }
}
