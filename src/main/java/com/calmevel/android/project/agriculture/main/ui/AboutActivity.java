/*
 * Shows the about screen: a version label, a back arrow that closes the screen, a row that opens
 * CommentActivity with a fixed page, and a row that runs an update check. BaseActivity drives the
 * setup: initView wires the toolbar and initData fills in the version. The click handler is
 * attached through the @OnClick annotation, so the ids listed there must exist in the layout that
 * getLayoutId returns.
 */
package com.calmevel.android.project.agriculture.main.ui;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.calmevel.android.project.R;
import com.calmevel.android.project.base.BaseActivity;
import com.calmevel.android.project.base.BaseApp;
import com.calmevel.android.project.tupdate.TUpdate;
import com.calmevel.android.project.tupdate.callback.UpdateCheckCB;
import com.calmevel.android.project.tupdate.model.Update;
import com.calmevel.android.project.utils.OSUtil;

public class AboutActivity extends BaseActivity {

    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.ll_check_update) LinearLayout mLlCheckUpdate;
    @BindView(R.id.tvVersion) TextView tvVersion;

    /**
     * Used as a method reference for the toolbar's navigation listener. The view argument is
     * ignored and the screen simply finishes.
     */
    private void onBackNavigate(View v) {
        finish();
    }

    @Override
    public void initData() {
        super.initData();

        // Prefixes "v" to the version name, so a version name of 1.2.0 is shown as v1.2.0.
        tvVersion.setText("v"+ OSUtil.getVersionName());
    }

    @Override
    public void initView() {
        super.initView();

        toolbar.setNavigationOnClickListener(this::onBackNavigate);
    }

    @OnClick({R.id.llComment, R.id.ll_check_update})
    public void onClick(View v) {
        // Only the two ids named in @OnClick are routed here, so no default branch is needed.
        switch (v.getId()) {
            case R.id.llComment:
                Intent intent = new Intent(this, CommentActivity.class);
                // CommentActivity reads the page it opens from the "url" extra.
                intent.putExtra("url", "https://a.app.qq.com/o/simple.jsp?pkgname=com.calmevel.android.k3aPlus");
                startActivity(intent);
                break;
            case R.id.ll_check_update:
                // The wait dialog is shown in onCheckStart and hidden by hasUpdate, noUpdate and
                // onCheckError. Only noUpdate also shows a toast.
                TUpdate.check(new UpdateCheckCB() {
                    @Override
                    public void onCheckStart() {
                        showWaitDialog(R.string.update_checking);
                    }

                    @Override
                    public void hasUpdate(Update update) {
                        hideWaitDialog();
                    }

                    @Override
                    public void noUpdate() {
                        hideWaitDialog();
                        BaseApp.toastShort(R.string.this_is_the_lastest_verion);
                    }

                    @Override
                    public void onCheckError(Throwable t) {
                        hideWaitDialog();
                    }

                    @Override
                    public void onUserCancel() {

                    }

                    @Override
                    public void onCheckIgnore(Update update) {

                    }


                });
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        // The binding looks up views in this layout as required views, so every bound id must be
        // present in it.
        return R.layout.activity_about_app;
    }

}
