/*
 * Custom layout that edits one of two bounded numbers with a slider in 0.1 steps and a tap-to-type
 * dialog: EDIT_TYPE_ALT from 2.0 to 20.0, or EDIT_TYPE_SPEED from 0.6 to 1.4. setViewForEditType
 * must run first to set the range, prefill the text and attach the listeners. The value field is
 * shared between the slider callbacks and the dialog. OnValueEditedListener is told only when a
 * drag ends or a dialog entry is confirmed.
 */
package com.calmevel.android.project.agriculture.task.ui;

import android.content.Context;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calmevel.android.project.R;
import com.calmevel.android.project.base.BaseApp;
import com.calmevel.android.project.view.dialog.EditDialog;
import com.calmevel.android.project.view.dialog.OnBtnClickL;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class EditRouteView extends RelativeLayout implements SeekBar.OnSeekBarChangeListener {


    /**
     * Edit-type codes passed to setViewForEditType and echoed back to the listener. Only
     * EDIT_TYPE_ALT and EDIT_TYPE_SPEED have cases here; any other code leaves the title null and
     * the slider untouched, and the slider callbacks then report 0.
     */
    public static final int EDIT_TYPE_ALT = 1;
    public static final int EDIT_TYPE_SPEED = 2;
    public static final int EDIT_TYPE_SPARY_WIDTH = 3;
    public static final int EDIT_TYPE_ZONE_MARGIN = 4;
    public static final int EDIT_TYPE_TURN_TYPE = 5;
    public static final int EDIT_TYPE_BARRIER_DISTANCE = 6;

    public static final int EDIT_TYPE_MU_DOSAGE = 7;

    @BindView(R.id.tv_value)
    TextView mTvValue;
    @BindView(R.id.sb_value)
    SeekBar mSbValue;
    @BindView(R.id.tv_unit)
    TextView mTvUnit;
    @BindView(R.id.tv_edit_title)
    TextView mTvEditTitle;

    /**
     * Current value: ALT progress p maps to (p+20)/10, and SPEED progress p to (p+6)/10.
     */
    float value;
    int editType;
    OnValueEditedListener valueEditedListener;

    public EditRouteView(Context context) {
        super(context);
        initView();
    }

    public EditRouteView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public EditRouteView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.view_edit_route, this);
        ButterKnife.bind(this);
    }

    public void setOnValueEditedListener(OnValueEditedListener valueEditedListener) {
        this.valueEditedListener = valueEditedListener;
    }

    public void setViewForEditType(int editType, float value) {
        this.value = value;
        this.editType = editType;
        String title = null;
        switch (editType) {
            // A 0..180 slider covers 2.0..20.0; for example, 5.5 gives progress 35, and the slider
            // clamps out-of-range values.
            case EditRouteView.EDIT_TYPE_ALT:
                mSbValue.setMax(180);
                title = getContext().getResources().getString(R.string.flight_div);
                mTvUnit.setText(R.string.m);
                setFlightSparyWidth(value);
                mSbValue.setProgress((int) (value * 10 - 20));
                break;
            // A 0..8 slider covers 0.6..1.4. The initial text uses setFlightHeight with one
            // decimal, while drags show two decimals.
            case EditRouteView.EDIT_TYPE_SPEED:
                title = getContext().getResources().getString(R.string.flight_mu);
                mTvUnit.setText(R.string.mu_unit);
                mSbValue.setMax(8);
                setFlightHeight(value);
                mSbValue.setProgress((int) (value * 10 - 6));
                break;


        }
        mTvEditTitle.setText(title);

        mTvValue.setOnClickListener(v -> onValueClick(v));

        // Attached after setProgress, so the first call leaves value as passed.
        mSbValue.setOnSeekBarChangeListener(this);
    }

    private void onValueClick(View v) {
        showEditDialog(value, editType);
    }

    /**
     * Prefills the dialog with Float.toString of the value, so 1.2f gives "1.2". The title is null
     * for types other than ALT and SPEED.
     */
    private void showEditDialog(float value, int type) {
        String title = null;
        EditDialog dialog = new EditDialog(getContext());
        if (type == EditRouteView.EDIT_TYPE_ALT) {
            title = getContext().getResources().getString(R.string.flight_div);
        } else if (type == EditRouteView.EDIT_TYPE_SPEED) {
            title = getContext().getResources().getString(R.string.flight_mu);
        }

        dialog.title(title)
                .style(1)
                .titleTextColor(getResources().getColor(R.color.app_colorPrimary))
                .titleTextSize(18);
        dialog.setKeyListener(new DigitsKeyListener(false, true));
        dialog.editContent("" + value);
        dialog.maxLength(8);
        dialog.btnText(getContext().getString(R.string.cancle), getContext().getString(R.string.confirm));
        final String finalTitle = title;
        dialog.setOnBtnClickL(
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                    }
                },
                new OnBtnClickL() {
                    // Confirm handler: empty text and parse failures show a toast and return
                    // without dismissing, and an out-of-range value shows the limit message. Only
                    // a valid value closes the dialog and notifies the listener.
                    @Override
                    public void onBtnClick() {
                        String editContent = dialog.getEditContent();
                        if (TextUtils.isEmpty(editContent)) {
                            BaseApp.toastShort(getContext().getString(R.string.please_input) + finalTitle);
                            return;
                        }
                        try {
                            double input = Double.parseDouble(editContent);
                            // new BigDecimal(double) keeps the exact binary value, so floatValue
                            // gives the same float as casting input.
                            BigDecimal bigDecimal = new BigDecimal(input);
                            if (type == EditRouteView.EDIT_TYPE_ALT) {
                                EditRouteView.this.value = bigDecimal.floatValue();
                                if (EditRouteView.this.value > 20 || EditRouteView.this.value < 2) {
                                    BaseApp.toastShort(finalTitle + getContext().getString(R.string.flight_div_limit));
                                    return;
                                }
                                // Truncates rather than rounds: 5.55 gives (int)35.5 = 35. If the
                                // slider moves, onProgressChanged then sets value to 5.5;
                                // otherwise value keeps the typed number.
                                int progress = (int) (EditRouteView.this.value * 10 - 20);
                                mSbValue.setProgress(progress);

                            } else if (type == EditRouteView.EDIT_TYPE_SPEED) {
                                EditRouteView.this.value = bigDecimal.floatValue();
                                if (EditRouteView.this.value < 0.6 || EditRouteView.this.value > 1.4) {
                                    BaseApp.toastShort(finalTitle + getContext().getString(R.string.mu_limit));
                                    return;
                                }
                                int progress = (int)(EditRouteView.this.value * 10 - 6);
                                mSbValue.setProgress(progress);

                            }
                            dialog.dismiss();
                            if (valueEditedListener != null) {
                                // Reports the editType field, which is the type the dialog was
                                // opened with.
                                valueEditedListener.onValueEdited(editType, EditRouteView.this.value);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            BaseApp.toastShort(getContext().getString(R.string.input_error));
                        }

                    }
                });
        dialog.show();
    }

    /**
     * Rereads the progress from the bar and updates only value and the text. ALT progress 35 shows
     * "5.50" and SPEED progress 4 shows "1.00"; other types store 0 and leave the text.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        progress = seekBar.getProgress();
        if (editType == EditRouteView.EDIT_TYPE_ALT) {
            value = (float) (progress + 20) / 10;
            setFlightSparyWidth(value);

        } else if (editType == EditRouteView.EDIT_TYPE_SPEED) {
            value = (float) (progress + 6) / 10;
            setFlightUnit(value);
        } else {
            value = 0;
        }

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Notifies the listener once per drag with a local value, and other types report 0. Unlike
     * onProgressChanged, it shows ALT with one decimal through setFlightHeight.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        float value;
        int progress = seekBar.getProgress();
        if (editType == EditRouteView.EDIT_TYPE_ALT) {
            value = (float) (progress + 20) / 10;
            setFlightHeight(value);

        } else if (editType == EditRouteView.EDIT_TYPE_SPEED) {
            value = (float) (progress + 6) / 10;
            setFlightUnit(value);
        } else {
            value = 0;
        }
        if (valueEditedListener != null) {
            valueEditedListener.onValueEdited(editType, value);
        }
    }


    /**
     * One-decimal text in the default locale, used for the initial SPEED display and for the ALT
     * text after a drag.
     */
    private void setFlightHeight(float flightHeight) {
        DecimalFormat decimalFormat = new DecimalFormat("0.0");

        mTvValue.setText(decimalFormat.format(flightHeight));
    }

    /**
     * Two-decimal text for ALT during setup and while the slider moves.
     */
    private void setFlightSparyWidth(float sparyWidth) {
        DecimalFormat decimalFormat = new DecimalFormat("0.00");

        mTvValue.setText(decimalFormat.format(sparyWidth));
    }

    private void setFlightSpeed(float speed) {
        DecimalFormat decimalFormat = new DecimalFormat("0.0");
        mTvValue.setText(decimalFormat.format(speed));
    }

    /**
     * Two-decimal text for SPEED while the slider moves.
     */
    private void setFlightUnit(float unit) {
        DecimalFormat decimalFormat = new DecimalFormat("0.00");

        mTvValue.setText(decimalFormat.format(unit));
    }

    private void setZoneMargin(float zoneMargin) {
        DecimalFormat decimalFormat = new DecimalFormat("0.0");

        mTvValue.setText(decimalFormat.format(zoneMargin));
    }

    private void setBarrierDistance(float barrierDistance) {
        DecimalFormat decimalFormat = new DecimalFormat("0.0");

        mTvValue.setText(decimalFormat.format(barrierDistance));
    }


    /**
     * Receives the edit type constant and the new value.
     */
    public interface OnValueEditedListener {
        void onValueEdited(int type, float value);

    }


}
