/*
 * Holds one voucher line, mapping each capitalized JSON key to a property through Gson's
 * SerializedName, so parsing depends on those exact key strings.
 */
package com.fensaria.erkemember.model

import com.google.gson.annotations.SerializedName

/**
 * Every property is mutable, nullable and has a default, so the class also gets a no-argument
 * constructor; quantity stays a string while salePrice is an integer.
 */
data class InfoVoucher (
    @SerializedName("ID") var voucherNo: String? = "",
    @SerializedName("GrandTotal") var amount: String? = "",
    @SerializedName("CreatedDate") var date: String? = "",
    @SerializedName("MemberCardType") var memberCardType: Int? = 0,

    @SerializedName("ModelCode") var modelCode: String? = "",
    @SerializedName("ItemDescription") var itemDescription: String? = "",
    @SerializedName("Size") var size: String? = "",
    @SerializedName("Quantity") var quantity: String? = "",
    @SerializedName("DiscountPercent") var discountPercent: Int? = 0,
    @SerializedName("SalePrice")var salePrice: Int? = 0

)
