package com.fensaria.erkemember.util

/**
 * The lowest MemberCardType number of each card tier.
 */
enum class MemberCardTypeValue(val value: Int) {
    Normal(1),
    Silver(2),
    Gold(3),
    Diamond(4),
    /**
     * PayBarCodeTest expects 6 and above to show Staff as well.
     */
    Staff(5)
}
