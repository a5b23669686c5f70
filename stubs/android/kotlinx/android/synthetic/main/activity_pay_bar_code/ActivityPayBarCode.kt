/*
 * Stand-in for the view accessors that the Kotlin Android Extensions plugin generated from
 * res/layout/activity_pay_bar_code.xml (the plugin no longer runs): one per view the code touches.
 */
package kotlinx.android.synthetic.main.activity_pay_bar_code

import android.app.Activity
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.app.ActivityCompat
import com.fensaria.erkemember.R

/**
 * Each access looks the view up again and throws IllegalArgumentException when the id is missing,
 * unlike the plugin's accessors, which cache found views and give null instead.
 */
val Activity.txtMemberName: TextView get() = ActivityCompat.requireViewById(this, R.id.txtMemberName)
val Activity.txtCardNo: TextView get() = ActivityCompat.requireViewById(this, R.id.txtCardNo)
val Activity.txtCardDiscount: TextView get() = ActivityCompat.requireViewById(this, R.id.txtCardDiscount)
val Activity.txtNrc: TextView get() = ActivityCompat.requireViewById(this, R.id.txtNrc)
val Activity.txtBirthDate: TextView get() = ActivityCompat.requireViewById(this, R.id.txtBirthDate)
val Activity.txtContactNo: TextView get() = ActivityCompat.requireViewById(this, R.id.txtContactNo)
val Activity.txtEmail: TextView get() = ActivityCompat.requireViewById(this, R.id.txtEmail)
val Activity.txtAddress: TextView get() = ActivityCompat.requireViewById(this, R.id.txtAddress)
val Activity.txtCardType: TextView get() = ActivityCompat.requireViewById(this, R.id.txtCardType)
val Activity.expireText: TextView get() = ActivityCompat.requireViewById(this, R.id.expireText)
val Activity.imageViewResult: ImageView get() = ActivityCompat.requireViewById(this, R.id.imageViewResult)
val Activity.bar_code_all_refresh: Button get() = ActivityCompat.requireViewById(this, R.id.bar_code_all_refresh)
val Activity.bar_code_image_refresh: Button get() = ActivityCompat.requireViewById(this, R.id.bar_code_image_refresh)
