/*
 * Shows camera pan-tilt controls as a full-screen dialog with a transparent background.
 * onCreateView inflates the menu layout and looks up eight clickable views. onViewCreated then
 * attaches one caller-supplied click listener to all of them. Because the listener is copied at
 * that moment, setOnClickListener must be called before the fragment's view is created.
 */
package com.calmevel.android.project.view.camera;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.calmevel.android.project.R;

public class CameraPtzModeFragment extends DialogFragment {

    /**
     * Filled by the lookups in onCreateView; init reads them, so it must run only after inflation.
     */
    ImageView closeImage;
    TextView fixedModeText;
    TextView followModeText;
    TextView normalModeText;
    TextView oneKeyCenterText;
    TextView oneKeyDownText;
    TextView targetFollowText;
    Button oneKeyAdjustButton;

    /**
     * One handler is shared by all eight views, so it has to tell them apart by the view it
     * receives; while this is null the views get no handler.
     */
    private View.OnClickListener clickListener = null;

    /**
     * Copies the listener held at this moment; a later setOnClickListener call is not passed on to
     * the views already wired.
     */
    private void init() {
        closeImage.setOnClickListener(this.clickListener);
        oneKeyAdjustButton.setOnClickListener(this.clickListener);
        normalModeText.setOnClickListener(this.clickListener);
        oneKeyDownText.setOnClickListener(this.clickListener);
        oneKeyCenterText.setOnClickListener(this.clickListener);
        followModeText.setOnClickListener(this.clickListener);
        fixedModeText.setOnClickListener(this.clickListener);
        targetFollowText.setOnClickListener(this.clickListener);
    }

    @Override
    public void onActivityCreated(Bundle arguments) {
        super.onActivityCreated(arguments);
        // The transparent background and MATCH_PARENT size let the inflated layout alone decide
        // what covers the screen.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Display display = this.getActivity().getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);

        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.CENTER;

        getDialog().getWindow().setAttributes(params);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A window feature must be requested before the dialog's content is set, which happens
        // after this method returns the view; this removes the title bar.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.fragment_menu_ptz, container, false);
        closeImage = view.findViewById(R.id.iv_ptz_menu_close);
        fixedModeText = view.findViewById(R.id.tv_ptz_fixed_mode);
        followModeText = view.findViewById(R.id.tv_ptz_follow_mode);
        oneKeyCenterText = view.findViewById(R.id.tv_ptz_one_key_center);
        oneKeyDownText = view.findViewById(R.id.tv_ptz_one_key_down);
        normalModeText = view.findViewById(R.id.tv_ptz_normal);
        targetFollowText = view.findViewById(R.id.tv_ptz_target_follow);
        oneKeyAdjustButton = view.findViewById(R.id.btn_one_key_adjust);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        init();
    }

    /**
     * Takes effect only if called before onViewCreated runs init.
     */
    public void setOnClickListener(@NonNull View.OnClickListener listener) {
        this.clickListener = listener;
    }
}
