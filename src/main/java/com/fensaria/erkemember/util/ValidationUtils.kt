/*
 * Builds a prefixed random reference and splits slash- and bracket-separated text into trimmed
 * parts.
 */
package com.fensaria.erkemember.util

import android.annotation.SuppressLint
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Random

object ValidationUtils {

    fun generateDiv(div: String): String {
        try {
            @SuppressLint("SimpleDateFormat") val dateFormat = SimpleDateFormat("MM", Locale.US)
            val date = Date()
            val unixTime = System.currentTimeMillis() / 1000
            // nextInt(9000000) gives 0..8999999, so the base lies in 1000000..9999999 before the
            // epoch seconds are added. The two-digit month follows it, and any exception yields
            // "0".
            val random = 1000000 + Random().nextInt(9000000) + unixTime
            return div + random + dateFormat.format(date)
        } catch (e: Exception) {
        }
        return "0"

    }

    /**
     * For example, "12/ABC(N)123" yields 12, ABC, N, 123. A null argument makes the !! throw.
     */
    fun getNRCSplit(str: String?): List<String> {
        val items = str?.split("/", "(", ")")
        return items!!.map {
            it.trim()
        }
    }
}
