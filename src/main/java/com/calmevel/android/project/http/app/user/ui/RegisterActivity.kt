/*
 * Runs a registration screen in one of two modes, chosen by the "registerway" intent extra. Mode 1
 * registers with a user name and with identifiers passed in the intent. Any other value registers
 * with a phone number. initView builds the presenter and sets which fields are visible, then
 * onClick validates the form in a fixed order and passes it to UserPresenterImpl behind a wait
 * dialog. The presenter answers through loadSuccess, which closes every activity and opens
 * LoginActivity, or through showToast, which hides the dialog and shows the message.
 */
package com.calmevel.android.project.http.app.user.ui

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.calmevel.android.project.R
import com.calmevel.android.project.agriculture.main.ui.UserPageActivity
import com.calmevel.android.project.base.AppManager
import com.calmevel.android.project.base.BaseActivity
import com.calmevel.android.project.base.BaseApp
import com.calmevel.android.project.http.app.user.present.UserPresenterImpl
import com.calmevel.android.project.http.app.user.view.IHaifeiView
import com.calmevel.android.project.http.app.user.view.IUserView
import com.calmevel.android.project.utils.RegexUtil
import com.calmevel.android.project.utils.StringUtils
import com.calmevel.android.project.view.CountDownTextView
import com.calmevel.android.project.view.PowerfulEditText

import io.reactivex.disposables.Disposable

class RegisterActivity : BaseActivity(), IUserView, IHaifeiView {

    override fun getLayoutId(): Int {
        return R.layout.activity_register
    }

    /**
     * A value of 1 selects the user-name flow. In initView every other value shows the phone
     * fields, but onClick checks the phone number only when this is exactly 0.
     */
    private var registerWay = 0
    /**
     * Read from the intent only in mode 1 and forwarded to singnUp3 along with customCode; both
     * stay null in the phone flow.
     */
    private var userId: String? = null
    private var customCode: String? = null

    /**
     * Assigned in initView and dereferenced with !! in onClick, so a register click assumes
     * initView has already run.
     */
    private var presenter: UserPresenterImpl? = null

    private fun onBackClick(v: View) {
        finish()
    }

    /**
     * Hands the presenter's Rx subscriptions to BaseActivity's addSubscription, so this screen
     * holds them.
     */
    override fun addRxSubscription(subscription: Disposable) {
        addSubscription(subscription)
    }

