/*
 * Shows the user guide screen. The toolbar's back arrow finishes the activity. Tapping the
 * connection-help row opens CommentActivity with a "url" extra made of Global.serBackUp followed
 * by "/manual/list".
 */
package com.calmevel.android.project.http.app.user.ui;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.calmevel.android.project.agriculture.main.ui.CommentActivity;
import com.calmevel.android.project.base.BaseActivity;
import com.luck.picture.lib.R;

import org.britevel.services.android.impl.communication.model.Global;

public class UserGuideActivity extends BaseActivity {

    /**
     * The toolbar id comes from the imported picture-library R, while the layout and row ids use
     * the app's fully qualified R.
     */
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    private void navigateBack(View view) {
        finish();
    }

    @Override
    public void initView() {
        super.initView();
        toolbar.setNavigationOnClickListener(this::navigateBack);
    }

    @Override
    protected int getLayoutId() {
        return com.calmevel.android.project.R.layout.activity_user_guide;
    }

    @OnClick({com.calmevel.android.project.R.id.llPlaneConHelp, com.calmevel.android.project.R.id.llPlaneAddHelp})
    public void onClick(View view) {
        switch (view.getId()) {
            case com.calmevel.android.project.R.id.llPlaneConHelp:
                Intent connect = new Intent(this, CommentActivity.class);
                connect.putExtra("url", Global.serBackUp + "/manual/list");
                startActivity(connect);
                break;
        }
    }
}
