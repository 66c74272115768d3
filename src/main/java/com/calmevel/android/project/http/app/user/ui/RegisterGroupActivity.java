/*
 * Supplies only the view_user_edit layout and relies on BaseActivity for all other behaviour.
 */
package com.calmevel.android.project.http.app.user.ui;

import com.calmevel.android.project.R;
import com.calmevel.android.project.base.BaseActivity;

public class RegisterGroupActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.view_user_edit;
    }
}
