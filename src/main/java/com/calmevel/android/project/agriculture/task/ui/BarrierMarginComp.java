/*
 * A panel, hidden by default, with cancel, confirm, minus and plus controls and a value readout.
 * Every constructor runs init. init inflates the layout, binds the views through ButterKnife and
 * wires each click to a private handler that forwards it to the registered
 * BarrierMarginCompListener. Clicks do nothing until a listener is set. The minus and plus
 * handlers show the listener's returned string only while mode is 1, and callers can also push a
 * value straight in through either setValue overload.
 */
package com.calmevel.android.project.agriculture.task.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calmevel.android.project.R;
import com.calmevel.android.project.utils.UnitUtils;

public class BarrierMarginComp extends FrameLayout implements BaseCompInterface{

    @BindView(R.id.tv_cancel)
    TextView cancelTV;

    @BindView(R.id.tv_confirm)
    TextView confirmTV;

    @BindView(R.id.iv_less)
    ImageView lessIV;

    @BindView(R.id.iv_plus)
    ImageView plusIV;

    @BindView(R.id.iv_obstacle)
    ImageView obstacleIV;

    @BindView(R.id.tv_title)
    TextView titleTV;

    @BindView(R.id.tv_value)
    TextView valueTV;
    boolean shown = false;

    /**
     * Only the value 1 lets onLess and onPlus write their result into the readout; with the
     * default 0 the returned strings are discarded.
     */
    int mode = 0;

    public interface BarrierMarginCompListener {

        void onConfirm();

        void onCancel();

        /**
         * When mode is 1 the returned text goes to setValue(String), which reads its length, so it
         * must then be non-null.
         */
        String onLess();

        String onPlus();
    }

    BarrierMarginCompListener listener;

    public void setBarrierMarginCompListener(BarrierMarginCompListener listener){
        this.listener = listener;
    }
    public BarrierMarginCompListener getbarrierMarginCompListener(){
        return listener;
    }

    private void init(){

        inflate(getContext(), R.layout.comp_barrier_margin, this);
        // Binding has to come after inflation, because the bound views do not exist before it; the
        // click wiring below would fail on null fields otherwise.
        ButterKnife.bind(this);
        setVisibility(GONE);
        lessIV.setOnClickListener(view -> onLessClick(view));
        plusIV.setOnClickListener(view -> onPlusClick(view));
        confirmTV.setOnClickListener(view -> onConfirmClick(view));
        cancelTV.setOnClickListener(view -> onCancelClick(view));
    }

    private void onCancelClick(View view){
        if (listener != null){
            listener.onCancel();
        }
    }
    private void onConfirmClick(View view){
        if (listener != null){
            listener.onConfirm();
        }
    }
    private void onLessClick(View view){
        if (listener != null){
           String resp =  listener.onLess();
            if (mode == 1){
                setValue(resp);
            }
        }
    }
    private void onPlusClick(View view){
        if (listener != null){
           String resp =listener.onPlus();
            if (mode == 1){
                setValue(resp);
            }
        }
    }
    /**
     * The size is 51 divided by the string length, with a floor of 12sp: "1.5" gets 17sp, while
     * "12.345" gives 8.5, which is below the floor, so 12sp is used. The value must be non-null
     * because its length is read.
     */
    public BarrierMarginComp setValue(String value){
        // longer values get a smaller text size, but never below 12sp
        valueTV.setTextSize(TypedValue.COMPLEX_UNIT_SP,51.0/value.length() > 12 ? 51.0f/value.length(): 12.0f);
        valueTV.setText(UnitUtils.convertMToFoot2(value));
        return this;
    }
    public BarrierMarginComp setValue(float value){
        valueTV.setText(UnitUtils.convertMToFoot2(value));
        // A fixed 17sp matches what the String overload picks for a three-character value.
        valueTV.setTextSize(17);
        return this;
    }
    public boolean isShow(){
        return shown;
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

    public BarrierMarginComp(@NonNull Context context) {
        super(context);
        init();
    }

    public BarrierMarginComp(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BarrierMarginComp(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
}
