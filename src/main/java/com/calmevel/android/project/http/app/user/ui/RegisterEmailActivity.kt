/*
 * Drives a sign-up screen where the user registers with either a phone number or an email address,
 * chosen by a tab that switches which input view is shown. The register button checks the account,
 * code and password locally, then hands them to UserPresenterImpl, which reports back through the
 * IUserView callbacks loadSuccess or showToast. The send-code button first asks the server to
 * check the account. Only when the result code is zero does it request the verification code and
 * start the countdown on mTvSendCode; any failure stops that countdown. The selected tab position
 * is read again at each step, so it decides both the validation and the type string sent to the
 * server.
 */
package com.calmevel.android.project.http.app.user.ui

import android.content.Intent
import android.text.TextUtils
import android.view.View

import com.google.android.material.tabs.TabLayout
import com.calmevel.android.project.R
import com.calmevel.android.project.agriculture.main.ui.UserPageActivity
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

import kotlinx.android.synthetic.main.register_phone_layout.*

class RegisterEmailActivity : BaseActivity(), IUserView {

    // Null until initView creates it, so the ?. calls in onClick do nothing if a click arrives
    // before then.
    private var presenter: UserPresenterImpl? = null

    // When BaseApp reports isZH the tab bar is hidden, and whichever of viewPhone or viewEmail the
    // layout shows by default stays visible; otherwise both tabs are offered.
    private fun updateTabLayoutVisibility() {
        if (BaseApp.getInstance().isZH) {
            mTabLayout.visibility = View.GONE
        } else {
            mTabLayout.visibility = View.VISIBLE
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.register_phone_layout
    }


    // The tab visibility and listener are set up first; the presenter is created last, with this
    // activity passed for both of its arguments.
    override fun initView() {
        super.initView()
        updateTabLayoutVisibility()
        
        mTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Position 0 shows the phone input; any other position, including a null tab,
                // shows the email input, matching the == 0 checks in onClick.
                when (tab?.position) {
                    0 -> { // 手机号
                        viewPhone.visibility = View.VISIBLE
                        viewEmail.visibility = View.GONE
                    }
                    else -> { // 邮箱
                        viewPhone.visibility = View.GONE
                        viewEmail.visibility = View.VISIBLE
                    }
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })

        toolbar.setOnClickListener { view -> finishOnClick(this, view) }
        presenter = UserPresenterImpl(this, this)
    }


    // Lets the presenter's Rx subscriptions be tracked by BaseActivity's addSubscription,
    // alongside the ones made directly in this class.
    override fun addRxSubscription(subscription: Disposable?) {
        addSubscription(subscription)
    }

    // Every activity in AppManager's stack is finished before LoginActivity starts, so back
    // navigation cannot return to this form.
    override fun loadSuccess(data: Any?) {
        hideWaitDialog()
        AppManager.getInstance().finishAllActivity()
        startActivity(this, LoginActivity::class.java)
    }

    // Also hides the wait dialog, because the presenter reports failures here after onClick has
    // shown it.
    override fun showToast(result: String?) {
        BaseApp.toastShort(result)
        hideWaitDialog()
    }

