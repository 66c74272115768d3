/*
 * FrameLayout base for screen modules hosted in a BaseModActivity. It takes the activity from its
 * own context, fades itself out on onPause and in on onResume over 100 ms, and owns a single wait
 * dialog that is reused across show calls. A window-attachment flag stops dialogs from being shown
 * or dismissed once the view has left the window. Detaching dismisses any open dialog first.
 */
package com.calmevel.android.project.agriculture.ground;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calmevel.android.project.R;
import com.calmevel.android.project.agriculture.ground.mods.BaseModActivity;
import com.calmevel.android.project.base.BaseApp;
import com.calmevel.android.project.utils.VAlphaToggle;
import com.calmevel.android.project.view.dialog.DialogHelper;
import com.calmevel.android.project.view.dialog.WaitDialog;

public abstract class BaseMod<T extends BaseModActivity> extends FrameLayout {

    public T attachActivity;
    public BaseApp dpApp;
    private WaitDialog waitDialog;
    /**
     * Starts true so a dialog can be shown before the first attach. It becomes false only after
     * detaching.
     */
    private boolean attachedToWindow = true;


    public BaseMod(@NonNull Context context) {
        super(context);
        initFields();
    }

    public BaseMod(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initFields();
    }

    public BaseMod(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFields();
    }

    private void initFields() {
        //noinspection unchecked
        attachActivity = (T) getContext();
        dpApp = BaseApp.getInstance();
    }

    public void hideWaitDialog() {
        if (attachedToWindow) {
            Dialog dialog = waitDialog;
            if (dialog != null) {

                try {
                    dialog.dismiss();
                    // Cleared only after a successful dismiss. If dismiss throws, the dialog
                    // object is kept and the next showWaitDialog reuses it.
                    waitDialog = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attachedToWindow = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The dismiss runs while attachedToWindow is still true. Clearing the flag first would
        // make hideWaitDialog skip it.
        hideWaitDialog();
        attachedToWindow = false;
    }

    @CallSuper
    public void onPause() {
        // Fades out over 100 ms with deceleration. Overrides must call super, so the fade keeps
        // working.
        VAlphaToggle.closeView(this, 100, new DecelerateInterpolator(), null);
    }

    @CallSuper
    public void onResume() {
        VAlphaToggle.openView(this, 100, new DecelerateInterpolator(), null);
    }

    /**
     * 获得返回键的监听事件
     */
    public abstract boolean onBack();

    public abstract void onAttach();

    public abstract void onDetach();

    public WaitDialog showWaitDialog() {
        return showWaitDialog(R.string.loading);
    }

    /**
     * Resolves the string resource and delegates to showWaitDialog(String).
     */
    public WaitDialog showWaitDialog(int resId) {
        return showWaitDialog(getContext().getString(resId));
    }

    public WaitDialog showWaitDialog(String message) {
        if (attachedToWindow) {
            // One dialog is created per view. Later calls only replace its message and show it
            // again.
            if (waitDialog == null) {
                waitDialog = DialogHelper.getWaitDialog(getContext(), message);
            }
            // Covers DialogHelper returning null, in which case this method returns null.
            if (waitDialog != null) {
                waitDialog.setMessage(message);
                waitDialog.show();
            }
            return waitDialog;
        }
        return null;
    }


}
