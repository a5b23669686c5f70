/*
 * The backend's pass-or-fail flag and its message, read from the Status and Message keys.
 */
package com.fensaria.erkemember.model

import com.google.gson.annotations.SerializedName

data class InfoStatus(
    @SerializedName("Status")
    var isStatus: Boolean = false,

    @SerializedName("Message")
    var message: String = ""
)
