/*
 * Follows start-up from the launcher activity: permissions, the backend's version and device
 * answers, and the screen the app lands on. host is a var because two tests swap in an AppHost
 * built with another version or with permissions denied. @After stops whichever backend is
 * current.
 */
package com.fensaria.erkemember.ui

import android.Manifest
import android.content.pm.PackageManager
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.fensaria.erkemember.AppHost
import com.fensaria.erkemember.ui.login.LoginActivity
import com.fensaria.erkemember.ui.main.MainActivity
import com.fensaria.erkemember.ui.splash.SplashFirstActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class StartUpTest {
    private var host = AppHost()

    @After
    fun stopBackend() {
        host.backend.stop()
    }

    /**
     * The latest androidx AlertDialog shown, or null if none has appeared.
     */
    private fun dialog() = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().lastOrNull()

    /**
     * Reads the text of the platform message view, or null while no dialog has shown.
     */
    private fun dialogMessage() = dialog()?.findViewById<TextView>(android.R.id.message)?.text?.toString()

    @Test
    fun firstRunReachesLogInWithThisDevice() {
        host.backend.start()
        host.launch()
        // With no saved member, start-up ends on log-in.
        val activity = host.settle { host.activity is LoginActivity }
        assertTrue(activity is LoginActivity)
        // The log-in intent must carry the ANDROID_ID that AppHost set, under LoginActivity's
        // "extra_device_id" key.
        assertEquals(host.deviceID, activity.intent.getStringExtra("extra_device_id"))
        // Exactly one token upload reached the backend on the way.
        assertEquals(1, host.backend.tokens.size)
    }

    @Test
    fun savedMemberGoesToMainOnlyOnTheDeviceTheBackendHolds() {
        host.saveMember()
        host.backend.start()
        host.launch()
        // When both sides hold the same device, start-up leads to the main screen.
        assertTrue(host.settle { host.activity is MainActivity } is MainActivity)

        // Changing only the backend's device sends the next launch to log-in instead.
        host.backend.devices["09123456789"] = "another-device"
        host.launch()
        assertTrue(host.settle { host.activity is LoginActivity } is LoginActivity)
    }

    @Test
    fun newerBackendVersionShowsTheUpdateDialog() {
        // A reply of 2.10 stops start-up on the update dialog, while the default 2.7 lets it go on
        // to log-in.
        host = AppHost(appVersion = "2.10")
        host.backend.start()
        host.launch()
        host.settle { dialogMessage() != null }
        assertEquals("Please must be update the latest version ...", dialogMessage())
        assertTrue(host.activity is SplashFirstActivity)
    }

    @Test
    fun unreachableBackendShowsTheErrorAsAToast() {
        // No backend was started, so the connection is refused and the failure's message reaches a
        // toast.
        host.launch()
        host.settle { ShadowToast.getTextOfLatestToast() != null }
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Failed to connect"))
    }

    @Test
    fun deniedPermissionShowsTheDialogWhoseOkAsksAgain() {
        // Every manifest permission starts out denied, so the launcher activity asks for them.
        host = AppHost(grantPermissions = false)
        val activity = host.launch()
        host.settle { shadowOf(activity).lastRequestedPermission != null }
        val request = shadowOf(activity).lastRequestedPermission
        // INTERNET must be the last permission in the request.
        assertEquals(Manifest.permission.INTERNET, request.requestedPermissions.last())

        // Answers the request with the middle permission denied, which must bring up the
        // permission dialog.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED))
        assertEquals("You must be allow permission!", dialogMessage())
        // Its OK makes the activity ask again, which shows up as a new request object.
        dialog()!!.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        host.settle { shadowOf(activity).lastRequestedPermission !== request }
        assertTrue(shadowOf(activity).lastRequestedPermission !== request)
    }
}
