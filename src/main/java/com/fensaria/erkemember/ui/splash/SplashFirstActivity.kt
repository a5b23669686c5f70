/*
 * Runs the startup sequence: after a three-second pause it checks network permissions, asks the
 * server for the latest app version, registers the messaging token and then opens either the main
 * screen or the login screen. The token and device ID are fetched as soon as the screen is
 * created, while server calls go through SplashViewModel with success and error callbacks. The
 * stored extra member record and the device ID returned by the version call decide the final
 * screen in onChange. A progress dialog is shown before the version call and dismissed when token
 * registration finishes or a request fails.
 */
package com.fensaria.erkemember.ui.splash

import android.Manifest
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.lifecycle.ViewModelProvider
import com.google.firebase.iid.FirebaseInstanceId
import com.fensaria.erkemember.R
import com.fensaria.erkemember.model.InfoExtraMemberInfo
import com.fensaria.erkemember.ui.login.LoginActivity
import com.fensaria.erkemember.ui.main.MainActivity
import com.fensaria.erkemember.util.MessageBox
import com.fensaria.erkemember.util.showToastMessage
import io.paperdb.Paper

class SplashFirstActivity : AppCompatActivity() {

    /**
     * Set in initialize; getAppVersion and sendRegistrationToServer use it, so they must only run
     * after initialize.
     */
    private lateinit var viewModel: SplashViewModel
    /**
     * Read from Paper under "extra_member"; null sends the user to login and makes the version
     * request use an empty contact number.
     */
    private var infoExtraMember: InfoExtraMemberInfo? = null

    /**
     * Stays "" until the Firebase task succeeds; getAppVersion and onGetToken treat "" as not yet
     * received.
     */
    private var token: String = ""
    private var deviceID: String = ""
    /**
     * Request code for the permission request, matched again in onRequestPermissionsResult.
     */
    private var allPermissions = 1
    private lateinit var permissions: Array<String>

    private val progress: ProgressDialog by lazy {
        ProgressDialog(this).apply {
            // Not cancelable, so the user cannot close it; it is dismissed only in the callbacks
            // of the version and token requests.
            setCancelable(false)
        }
    }


