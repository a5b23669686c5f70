/*
 * Shows a one-button message dialog that back and outside taps can't close, so its OK listener is
 * the only way out.
 */
package com.fensaria.erkemember.util

import android.content.Context
import android.content.DialogInterface

import androidx.appcompat.app.AlertDialog

object MessageBox {

    fun showInfoDialog(context: Context, message: String, listener: DialogInterface.OnClickListener) {
        AlertDialog.Builder(context)
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton(android.R.string.ok, listener)
            .show()
    }
}
