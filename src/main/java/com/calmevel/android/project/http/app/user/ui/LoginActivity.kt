/*
 * Signs a user in. onClick checks the user name and password fields and asks UserPresenterImpl to
 * log in, and the presenter answers through loadSuccess or showToast, both of which hide the wait
 * dialog. A UserInfo result is saved to AppPrefs together with the user name and a "salt:hash" of
 * the typed password, then MainActivity is started. Any other result falls back to autoLogin. It
 * hashes the typed password with the stored salt and reuses the saved login info only when both
 * the hash and the user name match.
 */
package com.calmevel.android.project.http.app.user.ui

import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.UnderlineSpan
import android.util.Base64
import android.view.View

import com.jaeger.library.StatusBarUtil
import com.calmevel.android.project.R
import com.calmevel.android.project.agriculture.main.ui.MainActivity
import com.calmevel.android.project.base.AppManager
import com.calmevel.android.project.base.AppPrefs
import com.calmevel.android.project.base.BaseActivity
import com.calmevel.android.project.base.BaseApp
import com.calmevel.android.project.http.app.user.present.UserPresenterImpl
import com.calmevel.android.project.http.app.user.view.IUserView
import com.calmevel.android.project.http.modle.entity.UserInfo
import com.calmevel.android.project.utils.KeyboardUtils

import io.reactivex.disposables.Disposable

import java.util.UUID
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.PBEKeySpec

import kotlinx.android.synthetic.main.activity_login.*

class LoginActivity : BaseActivity(), IUserView {

    // Set in initData and used with !! in onClick, so sign-in depends on initData having run.
    private var presenter: UserPresenterImpl? = null

    // Passes the presenter's subscriptions to BaseActivity's addSubscription.
    override fun addRxSubscription(d: Disposable) {
        addSubscription(d)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_login
    }

    override fun initData() {
        super.initData()
        StatusBarUtil.setLightMode(this)
        presenter = UserPresenterImpl(this, this)
        val userName = AppPrefs.getInstance().userName
        // Prefills the field with the last saved user name and puts the cursor at its end; a null
        // or empty name leaves the field unchanged.
        if (userName != null && userName != "") {
            mEtPhoneNo.setText(userName)
            mEtPhoneNo.setSelection(userName.length)
        }
        mToolBar.setNavigationOnClickListener { v -> onBackClick(v) }
        val underlined = SpannableString(getString(R.string.forget_psw))
        // The span covers index 0 to the full length, so the whole string is underlined before it
        // is appended to tv_forget_psw's existing text.
        underlined.setSpan(UnderlineSpan(), 0, underlined.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        tv_forget_psw.append(underlined)
    }

    private fun onBackClick(v: View) {
        finish()
    }

    override fun loadSuccess(result: Any) {
        hideWaitDialog()
        if (result is UserInfo) {
            // Read when the callback arrives, so it is whatever the password field holds at that
            // moment.
            val pwd = mEtPassword.text.toString()
            AppPrefs.getInstance().loginInfo = result
            AppPrefs.getInstance().userName = result.getUserName()
            // A fresh random UUID salt is drawn on every successful login, so the stored value
            // differs each time; autoLogin later reads this salt back from before the colon.
            AppPrefs.getInstance().password = saltedHash(pwd, UUID.randomUUID().toString())
            navigateToMain()
        } else {
            autoLogin()
        }
    }

    private fun autoLogin() {
        val userName = AppPrefs.getInstance().userName
        val pwd = AppPrefs.getInstance().password
        if (pwd != null && userName != null) {
            var userNameText = mEtPhoneNo.text.toString()
            // A UUID string contains no colon, so substringBefore(':') returns the whole salt, and
            // rehashing gives the stored string only for the same password.
            var pwdText = saltedHash(mEtPassword.text.toString(), pwd.substringBefore(':'))
            // The user name is compared against the untrimmed field text, whereas onClick trims
            // before logging in.
            if ((pwd == pwdText && userName == userNameText)) {
                val loginInfo = AppPrefs.getInstance().loginInfo2
                // Takes loginInfo2 from AppPrefs, sets its mode to 1 and stores it back as
                // loginInfo before navigating.
                loginInfo.mode = 1
                AppPrefs.getInstance().loginInfo = loginInfo
                navigateToMain()
            }
        }
    }

    /** "salt:hash" with the hash made by PBKDF2 from the password and salt, as kept for the offline login. */
    private fun saltedHash(password: String, salt: String): String {
        // Uses 10000 iterations and a 256-bit length, so the hash is 32 bytes, which NO_WRAP
        // Base64 encodes as 44 characters on a single line.
        val spec = PBEKeySpec(password.toCharArray(), salt.toByteArray(), 10000, 256)
        val hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).encoded
        return salt + ":" + Base64.encodeToString(hash, Base64.NO_WRAP)
    }

    private fun navigateToMain() {
        // Asks AppManager to finish all activities before starting MainActivity.
        AppManager.getInstance().finishAllActivity()
        startActivity(this, MainActivity::class.java)
    }

    override fun showToast(result: String) {
        // This is the failure path: it shows the message and closes the wait dialog opened in
        // onClick.
        BaseApp.toastShort(result)
        hideWaitDialog()
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    fun onClick(v: View) {
        when (v.id) {
            R.id.tv_sign_in -> {
                KeyboardUtils.hideSoftInput(this)
                // Only characters up to and including space are trimmed from the user name; the
                // password is not trimmed, so spaces count.
                val userName = mEtPhoneNo.text.toString().trim { it <= ' ' }
                val password = mEtPassword.text.toString()
                if (TextUtils.isEmpty(userName)) {
                    BaseApp.toastShort(R.string.please_input_phone)
                    return
                }
                if (TextUtils.isEmpty(password)) {
                    BaseApp.toastShort(R.string.please_input_password)
                    return
                }
                // The dialog is closed again in loadSuccess or showToast, whichever the presenter
                // calls.
                showWaitDialog()
                presenter!!.login(userName, password)
            }

            R.id.tv_forget_psw -> {
                startActivity(this, ForgetPswActivity::class.java)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

}
