/*
 * Stand-in for Firebase's FirebaseInstanceId (push tokens): Google's service can't be reached here.
 * getInstance().instanceId completes, as a real play-services Task, with a token that this
 * stand-in makes once per install and keeps in the app's preferences.
 */
package com.google.firebase.iid

import android.content.Context
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.UUID

class InstanceIdResult(val token: String)

class FirebaseInstanceId private constructor() {

    val instanceId: Task<InstanceIdResult>
        get() {
            val context = Class.forName("android.app.ActivityThread")
                .getMethod("currentApplication").invoke(null) as Context
            val preferences = context.getSharedPreferences("firebase_iid", Context.MODE_PRIVATE)
            val token = preferences.getString("token", null)
                ?: UUID.randomUUID().toString().also { preferences.edit().putString("token", it).apply() }
            return Tasks.forResult(InstanceIdResult(token))
        }

    companion object {
        /**
         * Unlike Firebase, every call makes a new object instead of returning one shared instance.
         */
        @JvmStatic
        fun getInstance() = FirebaseInstanceId()
    }
}
