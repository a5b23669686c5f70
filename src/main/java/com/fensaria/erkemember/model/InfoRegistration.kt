/*
 * Holds one member's registration details as a data class; only the card number, card type and
 * birth date may be null.
 */
package com.fensaria.erkemember.model

/**
 * DOB and BirthDate are both strings, and only BirthDate is nullable.
 */
data class InfoRegistration(
    val MemberCardNo: String?,
    val ContactNo: String,
    val MemberName: String,
    val Email: String,
    val Address: String,
    val division: String,
    val Township: String,
    val NRIC: String,
    val DOB: String,
    val Gender: String,
    val MemberCardType: Int?,
    val Password: String,
    val BirthDate: String?
)
