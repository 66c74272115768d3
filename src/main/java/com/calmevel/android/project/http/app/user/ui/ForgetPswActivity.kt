/*
 * Runs the password-reset screen: the user picks phone or email, requests a verification code,
 * then submits a new password through UserPresenterImpl. Sending a code is a two-step chain, where
 * checkAccount queries the account and only on result code 4 calls sendCode, with the send
 * button's countdown started or stopped by each outcome. Both requests are signed with an MD5 over
 * the request time and a per-path code, and their disposables join the activity's subscription
 * list. The presenter reports back through the IUserView methods, and success clears the activity
 * stack and opens LoginActivity.
 */
package com.calmevel.android.project.http.app.user.ui

import android.content.Intent
import android.text.TextUtils
import android.view.View

import com.google.android.material.tabs.TabLayout
import com.calmevel.android.project.R
import com.calmevel.android.project.agriculture.user.ui.CountryCodeActivity
import com.calmevel.android.project.base.AppManager
import com.calmevel.android.project.base.BaseActivity
import com.calmevel.android.project.base.BaseApp
import com.calmevel.android.project.http.app.user.present.UserPresenterImpl
import com.calmevel.android.project.http.app.user.view.IUserView
import com.calmevel.android.project.http.modle.entity.ApiBaseResult
import com.calmevel.android.project.http.util.BuildApi
import com.calmevel.android.project.utils.DataUtils
import com.calmevel.android.project.utils.RegexUtil
import com.calmevel.android.project.utils.StringUtils
import com.raltatix.android.client.utils.GetDeviceId

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_forget_password.*

class ForgetPswActivity : BaseActivity(), IUserView {

    // Created in initView; the safe calls in onClick do nothing until then.
    private var presenter: UserPresenterImpl? = null

    override fun addRxSubscription(subscription: Disposable?) {
        addSubscription(subscription)
    }

    // Also dismisses the wait dialog that onClick shows before calling the presenter.
    override fun showToast(result: String?) {
        BaseApp.toastShort(result)
        hideWaitDialog()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_forget_password
    }

