/*
 * A bottom sheet dialog fragment whose sheet is as tall as the display minus a configurable top
 * offset, and which opens collapsed at a configurable peek height. Callers set topOffset and
 * peekHeight before the dialog starts. onStart reads both values, finds the sheet container inside
 * the BottomSheetDialog, resizes it, and keeps its BottomSheetBehavior for getBehavior. When a
 * context is available, the dialog is built with a transparent bottom sheet style.
 */
package com.calmevel.android.project.agriculture.main.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.calmevel.android.project.R;

public class BaseFullBottomSheetFragment extends BottomSheetDialogFragment {
    private BottomSheetBehavior<FrameLayout> behavior;
    /**
     * Pixels left uncovered above the sheet. With 0, the sheet is as tall as the display size.
     */
    private int topOffset = 0;
    /**
     * The collapsed height in pixels, handed to the behavior in onStart.
     */
    private int peekHeight = 0;
    public BaseFullBottomSheetFragment() {
    }


    /**
     * Example: a display height of 1920 and a topOffset of 200 give 1720. Without a context or
     * window manager, the method falls back to 1920.
     */
    private int computeHeight() {
        if (null != getContext()) {
            WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            Point dp = new Point();
            if (null != wm) {
                wm.getDefaultDisplay().getSize(dp);
                return dp.y - getTopOffset();
            }
        }
        return 1920;
    }

    /**
     * Stays null until onStart has found the sheet container.
     */
    public BottomSheetBehavior<FrameLayout> getBehavior() {
        return behavior;
    }

    public int getTopOffset() {
        return topOffset;
    }

    @SuppressLint("RestrictedApi")
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (null != getContext()) {
            Dialog dialog = new BottomSheetDialog(getContext(), R.style.TransparentBottomSheetStyle);
            return dialog;
        }else{
            return super.onCreateDialog(savedInstanceState);
        }
    }

    @SuppressLint("RestrictedApi")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void onStart() {
        super.onStart();
        // Keeps the soft keyboard hidden when the sheet opens.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        BottomSheetDialog dialog = (BottomSheetDialog) getDialog();
        // If the Material sheet container is not found, nothing is resized and behavior stays
        // null.
        FrameLayout bottomSheet = dialog.getDelegate().findViewById(R.id.design_bottom_sheet);
        if (null != bottomSheet) {
            ViewGroup.LayoutParams layoutParams = bottomSheet.getLayoutParams();
            // BottomSheetDialog places the sheet inside a CoordinatorLayout, which is why its
            // layout params can be cast this way.
            CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) layoutParams;
            lp.height = computeHeight();
            behavior = BottomSheetBehavior.from(bottomSheet);
            behavior.setPeekHeight(peekHeight);
            // Opening collapsed means only peekHeight pixels show until the user drags the sheet
            // up to the computed height.
            behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }
    /**
     * Read only in onStart, so a change takes effect the next time the dialog starts.
     */
    public void setPeekHeight(int peekHeight) {
        this.peekHeight = peekHeight;
    }

    public void setTopOffset(int topOffset) {
        this.topOffset = topOffset;
    }

}
