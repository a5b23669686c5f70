/*
 * Drives log-in, the main screen and the device check through the real activities, with
 * host.backend answering at the backend URL. JUnit builds a new instance for each test, so each
 * test gets a fresh AppHost with no saved member.
 */
package com.fensaria.erkemember.ui

import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.fensaria.erkemember.AppHost
import com.fensaria.erkemember.R
import com.fensaria.erkemember.model.InfoMember
import com.fensaria.erkemember.ui.login.LoginActivity
import com.fensaria.erkemember.ui.main.MainActivity
import com.fensaria.erkemember.ui.paybarcode.PayBarCodeActivity
import io.paperdb.Paper
import kotlinx.android.synthetic.main.activity_pay_bar_code.bar_code_all_refresh
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Log in, the main screen and the device check, from the launcher activity against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class MemberTest {
    private val host = AppHost()

    /**
     * Starts the backend before each test so the launch's calls get answers, and stops it after
     * each test so the port is free for the next one.
     */
    @Before
    fun startBackend() {
        host.backend.start()
    }

    @After
    fun stopBackend() {
        host.backend.stop()
    }

    /**
     * Launches from the launcher activity, waits for log-in, fills both fields and taps the
     * button. Settling on the reply is left to the caller.
     */
    private fun logIn(contactNo: String, password: String) {
        host.launch()
        val login = host.settle { host.activity is LoginActivity }
        login.requireViewById<EditText>(R.id.edtContactNo).setText(contactNo)
        login.requireViewById<EditText>(R.id.edtPassword).setText(password)
        login.requireViewById<TextView>(R.id.btnLogin).performClick()
    }

    /**
     * The latest androidx AlertDialog shown in this test, or null if none has appeared.
     */
    private fun alertDialog() = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().lastOrNull()

    @Test
    fun logInSavesTheMemberAndRecordsThisDevice() {
        logIn("09123456789", "secret1")
        assertTrue(host.settle { host.activity is MainActivity } is MainActivity)
        // The member saved under "extra_member" is the one the backend returned, identified by its
        // card number.
        assertEquals("EM100001", Paper.book().read<InfoMember>("extra_member")!!.memberCardNo)
        // host.deviceID is the ANDROID_ID that AppHost set. It travels in the log-in intent, and
        // the backend records it at log-in.
        assertEquals(host.deviceID, host.backend.devices["09123456789"])
    }

    @Test
    fun logInWithAnEmptyFieldOrAWrongPasswordStays() {
        logIn("09123456789", "")
        // The empty password is caught before any request, so the toast is already there without
        // settling.
        assertEquals("Please enter your contact no and password.", ShadowToast.getTextOfLatestToast())

        host.activity.requireViewById<EditText>(R.id.edtPassword).setText("wrong")
        host.activity.requireViewById<TextView>(R.id.btnLogin).performClick()
        // Settles until the toast text changes, which happens only when the backend's refusal
        // arrives.
        host.settle { ShadowToast.getTextOfLatestToast() != "Please enter your contact no and password." }
        // SplashViewModel's error branch takes this text from the InfoStatus message in the error
        // body.
        assertEquals("Wrong contact no or password.", ShadowToast.getTextOfLatestToast())
        assertTrue(host.activity is LoginActivity)
        assertNull(Paper.book().read<InfoMember>("extra_member"))
    }

    @Test
    fun mainScreenOpensPayQrCode() {
        // saveMember puts the member in Paper and gives the backend this device, so start-up goes
        // to the main screen.
        host.saveMember()
        assertTrue(host.openPayQrCode() is PayBarCodeActivity)
    }

    @Test
    fun deviceCheckLogsOutOnlyWhenTheBackendHoldsAnotherDevice() {
        host.saveMember()
        val pay = host.openPayQrCode()
        // The all-refresh button runs the device check. With matching devices, no dialog appears
        // even after a full settle.
        pay.bar_code_all_refresh.performClick()
        host.settle()
        assertNull(alertDialog())

        // A different stored device makes showLogout's comparison fail.
        host.backend.devices["09123456789"] = "another-device"
        pay.bar_code_all_refresh.performClick()
        host.settle { alertDialog() != null }
        // OK deletes the saved member, opens log-in and finishes the other activities in the task.
        alertDialog()!!.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertTrue(host.settle { host.activity is LoginActivity } is LoginActivity)
        assertNull(Paper.book().read<InfoMember>("extra_member"))
    }
}
