/*
 * Small UI helpers shared across screens: a short toast shown through the application context, a
 * reset that makes text ignore the user's system font size, and a centred white title placed in an
 * activity's support action bar.
 */
package com.fensaria.erkemember.util

import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity

import com.fensaria.erkemember.base.ErkeMemberApp

fun showToastMessage(message: String?) {
    // A null message shows an empty toast instead of failing.
    Toast.makeText(ErkeMemberApp.context, message ?: "", Toast.LENGTH_SHORT).show()
}

fun adjustFontScale(configuration: Configuration, context: Context) {
    configuration.fontScale = 1.0f
    val displayMetrics = context.resources.displayMetrics
    val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    wm.defaultDisplay.getMetrics(displayMetrics)
    // With fontScale forced to 1.0, scaledDensity equals density, so 18sp renders the same size as
    // 18dp.
    displayMetrics.scaledDensity = configuration.fontScale * displayMetrics.density
    context.resources.updateConfiguration(configuration, displayMetrics)
}


fun actionBarTitle(title: String?, activity: AppCompatActivity) {
    val textView = TextView(activity.applicationContext).apply {
        layoutParams = RelativeLayout.LayoutParams(
           ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        text = title
        setTextColor(Color.WHITE)
        textSize = 18f
        gravity = Gravity.CENTER
    }
    // The !! throws if the activity has no support action bar; passing only DISPLAY_SHOW_CUSTOM
    // clears the other display flags, so only the TextView title shows.
    activity.supportActionBar!!.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM)
    activity.supportActionBar!!.customView = textView
}
