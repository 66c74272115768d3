/*
 * Declares initView and initData, which BaseFragment calls in that order.
 */
package com.calmevel.android.project.agriculture.ground;

import android.view.View;

public interface IBaseFragment {

    void initData();

    void initView(View v);
}
