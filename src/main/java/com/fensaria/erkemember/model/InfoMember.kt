/*
 * Holds one member record as Gson fills it from JSON. Each property reads the key in its
 * SerializedName annotation, so "ID" goes into cardID and "NRIC" into nrc. Every parameter has a
 * default, which gives Kotlin a no-argument constructor, so keys missing from the JSON keep the
 * empty string or zero.
 */
package com.fensaria.erkemember.model

import com.google.gson.annotations.SerializedName

/**
 * memberCardType is the only nullable property. Point and the date fields are kept as strings, not
 * numbers or dates.
 */
data class InfoMember(
    @SerializedName("ID")
    var cardID: String = "",

    @SerializedName("MemberCardNo")
    var memberCardNo: String = "",

    @SerializedName("MemberCardType")
    var memberCardType: Int? = 0,

    @SerializedName("MemberCardDiscount")
    var memberCardDiscount: Double = 0.0,

    @SerializedName("MemberName")
    var memberName: String = "",

    @SerializedName("Gender")
    var gender: String = "",

    @SerializedName("NRIC")
    var nrc: String = "",

    @SerializedName("DOB")
    var dateOfBirth: String = "",

    @SerializedName("BirthDate")
    var birthDate: String = "",

    @SerializedName("ContactNo")
    var contactNo: String = "",

    @SerializedName("Email")
    var email: String = "",

    @SerializedName("Address")
    var address: String = "",

    @SerializedName("BranchCode")
    var branchCode: String = "",

    @SerializedName("Point")
    var point: String = "",

    @SerializedName("Township")
    var township: String = "",

    @SerializedName("Division")
    var division: String = "",

    @SerializedName("CreatedDate")
    var createdDate: String = "",

    @SerializedName("Password")
    var password: String = "",
)
