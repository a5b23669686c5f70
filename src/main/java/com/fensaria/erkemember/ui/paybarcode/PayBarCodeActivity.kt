/*
 * Shows the signed-in member's card details and a QR code that must be presented within two
 * minutes. initialize reads the member record from Paper storage, fills the text views, maps the
 * numeric card type to a tier name, then starts the countdown and draws the code. The QR payload
 * is the card number joined to the current time. When the timer ends, onFinish hides the code and
 * shows a refresh view. Either refresh click cancels the running timer, starts a new countdown and
 * redraws the code with a fresh timestamp.
 */
package com.fensaria.erkemember.ui.paybarcode

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.util.Log
import android.view.MenuItem
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider

import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.fensaria.erkemember.R
import com.fensaria.erkemember.model.InfoExtraMemberInfo
import com.fensaria.erkemember.ui.splash.SplashViewModel
import com.fensaria.erkemember.ui.util.showLogout
import com.fensaria.erkemember.util.actionBarTitle
import com.fensaria.erkemember.util.MemberCardType
import com.fensaria.erkemember.util.MemberCardTypeValue

import io.paperdb.Paper

import kotlinx.android.synthetic.main.activity_pay_bar_code.*

import java.text.DecimalFormat
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class PayBarCodeActivity : AppCompatActivity() {
    private var productId: String ? = null
    private var infoExtraMember : InfoExtraMemberInfo? = null
    private lateinit var viewModel: SplashViewModel
    private var deviceID : String = ""
    /**
     * Assigned only inside countDownTimerWithText; initialize calls that during onCreate, so
     * onDestroy and the click handlers can cancel it.
     */
    lateinit var countDownTimer: CountDownTimer
    var checkFinishCountDownTimer:Boolean = false

    companion object {
        /**
         * The intent carries no extras, because the screen loads its data from Paper storage
         * instead.
         */
        fun getLauncherIntent(context: Context)
                : Intent {
            return Intent(context, PayBarCodeActivity::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created before initialize, because the refresh handlers pass it to showLogout.
        viewModel = ViewModelProvider(this)
            .get(SplashViewModel::class.java)
        setContentView(R.layout.activity_pay_bar_code)
        actionBarTitle("Pay QR Code", this)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        initialize()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun initialize(){

        // When nothing is stored under "extra_member", an empty InfoExtraMemberInfo is returned
        // instead.
        infoExtraMember = Paper.book().read("extra_member", InfoExtraMemberInfo())

        val discountCard : Int = infoExtraMember?.memberCardDiscount!!.toInt()

        txtMemberName.text = infoExtraMember?.memberName
        // The card number becomes the first part of every QR payload built in qrCodeGenerate.
        productId = infoExtraMember?.memberCardNo
        txtCardNo.text = infoExtraMember?.memberCardNo
        txtCardDiscount.text = "$discountCard %"
        txtNrc.text = infoExtraMember?.nrc
        txtBirthDate.text = infoExtraMember?.dateOfBirth
        txtContactNo.text = infoExtraMember?.contactNo
        txtEmail.text = infoExtraMember?.email
        txtAddress.text = infoExtraMember?.address

        val cardType = infoExtraMember?.memberCardType

        // Each branch covers a half-open range from one threshold up to, but not including, the
        // next. A value equal to MemberCardTypeValue.Silver.value therefore shows as Silver, and
        // values below Normal show as New.
        val cardTypeString: String = when {
            cardType!! < MemberCardTypeValue.Normal.value -> MemberCardType.New.value
            cardType in MemberCardTypeValue.Normal.value until MemberCardTypeValue.Silver.value -> MemberCardType.Normal.value
            cardType in MemberCardTypeValue.Silver.value until MemberCardTypeValue.Gold.value -> MemberCardType.Silver.value
            cardType in MemberCardTypeValue.Gold.value until MemberCardTypeValue.Diamond.value -> MemberCardType.Gold.value
            else -> {
                // Values from Diamond up to, but not including, Staff show as Diamond; every
                // larger value shows as Staff.
                if (cardType < MemberCardTypeValue.Staff.value && cardType >= MemberCardTypeValue.Diamond.value)
                    MemberCardType.Diamond.value
                else MemberCardType.Staff.value
            }
        }

        txtCardType.text = cardTypeString

        // The countdown and the payload timestamp start together, so the displayed time matches
        // the code's age.
        countDownTimerWithText()
        qrCodeGenerate()
        // Cancels the running countdown, shows the code again, then restarts the timer and redraws
        // the code with a new timestamp.
        bar_code_all_refresh.setOnClickListener {
            logout()
            countDownTimer.cancel()
            bar_code_image_refresh.visibility = View.GONE
            imageViewResult.visibility = View.VISIBLE
            if(checkFinishCountDownTimer == true)
                countDownTimerWithText()
            countDownTimerWithText()
            qrCodeGenerate()
        }

        // This view appears only after expiry, and it also brings back bar_code_all_refresh, which
        // onFinish made invisible.
        bar_code_image_refresh.setOnClickListener {
            logout()
            countDownTimer.cancel()
            bar_code_image_refresh.visibility = View.GONE
            imageViewResult.visibility = View.VISIBLE
            bar_code_all_refresh.visibility = View.VISIBLE
            if(checkFinishCountDownTimer == true)
                countDownTimerWithText()
            countDownTimerWithText()
            qrCodeGenerate()
        }
    }

    override fun onDestroy() {
        // The timer would otherwise keep running and updating the views of the closed screen.
        countDownTimer.cancel()
        super.onDestroy()
    }

    fun logout(){
        showLogout(this, viewModel)
    }

    private fun countDownTimerWithText() {
        // Runs for 120000 ms (two minutes) and calls onTick about once per second.
        countDownTimer = object : CountDownTimer(120000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                val f: NumberFormat = DecimalFormat("00")
                // For example, 95000 ms left gives 95000/60000 = 1 minute and 95000/1000 % 60 = 35
                // seconds, shown as "01:35".
                val minutes = millisUntilFinished / 60000 % 60
                val seconds = millisUntilFinished / 1000 % 60
                expireText.text = "This Qr will expire in " + f.format(minutes) + ":" + f.format(seconds)
            }

            // Hides the code so it can't be scanned once expired. INVISIBLE keeps the space of the
            // all-refresh view in the layout, whereas GONE would remove it.
            override fun onFinish() {
                expireText.text = "This Qr expire"
                checkFinishCountDownTimer = false
                bar_code_image_refresh.visibility = View.VISIBLE
                imageViewResult.visibility = View.GONE
                bar_code_all_refresh.visibility = View.INVISIBLE
            }
        }.start()
    }

    private fun qrCodeGenerate(){
        val writer = QRCodeWriter()
        // The time is formatted to the second, giving a payload such as "cardNo|dd/MM/yyyy
        // HH:mm:ss", so each refresh yields a different code.
        val currentTime = SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault()).format(Date())
        Log.e("CurrentTime",currentTime)
        // The requested 200×200 size matches the bitmap below, so each matrix cell maps to one
        // pixel.
        val bitMatrix = writer.encode("$productId"+"|"+"$currentTime", BarcodeFormat.QR_CODE, 200, 200)
        try {
            val width = 200
            val height = 200
            // RGB_565 has no alpha channel, which is enough for a two-colour code. The loop sets
            // all 40,000 pixels one at a time.
            val bmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
            for (x in 0 until width) {
                for (y in 0 until height) {
                    bmp.setPixel(x, y, if (bitMatrix.get(x, y)) Color.BLACK else Color.WHITE)
                }
            }
            // Replaces whatever code was shown before.
            imageViewResult.setImageBitmap(bmp)

        } catch (e: Exception) {
            // rendering failures leave the previous image in place
        }
    }
}
