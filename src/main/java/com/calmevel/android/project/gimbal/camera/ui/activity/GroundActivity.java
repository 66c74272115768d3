/*
 * Hosts a CameraFragment in the fl_content container and prepares a system overlay window that
 * showFloatingWindow fills with a floating camera layout after sending the user to the home
 * screen. onCreate builds the shared windowManager and layoutParams, and every later step reads or
 * changes them: the overlay starts at half the real screen size and 300 px from the top-left
 * corner. One finger drags the overlay, two fingers pinch-resize it through viewscale, and a tap
 * in its top-right corner removes it. A double click removes it and starts this activity again as
 * a new task. floatcamnum acts as a 0/1 flag, so only one overlay is added at a time and it is
 * removed only while attached.
 */
package com.calmevel.android.project.gimbal.camera.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calmevel.android.project.R;
import com.calmevel.android.project.gimbal.camera.ui.fragment.CameraFragment;
import com.calmevel.android.project.gimbal.camera.utils.FragmentManagerUtil;
import com.calmevel.android.project.gimbal.pojo.GlobalSetting;

public class GroundActivity extends AppCompatActivity {
    private static final String TAG = "GroundActivity";

    public static final String SHOW_TYPE = "showType";
    /**
     * Created in onCreate and changed in place by dragging and viewscale, so the overlay keeps its
     * last position and size.
     */
    public WindowManager.LayoutParams layoutParams;
    public WindowManager windowManager;

    @BindView(R.id.fl_content)
    FrameLayout flContent;
    @BindView(R.id.root_view)
    View rootView;
    FragmentManagerUtil mainWin;

    CameraFragment cameraFragment;

