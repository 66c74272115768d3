/*
 * Custom layout that edits one numeric setting through a slider and a tap-to-type dialog, plus a
 * toggle whose state is forwarded to OnTurnCheckListener. setViewForEditType must be called first:
 * it stores the edit type (cases 3 and 4 are handled) and the start value, sets the slider range,
 * and attaches the click and slider listeners. The value field is state shared by
 * onProgressChanged, applyEditedValue and the dialog prefill. OnValueEditedListener hears only
 * about a finished drag or a confirmed dialog entry, never about each slider step.
 */
package com.calmevel.android.project.agriculture.task.ui;

import android.content.Context;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calmevel.android.project.R;
import com.calmevel.android.project.base.AppPrefs;
import com.calmevel.android.project.base.BaseApp;
import com.calmevel.android.project.utils.UnitUtils;
import com.calmevel.android.project.view.dialog.EditDialog;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Locale;

public class EditRouteTurnView extends RelativeLayout implements SeekBar.OnSeekBarChangeListener {


    @BindView(R.id.tb_radar_control)
    ToggleButton radarControlTb;
    @BindView(R.id.tv_value)
    TextView mTvValue;
    @BindView(R.id.sb_value)
    SeekBar mSbValue;

    @BindView(R.id.tv_radar_state)
    TextView radarStateTv;
    @BindView(R.id.tv_unit)
    TextView mTvUnit;
    @BindView(R.id.tv_edit_title)
    TextView mTvEditTitle;

    /**
     * Current value in slider units: for type 3, progress p maps to (p+10)/10, and for type 4 to
     * p. The dialog reads it when it opens.
     */
    float value;
    /**
     * Set by setViewForEditType; the slider callbacks and the dialog code both branch on it.
     */
    int editType;

    OnTurnCheckListener turnCheckListener;
    OnValueEditedListener valueEditedListener;

    /**
     * Read once in initView; it only picks which range message applyEditedValue shows for type 3.
     */
    private boolean usUnits;

    public EditRouteTurnView(Context context) {
        super(context);
        initView();
    }

    public EditRouteTurnView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public EditRouteTurnView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * The bound fields are null until ButterKnife.bind runs, so the toggle listener can only be
     * attached after it.
     */
    private void initView() {
        inflate(getContext(), R.layout.view_edit_route_turn, this);
        ButterKnife.bind(this);
        usUnits = AppPrefs.getInstance().getUsUnits();
        radarControlTb.setOnCheckedChangeListener((buttonView, isChecked) -> onRadarCheckedChanged(buttonView, isChecked));

    }

