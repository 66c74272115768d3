/*
 * Changes the account password through the user presenter. onClick checks the old, new and
 * confirmation entries, sends them with updatePass and shows a wait dialog. loadSuccess reads the
 * reply code: on code 0 it closes every activity via AppManager and opens LoginActivity, otherwise
 * it shows the server's message. Errors in showToast hide the dialog and keep the form open.
 */
package com.calmevel.android.project.http.app.user.ui;

import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.calmevel.android.project.R;
import com.calmevel.android.project.base.AppManager;
import com.calmevel.android.project.base.BaseActivity;
import com.calmevel.android.project.base.BaseApp;
import com.calmevel.android.project.http.app.user.present.UserPresenterImpl;
import com.calmevel.android.project.http.app.user.view.IUserView;
import com.calmevel.android.project.http.modle.entity.ApiBaseResult;
import com.calmevel.android.project.utils.RegexUtil;
import com.calmevel.android.project.view.PowerfulEditText;

import io.reactivex.disposables.Disposable;

public class UserPaswordSetActivity extends BaseActivity implements IUserView {

    @BindView(com.luck.picture.lib.R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.et_old_psw)
    PowerfulEditText mEtOldPwd;
    @BindView(R.id.et_cur_psw)
    PowerfulEditText mEtSetPwd;
    @BindView(R.id.et_new_psw)
    PowerfulEditText mEtComfirmPwd;
    private UserPresenterImpl presenter;

    private void navigateBack(View view) {
        finish();
    }

    @Override
    public void addRxSubscription(Disposable d) {
        addSubscription(d);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_setting_password;
    }

    @Override
    public void initView() {
        super.initView();
        toolbar.setNavigationOnClickListener(this::navigateBack);
        presenter = new UserPresenterImpl(this, this);
    }

    @Override
    public void loadSuccess(Object result) {
        hideWaitDialog();
        // The presenter forwards every reply; only code 0 means the password was changed.
        if (((ApiBaseResult) result).getCode() != 0) {
            BaseApp.toastShort(((ApiBaseResult) result).getMessage());
            return;
        }
        BaseApp.toastShort(R.string.set_success);
        // Clearing all activities before opening the login screen leaves only the login screen, so
        // the user signs in again with the new password.
        AppManager.getInstance().finishAllActivity();
        startActivity(this, LoginActivity.class);
    }

    @OnClick({R.id.tv_commit})
    public void onClick(View view) {

        String oldPassword, password, password1;
        // Only the old password is trimmed; the new entries keep any surrounding spaces, so they
        // are compared and checked with those spaces.
        oldPassword = mEtOldPwd.getText().toString().trim();
        if (TextUtils.isEmpty(oldPassword)) {
            BaseApp.toastShort(R.string.please_input_orginal_pwd);
            return;
        }
        password = mEtSetPwd.getText().toString();
        if (TextUtils.isEmpty(password)) {
            BaseApp.toastShort(R.string.please_input_login_pwd);
            return;
        }

        password1 = mEtComfirmPwd.getText().toString();
        if (TextUtils.isEmpty(password1)) {
            BaseApp.toastShort(R.string.please_input_password_again);
            return;
        }

        // Matching is checked before the format rule, so a mismatch shows pwd_not_match even if
        // neither entry meets the format.
        if (!password.equals(password1)) {
            BaseApp.toastShort(R.string.pwd_not_match);
            return;
        }

        // RegexUtil.regexPassword decides the allowed format; a failure shows pwd_limit as a long
        // toast.
        if (!RegexUtil.regexPassword(password) || !RegexUtil.regexPassword(password1)) {
            BaseApp.toastLong(R.string.pwd_limit);
            return;
        }

        // Both the new password and its confirmation are sent. The wait dialog is hidden again in
        // loadSuccess or showToast.
        presenter.updatePass(oldPassword, password, password1);
        showWaitDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void showToast(String error) {
        hideWaitDialog();
        BaseApp.toastShort(error);
    }
}
