/*
 * Right-side dialog that hosts settings panels in one FrameLayout and swaps which panel is shown.
 * onCreateView inflates the layout and finds the container, onViewCreated reads the mode flag and
 * builds the first panels, and onActivityCreated then sizes the window. The OnClick handler,
 * handed to the panels, replaces the container's child with the requested panel. It creates three
 * panels only on first request and reuses them afterwards, and the panels hold this handler so
 * they can ask to move to one another.
 */
package com.calmevel.android.project.gimbal.camera.ui.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.calmevel.android.project.R;
import com.calmevel.android.project.view.camera.CameraParameterSettingView;
import com.calmevel.android.project.view.camera.CameraStyleManualSettingView;
import com.calmevel.android.project.view.camera.CameraStyleSettingView;
import com.calmevel.android.project.view.camera.FocusingModeSettingView;
import com.calmevel.android.project.view.camera.ParameterCommonSettingView;

public class ParameterSettingFragment extends DialogFragment {

    /**
     * Bundle key shared by newInstance and onViewCreated; both must use it for the flag to survive
     * recreation.
     */
    private static final String MODE_SYMBOL = "mode";
    /**
     * Set in onCreateView; every panel switch assumes it is non-null, so no switch may run before
     * the view exists.
     */
    FrameLayout flContent;

    public ParameterCommonSettingView parameterCommonSettingView = null;
    public CameraParameterSettingView cameraParameterSettingView = null;
    public CameraStyleManualSettingView cameraStyleManualSettingView = null;
    public CameraStyleSettingView cameraStyleSettingView = null;
    public FocusingModeSettingView focusingModeSettingView = null;

    public interface OnClick {
        void backToMainSettingView();

        void switchToCameraStyleManualView();

        void switchToCameraStyleView();

        void switchToFocusingModeView();
    }

    /**
     * Each method empties the container first. A view can have only one parent and the panels are
     * reused, so adding a panel that is still attached would throw.
     */
    public OnClick onClickListener = new OnClick() {
        @Override
        public void backToMainSettingView() {
            flContent.removeAllViews();
            flContent.addView(parameterCommonSettingView);
            // Refreshed on every return to this panel, not only when it was first built in init.
            parameterCommonSettingView.loadParameterFromLocal();
        }

        @Override
        public void switchToCameraStyleManualView() {
            flContent.removeAllViews();
            // Built on first request with the same handler so it can navigate onward or back;
            // later requests reuse the instance and whatever state it holds.
            if (cameraStyleManualSettingView == null) {
                cameraStyleManualSettingView = new CameraStyleManualSettingView(getContext());
                cameraStyleManualSettingView.setOnClick(onClickListener);
            }
            flContent.addView(cameraStyleManualSettingView);
        }

        @Override
        public void switchToCameraStyleView() {
            flContent.removeAllViews();
            if (cameraStyleSettingView == null) {
                cameraStyleSettingView = new CameraStyleSettingView(getContext());
                cameraStyleSettingView.setOnClick(onClickListener);
            }
            flContent.addView(cameraStyleSettingView);
        }

        @Override
        public void switchToFocusingModeView() {
            flContent.removeAllViews();
            if (focusingModeSettingView == null) {
                focusingModeSettingView = new FocusingModeSettingView(getContext());
                focusingModeSettingView.setOnClick(onClickListener);
            }
            flContent.addView(focusingModeSettingView);
        }
    };

    public interface ParameterCallback {
        void onGetParameterFailure();
    }

    /**
     * No-op default handed to the common panel, so the panel always receives a non-null callback.
     */
    private ParameterCallback parameterCallback = () -> {
    };

    /**
     * Read from the arguments in onViewCreated; stays false when no arguments were given.
     */
    private boolean settingMode = false;

    //配置对话框界面控件
    private void init() {
        //加载公用设置界面
        parameterCommonSettingView = new ParameterCommonSettingView(getContext());
        // The common panel is built and wired here but not shown; it appears only after
        // backToMainSettingView.
        parameterCommonSettingView.setOnClick(onClickListener);
        parameterCommonSettingView.setParameterCallback(parameterCallback);

        //加载影像参数设置界面
        cameraParameterSettingView = new CameraParameterSettingView(getContext());

        // Whatever the inflated container held is replaced, leaving the panel created just above
        // as the only one shown when the dialog opens.
        flContent.removeAllViews();
        flContent.addView(cameraParameterSettingView);
    }

    /**
     * Stores the mode flag in the arguments so it is restored if the system recreates the fragment
     * through its no-argument constructor.
     */
    public static ParameterSettingFragment newInstance(boolean mode) {
        ParameterSettingFragment fragment = new ParameterSettingFragment();
        Bundle args = new Bundle();
        args.putBoolean(MODE_SYMBOL, mode);
        fragment.setArguments(args);
        return fragment;
    }

    //配置布局大小位置
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        DisplayMetrics metrics = new DisplayMetrics();
        //获取屏幕宽度
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        // The dialog spans 47% of the screen width at full height, pinned to the right; for
        // example, a 2000-pixel-wide screen gives a 940-pixel panel, and the cast drops any
        // fraction.
        params.width = (int) (metrics.widthPixels * 0.47); //宽度
        params.height = WindowManager.LayoutParams.MATCH_PARENT; //高度
        params.gravity = Gravity.RIGHT; //对齐方式,靠右
        getDialog().getWindow().setAttributes(params);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title feature has to be removed before the dialog's content is set, which is why it
        // is requested here, before inflation.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.fragment_parameter_setting, container, false);
        flContent = view.findViewById(R.id.fl_content);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A fragment built directly rather than through newInstance has no arguments, so the flag
        // keeps its false default.
        if (getArguments() != null) {
            settingMode = getArguments().getBoolean(MODE_SYMBOL);
        }
        init();


    }


}
