package com.fensaria.erkemember.model

import com.google.gson.annotations.SerializedName

/**
 * The backend's current app version and the device registered to the member asked about.
 */
data class InfoAppVersion(
    @SerializedName("AppVersion")
    var appVersion: String? = "",

    @SerializedName("DeviceID")
    var deviceID: String? = ""
)
