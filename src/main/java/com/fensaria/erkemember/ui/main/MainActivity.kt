/*
 * Main screen after log-in. It sets the centered action-bar title to the app name and opens
 * PayBarCodeActivity from its one button. It is not finished, so back returns here.
 */
package com.fensaria.erkemember.ui.main

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button

import androidx.appcompat.app.AppCompatActivity

import com.fensaria.erkemember.R
import com.fensaria.erkemember.ui.paybarcode.PayBarCodeActivity
import com.fensaria.erkemember.util.actionBarTitle

class MainActivity : AppCompatActivity() {

    companion object {
        /**
         * Carries no extras. The caller's context is used only to resolve the class.
         */
        fun getLauncherIntent(context: Context): Intent {
            return Intent(context, MainActivity::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        actionBarTitle(getString(R.string.app_name), this)
        findViewById<Button>(R.id.btnPayQrCode)!!.setOnClickListener {
            startActivity(PayBarCodeActivity.getLauncherIntent(this))
        }
    }
}