    // Any result that carries data is read as a country code, whatever the request code; for
    // example an extra of "86" is shown as "+86".
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data != null) {
            val countryCode = data.getStringExtra("country_code")
            tvCountry.text = "+$countryCode"
        }
    }

    fun onClick(view: View) {
        when (view.id) {
            R.id.tvCountry -> {
                startActivityForResult(Intent(this, CountryCodeActivity::class.java), 1001)
            }
            // Checks run in a fixed order and each failure toasts and returns: agreement checkbox,
            // non-empty account, phone or email format matching the tab, non-empty code, non-empty
            // password, then RegexUtil.regexPassword.
            R.id.tv_register -> {
                if (!rb_police.isChecked) {
                    BaseApp.toast(R.string.register_notice3)
                    return
                }

                // The trim predicate it <= ' ' strips leading and trailing spaces and control
                // characters.
                val account = if (mTabLayout.selectedTabPosition == 0) {
                    mEtPhone.text.toString().trim { it <= ' ' }  // 手机号
                } else {
                    mEtEmail.text.toString().trim { it <= ' ' }  // 邮箱
                }

                if (TextUtils.isEmpty(account)) {
                    BaseApp.toastShort(R.string.please_check_input_mobile_empty)
                    return
                }

                if (mTabLayout.selectedTabPosition == 0) { // 手机号
                    if (!StringUtils.isPhone(account)) {
                        BaseApp.toastShort(R.string.please_check_input_mobile)
                        return
                    }
                } else { // 邮箱
                    if (!StringUtils.isEmail(account)) {
                        BaseApp.toastShort(R.string.email_info)
                        return
                    }
                }

                // The code and password are not trimmed, so surrounding spaces are kept and a
                // password made only of spaces passes the empty check.
                val sms = mEtPhoneNo.text.toString()

                if (TextUtils.isEmpty(sms)) {
                    BaseApp.toastShort(R.string.code_info)
                    return
                }

                val pwd = mEtSetPwd.text.toString()

                if (TextUtils.isEmpty(pwd)) {
                    BaseApp.toastShort(R.string.please_input_password)
                    return
                }

                // The wait dialog appears only after every check passes; loadSuccess or showToast
                // hides it again.
                if (RegexUtil.regexPassword(pwd)) {
                    showWaitDialog()
                    if (mTabLayout.selectedTabPosition == 0) { // 手机号注册
                        presenter?.register(account, pwd, sms, "phone")
                    } else { // 邮箱注册
                        presenter?.register(account, pwd, sms, "email")
                    }
                } else {
                    BaseApp.toastLong(R.string.pwd_limit)
                    return
                }
            }

            // In both tabs the input is accepted if it matches either the phone or the email
            // format; the countdown is not started here but only once the server check succeeds.
            R.id.mTvSendCode -> {
                if (mTabLayout.selectedTabPosition == 0) { // 手机号
                    val phone = mEtPhone.text.toString().trim { it <= ' ' }
                    if (TextUtils.isEmpty(phone)) {
                        BaseApp.toastShort(R.string.please_input_phone_or_email)
                        return
                    }
                    if (!StringUtils.isPhone(phone) && !StringUtils.isEmail(phone)) {
                        BaseApp.toastShort(R.string.register_failure)
                        return
                    }
                    checkAccountAndSendCode(phone)
                } else { // 邮箱
                    val email = mEtEmail.text.toString().trim { it <= ' ' }
                    if (TextUtils.isEmpty(email)) {
                        BaseApp.toastShort(R.string.please_input_phone_or_email)
                        return
                    }
                    if (!StringUtils.isPhone(email) && !StringUtils.isEmail(email)) {
                        BaseApp.toastShort(R.string.register_failure)
                        return
                    }
                    checkAccountAndSendCode(email)
                }
            }

            // Opens the user agreement page in UserPageActivity, passing its address as the "url"
            // extra.
            R.id.user_police -> {
                val intent = Intent(this, UserPageActivity::class.java)
                intent.putExtra("url", "http://www.vendor.example/manual/useragree.html")
                startActivity(intent)
            }

            else -> {
            }
        }
    }

    /**
     * 检查账号，通过后发送验证码
     */
    private fun checkAccountAndSendCode(account: String) {
        // The signature is the MD5 of the millisecond timestamp, the code derived from the
        // endpoint path and a fixed suffix, joined in that order; the same timestamp string is
        // sent with the request so the parts line up.
        val time = System.currentTimeMillis()
        val url = "/ffh5/check"
        val code = DataUtils.getHttpCode(url)
        val md5 = GetDeviceId.getMD5(time.toString() + code + "SIGN_SALT_PLACEHOLDER", false)
        
        // The request runs on the io scheduler and results arrive on the main thread, so the
        // callbacks can touch views directly.
        BuildApi.getAPIService()
            .checkPhoneOrEmail(account, "account", time.toString(), code, md5)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<ApiBaseResult<*>> {
                // Registering the disposable hands its lifetime to BaseActivity.
                override fun onSubscribe(d: Disposable) {
                    addSubscription(d)
                }

                override fun onNext(statusResult: ApiBaseResult<*>) {
                    // A nonzero code stops the countdown and shows the server message; zero means
                    // the account passed the check.
                    if (statusResult.code != 0) {
                        val message = statusResult.message
                        mTvSendCode.stopCountDown()
                        BaseApp.toastShort(message)
                    } else {
                        // 校验通过，发送验证码
                        if (mTabLayout.selectedTabPosition == 0) { // 手机号
                            // "+86" becomes "86" for phone requests; email requests send an empty
                            // country code.
                            val countryCode = tvCountry.text.toString().replace("+", "")
                            sendVerificationCode(account, "phone", countryCode)
                        } else { // 邮箱
                            sendVerificationCode(account, "email", "")
                        }
                        // The countdown starts as soon as the code request is dispatched, before
                        // its result arrives; sendVerificationCode stops it again on failure.
                        mTvSendCode.startCountDown()
                    }
                }

                // Network errors are not shown to the user; only the countdown is reset so the
                // button can be pressed again.
                override fun onError(e: Throwable) {
                    mTvSendCode.stopCountDown()
                }

                override fun onComplete() {
                }
            })
    }

    /**
     * 请求服务器发送验证码
     */
    private fun sendVerificationCode(account: String, type: String, countryCode: String) {
        // Signed the same way as checkAccountAndSendCode, but from this endpoint's path.
        val time = System.currentTimeMillis()
        val url = "/ffh5/send_phone_email_captcha"
        val code = DataUtils.getHttpCode(url)
        val md5 = GetDeviceId.getMD5(time.toString() + code + "SIGN_SALT_PLACEHOLDER", false)
        
        // type is the "phone" or "email" string chosen by the caller from the selected tab.
        BuildApi.getAPIService()
            .getSms(type, account, "$time", code, md5, "0001", countryCode)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<ApiBaseResult<*>> {
                override fun onSubscribe(d: Disposable) {
                    addSubscription(d)
                }

                // Only failures are handled; a zero code leaves the countdown started by the
                // caller running.
                override fun onNext(statusResult: ApiBaseResult<*>) {
                    if (statusResult.code != 0) {
                        val message = statusResult.message
                        mTvSendCode.stopCountDown()
                        BaseApp.toastShort(message)
                    }
                }

                // As in the check request, errors only reset the countdown.
                override fun onError(e: Throwable) {
                    mTvSendCode.stopCountDown()
                }

                override fun onComplete() {
                }
            })
    }

    private fun finishOnClick(activity: RegisterEmailActivity, view: View) {
        activity.finish()
    }

    override fun onDestroy() {
        // Stops any running countdown before the base class tears the activity down.
        if (mTvSendCode != null) {
            mTvSendCode.stopCountDown()
        }
        super.onDestroy()
    }
}
