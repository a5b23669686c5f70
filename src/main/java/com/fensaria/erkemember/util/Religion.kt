/*
 * Fourteen constants, each carrying a string code from "1" to "14" in declaration order.
 */
package com.fensaria.erkemember.util

enum class Religion(val value: String) {
    Religion1("1"),
    Religion2("2"),
    Religion3("3"),
    Religion4("4"),
    Religion5("5"),
    Religion6("6"),
    Religion7("7"),
    Religion8("8"),
    Religion9("9"),
    Religion10("10"),
    Religion11("11"),
    Religion12("12"),
    Religion13("13"),
    Religion14("14")
}
