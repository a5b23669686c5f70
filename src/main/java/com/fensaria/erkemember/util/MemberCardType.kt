package com.fensaria.erkemember.util

/**
 * The card tier's name as shown on the card.
 */
enum class MemberCardType(val value: String) {
    /**
     * PayBarCodeTest expects card type 0, below every MemberCardTypeValue, to show New.
     */
    New("New"),
    Normal("Normal"),
    Silver("Silver"),
    Gold("Gold"),
    Diamond("Diamond"),
    Staff("Staff")
}
