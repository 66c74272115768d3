/*
 * Lets the user view and edit profile details through the user presenter. initView requests the
 * current profile. A UserInfo.EditUserInfo reply fills the form and copies nickname and phone into
 * the cached login info. Confirm validates the fields, sends them with a sex code and shows a wait
 * dialog. Any other reply is treated as the save result and writes the submitted nickname and
 * phone to the cache. Errors arrive in showToast, which hides the dialog and leaves the form open.
 */
package com.calmevel.android.project.http.app.user.ui;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.calmevel.android.project.R;
import com.calmevel.android.project.base.AppPrefs;
import com.calmevel.android.project.base.BaseActivity;
import com.calmevel.android.project.base.BaseApp;
import com.calmevel.android.project.http.app.user.present.UserPresenterImpl;
import com.calmevel.android.project.http.app.user.view.IUserView;
import com.calmevel.android.project.http.modle.entity.UserInfo;
import com.calmevel.android.project.utils.StringUtils;

import io.reactivex.disposables.Disposable;

public class UserInfoEditActivity extends BaseActivity implements IUserView {

    @BindView(R.id.etNickName)
    EditText etNickName;
    @BindView(R.id.et_company)
    EditText etCompany;
    @BindView(R.id.etPhone)
    EditText etPhone;
    @BindView(R.id.etAddress)
    EditText etAddress;
    @BindView(R.id.tv_confirm)
    TextView tv_confirm;
    @BindView(R.id.rb_male)
    RadioButton rbMale;
    @BindView(R.id.rb_female)
    RadioButton rbFemale;
    @BindView(com.luck.picture.lib.R.id.toolbar)
    Toolbar mToolBar;
    /**
     * Set by onClick from the trimmed fields and read back by the save branch of loadSuccess, so
     * the cache gets exactly what was sent.
     */
    private String nickname, company, phone, address;
    private UserPresenterImpl presenter;

    private void navigateBack(View view) {
        // RESULT_OK is returned whether or not anything was saved, both here and in onBackPressed.
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void addRxSubscription(Disposable d) {
        addSubscription(d);
    }

    @Override
    public void initView() {
        super.initView();
        mToolBar.setNavigationOnClickListener(this::navigateBack);
        // The profile request is sent as soon as the screen is set up; its reply arrives in
        // loadSuccess.
        presenter = new UserPresenterImpl(this, getContext());
        presenter.getUserinfo();

    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_user_edit;
    }

    @Override
    public void loadSuccess(Object result) {
        // The reply type tells the two requests apart: the profile load yields EditUserInfo, while
        // the save reply may be any other object.
        if (result instanceof UserInfo.EditUserInfo) {
            hideWaitDialog();
            UserInfo.EditUserInfo info = (UserInfo.EditUserInfo) result;
            UserInfo userInfo = AppPrefs.getInstance().getLoginInfo();
            if (userInfo!= null) {
                userInfo.setNickname(info.getNickname());
                userInfo.setPhone(info.getPhone());
                AppPrefs.getInstance().setLoginInfo(userInfo);
                // Read back after setPhone, so it equals info.getPhone().
                String loadedPhone = userInfo.getPhone();
                String nickName = info.getNickname();
                String loadedCompany = info.getUnitname();
                String loadedAddress = info.getAddress();
                // A sex of 1 checks male and any other value checks female, matching onClick's
                // codes of 1 for male and 0 for female.
                if (info.getSex() == 1) {
                    rbMale.setChecked(true);
                } else {
                    rbFemale.setChecked(true);
                }

                // A null value leaves the field's current text in place.
                if (loadedCompany != null) {
                    etCompany.setText(loadedCompany);
                }
                if (nickName != null) {
                    etNickName.setText(nickName);
                }
                if (loadedPhone != null) {
                    etPhone.setText(loadedPhone);
                }
                if (loadedAddress != null) {
                    etAddress.setText(loadedAddress);
                }
            }

        } else {
            hideWaitDialog();
            UserInfo userInfo = AppPrefs.getInstance().getLoginInfo();
            if (userInfo!= null) {
                // Only nickname and phone are cached; company, address and sex are not.
                userInfo.setNickname(nickname);
                userInfo.setPhone(phone);
                AppPrefs.getInstance().setLoginInfo(userInfo);
            }
        }
    }

    @Override
    public void onBackPressed() {
        setResult(Activity.RESULT_OK);
        super.onBackPressed();
        finish();
    }

    @OnClick({R.id.tv_confirm})
    public void onClick(View view) {
        if (view.getId() == R.id.tv_confirm) {
            nickname = etNickName.getText().toString().trim();
            company = etCompany.getText().toString().trim();
            phone = etPhone.getText().toString().trim();
            address = etAddress.getText().toString().trim();
            // Checks run in the order address, nickname, company, phone, and the first failure
            // stops the rest. With nickname and address both empty, only the address message
            // shows.
            if (TextUtils.isEmpty(address)) {
                BaseApp.toastShort(BaseApp.getResString(R.string.info_address));
                return;
            }

            if (TextUtils.isEmpty(nickname)) {
                BaseApp.toastShort(BaseApp.getResString(R.string.info_nickname));
                return;
            }
            if (TextUtils.isEmpty(company)) {
                BaseApp.toastShort(BaseApp.getResString(R.string.info_company));
                return;
            }
            if (TextUtils.isEmpty(phone)) {
                BaseApp.toastShort(BaseApp.getResString(R.string.info_phone));
                return;
            } else if (!StringUtils.isPhone(phone)) {
                BaseApp.toastShort(BaseApp.getResString(R.string.input_contract_phone_right));
                return;
            }
            int sex;
            // With neither button checked, the code is also 1.
            if (rbFemale.isChecked()) {
                sex = 0;
            } else {
                sex = 1;
            }
            presenter.editUserinfo(sex, nickname, phone, address, company);
            // Hidden again by loadSuccess, or by showToast on error.
            showWaitDialog();
        }
    }

    @Override
    public void showToast(String error) {
        hideWaitDialog();
        BaseApp.toastShort(error);
    }
}
