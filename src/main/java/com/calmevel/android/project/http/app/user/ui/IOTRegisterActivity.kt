/*
 * Collects registration details for a device's SIM card and sends them through UserPresenterImpl.
 * initView fills the two WhiteColorSpinner lists from service_arr and kbox_arr, puts the current
 * time on currentDate, and creates the presenter that onClick later relies on. When the verify
 * button is clicked, the four text fields are trimmed and the date text is converted by
 * AppUtils.getTime. The spinner positions are then turned into operator and kboxType codes before
 * registerIot is called.
 */
package com.calmevel.android.project.http.app.user.ui

import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.calmevel.android.project.R
import com.calmevel.android.project.base.BaseActivity
import com.calmevel.android.project.http.app.user.present.UserPresenterImpl
import com.calmevel.android.project.http.app.user.view.IUserView
import com.calmevel.android.project.utils.AppUtils
import com.calmevel.android.project.view.CustomDatePicker
import com.calmevel.android.project.view.WhiteColorSpinner

import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.activity_register_iot.*

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class IOTRegisterActivity : BaseActivity(), IUserView {
    /**
     * Stays null until initView runs, and onClick dereferences it with !!.
     */
    var presenter: UserPresenterImpl? = null
    /**
     * Built in showDatePicker during initView; the iv_date click uses it with !!.
     */
    private var datePicker: CustomDatePicker? = null
    /**
     * The order of this array matters, because onClick maps positions 0, 1 and 2 to operator codes
     * 1, 2 and 3.
     */
    val service_arr = arrayOf("中国移动", "中国电信", "中国联通")
    /**
     * onClick maps position 0 to kboxType 1 and position 1 to kboxType 2.
     */
    val kbox_arr = arrayOf("KBOX-3", "KBOX-4")
    /**
     * Passes the presenter's Rx subscriptions to BaseActivity's addSubscription.
     */
    override fun addRxSubscription(d: Disposable?) {
        addSubscription(d)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_register_iot
    }

    override fun initView() {
        super.initView()
        val spinner = findViewById<View>(R.id.spinner_service) as WhiteColorSpinner
        val spinnerType = findViewById<View>(R.id.spinner_type) as WhiteColorSpinner
        val currentDate = findViewById<View>(R.id.currentDate) as TextView
        // Writes the current time into currentDate, so the verify click always has date text to
        // convert.
        showDatePicker(currentDate)
        spinner.addData(service_arr)
        spinnerType.addData(kbox_arr)
        presenter = UserPresenterImpl(this@IOTRegisterActivity, this)
    }

    private fun setDateText(textView: TextView, s: String) {
        textView.text = s
    }

    /**
     * 显示设置日期的UI
     *
     */
    private fun showDatePicker(view: TextView) {
        // Uses the same pattern as the picker's end bound "2100-01-01 00:00", so the start and end
        // strings share one format.
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
        val date = Date()
        val nowText = format.format(date)

        view.text = nowText
        // The selectable range runs from the current minute to the fixed end, and each pick is
        // written back into the same TextView through setDateText.
        datePicker = CustomDatePicker(
            this,
            { time -> setDateText(view, time) }, nowText, "2100-01-01 00:00")
        datePicker!!.showSpecificTime(true)
        // 不允许循环滚动
        datePicker!!.setIsLoop(false)
    }

    fun onClick(v: View) {
        when (v.id) {
            // The picker opens at the text currently shown, so a previous pick becomes the
            // starting point.
            R.id.iv_date -> datePicker!!.show(currentDate.text.toString())
            R.id.tv_verified -> {
                val timeStamp: String = AppUtils.getTime(currentDate.text.toString())
                val iccid = etICCID.text.trim().toString()
                val msisdn = etMSISDN.text.trim().toString()
                val imei = etIMEI.text.trim().toString()
                val imsi = etIMSI.text.trim().toString()

                val provider = spinner_service.selectedItemPosition
                val type = spinner_type.selectedItemPosition

               // Position 0 gives 1 and position 1 gives 2; any other position, including 2 or -1
               // when nothing is selected, gives 3.
               var operator = 0
                when (provider) {
                    0-> {  //中国移动
                        operator = 1
                    }
                    1-> {  //中国电信
                        operator = 2
                    }
                    else->{  //中国联通
                            operator =3
                    }
                }
                // Position 0 gives 1, position 1 gives 2, and anything else gives 0, so the
                // starting value of -1 is always overwritten.
                var kboxType = -1
                when(type) {
                    0->{
                        kboxType = 1
                    }
                    1->{
                        kboxType = 2
                    }
                    else->{
                        kboxType = 0
                    }
                }

                // Arguments go in the order msisdn, iccid, imei, imsi and timestamp, which differs
                // from the order the fields are read in; the last argument is fixed at 0.
                presenter!!.registerIot(
                    msisdn, iccid, imei, imsi,  timeStamp,kboxType,operator,0
                )
            }
        }
    }

    override fun loadSuccess(result: Any?) {
    }

    override fun showToast(result: String?) {
    }

    override fun onResume() {
        super.onResume()
        // The listener is set again on every resume, replacing the previous one.
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { v -> onBackClick(v) }
    }

    private fun onBackClick(v: View) {
        finish()
    }
}
