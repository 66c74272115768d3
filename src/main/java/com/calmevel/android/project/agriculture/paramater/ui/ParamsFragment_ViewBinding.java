/*
 * Fills ParamsFragment's tab layout and pager fields from the inflated view by id, and fails at
 * once if either view is missing or has another type. unbind clears both fields and may be called
 * only once.
 */
package com.calmevel.android.project.agriculture.paramater.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.calmevel.android.project.R;

public class ParamsFragment_ViewBinding implements Unbinder {
    private ParamsFragment target;

    @UiThread
    public ParamsFragment_ViewBinding(ParamsFragment target, View source) {
        this.target = target;

        target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_params, "field 'mTabLayout'", TabLayout.class);
        target.mViewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewpager'", ViewPager.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ParamsFragment target = this.target;
        // A second unbind throws, because the first call sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTabLayout = null;
        target.mViewpager = null;
    }
}
