/*
 * An AlertDialog wraps a DatePicker inflated from a layout, offers OK and Cancel buttons, and
 * reports the chosen date to an OnDateSetListener. Every public constructor funnels into the
 * private one. That constructor resolves the dialog theme, seeds the picker from a Calendar or
 * from explicit year, month and day values, and registers the dialog as both the button listener
 * and the date-change listener. The picker's date is saved to and restored from the dialog's
 * instance-state Bundle.
 */
package com.fensaria.erkemember.util

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.DialogInterface.OnClickListener
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.DatePicker
import android.widget.DatePicker.OnDateChangedListener

import com.fensaria.erkemember.R

import java.util.Calendar

class SupportedDatePickerDialog : AlertDialog, OnClickListener, OnDateChangedListener {
    private var dateSetListener: OnDateSetListener? = null
    private var year = 0
    private var monthOfYear = 0
    private var dayOfMonth = 0
    private val datePicker: DatePicker
    /**
     * Year, month and day of -1 are placeholders: when a Calendar is passed, its fields replace
     * them. Month is zero-based, as in Calendar.MONTH.
     */
    private constructor(
        context: Context,
        themeResId: Int,
        listener: OnDateSetListener?,
        calendar: Calendar?,
        year: Int,
        monthOfYear: Int,
        dayOfMonth: Int
    ) : super(context, resolveDialogTheme(context, themeResId)) {
        var mYear = year
        var mMonthOfYear = monthOfYear
        var mDayOfMonth = dayOfMonth
        dateSetListener = listener

        // getContext() returns the themed context built by the superclass, so the inflated picker
        // picks up the resolved dialog theme.
        val themeContext = getContext()
        val inflater = LayoutInflater.from(themeContext)
        val view = inflater.inflate(R.layout.view_date_picker, null) as DatePicker
        datePicker = view

        if (calendar != null) {
            mYear = calendar[Calendar.YEAR]
            mMonthOfYear = calendar[Calendar.MONTH]
            mDayOfMonth = calendar[Calendar.DAY_OF_MONTH]
        }

        this.year = mYear
        this.monthOfYear = mMonthOfYear
        this.dayOfMonth = mDayOfMonth
        datePicker.init(mYear, mMonthOfYear, mDayOfMonth, this)
        setView(datePicker)
        setButton(BUTTON_POSITIVE, themeContext.getString(android.R.string.ok), this)
        setButton(BUTTON_NEGATIVE, themeContext.getString(android.R.string.cancel), this)
    }

    constructor(context: Context) : this(context, 0)
    /**
     * Starts at the current date from Calendar.getInstance() with no listener; theme 0 means the
     * theme comes from the context's attribute.
     */
    constructor(context: Context, themeResId: Int) : this(
        context,
        themeResId,
        null,
        Calendar.getInstance(),
        -1,
        -1,
        -1
    )

    constructor(context: Context, listener: OnDateSetListener, calendar: Calendar) : this(
        context,
        0,
        listener,
        calendar
    )

    constructor(
        context: Context,
        themeResId: Int,
        listener: OnDateSetListener,
        calendar: Calendar
    ) : this(context, themeResId, listener, calendar, -1, -1, -1)

    /**
     * No Calendar is passed here, so the given year, zero-based month and day seed the picker
     * unchanged.
     */
    constructor(
        context: Context,
        listener: OnDateSetListener,
        year: Int,
        month: Int,
        dayOfMonth: Int
    ) : this(context, 0, listener, year, month, dayOfMonth)

    constructor(
        context: Context,
        themeResId: Int,
        listener: OnDateSetListener,
        year: Int,
        monthOfYear: Int,
        dayOfMonth: Int
    ) : this(context, themeResId, listener, null, year, monthOfYear, dayOfMonth)

    /**
     * Re-initialises the picker to the new date while keeping this dialog as its change listener.
     */
    override fun onDateChanged(view: DatePicker, year: Int, month: Int, dayOfMonth: Int) {
        datePicker.init(year, month, dayOfMonth, this)
    }

    fun setOnDateSetListener(listener: OnDateSetListener) {
        dateSetListener = listener
    }

    override fun onClick(dialog: DialogInterface, which: Int) {
        when (which) {
            BUTTON_POSITIVE -> {
                if (null != dateSetListener) {
                    // Clearing focus first commits any value still being typed into the picker's
                    // fields before year, month and day are read.
                    datePicker.clearFocus()
                    dateSetListener!!.onDateSet(
                        datePicker,
                        datePicker.year,
                        datePicker.month,
                        datePicker.dayOfMonth
                    )
                }
            }
            // Cancel only dismisses the dialog; the listener is not called.
            BUTTON_NEGATIVE -> cancel()
        }
    }

    fun updateDate(year: Int, month: Int, dayOfMonth: Int) {
        datePicker.updateDate(year, month, dayOfMonth)
    }

    /**
     * Stores the picker's current date under the companion keys so a recreated dialog can show it
     * again.
     */
    override fun onSaveInstanceState(): Bundle {
        val state = super.onSaveInstanceState()
        state.putInt(YEAR, datePicker.year)
        state.putInt(MONTH, datePicker.month)
        state.putInt(DAY, datePicker.dayOfMonth)
        return state
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // getInt returns 0 for any key missing from the Bundle.
        val year = savedInstanceState.getInt(YEAR)
        val month = savedInstanceState.getInt(MONTH)
        val day = savedInstanceState.getInt(DAY)
        datePicker.init(year, month, day, this)
    }

    interface OnDateSetListener {
        fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int)
    }

    companion object {
        private const val YEAR = "year"
        private const val MONTH = "month"
        private const val DAY = "day"
        /**
         * For example, themeResId 0 looks up android.R.attr.datePickerDialogTheme in the context's
         * theme and returns its resource id; any other value is returned unchanged.
         */
        private fun resolveDialogTheme(context: Context, themeResId: Int): Int {
            return if (themeResId == 0) {
                val outValue = TypedValue()
                context.theme.resolveAttribute(
                    android.R.attr.datePickerDialogTheme,
                    outValue,
                    true
                )
                outValue.resourceId
            } else {
                themeResId
            }
        }
    }
}
