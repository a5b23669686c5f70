/*
 * Maps the JSON keys MemberType, AccountNo and Date to string properties, each defaulting to
 * empty.
 */
package com.fensaria.erkemember.model

import com.google.gson.annotations.SerializedName

data class InfoMemberType(
    @SerializedName("MemberType")
    var memberType: String = "",

    @SerializedName("AccountNo")
    var accountNo: String = "",

    @SerializedName("Date")
    var date: String = ""
)
