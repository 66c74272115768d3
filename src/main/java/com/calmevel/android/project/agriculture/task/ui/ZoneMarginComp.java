/*
 * A hidden-by-default panel for adjusting a margin value: it inflates its layout, binds views
 * through ButterKnife and forwards each button click to a ZoneMarginCompListener. The listener
 * owns the margin data, and the panel only displays what the listener returns through the two
 * setValue overloads. The type field selects one of three layouts in setType. The select-all row
 * toggles between types 0 and 2 before notifying the listener.
 */
package com.calmevel.android.project.agriculture.task.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calmevel.android.project.R;
import com.calmevel.android.project.base.BaseApp;
import com.calmevel.android.project.utils.UnitUtils;

public class ZoneMarginComp extends FrameLayout implements BaseCompInterface {

    @BindView(R.id.tv_title)
    TextView titleTV;

    @BindView(R.id.tv_value)
    TextView valueTV;

    @BindView(R.id.iv_schematic)
    ImageView schematicIV;

    @BindView(R.id.tv_previous)
    TextView previousTV;

    @BindView(R.id.tv_next)
    TextView nextTV;

    @BindView(R.id.tv_confirm)
    TextView confirmTV;

    @BindView(R.id.iv_less)
    ImageView lessIV;

    @BindView(R.id.iv_plus)
    ImageView plusIV;

    @BindView(R.id.ll_change_border)
    LinearLayout changeBorderLL;

    @BindView(R.id.ll_chooser)
    LinearLayout chooserLL;

    @BindView(R.id.iv_chooser)
    ImageView chooserIV;

    @BindView(R.id.tv_cancel)
    TextView cancelTV;

    /**
     * Changed only by the select-all row; it decides whether that row's next click moves to type 2
     * or back to type 0.
     */
    boolean allChosen = false;
    boolean shown = false;
    int type = 0; // 0 单条边界，1 整个区域，2 通过全选进入的整个区域


    /**
     * Null until setZoneMarginCompListener is called, and every click handler checks it, so clicks
     * before then do nothing.
     */
    ZoneMarginCompListener listener;

    public ZoneMarginComp(@NonNull Context context) {
        super(context);
        initView();
    }

    public ZoneMarginComp(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ZoneMarginComp(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // The views must exist before ButterKnife.bind fills the @BindView fields, and the click
        // wiring below needs those fields to be non-null, so inflating, binding and wiring must
        // run in this order.
        inflate(getContext(), R.layout.comp_zone_margin, this);
        ButterKnife.bind(this);
        setVisibility(GONE);

        lessIV.setOnClickListener(this::onLessClick);
        plusIV.setOnClickListener(this::onPlusClick);
        previousTV.setOnClickListener(this::onPreviousClick);
        nextTV.setOnClickListener(this::onNextClick);
        confirmTV.setOnClickListener(this::onConfirmClick);
        cancelTV.setOnClickListener(this::onCancelClick);
        chooserLL.setOnClickListener(this::onChooseAllClick);
    }

    private void onConfirmClick(View v) {
        if (listener != null) {
            listener.onConfirm();
        }
    }

    private void onCancelClick(View v) {
        if (listener != null) {
            listener.onCancel();
        }
    }

    private void onChooseAllClick(View v) {
        // The flag is flipped first so that setType and the listener both see the new state: off
        // to on gives type 2, and on to off gives type 0.
        allChosen = !allChosen;
        if (allChosen) {
            setType(2);
        } else {
            setType(0);
        }
        if (listener != null) {
            listener.onChooseAll(allChosen);
        }
    }

    private void onPreviousClick(View v) {
        if (listener != null) {
            // The listener returns a float here, so the value goes through setValue(float) and its
            // fixed 17 sp size.
            setValue(listener.onPrevious());
        }
    }

    private void onNextClick(View v) {
        if (listener != null) {
            setValue(listener.onNext());
        }
    }

    private void onLessClick(View v) {
        if (listener != null) {
            // The listener is always called, but the shown value changes only in type 1; in types
            // 0 and 2 the returned string is discarded.
            String value = listener.onLess();
            if (type == 1) {
                setValue(value);
            }
        }
    }

    private void onPlusClick(View v) {
        if (listener != null) {
            String value = listener.onPlus();
            if (type == 1) {
                setValue(value);
            }
        }
    }

    public ZoneMarginCompListener getZoneMarginCompListener() {
        return listener;
    }

    public void setZoneMarginCompListener(ZoneMarginCompListener listener) {
        this.listener = listener;
    }

    public boolean isShow() {
        return shown;
    }

    /**
     * Returns this so calls can be chained with setValue. Any value other than 0, 1 or 2 only
     * stores the type and leaves the views as they were.
     */
    public ZoneMarginComp setType(int type) {
        this.type = type;
        if (type == 0) {
            titleTV.setText(BaseApp.getResString(R.string.work_margin));
            changeBorderLL.setVisibility(VISIBLE);
            schematicIV.setImageResource(R.drawable.ic_zone_margin_single);
            chooserLL.setVisibility(VISIBLE);
            // The chooser icon is reset here and in type 2 so it matches the toggle state; type 1
            // hides the row and leaves the icon untouched.
            chooserIV.setImageResource(R.drawable.ffl_iv_choose);
        } else if (type == 1) {
            titleTV.setText(BaseApp.getResString(R.string.work_margin));
            changeBorderLL.setVisibility(GONE);
            schematicIV.setImageResource(R.drawable.ic_zone_margin_all);
            chooserLL.setVisibility(GONE);
        } else if (type == 2) {
            titleTV.setText(BaseApp.getResString(R.string.work_margin));
            changeBorderLL.setVisibility(GONE);
            schematicIV.setImageResource(R.drawable.ic_zone_margin_all);
            chooserLL.setVisibility(VISIBLE);
            chooserIV.setImageResource(R.drawable.ffl_iv_choosed);
        }
        return this;
    }

    public ZoneMarginComp setValue(float v) {
        valueTV.setText(UnitUtils.convertMToFoot2(v));
        // The one-argument setTextSize uses sp units, which matches the explicit unit in the
        // String overload.
        valueTV.setTextSize(17);
        return this;
    }

    public ZoneMarginComp setValue(String v) {

        // Shrinks the text as the string grows: the size is 51 divided by the length, with a floor
        // of 12 sp. For example, "2.5" (3 chars) gives 17 sp, the same as the float overload,
        // while "12.345" (6 chars) gives 8.5, so 12 sp is used. A null v throws
        // NullPointerException here.
        valueTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 51.0 / v.length() > 12.0 ? 51.0F / v.length() : 12.0F);
        valueTV.setText(v + UnitUtils.getUnitM());
        return this;
    }

    /**
     * The BaseCompInterface lifecycle hooks have no work to do in this panel.
     */
    @Override
    public void onAttach(Object o) {}

    @Override
    public void onDetach() {}

    @Override
    public void onPause() {}

    @Override
    public void onResume() {}


    /**
     * Implemented by the host: onNext and onPrevious return a number to display, onPlus and onLess
     * return text to which the unit is appended, and the remaining methods are notifications.
     */
    public interface ZoneMarginCompListener {
        float onNext();

        float onPrevious();

        String onPlus();

        String onLess();

        void onCancel();

        void onConfirm();

        void onChooseAll(boolean allSelected);
    }
}
