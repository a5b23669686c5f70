/*
 * Date and String conversions through SimpleDateFormat, formatting with the US locale in either
 * the default or the UTC time zone.
 */
package com.fensaria.erkemember.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

fun Date.toString(format: String): String {
    return SimpleDateFormat(format, Locale.US).format(this)
}

fun String.toDate(): Date? {
    // Text that does not match the eight-digit pattern makes parse throw ParseException.
    return SimpleDateFormat("yyyyMMdd").parse(this)
}

fun Date.toTimeString(format: String): String {
    val dateFormat = SimpleDateFormat(format, Locale.US)
    dateFormat.timeZone = TimeZone.getTimeZone("Etc/UTC")
    return dateFormat.format(this)
}