    override fun initView() {
        super.initView()
        presenter = UserPresenterImpl(this, this)
        val toolbar = findViewById<Toolbar>(R.id.mToolbar)
        toolbar.setNavigationOnClickListener { v -> onBackClick(v) }
        // The also call stores the extra in registerWay before the comparison; a missing extra
        // reads as 0. The invite-code views are hidden in both branches.
        if (intent.getIntExtra("registerway", 0).also { registerWay = it } == 1) {
            userId = intent.getStringExtra("userid")
            customCode = intent.getStringExtra("customcode")
            findViewById<EditText>(R.id.etInviteCode).visibility = View.GONE
            findViewById<TextView>(R.id.inviteCodeTv).visibility = View.GONE
            findViewById<View>(R.id.inviteCodeView).visibility = View.GONE
            findViewById<TextView>(R.id.titlePhoneTv).visibility = View.GONE
            findViewById<EditText>(R.id.mEtPhoneNo).visibility = View.GONE
            findViewById<View>(R.id.phoneView).visibility = View.GONE
            findViewById<View>(R.id.view_username).visibility = View.VISIBLE
            findViewById<EditText>(R.id.etUserName).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_user_name).visibility = View.VISIBLE
        } else {
            findViewById<EditText>(R.id.etInviteCode).visibility = View.GONE
            findViewById<TextView>(R.id.inviteCodeTv).visibility = View.GONE
            findViewById<View>(R.id.inviteCodeView).visibility = View.GONE
            findViewById<TextView>(R.id.titlePhoneTv).visibility = View.VISIBLE
            findViewById<EditText>(R.id.mEtPhoneNo).visibility = View.VISIBLE
            findViewById<View>(R.id.phoneView).visibility = View.VISIBLE
            findViewById<View>(R.id.view_username).visibility = View.GONE
            findViewById<EditText>(R.id.etUserName).visibility = View.GONE
            findViewById<TextView>(R.id.tv_user_name).visibility = View.GONE
        }
    }

    override fun loadSuccess(result: Any) {
        hideWaitDialog()
        // Finishing every activity tracked by AppManager before starting LoginActivity leaves the
        // login screen with nothing behind it.
        AppManager.getInstance().finishAllActivity()
        startActivity(this, LoginActivity::class.java)
    }

    fun onClick(view: View) {
        when (view.id) {
            R.id.mTvSendCode -> {
                val phoneNo =
                    findViewById<EditText>(R.id.mEtPhoneNo).text.toString().trim()
                // The send-code step accepts either a phone number or an email; an empty field
                // stops it before any check runs.
                if (TextUtils.isEmpty(phoneNo)) {
                    BaseApp.toastShort(R.string.please_input_phone_or_email)
                    return
                }
                if (!StringUtils.isPhone(phoneNo) && !StringUtils.isEmail(phoneNo)) {
                    BaseApp.toastShort(R.string.register_failure)
                    return
                }
                sendSmsCode(phoneNo)
                // The countdown starts right after sendSmsCode returns, whatever that call does.
                findViewById<CountDownTextView>(R.id.mTvSendCode).startCountDown()
            }
            R.id.tv_register -> {
                val agreement =
                    findViewById<CheckBox>(R.id.rb_police)
                // The checks run in order: agreement box, then user name or phone depending on the
                // mode, real name, password presence and password pattern. The first failure shows
                // a toast and returns before the wait dialog appears.
                if (!agreement.isChecked) {
                    BaseApp.toast(R.string.register_notice3)
                    return
                }
                val phoneNo =
                    findViewById<EditText>(R.id.mEtPhoneNo).text.toString().trim()
                var userName: String? = null
                if (registerWay == 1) {
                    userName =
                        findViewById<EditText>(R.id.etUserName).text.toString()
                            .trim()
                    if (TextUtils.isEmpty(userName)) {
                        BaseApp.toastShort(R.string.please_check_input_username)
                        return
                    }
                }
                if (registerWay == 0) {
                    if (TextUtils.isEmpty(phoneNo)) {
                        BaseApp.toastShort(R.string.please_check_input_mobile_empty)
                        return
                    }
                    // This flow requires StringUtils.isPhone, so an email that the send-code step
                    // accepted is rejected here.
                    if (!StringUtils.isPhone(phoneNo)) {
                        BaseApp.toastShort(R.string.please_check_input_mobile)
                        return
                    }
                }

                val realName =
                    findViewById<EditText>(R.id.mEtName).text.toString().trim()
                if (TextUtils.isEmpty(realName)) {
                    BaseApp.toastShort(R.string.please_input_name)
                    return
                }
                // The password is not trimmed, unlike the other fields, so leading or trailing
                // spaces reach regexPassword and the presenter.
                val pwd =
                    findViewById<PowerfulEditText>(R.id.mEtSetPwd).text
                        .toString()
                if (TextUtils.isEmpty(pwd)) {
                    BaseApp.toastShort(R.string.please_input_password)
                    return
                }
                if (RegexUtil.regexPassword(pwd)) {
                    if (registerWay == 1) {
                        presenter!!.singnUp3(
                            pwd,
                            realName,
                            userName,
                            customCode,
                            userId
                        )
                    } else {
                        // The phone number is passed as both the first and the last argument.
                        presenter!!.singnUp(phoneNo, pwd, realName, phoneNo)
                    }
                } else {
                    BaseApp.toastLong(R.string.pwd_limit)
                    return
                }

                // Reached only after one of the presenter calls. loadSuccess or showToast hides
                // the dialog again.
                showWaitDialog()
            }
            R.id.user_police -> {
                // Opens UserPageActivity with the agreement page passed under the "url" extra.
                val intent = Intent(this, UserPageActivity::class.java)
                intent.putExtra("url", "http://www.vendor.example/manual/useragree.html")
                startActivity(intent)
            }
            else -> {
            }
        }
    }

    public override fun onDestroy() {
        // findViewById returns null when no view with this id is in the current layout, so the
        // check avoids calling stopCountDown on null.
        if (findViewById<CountDownTextView>(R.id.mTvSendCode) != null) {
            findViewById<CountDownTextView>(R.id.mTvSendCode).stopCountDown()
        }
        super.onDestroy()
    }

    override fun showToast(result: String) {
        hideWaitDialog()
        BaseApp.toastShort(result)
    }

    // Does nothing yet; only the countdown is started by the caller.
    private fun sendSmsCode(tel: String) {
    }

    override fun loadHaifeiSuccess(result: Any) {

    }
}
