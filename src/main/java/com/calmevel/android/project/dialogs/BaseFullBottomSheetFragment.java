/*
 * Hosts a bottom sheet dialog with a transparent style whose sheet, in onStart, is sized to the
 * display height minus a caller-set top offset and opened collapsed at a caller-set peek height.
 * Both setters must be called before the dialog starts, because onStart reads the values then. The
 * sheet's behavior is exposed afterwards through getBehavior.
 */
package com.calmevel.android.project.dialogs;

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

/**
 * 全屏BottomSheet
 */
public class BaseFullBottomSheetFragment extends BottomSheetDialogFragment {
	private BottomSheetBehavior<FrameLayout> behavior;
	private int topOffset = 0;
	private int peekHeight = 0;

	/**
	 * Returns the display height minus topOffset, so a 2000 px display with topOffset 200 gives an
	 * 1800 px sheet. Falls back to a fixed 1920 when there is no context or no window manager.
	 */
	private int computeHeight() {
		if (getContext() != null) {
			WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
			Point point = new Point();
			if (windowManager != null) {
				windowManager.getDefaultDisplay().getSize(point);
				int windowHeight = point.y;
				return windowHeight - getTopOffset();
			}
		}
		return 1920;
	}

	/**
	 * Stays null until onStart finds the sheet view.
	 */
	public BottomSheetBehavior<FrameLayout> getBehavior() {
		return behavior;
	}

	public int getTopOffset() {
		return topOffset;
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		if (getContext() == null) {
			return super.onCreateDialog(savedInstanceState);
		}

		return new BottomSheetDialog(getContext(), R.style.TransparentBottomSheetStyle);
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();

		getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) getDialog();
		// The sheet is the design_bottom_sheet container inside the Material dialog. If it is
		// absent, the height and behavior steps are skipped.
		FrameLayout bottomSheet = bottomSheetDialog.getDelegate().findViewById(R.id.design_bottom_sheet);
		if (bottomSheet != null) {
			CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) bottomSheet.getLayoutParams();
			// Written on the sheet's existing layout params, so the sheet takes the full computed
			// height rather than its content height.
			layoutParams.height = computeHeight();
			behavior = BottomSheetBehavior.from(bottomSheet);
			behavior.setPeekHeight(peekHeight);
			behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
		}
	}

	public void setPeekHeight(int peekHeight) {
		this.peekHeight = peekHeight;
	}

	public void setTopOffset(int topOffset) {
		this.topOffset = topOffset;
	}

}