    /**
     * Device ID the server returned with the version info; onChange compares it with the local
     * ANDROID_ID.
     */
    private var serverDeviceID: String = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_splash)
        getDeviceToken()
        // Runs before the delayed initialize, so Paper is ready when initialize reads from its
        // book.
        Paper.init(this)

        Handler(Looper.getMainLooper()).postDelayed({
            initialize()
        }, 3000)

    }

    private fun initialize() {
        viewModel = ViewModelProvider(this)[SplashViewModel::class.java]

        infoExtraMember = Paper.book().read("extra_member")
        permissions = arrayOf(
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.INTERNET
        )

        // The version check waits for the user's answer in onRequestPermissionsResult when any
        // permission is missing.
        if (!hasPermissions(this, *permissions)) {
            ActivityCompat.requestPermissions(this, permissions, allPermissions)
        } else {
            getAppVersion()
        }

    }

    private fun getDeviceToken() {
        val instanceID = FirebaseInstanceId.getInstance()
        // The listener runs later on completion; a failed task leaves token as "", which
        // onGetToken keeps polling for.
        instanceID.instanceId.addOnCompleteListener { task ->
            if (!task.isSuccessful) {
                return@addOnCompleteListener
            }
            val instanceIdResult = task.result
            token = instanceIdResult?.token.toString()
            Log.e("device_token", "device_token received")
        }
        // Runs synchronously, so deviceID is set even before the listener above has fired.
        getDeviceID()
    }

    private fun getDeviceID() {
        deviceID = Settings.Secure.getString(applicationContext.contentResolver, Settings.Secure.ANDROID_ID)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // make sure it's our own permission request
        if (requestCode == allPermissions) {
            for (result in grantResults) {
                if (result == PackageManager.PERMISSION_DENIED) {
                    // exitApp shows a dialog whose button requests the permissions again; the
                    // break stops at the first denial, so only one dialog appears.
                    exitApp()
                    break
                }
            }
            getAppVersion()
        }
    }

    private fun exitApp() {
        MessageBox.showInfoDialog(this, "You must be allow permission!",
            DialogInterface.OnClickListener { _, _ ->
                ActivityCompat.requestPermissions(this, permissions, allPermissions)
            })
    }

    private fun hasPermissions(context: Context?, vararg permissions: String): Boolean {
        // Returns true without checking when running below Android M or when context is null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null) {
            for (permission in permissions) {
                if (ActivityCompat.checkSelfPermission(
                        context,
                        permission
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    return false
                }
            }
        }
        return true
    }

    private fun getAppVersion() {
        progress.show()

        viewModel.getAppVersion(infoExtraMember?.contactNo ?: "", {

            // Only a version newer than "2.7" (e.g. "2.8", "2.10" or "10.0") stops startup here,
            // and then the dialog is left open with progress still showing.
            if (checkVersion(it.appVersion!!)) {
                // Stored only when the version check passes, before token registration, so
                // onChange can compare it later.
                this.serverDeviceID = it.deviceID!!

                if (token != "") {
                    sendRegistrationToServer()
                } else {
                    onGetToken()
                }
            }

        }, {
            if (progress.isShowing) {
                progress.dismiss()
            }
            showToastMessage(it.localizedMessage)
        })
    }

    private fun onGetToken() {
        // retry every two seconds until the token has arrived
        Handler(Looper.getMainLooper()).postDelayed({
            getDeviceToken()

            if (token != "") {
                sendRegistrationToServer()
            } else {
                onGetToken()
            }
        }, 2000)
    }

    private fun onChange() {
        // Without a stored member the user goes to login; with one, the main screen opens only
        // when the local and server device IDs match.
        if (infoExtraMember == null) {
            delayTime()
        } else {
            if (deviceID == serverDeviceID) {
                // A zero delay still posts to the main looper, so the switch happens after the
                // current callback returns.
                Handler(Looper.getMainLooper()).postDelayed({
                    startActivity(MainActivity.getLauncherIntent(this))
                    finish()
                }, 0)
            } else {
                delayTime()
            }
        }
    }

    private fun checkVersion(appVersion: String): Boolean {
        val appVersionHigh = "2.7"
        var isUpToDate = true
        // Versions are compared number by number, so "2.10" is newer than "2.7".
        fun numbers(version: String) = version.split(".").map { it.takeWhile(Char::isDigit).toIntOrNull() ?: 0 }
        val current = numbers(appVersionHigh)
        val latest = numbers(appVersion)
        // Missing segments count as 0 and the first unequal segment decides: "2.7" against "2.10"
        // compares 7 with 10 and gives -1, while "2.7" against "2.7.0" gives all zeros, so order
        // is 0 and the app counts as up to date.
        val order = (0 until maxOf(current.size, latest.size))
            .map { current.getOrElse(it) { 0 }.compareTo(latest.getOrElse(it) { 0 }) }.firstOrNull { it != 0 } ?: 0
        if (order < 0) {
            // The dialog's button opens the store page for this package and finishes the splash
            // screen.
            MessageBox.showInfoDialog(this, "Please must be update the latest version ...",
                DialogInterface.OnClickListener { _, _ ->

                    startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=$packageName")
                        )
                    )
                    finish()
                })

            isUpToDate = false
        }
        return isUpToDate
    }

    private fun sendRegistrationToServer() {
        viewModel.sendToken(token, {
            if (progress.isShowing) {
                progress.dismiss()
            }

            // On a false status the progress is already gone and the user stays on this screen
            // with the server's message.
            if (it.isStatus) {
                onChange()
            } else {
                showToastMessage(it.message)
            }
        }, {
            if (progress.isShowing) {
                progress.dismiss()
            }
            showToastMessage(it.localizedMessage)
        })
    }

    /**
     * The default delay of 0 still defers the login switch to the next main-looper turn.
     */
    private fun delayTime(delayMillis: Long = 0) {
        Handler(Looper.getMainLooper()).postDelayed({
            intentChange()
        }, delayMillis)
    }

    private fun intentChange() {
        // Hands the local device ID on to the login screen.
        startActivity(LoginActivity.getLauncherIntent(this, deviceID))
        finish()
    }
}
