/*
 * Groups a member type, its description and an update value as plain Serializable strings.
 */
package com.fensaria.erkemember.model

import java.io.Serializable

data class InfoMemberAbout(
    var memberType: String = "",
    var memberDesc: String = "",
    var updateMemberType: String = "",
) : Serializable
