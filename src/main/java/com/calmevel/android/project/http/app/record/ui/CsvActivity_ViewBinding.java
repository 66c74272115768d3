/*
 * Binds the toolbar of a CsvActivity on top of the bindings made by the base list activity, and
 * clears it on unbind.
 */
package com.calmevel.android.project.http.app.record.ui;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.internal.Utils;

import com.calmevel.android.project.base.BaseListActivity_ViewBinding;
import com.luck.picture.lib.R;

public class CsvActivity_ViewBinding extends BaseListActivity_ViewBinding {
    private CsvActivity activity;

    @UiThread
    public CsvActivity_ViewBinding(CsvActivity activity) {
        // Without an explicit source, views are looked up in the window's decor view.
        this(activity, activity.getWindow().getDecorView());
    }

    @UiThread
    public CsvActivity_ViewBinding(CsvActivity activity, View source) {
        super(activity, source);

        this.activity = activity;

        activity.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    }

    @Override
    public void unbind() {
        CsvActivity target = activity;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        activity = null;

        target.toolbar = null;

        // The base bindings are cleared last, after this class's own field.
        super.unbind();
    }
}
