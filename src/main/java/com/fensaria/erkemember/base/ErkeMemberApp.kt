/*
 * Stores itself in the static context that SplashViewModel reads for the backend URL, then applies
 * adjustFontScale so the system font size is ignored.
 */
package com.fensaria.erkemember.base

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context

import com.fensaria.erkemember.util.adjustFontScale

class ErkeMemberApp : Application() {

    companion object {
        @SuppressLint("StaticFieldLeak")
        lateinit var context: Context
    }

    override fun onCreate() {
        super.onCreate()
        context = this
        adjustFontScale(resources.configuration, this)
    }
}