    private void onRadarCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(turnCheckListener != null){
            turnCheckListener.onTurnChecked(isChecked);
        }
    }


    public void setOnTurnCheckListener(OnTurnCheckListener checkListener){
        this.turnCheckListener = checkListener;
    }

    public void setOnValueEditedListener(OnValueEditedListener valueEditedListener){
        this.valueEditedListener = valueEditedListener;
    }

    /**
     * Returns the toggle state as 1 or 0, the same codes setTurnType accepts.
     */
    public int isRadarCheck(){
        return radarControlTb.isChecked()? 1:0;
    }
    /**
     * Maps 0 to unchecked and 1 to checked; any other code leaves the toggle as it is. A change of
     * state fires onRadarCheckedChanged, so the turn listener also hears changes made in code.
     */
    public void setTurnType(int turnType){
        if(turnType == 0){
            radarControlTb.setChecked(false);
        }else if(turnType == 1){
            radarControlTb.setChecked(true);
        }
    }
    public void setViewForEditType(int editType,float value){
        this.value = value;
        this.editType = editType;
        String title = null;

        switch (editType){

            // Range 1.0 to 10.0 in steps of 0.1 on a 0..90 slider.
            case 3:
                mSbValue.setMax(90);
                title = getContext().getResources().getString(R.string.radar_alt);
                mTvUnit.setText(UnitUtils.getUnitM());
                showRadarAlt(value);
                // progress 0 corresponds to 1.0
                mSbValue.setProgress((int) ( value * 10 - 10));
                radarStateTv.setText(getContext().getResources().getString(R.string.radar_control));
                break;
            // The value equals the slider progress, 0..180, with the fractional part dropped by
            // the cast.
            case 4:
                radarStateTv.setText("云台翻转");
                mSbValue.setMax(180);
                title = "云台角度";
                mTvUnit.setText("度");
                showRawValue(value);
                mSbValue.setProgress((int)value);
                break;


        }
        mTvEditTitle.setText(title);

        mTvValue.setOnClickListener(v-> onValueClick(v));

        // Attached after setProgress, so on the first call the initial setProgress does not
        // overwrite value; on later calls it does, through onProgressChanged.
        mSbValue.setOnSeekBarChangeListener(this);
    }

    /**
     * Opens the dialog with the value field, which the slider keeps in step.
     */
    private void onValueClick(View v){
        showEditDialog(value,editType);
    }

    /**
     * Type 3 prefills the value after UnitUtils.convertFtToM with true, the same conversion
     * showRadarAlt displays. Both types format with one decimal in Locale.US, so the separator is
     * a dot.
     */
    private void showEditDialog(float value,int type){
        String title = null;
        EditDialog dialog = new EditDialog(getContext());
        if(type == 3){
            title = getContext().getResources().getString(R.string.radar_alt);
            double valueM = UnitUtils.convertFtToM(value,true);
            // Locale.US keeps the dot separator, which DigitsKeyListener(false, true) accepts;
            // that listener takes digits and a decimal point but no sign, so negative input cannot
            // be typed.
            dialog.editContent(String.format(Locale.US, "%.1f", valueM));
        }else if(type == 4){
            dialog.editContent(String.format(Locale.US,"%.1f",value));
            title = "云台设置";
        }

        // For a type other than 3 or 4 the title stays null and no content is prefilled.
        dialog.title(title)
                .style(1)
                .titleTextColor(getResources().getColor(R.color.app_colorPrimary))
                .titleTextSize(18);
        dialog.setKeyListener(new DigitsKeyListener(false, true));
        dialog.maxLength(8);
        dialog.btnText(getContext().getString(R.string.cancle), getContext().getString(R.string.confirm));
        final String finalTitle = title;
        // Cancel only dismisses. Confirm goes to applyEditedValue, which dismisses only on
        // success, so an invalid entry keeps the dialog open.
        dialog.setOnBtnClickL(dialog::dismiss, () -> applyEditedValue(dialog, finalTitle, type));
        dialog.show();

    }

    /**
     * Empty text and parse failures show a toast and return with the dialog still open. A valid
     * in-range value moves the slider, then the dialog closes and the listener gets editType and
     * value.
     */
    private void applyEditedValue(EditDialog editDialog,String title,int type) {
        String editContent = editDialog.getEditContent();
        if (TextUtils.isEmpty(editContent)) {
            BaseApp.toastShort(getContext().getString(R.string.please_input) + title);
            return;
        }
        try {
            double input = Double.parseDouble(editContent);
            BigDecimal bigDecimal = BigDecimal.valueOf(input);
            if (type == 3) {
                value = bigDecimal.floatValue();
                double valueM = UnitUtils.convertFtToM(value,false);
                // The bounds are 1 and 10 passed through the same conversion as the display, and
                // both limits are inclusive.
                double min = UnitUtils.convertFtToM(1,true);
                double max = UnitUtils.convertFtToM(10,true);
                if(value < min || value > max){
                    if(usUnits){
                        BaseApp.toastShort(title + getContext().getString(R.string.radar_limit_us));
                    }else {
                        BaseApp.toastShort(title + getContext().getString(R.string.radar_limit));
                    }
                    return;
                }
                // Snaps to the 0.1 grid: valueM 3.46 gives round(24.6) = 25, so value becomes
                // (25+10)/10 = 3.5.
                int progress = (int) Math.round(valueM * 10 - 10);
                mSbValue.setProgress(progress);
                // Set again because setProgress only calls onProgressChanged when the progress
                // changes; this keeps value equal to the slider position either way.
                value = (float) (progress + 10) / 10;
            } else if (type == 4) {
                value = bigDecimal.floatValue();
                if (value < 0 || value > 180) {
                    BaseApp.toastShort(title + getContext().getString(R.string.gimbal_angle_limit));
                    return;
                }
                // The cast drops the fraction. If the slider moves, onProgressChanged then
                // replaces value with the whole number (45.7 becomes 45); otherwise value keeps
                // 45.7.
                mSbValue.setProgress((int)value);
            }
            editDialog.dismiss();
            if (valueEditedListener != null) {
                // Reports the stored editType, which matches type because the dialog is always
                // opened with it.
                valueEditedListener.onValueEdited(editType, value);
            }
        } catch (Exception e) {
            e.printStackTrace();
            BaseApp.toastShort(getContext().getString(R.string.input_error));
        }


    }
    /**
     * Ignores the progress argument and rereads it from the bar. It updates only value and the
     * text, so a drag notifies no listener until onStopTrackingTouch. For type 3, progress 25
     * gives 3.5; an unknown type stores 0.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        progress = seekBar.getProgress();
        if (editType == 3) {
            value = (float) (progress + 10) / 10;
            showRadarAlt(value);

        }else if(editType == 4){
            showRawValue(progress);

            value = progress;
        }else {
            value = 0;
        }

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Fires the listener once per drag, with a local value computed as in onProgressChanged; an
     * unknown type notifies nothing.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int progress = seekBar.getProgress();
        if (editType == 3) {
            float value = (float) (progress + 10) / 10;
            showRadarAlt(value);
            if (valueEditedListener != null) {
                valueEditedListener.onValueEdited(editType, value);
            }
        }else if(editType == 4){
            float value = progress;
            showRawValue(value);
            if (valueEditedListener != null) {
                valueEditedListener.onValueEdited(editType, value);
            }
        }
    }

    /**
     * Receives the edit type code and the new value after a drag ends or a dialog entry is
     * confirmed.
     */
    public interface OnValueEditedListener{
        void onValueEdited(int type, float value);
    }

    /**
     * Receives the toggle's new checked state on every change.
     */
    public interface OnTurnCheckListener{
        void onTurnChecked(boolean isChecked);
    }

    /**
     * Shows the raw value with two decimals. showRadarAlt converts the value first, and both
     * format with the default locale.
     */
    private void showRawValue(float radarAlt){
        DecimalFormat decimalFormat=new DecimalFormat("0.00");

        mTvValue.setText(decimalFormat.format(radarAlt));
    }

    /**
     * Passes the value through UnitUtils.convertFtToM with true before formatting, so the text can
     * differ from value while the slider keeps working in value's units.
     */
    private void showRadarAlt(float radarAlt){
        DecimalFormat decimalFormat=new DecimalFormat("0.00");
        double  altM = UnitUtils.convertFtToM(radarAlt,true);
        mTvValue.setText(decimalFormat.format(altM));
    }
    private void setSpray(float sprayWidth){
        DecimalFormat decimalFormat=new DecimalFormat("0.00");

        mTvValue.setText(decimalFormat.format(sprayWidth));
    }
}
