/*
 * Log-in screen: it checks both fields, then sends the contact number, the password and the device
 * ID from its launch intent through SplashViewModel. On success it saves the returned member under
 * "extra_member" and replaces itself with MainActivity. Any failure becomes a toast.
 */
package com.fensaria.erkemember.ui.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider

import com.fensaria.erkemember.R
import com.fensaria.erkemember.ui.main.MainActivity
import com.fensaria.erkemember.ui.splash.SplashViewModel
import com.fensaria.erkemember.util.actionBarTitle
import com.fensaria.erkemember.util.showToastMessage

import io.paperdb.Paper

class LoginActivity : AppCompatActivity() {
    private lateinit var viewModel: SplashViewModel
    /**
     * Empty when the launch intent carries no device ID, and it is still sent that way.
     */
    private var deviceID: String = ""

    companion object {
        private const val EXTRA_DEVICE_ID = "extra_device_id"

        /**
         * Callers must use this intent, because onCreate reads the device ID only from
         * EXTRA_DEVICE_ID.
         */
        fun getLauncherIntent(context: Context, deviceID: String): Intent {
            return Intent(context, LoginActivity::class.java).putExtra(EXTRA_DEVICE_ID, deviceID)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(this).get(SplashViewModel::class.java)
        setContentView(R.layout.activity_login)
        actionBarTitle(getString(R.string.login), this)
        deviceID = intent.getStringExtra(EXTRA_DEVICE_ID) ?: ""
        findViewById<Button>(R.id.btnLogin)!!.setOnClickListener { login() }
    }

    private fun login() {
        // The contact number is trimmed but the password is not, so spaces typed in a password are
        // sent.
        val contactNo = findViewById<EditText>(R.id.edtContactNo)!!.text.toString().trim()
        val password = findViewById<EditText>(R.id.edtPassword)!!.text.toString()
        // If either field is empty, the method stops here with a toast and sends no request.
        // MemberTest checks this exact text.
        if (contactNo.isEmpty() || password.isEmpty()) {
            showToastMessage("Please enter your contact no and password.")
            return
        }
        viewModel.login(contactNo, password, deviceID, {
            // This is the key that showLogout reads and deletes, and that MemberTest reads back.
            Paper.book().write("extra_member", it)
            startActivity(MainActivity.getLauncherIntent(this))
            // Finishing keeps the back button from returning to log-in.
            finish()
        }, {
            // When the backend refuses, this is the InfoStatus message that SplashViewModel pulls
            // out, for example "Wrong contact no or password."
            showToastMessage(it.localizedMessage)
        })
    }
}