    override fun initView() {
        super.initView()
        updateTabVisibility()
        mTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Position 0 shows the phone input; any other position, including a null tab,
                // shows the email input.
                when (tab?.position) {
                    0 -> {
                        viewPhone.visibility = View.VISIBLE
                        viewEmail.visibility = View.GONE
                    }
                    else -> {
                        viewPhone.visibility = View.GONE
                        viewEmail.visibility = View.VISIBLE
                    }
                }
            }

        })
        toolbar.setOnClickListener { finish() }
        presenter = UserPresenterImpl(this, this)
    }

    // Reached after the presenter reports a successful reset; the wait dialog is hidden before the
    // stack is cleared.
    override fun loadSuccess(data: Any?) {
        hideWaitDialog()
        AppManager.getInstance().finishAllActivity()
        startActivity(this, LoginActivity::class.java)
    }

    private fun updateTabVisibility() {
        // While the bar is hidden the user cannot change tabs, so the tab selected at start
        // decides phone or email in every selectedTabPosition check.
        if (BaseApp.getInstance().isZH()) {
            mTabLayout.visibility = View.GONE
        } else {
            mTabLayout.visibility = View.VISIBLE
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any returned Intent updates the prefix, whatever the request or result code; a missing
        // extra would show as "+null".
        if (data != null) {
            val countryCode = data.getStringExtra("country_code")
            tvCountry.text = "+$countryCode"
        }
    }

    /**
     *  验证账号
     */
    private fun checkAccount(account: String) {
        // One timestamp feeds both the signature and the time parameter, so the signed time and
        // the sent time match.
        val currentTimeMillis = System.currentTimeMillis()
        val httpCode = DataUtils.getHttpCode("/ffh5/check")
        // The signature is the MD5 of the time, the path code and the fixed string, concatenated
        // in that order.
        val msign = GetDeviceId.getMD5(
                currentTimeMillis.toString() + httpCode + "SIGN_SALT_PLACEHOLDER", false
        )
        BuildApi.getAPIService()
                .checkPhoneOrEmail(
                        account,
                        "account",
                        currentTimeMillis.toString(),
                        httpCode,
                        msign
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<ApiBaseResult<*>> {
                    override fun onComplete() {

                    }

                    override fun onSubscribe(d: Disposable) {
                        addSubscription(d)
                    }

                    override fun onNext(statusResult: ApiBaseResult<*>) {
                        // Any code other than 4 aborts by stopping the countdown and showing the
                        // server message; only code 4 leads to sendCode.
                        if (statusResult.code != 4) {
                            val message = statusResult.message
                            mTvSendCode.stopCountDown()
                            BaseApp.toastShort(message)
                        } else {
                            if (mTabLayout.selectedTabPosition == 0) {
                                // The country prefix is read from the label with the plus removed,
                                // so "+44" becomes "44".
                                val countryCode =
                                        tvCountry.text.toString().replace("+", "")
                                sendCode("phone", account, countryCode)

                            } else {
                                sendCode("email", account, "")
                            }
                            // The countdown starts right after the send request is subscribed,
                            // before its result arrives; sendCode stops it again on a failing
                            // result.
                            mTvSendCode.startCountDown()
                        }
                    }

                    // Errors stop the countdown without showing any message.
                    override fun onError(e: Throwable) {
                        mTvSendCode.stopCountDown()
                    }
                })
    }

    /**
     * 发送验证码
     */
    private fun sendCode(type: String, account: String, countryCode: String) {
        val currentTimeMillis = System.currentTimeMillis()
        // Same signing scheme as checkAccount, but with the send-captcha path code.
        val httpCode = DataUtils.getHttpCode("/ffh5/send_phone_email_captcha")
        val msign = GetDeviceId.getMD5(
                currentTimeMillis.toString() + httpCode + "SIGN_SALT_PLACEHOLDER", false
        )
        BuildApi.getAPIService()
                .getSms(
                        type,
                        account,
                        currentTimeMillis.toString(),
                        httpCode,
                        msign,
                        "0002",
                        countryCode
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<ApiBaseResult<*>> {
                    override fun onComplete() {

                    }

                    override fun onSubscribe(d: Disposable) {
                        addSubscription(d)
                    }

                    override fun onNext(statusResult: ApiBaseResult<*>) {
                        // Only a non-zero code counts as failure; success needs no action because
                        // the countdown is already running.
                        if (statusResult.code != 0) {
                            val message = statusResult.message
                            mTvSendCode.stopCountDown()
                            BaseApp.toastShort(message)
                        }
                    }

                    override fun onError(e: Throwable) {
                        mTvSendCode.stopCountDown()
                    }
                })
    }


    // Handles clicks on the country label, the send-code button and the submit button; the country
    // picker returns through onActivityResult with request code 1001.
    fun onClick(view: View) {
        when (view.id) {
            R.id.tvCountry -> {
                val intent = Intent(this, CountryCodeActivity::class.java)
                startActivityForResult(intent, 1001)
            }
            R.id.mTvSendCode -> {
                // The account comes from the selected tab's input, trimmed of spaces and control
                // characters at both ends.
                val account =
                        if (mTabLayout.selectedTabPosition == 0) mEtPhone.text.toString().trim { it <= ' ' } else mEtEmail.text.toString().trim { it <= ' ' }
                if (TextUtils.isEmpty(account)) {
                    BaseApp.toastShort(R.string.please_input_phone_or_email)
                    return
                }
                // Either format is accepted here whatever the tab, unlike tv_register, which
                // checks the format matching the selected tab.
                if (!StringUtils.isPhone(account) && !StringUtils.isEmail(account)) {
                    BaseApp.toastShort(R.string.register_failure)
                    return
                }
                checkAccount(account)
            }
            R.id.tv_register -> {
                val account =
                        if (mTabLayout.selectedTabPosition == 0) mEtPhone.text.toString().trim { it <= ' ' } else mEtEmail.text.toString().trim { it <= ' ' }
                // Checks run in order and stop at the first failure: account, its format, code,
                // both passwords, password rule, then match.
                if (TextUtils.isEmpty(account)) {
                    BaseApp.toastShort(R.string.please_check_input_mobile_empty)
                    return
                }
                if (mTabLayout.selectedTabPosition == 0) {
                    if (!StringUtils.isPhone(account)) {
                        BaseApp.toastShort(R.string.please_check_input_mobile)
                        return
                    }
                } else {
                    if (!StringUtils.isEmail(account)) {
                        BaseApp.toastShort(R.string.email_info)
                        return
                    }
                }
                val mobileCode: String = mEtPhoneNo.text.toString()
                if (TextUtils.isEmpty(mobileCode)) {
                    BaseApp.toastShort(R.string.code_info)
                    return
                }
                val password: String = mEtSetPwd.text.toString()
                val confirmPwd: String = mEtNewSetPwd.text.toString()
                if (TextUtils.isEmpty(password)) {
                    BaseApp.toastShort(R.string.please_input_password)
                    return
                }
                if (TextUtils.isEmpty(confirmPwd)) {
                    BaseApp.toastShort(R.string.please_input_password)
                    return
                }
                if (!RegexUtil.regexPassword(password)) {
                    BaseApp.toastLong(R.string.pwd_limit)
                    return
                }
                if (password != confirmPwd) {
                    BaseApp.toastLong(R.string.pwd_not_match)
                    return
                }
                // Shown before the request and hidden again by showToast or loadSuccess.
                showWaitDialog()
                if (mTabLayout.selectedTabPosition == 0) {
                    presenter?.forgetPsw(account, password, mobileCode)
                } else {
                    presenter?.forgetPsw(account, password, mobileCode)
                }
            }
        }
    }

    override fun onDestroy() {
        // Stops any countdown still running before the activity is destroyed.
        if (mTvSendCode != null)
            mTvSendCode.stopCountDown()
        super.onDestroy()
    }
}
