package com.fensaria.erkemember

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Looper
import android.provider.Settings
import android.view.View
import com.fensaria.erkemember.backend.BackendServer
import com.fensaria.erkemember.model.InfoMember
import com.fensaria.erkemember.ui.main.MainActivity
import com.fensaria.erkemember.ui.paybarcode.PayBarCodeActivity
import io.paperdb.Paper
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The host's part of running the app under Robolectric, as a phone would: the backend stand-in on
 * the port of R.string.backend_url, an ANDROID_ID, the manifest's install-time permissions, the
 * launcher activity, each activity that the app starts, and the main looper.
 */
class AppHost(appVersion: String = "2.7", grantPermissions: Boolean = true) {
    /**
     * Robolectric gives each test its own application.
     */
    val app: Application = RuntimeEnvironment.getApplication()
    /**
     * Fixed, so tests can compare it with what the app sends and saves.
     */
    val deviceID = "3f6c2a9e81d04b57"
    val backend = BackendServer(Uri.parse(app.getString(R.string.backend_url)).port, appVersion)
    lateinit var activity: Activity

    init {
        // Paper keeps its books in static state across the tests of one JVM: start as a fresh install.
        Paper.init(app)
        Paper.book().destroy()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, deviceID)
        // Every permission the manifest asks for. Denying them lets StartUpTest reach the
        // permission dialog.
        val permissions = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions!!
        if (grantPermissions) shadowOf(app).grantPermissions(*permissions) else shadowOf(app).denyPermissions(*permissions)
    }

    @Suppress("UNCHECKED_CAST")
    fun launch(intent: Intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!): Activity {
        // The class comes from the intent's component, so an intent with no component fails here.
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        // setup() runs create, start and resume, and makes the activity visible.
        activity = Robolectric.buildActivity(type, intent).setup().get()
        return activity
    }

    /**
     * Runs the main looper 100 ms of device time a step, starting each activity that the app
     * starts, until done() holds or nothing new has happened for 100 steps.
     */
    fun settle(done: () -> Boolean = { false }): Activity {
        var quiet = 0
        while (!done() && quiet < 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            // Real time lets OkHttp's threads finish their requests and post the callbacks that
            // the next idle runs.
            Thread.sleep(20)
            val next = shadowOf(app).nextStartedActivity
            // A started activity stays queued until it is launched here. Each launch resets the
            // quiet count.
            if (next?.component != null) {
                launch(next)
                quiet = 0
            } else {
                quiet++
            }
        }
        // Returns the last launched activity even when done() never held, so callers assert on it.
        return activity
    }

    /** Saves the member as log-in does, with the device that the backend holds for it. */
    fun saveMember(member: InfoMember = InfoMember(contactNo = "09123456789"), device: String = deviceID) {
        Paper.book().write("extra_member", member)
        // Recording the device lets the start-up check and showLogout find the member on this
        // device.
        backend.devices[member.contactNo] = device
    }

    /** Starts the app with a saved member and opens Pay QR code from the main screen. */
    fun openPayQrCode(): Activity {
        launch()
        settle { activity is MainActivity }.requireViewById<View>(R.id.btnPayQrCode).performClick()
        return settle { activity is PayBarCodeActivity }
    }
}
