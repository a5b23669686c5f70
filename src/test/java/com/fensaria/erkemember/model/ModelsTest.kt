/*
 * Checks that the backend models keep their JSON keys in both directions. Also checks that
 * InfoMemberAbout comes back equal after passing through a Bundle written to a Parcel.
 */
package com.fensaria.erkemember.model

import android.os.Bundle
import android.os.Parcel
import com.google.gson.Gson
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ModelsTest {
    private val gson = Gson()

    /**
     * Parses the json into the type, then serializes the model and compares the two JSON trees. A
     * key that the model renames or doesn't map therefore fails the match, so the JSON has to list
     * every field the model writes.
     */
    private fun <T> roundTrip(json: String, type: Class<T>): T {
        val model = gson.fromJson(json, type)
        assertEquals(JsonParser.parseString(json), gson.toJsonTree(model))
        return model
    }

    @Test
    fun backendJsonTravelsByItsKeys() {
        // Keys differ from property names here: NRIC fills nrc. MemberCardType and
        // MemberCardDiscount must come back as the numbers 3 and 5.5, not as strings.
        val member = roundTrip("""{"ID":"7","MemberCardNo":"EM1","MemberCardType":3,"MemberCardDiscount":5.5,
            "MemberName":"Aye","Gender":"F","NRIC":"1/A(N)1","DOB":"1990-01-02","BirthDate":"02/01/1990",
            "ContactNo":"091","Email":"a@b.c","Address":"Road","BranchCode":"B1","Point":"9","Township":"T",
            "Division":"D","CreatedDate":"2024-01-01","Password":"p"}""", InfoMember::class.java)
        assertEquals(listOf("EM1", 3, 5.5, "1/A(N)1"), listOf(member.memberCardNo, member.memberCardType,
            member.memberCardDiscount, member.nrc))
        // ID fills voucherNo and GrandTotal fills amount as a string, while SalePrice stays the
        // number 810.
        val voucher = roundTrip("""{"ID":"V1","GrandTotal":"900","CreatedDate":"2024-02-03","MemberCardType":2,
            "ModelCode":"M1","ItemDescription":"Shoe","Size":"42","Quantity":"1","DiscountPercent":10,"SalePrice":810}""",
            InfoVoucher::class.java)
        assertEquals(listOf("V1", "900", 810), listOf(voucher.voucherNo, voucher.amount, voucher.salePrice))
        val type = roundTrip("""{"MemberType":"Gold","AccountNo":"A1","Date":"2024-03-04"}""", InfoMemberType::class.java)
        assertEquals("A1", type.accountNo)
        // Registration's division key is lowercase, unlike Division in InfoMember.
        val registration = roundTrip("""{"ContactNo":"091","MemberName":"Aye","Email":"a@b.c","Address":"Road",
            "division":"D","Township":"T","NRIC":"1/A(N)1","DOB":"1990-01-02","Gender":"F","Password":"p"}""",
            InfoRegistration::class.java)
        assertEquals("D", registration.division)
    }

    @Test
    fun memberAboutComesBackWholeFromABundle() {
        val about = InfoMemberAbout("Gold", "Gold member", "Diamond")
        val parcel = Parcel.obtain()
        // Writing the Bundle to a Parcel and reading it back forces real serialization, instead of
        // the Bundle handing back the same object.
        parcel.writeBundle(Bundle().apply { putSerializable("about", about) })
        // Rewinds before reading; otherwise readBundle would start at the end of the data.
        parcel.setDataPosition(0)
        assertEquals(about, parcel.readBundle(javaClass.classLoader)!!.getSerializable("about"))
    }
}
