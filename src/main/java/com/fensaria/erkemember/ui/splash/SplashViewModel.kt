/*
 * Wraps three backend calls with Retrofit: the app version and registered device by contact
 * number, a token upload, and log-in. Each public method enqueues its call through one private
 * helper. The helper sends the reply body to the success lambda, or an Exception to the error
 * lambda.
 */
package com.fensaria.erkemember.ui.splash

import android.os.Handler
import android.os.Looper

import androidx.lifecycle.ViewModel

import com.google.gson.Gson
import com.fensaria.erkemember.R
import com.fensaria.erkemember.base.ErkeMemberApp
import com.fensaria.erkemember.model.InfoAppVersion
import com.fensaria.erkemember.model.InfoMember
import com.fensaria.erkemember.model.InfoStatus

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Calls the backend named by R.string.backend_url; each answer or error reaches the caller's
 * lambdas on the main thread.
 */
class SplashViewModel : ViewModel() {

    /**
     * The GET sends contactNo in the query string. Both POSTs are form-encoded, so their fields go
     * in the request body.
     */
    interface MemberService {
        @GET("appversion")
        fun getAppVersion(@Query("contactNo") contactNo: String): Call<InfoAppVersion>

        @FormUrlEncoded
        @POST("token")
        fun sendToken(@Field("token") token: String): Call<InfoStatus>

        @FormUrlEncoded
        @POST("login")
        fun login(
            @Field("contactNo") contactNo: String,
            @Field("password") password: String,
            @Field("deviceID") deviceID: String
        ): Call<InfoMember>
    }

    /**
     * Built once per ViewModel from ErkeMemberApp.context, so the Application's onCreate must have
     * run first or the lateinit read throws. The callback executor posts every Retrofit callback
     * to the main looper, which lets the lambdas touch views.
     */
    private val service: MemberService = Retrofit.Builder()
        .baseUrl(ErkeMemberApp.context.getString(R.string.backend_url))
        .addConverterFactory(GsonConverterFactory.create())
        .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
        .build()
        .create(MemberService::class.java)

    fun getAppVersion(contactNo: String, onSuccess: (InfoAppVersion) -> Unit, onError: (Throwable) -> Unit) {
        service.getAppVersion(contactNo).enqueue(onSuccess, onError)
    }

    fun sendToken(token: String, onSuccess: (InfoStatus) -> Unit, onError: (Throwable) -> Unit) {
        service.sendToken(token).enqueue(onSuccess, onError)
    }

    fun login(
        contactNo: String,
        password: String,
        deviceID: String,
        onSuccess: (InfoMember) -> Unit,
        onError: (Throwable) -> Unit
    ) {
        service.login(contactNo, password, deviceID).enqueue(onSuccess, onError)
    }

    /**
     * It takes two lambdas, so it doesn't clash with Call's own enqueue(Callback), which its body
     * calls.
     */
    private fun <T> Call<T>.enqueue(onSuccess: (T) -> Unit, onError: (Throwable) -> Unit) {
        enqueue(object : Callback<T> {
            override fun onResponse(call: Call<T>, response: Response<T>) {
                val body = response.body()
                // A 2xx reply with no body also goes to the error branch.
                if (response.isSuccessful && body != null) {
                    onSuccess(body)
                } else {
                    // The backend's error answer carries its reason as an InfoStatus message.
                    val error = response.errorBody()?.string()
                    // If the error body is missing or isn't InfoStatus JSON, the parse or the
                    // .message read throws inside runCatching, and the HTTP reason phrase is used
                    // instead. For example, a refused log-in with body
                    // {"Status":false,"Message":"Wrong contact no or password."} reaches onError
                    // as Exception("Wrong contact no or password.").
                    val message = runCatching { Gson().fromJson(error, InfoStatus::class.java).message }
                    onError(Exception(message.getOrNull() ?: response.message()))
                }
            }

            // Connection failures and timeouts arrive here and pass to onError unchanged.
            // StartUpTest expects a "Failed to connect" message when nothing is listening.
            override fun onFailure(call: Call<T>, t: Throwable) {
                onError(t)
            }
        })
    }
}