    /**
     * 1 while the overlay is attached to windowManager and 0 otherwise; both adding and removing
     * check it.
     */
    private int floatcamnum;
    /**
     * Root of the inflated overlay; null until showFloatingWindow first runs.
     */
    private View displayView;


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Needed because removePoppedViewAndClear uses displayView outside its own guard.
        if (displayView != null) {
            removePoppedViewAndClear();
        }
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ground);
        ButterKnife.bind(this);

        floatcamnum = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Opens the overlay-permission settings screen with request code 1; showFloatingWindow
            // checks canDrawOverlays again before adding anything.
            if (!Settings.canDrawOverlays(this)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, 1);
            }
        }

        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        // API 26 and later require TYPE_APPLICATION_OVERLAY for overlays; older versions use
        // TYPE_PHONE.
        layoutParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        // NOT_TOUCH_MODAL passes touches outside the overlay to the windows behind it, and
        // NOT_FOCUSABLE keeps input focus away from it.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        Point outSize = new Point();
        // The real size includes system bars, so a 1080x2340 display gives a 540x1170 overlay.
        getWindowManager().getDefaultDisplay().getRealSize(outSize);
        layoutParams.width = outSize.x / 2;
        layoutParams.height = outSize.y /2;
        // Because gravity is LEFT|TOP, these are pixel offsets from the top-left corner of the
        // screen.
        layoutParams.x = 300;
        layoutParams.y = 300;




        cameraFragment = CameraFragment.newFragment(false, this);
        mainWin = new FragmentManagerUtil(getSupportFragmentManager(), R.id.fl_content);
        mainWin.showFragment(cameraFragment).commitTransactions();
    }

    private class FloatingOnClickListener implements View.OnClickListener {
        /**
         * Longest gap, in milliseconds, between two clicks that still counts as a double click.
         */
        private final long DOUBLE_TIME = 300;
        private long lastClickTime = 0;
        @Override
        public void onClick(View v) {
            Log.i("MainActivity", "onClick");
            long currentTime = System.currentTimeMillis();
            // With clicks at 1000, 1250 and 1500 ms, the second and third clicks each fire
            // onDoubleClick, because lastClickTime moves forward on every click.
            if (currentTime - lastClickTime < DOUBLE_TIME) {
                onDoubleClick(v);
            }
            lastClickTime = currentTime;

        }
        public void onDoubleClick(View v) {
            removePoppedViewAndClear();
            Intent intent = new Intent(GroundActivity.this, GroundActivity.class);
            // Starting from the Application context requires FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getApplication().startActivity(intent);
            Log.i(TAG, "onDoubleClick");
        }
    }

    private class FloatingOnTouchListener implements View.OnTouchListener
    {
        private int x;
        private int y;
        float baseValue;
        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    // Resetting the pinch base on each press makes the first two-finger event of a
                    // gesture set a new reference distance.
                    baseValue = 0;
                    x = (int) event.getRawX();
                    y = (int) event.getRawY();
                    Log.i("MainActivity", "onClick" + event.getX() + "--" + event.getY());
                    // Close zone is the top-right 50x50 px of the overlay in view-local
                    // coordinates: with a width of 540, that is x > 490 and y < 50.
                    if (event.getX() > layoutParams.width - 50 && event.getY() < 50) {
                        removePoppedViewAndClear();
                        return false;
                    }
                }
                // falls through: a press is also handled as a move/scale step
                case MotionEvent.ACTION_MOVE: {
                    if (event.getPointerCount() == 1) {
                        int nowX = (int) event.getRawX();
                        int nowY = (int) event.getRawY();
                        // On a fall-through from ACTION_DOWN, the raw point equals the stored x
                        // and y, so both deltas are 0 and the window does not move.
                        int movedX = nowX - x;
                        int movedY = nowY - y;
                        x = nowX;
                        y = nowY;
                        // Adding the finger's raw-screen delta to the top-left offsets makes the
                        // overlay follow the finger.
                        layoutParams.x = layoutParams.x + movedX;
                        layoutParams.y = layoutParams.y + movedY;
                        windowManager.updateViewLayout(v, layoutParams);
                    }
                    else if (event.getPointerCount() == 2) {
                        // Distance between the first two pointers.
                        float value = (float) Math.sqrt((event.getX(0) - event.getX(1)) * (event.getX(0) - event.getX(1)) +
                                (event.getY(0) - event.getY(1)) * (event.getY(0) - event.getY(1)));
                        if(baseValue == 0){
                            baseValue = value;
                        }else{
                            // Resizes only after the distance changes by at least 100 px: base 200
                            // and value 320 give scale 1.6, and then 320 becomes the new base.
                            if(value - baseValue >= 100 || value - baseValue <= -100){
                                float scale = value / baseValue;
                                Log.d("scalescalescale", " :" + scale);
                                viewscale(scale);
                                baseValue = value;
                            }
                        }
                    }
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    break;
                }
            }
            // Returning false lets the view's own handling run, which is what delivers clicks to
            // FloatingOnClickListener.
            return false;
        }
    }

    /**
     * Multiplies both sides by scale and clamps to at least a fifth of the screen. On 1080x2340,
     * 540x1170 times 0.3 gives 162x351, which resets to 216x468.
     */
    public void viewscale(float scale) {

        Point outSize = new Point();
        getWindowManager().getDefaultDisplay().getRealSize(outSize);

        layoutParams.width = Math.round(layoutParams.width*scale);
        layoutParams.height = Math.round(layoutParams.height*scale);
        if (layoutParams.width < outSize.x /5 || layoutParams.height < outSize.y/5) {
            layoutParams.width = outSize.x / 5;
            layoutParams.height = outSize.y / 5;
        }
        Log.d("layoutParams.width", " :" + layoutParams.width);
        Log.d("layoutParams.height", " :" + layoutParams.height);
        windowManager.updateViewLayout(displayView, layoutParams);
    }

    public void removePoppedViewAndClear() {
        // Removes the view only while it is attached, then marks it as detached.
        if (windowManager != null && displayView != null && floatcamnum > 0) {
            windowManager.removeView(displayView);
            floatcamnum = 0;
        }

        // Listeners are cleared even when the view was not attached, so displayView must already
        // be inflated.
        displayView.setOnTouchListener(null);
        displayView.setOnClickListener(null);
    }

    public void showFloatingWindow() {
        // Below API 23, returns without showing anything.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }

        if (floatcamnum <= 0 && Settings.canDrawOverlays(this)) {
            // Launching the home screen sends this activity to the background, so the overlay
            // floats over other apps.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);

            displayView = LayoutInflater.from(this).inflate(R.layout.cam_float_layout, null);
            FrameLayout frameLayout = displayView.findViewById(R.id.fc_float_fl_sight);
            // The sight frame inside the overlay is shown only when the aim setting is on.
            boolean isHasAim = GlobalSetting.GetInstance().getSymbolSettingParameters()
                    .isHasAimOpen();
            if (!isHasAim) {
                frameLayout.setVisibility(View.GONE);
            }
            else {
                frameLayout.setVisibility(View.VISIBLE);
            }

            // Gives the overlay root the same id as the activity's fragment container.
            displayView.setId(R.id.fl_content);

            displayView.setOnTouchListener(new FloatingOnTouchListener());
            displayView.setOnClickListener(new FloatingOnClickListener());

            // Uses the layoutParams from onCreate or from the last drag or resize.
            windowManager.addView(displayView, layoutParams);

            floatcamnum = 1;
        }

    }
}
