/*
 * Lets the user enter an invite code to start registration. A click on the go-in view checks the
 * trimmed code: empty input shows a hint, the code "8888" opens RegisterEmailActivity with
 * registerway 0, and any other code shows the wait dialog. loadSuccess hides that dialog. For a
 * result with code 0 it reads userid and customcode from the data's JSON text and opens
 * RegisterActivity with registerway 1; for other codes it shows the server message. Views are
 * bound by InviteActivity_ViewBinding.
 */
package com.calmevel.android.project.http.app.user.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.jaeger.library.StatusBarUtil;
import com.calmevel.android.project.base.BaseActivity;
import com.calmevel.android.project.base.BaseApp;
import com.calmevel.android.project.http.app.user.present.UserPresenterImpl;
import com.calmevel.android.project.http.app.user.view.IUserView;
import com.calmevel.android.project.http.modle.entity.ApiBaseResult;
import com.calmevel.android.project.utils.KeyboardUtils;
import com.luck.picture.lib.R;

import io.reactivex.disposables.Disposable;

import org.json.JSONException;
import org.json.JSONObject;

public class InviteActivity extends BaseActivity implements IUserView, View.OnClickListener {
    /**
     * The toolbar id comes from the picture library's R imported above. The other ids use the
     * app's own R by full name.
     */
    @BindView(R.id.toolbar)
    Toolbar mToolBar;
    @BindView(com.calmevel.android.project.R.id.et_invite_code)
    EditText mEtInviteCode;
    private UserPresenterImpl presenter;

    @Override
    public void addRxSubscription(Disposable disposable) {
        addSubscription(disposable);
    }

    @Override
    public void initData() {
        super.initData();
        StatusBarUtil.setLightMode(this);
        // The activity is passed both as the IUserView and as the second constructor argument.
        presenter = new UserPresenterImpl(this, this);
        // The toolbar's navigation icon closes the screen through goBack.
        mToolBar.setNavigationOnClickListener(v-> goBack(v));
    }

    private void goBack(View view) {
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected int getLayoutId() {
        return com.calmevel.android.project.R.layout.activity_invite_code;
    }

    @Override
    public void loadSuccess(Object object) {
        hideWaitDialog();
        if (object instanceof ApiBaseResult) {
            int code = ((ApiBaseResult) object).code;
            if (code == 0) {
                Object data = ((ApiBaseResult) object).getData();
                // The data is turned into text and parsed again as a JSON object, so it has to
                // print as a JSON object. A parse failure is only logged, and no screen opens.
                String json = data.toString();
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // optString returns an empty string for a missing key, so RegisterActivity can
                    // receive empty extras.
                    String userId = jsonObject.optString("userid");
                    String customcode = jsonObject.optString("customcode");
                    Intent intent = new Intent(InviteActivity.this, RegisterActivity.class);
                    intent.putExtra("registerway", 1);
                    intent.putExtra("userid", userId);
                    intent.putExtra("customcode", customcode);
                    startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                String msg = ((ApiBaseResult) object).getMessage();
                if (msg != null)
                    BaseApp.toast(msg);
            }
        }
    }

    /**
     * The generated binding attaches this to tv_go_in and wraps clicks in a debouncing listener.
     */
    @OnClick(com.calmevel.android.project.R.id.tv_go_in)
    @Override
    public void onClick(View v) {

        if (v.getId() == com.calmevel.android.project.R.id.tv_go_in) {
            KeyboardUtils.hideSoftInput(this);
            String inviteCode = mEtInviteCode.getText().toString().trim();
            if (TextUtils.isEmpty(inviteCode)) {
                BaseApp.toastShort(com.calmevel.android.project.R.string.please_check_input_code_empty);
                return;
            } else {
                // Only this exact trimmed code goes straight to email registration without a
                // server call, marked with registerway 0.
                if (inviteCode.equals("8888")) {
                    Intent intent = new Intent(InviteActivity.this, RegisterEmailActivity.class);
                    intent.putExtra("registerway", 0);
                    startActivity(intent);
                } else {
                    showWaitDialog();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void showToast(String message) {
        BaseApp.toastShort(message);
        hideWaitDialog();
    }
}
