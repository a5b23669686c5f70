/*
 * Checks the Pay QR code screen: the saved member's fields, the card tier from memberCardType, the
 * QR image's size and content, and the two-minute countdown with its two refresh buttons. Time is
 * driven by the main looper's clock instead of real waiting.
 */
package com.fensaria.erkemember.ui

import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.widget.ImageView
import com.fensaria.erkemember.AppHost
import com.fensaria.erkemember.model.InfoMember
import com.fensaria.erkemember.ui.paybarcode.PayBarCodeActivity
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import kotlinx.android.synthetic.main.activity_pay_bar_code.*
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PayBarCodeTest {
    private val host = AppHost()
    /**
     * Card type 2 and discount 12.7 test the tier name and how a fractional discount is shown.
     */
    private val member = InfoMember(
        memberCardNo = "EM100001", memberCardType = 2, memberCardDiscount = 12.7, memberName = "Aye Aye",
        nrc = "12/ABC(N)123456", dateOfBirth = "1990-05-14", contactNo = "09123456789",
        email = "aye@example.com", address = "No. 5, Main Road"
    )

    @After
    fun stopBackend() {
        host.backend.stop()
    }

    /**
     * Advances the main looper's clock and runs every message posted with a delay inside that
     * span, so the countdown moves without real waiting.
     */
    private fun idleFor(time: Duration) = shadowOf(Looper.getMainLooper()).idleFor(time)

    /**
     * Takes the ImageView's bitmap, requires it to be 200 by 200, and decodes it with ZXing's QR
     * reader. The decode throws if it finds no QR code.
     */
    private fun qrText(image: ImageView): String {
        val bitmap = (image.drawable as BitmapDrawable).bitmap
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        assertEquals(200, bitmap.width)
        assertEquals(200, bitmap.height)
        val source = RGBLuminanceSource(bitmap.width, bitmap.height, pixels)
        return QRCodeReader().decode(BinaryBitmap(HybridBinarizer(source))).text
    }

    @Test
    fun showsTheSavedMemberAndItsQrCode() {
        host.saveMember(member)
        host.backend.start()
        val pay = host.openPayQrCode()
        val shown = listOf(pay.txtMemberName, pay.txtCardNo, pay.txtCardDiscount, pay.txtNrc, pay.txtBirthDate,
            pay.txtContactNo, pay.txtEmail, pay.txtAddress, pay.txtCardType).map { it.text.toString() }
        // A discount of 12.7 shows as "12 %", so the fraction is cut off rather than rounded. Card
        // type 2 shows "Silver".
        assertEquals(listOf("Aye Aye", "EM100001", "12 %", "12/ABC(N)123456", "1990-05-14", "09123456789",
            "aye@example.com", "No. 5, Main Road", "Silver"), shown)
        // The QR text is the card number, a pipe, then a two-digit, two-digit, four-digit date and
        // a time to the second.
        assertTrue(qrText(pay.imageViewResult).matches(Regex("""EM100001\|\d\d/\d\d/\d{4} \d\d:\d\d:\d\d""")))
        // Just after opening, the countdown shows less than two minutes, somewhere from 01:59 down
        // to 01:00.
        assertTrue(pay.expireText.text.matches(Regex("This Qr will expire in 01:[0-5]\\d")))
    }

    @Test
    fun cardTierFollowsTheThresholds() {
        // Launches the screen directly for each type from 0 to 6. Type 0 is below Normal's 1 and
        // shows New, and type 6 is above Staff's 5 and still shows Staff.
        val tiers = (0..6).map { type ->
            host.saveMember(member.copy(memberCardType = type))
            host.launch(PayBarCodeActivity.getLauncherIntent(host.app)).txtCardType.text.toString()
        }
        assertEquals(listOf("New", "Normal", "Silver", "Gold", "Diamond", "Staff", "Staff"), tiers)
    }

    @Test
    fun qrExpiresAfterTwoMinutesAndEachRefreshMakesANewOne() {
        host.saveMember(member)
        val pay = host.launch(PayBarCodeActivity.getLauncherIntent(host.app))
        val first = pay.imageViewResult.drawable
        // Two minutes of device time use up the whole countdown.
        idleFor(Duration.ofMinutes(2))
        // Once expired, the QR image is GONE and its refresh button shows. The all-refresh button
        // is INVISIBLE, so it still takes up space.
        assertEquals("This Qr expire", pay.expireText.text.toString())
        assertEquals(View.VISIBLE, pay.bar_code_image_refresh.visibility)
        assertEquals(View.GONE, pay.imageViewResult.visibility)
        assertEquals(View.INVISIBLE, pay.bar_code_all_refresh.visibility)

        // Image refresh draws a new QR bitmap and restarts the countdown, so one second later it
        // reads 01:59.
        pay.bar_code_image_refresh.performClick()
        idleFor(Duration.ofSeconds(1))
        val second = pay.imageViewResult.drawable
        assertNotSame(first, second)
        assertEquals("This Qr will expire in 01:59", pay.expireText.text.toString())
        assertEquals(listOf(View.GONE, View.VISIBLE, View.VISIBLE), listOf(pay.bar_code_image_refresh,
            pay.imageViewResult, pay.bar_code_all_refresh).map { it.visibility })

        // Thirty seconds in, all-refresh also replaces the image and restarts the count from two
        // minutes, not from where it stood.
        idleFor(Duration.ofSeconds(30))
        pay.bar_code_all_refresh.performClick()
        idleFor(Duration.ofSeconds(1))
        assertNotSame(second, pay.imageViewResult.drawable)
        assertEquals("This Qr will expire in 01:59", pay.expireText.text.toString())
    }
}
