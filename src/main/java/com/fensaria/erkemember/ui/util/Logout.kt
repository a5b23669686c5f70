package com.fensaria.erkemember.ui.util

import android.content.DialogInterface
import android.provider.Settings

import androidx.appcompat.app.AppCompatActivity

import com.fensaria.erkemember.model.InfoExtraMemberInfo
import com.fensaria.erkemember.ui.login.LoginActivity
import com.fensaria.erkemember.ui.splash.SplashViewModel
import com.fensaria.erkemember.util.MessageBox
import com.fensaria.erkemember.util.showToastMessage

import io.paperdb.Paper

/**
 * Asks the backend which device is registered to the saved member; when it is another device, an
 * info dialog says so and its OK logs this one out.
 */
fun showLogout(activity: AppCompatActivity, viewModel: SplashViewModel) {
    // With no saved member, nothing is asked and nothing is shown.
    val member: InfoExtraMemberInfo = Paper.book().read("extra_member") ?: return
    // This ANDROID_ID is compared with the backend's and handed to log-in for the next login.
    val deviceID = Settings.Secure.getString(activity.contentResolver, Settings.Secure.ANDROID_ID)
    viewModel.getAppVersion(member.contactNo, {
        // A matching device shows nothing and changes nothing.
        if (it.deviceID != deviceID) {
            MessageBox.showInfoDialog(activity, "Your account is logged in on another device.",
                DialogInterface.OnClickListener { _, _ ->
                    Paper.book().delete("extra_member")
                    activity.startActivity(LoginActivity.getLauncherIntent(activity, deviceID))
                    // Closes every activity of the task, so Back cannot reach a screen of the
                    // logged-out member.
                    activity.finishAffinity()
                })
        }
    }, {
        // An error only shows a toast; the member stays saved.
        showToastMessage(it.localizedMessage)
    })
}
