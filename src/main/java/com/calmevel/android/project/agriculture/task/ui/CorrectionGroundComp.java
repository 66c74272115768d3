/*
 * A panel, hidden by default, for nudging a position with taps on a steering wheel and showing the
 * offset built up so far. init inflates the layout, binds the views, styles the
 * CircleSteeringWheelView and routes its touch regions to onSteeringTouch. There each direction
 * asks the CorrectionGroundCompListener for an offset and adds it to positionX or positionY.
 * changePositionXInfo and changePositionYInfo both add to the totals and redraw the readouts, so
 * any position change that should appear must go through them. Confirm, cancel and the correction
 * button only forward to the listener, and nothing happens while no listener is set.
 */
package com.calmevel.android.project.agriculture.task.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calmevel.android.project.R;
import com.calmevel.android.project.base.BaseApp;
import com.calmevel.android.project.utils.UnitUtils;
import com.calmevel.android.project.view.CircleSteeringWheelView;

public class CorrectionGroundComp extends FrameLayout implements BaseCompInterface {

    @BindView(R.id.steering_wheel)
    CircleSteeringWheelView circleSteeringWheelView;

    @BindView(R.id.tv_correction_to_fcc)
    TextView correctionToFccTV;

    @BindView(R.id.tv_cancel)
    TextView cancelTV;

    @BindView(R.id.tv_confirm)
    TextView confirmTV;

    @BindView(R.id.tv_direction_h)
    TextView directionHTV;

    @BindView(R.id.tv_direction_v)
    TextView directionVTV;

    @BindView(R.id.tv_value_h)
    TextView valueHTV;

    @BindView(R.id.tv_value_v)
    TextView valueVTV;

    /**
     * Running totals of the offsets applied since the last reset. The sign picks the direction
     * label and the absolute value is displayed.
     */
    float positionX = 0f;
    float positionY = 0f;
    /**
     * Sets both totals to zero, then passes offsets of 0 so the labels and values are redrawn for
     * the zero position.
     */
    private void resetPosition(){
        positionX = positionY = 0;

        changePositionYInfo(0f);
        changePositionXInfo(0f);
    }
    /**
     * Region 0 resets; regions 1 and 2 add the listener's returned value to the vertical total,
     * and regions 3 and 4 to the horizontal total. Any other region is ignored. On reset the
     * listener is told first, and the local totals are cleared after it.
     */
    private void onSteeringTouch(int region){
        switch (region){
            case  0:
                if (listener != null){
                    listener.onReset();
                    resetPosition();
                }

                break;
            case  1:
                if (listener != null){
                    changePositionYInfo(listener.onUp());
                }
                break;
            case  2:

                if (listener != null){
                    changePositionYInfo(listener.onDown());
                }
                break;
            case  3:
                if (listener != null){
                    changePositionXInfo(listener.onLeft());
                }

                break;
            case  4:
                if (listener != null){
                    changePositionXInfo(listener.onRight());
                }
                break;

            default:
                break;
        }
    }

    public interface CorrectionGroundCompListener {
        void onCorrection();

        void onCancel();

        void onConfirm();

        void onReset();

        /**
         * Each of these returns an offset to add to the running total, not an absolute position.
         */
        float onUp();

        float onDown();

        float onLeft();

        float onRight();
    }


    CorrectionGroundCompListener listener;

    public void setCorrectionGroundCompListener(CorrectionGroundCompListener listener){
        this.listener = listener;
    }
    private void init(){
        inflate(getContext(), R.layout.fragment_route_move, this);
        setVisibility(GONE);
        ButterKnife.bind(this);
        confirmTV.setOnClickListener(view -> onConfirmClick(view));
        cancelTV.setOnClickListener(view -> onCancelClick(view));
        circleSteeringWheelView.setShowCenterIcon(true);
        circleSteeringWheelView.setBackGroundSelectColor(getResources().getColor(R.color.white));
        circleSteeringWheelView.setBackGroundUnSelectColor(getResources().getColor(R.color.black));
        circleSteeringWheelView.refreshView();
        circleSteeringWheelView.setOnTouchRegionalListener(region -> onSteeringTouch(region));
        correctionToFccTV.setOnClickListener(view -> onCorrectionClick(view));
    }
    private void onCorrectionClick(View  view){
        if (listener!= null){
            listener.onCorrection();
        }
    }
    private void onConfirmClick(View  view){
        if (listener!= null){
            listener.onConfirm();
        }
    }

    private void onCancelClick(View  view){
        if (listener!= null){
            listener.onCancel();
        }
    }

    /**
     * Adds the offset to the total, then labels it east when it is zero or positive and west when
     * it is negative, showing the absolute value. Example: a total of 1.0 plus an offset of -1.5
     * gives -0.5, shown as west with 0.5 passed to UnitUtils.convertMToFoot2.
     */
    public void changePositionXInfo(float offset){
        positionX += offset;
        if (positionX >= 0){
            directionHTV.setText(BaseApp.getResString(R.string.east_offset));
            valueHTV.setText(UnitUtils.convertMToFoot2(Math.abs(positionX)));
        }else{
            directionHTV.setText(BaseApp.getResString(R.string.west_offset));
            valueHTV.setText(UnitUtils.convertMToFoot2(Math.abs(positionX)));
        }
    }
    /**
     * The vertical readout works the same way: zero or positive reads as south, negative as north.
     */
    public void changePositionYInfo(float offset){
        positionY += offset;
        if (positionY >= 0){
            directionVTV.setText(BaseApp.getResString(R.string.south_offset));
            valueVTV.setText(UnitUtils.convertMToFoot2(Math.abs(positionY)));
        }else{
            directionVTV.setText(BaseApp.getResString(R.string.north_offset));
            valueVTV.setText(UnitUtils.convertMToFoot2(Math.abs(positionY)));
        }
    }

    public float getPositionX(){
        return positionX;
    }
    /**
     * Sets the total without redrawing. Call show, or a change method with 0, to refresh the
     * readout.
     */
    public void setPositionX(float x){
        positionX = x;
    }
    public float getPositionY(){
        return positionY;
    }
    public void setPositionY(float y){
        positionY = y;
    }
    /**
     * Greys the button and removes its click listener, so taps no longer reach onCorrection until
     * enAbleCorrectionToFcc installs one again.
     */
    public void disAbleCorrectionToFcc(){
        correctionToFccTV.setTextColor(Color.parseColor("#757575"));
        correctionToFccTV.setOnClickListener(null);
    }
    public void enAbleCorrectionToFcc(){
        correctionToFccTV.setTextColor(Color.WHITE);
        // This listener behaves like onCorrectionClick and restores the wiring that init made.
        correctionToFccTV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener!= null){
                    listener.onCorrection();
                }
            }
        });
    }

    /**
     * Applies zero offsets only to redraw both readouts from the current totals, for example after
     * setPositionX or setPositionY.
     */
    public void show() {
        changePositionXInfo(0f);
        changePositionYInfo(0f);
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDetach() {

    }

    @Override
    public void onAttach(Object ob) {

    }

    public CorrectionGroundComp(@NonNull Context context) {
        super(context);
        init();
    }

    public CorrectionGroundComp(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CorrectionGroundComp(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
}
