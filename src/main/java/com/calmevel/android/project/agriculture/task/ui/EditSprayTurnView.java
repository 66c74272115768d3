/*
 * A compound view for choosing one of three spray modes from a spinner, showing only that mode's
 * rows of seek bars and value labels. The owner calls setViewForEditType first: it fills the bars
 * and labels and attaches the click and seek-bar listeners, so before that call nothing responds.
 * A value changes in two ways. Dragging a bar updates its label and field in onProgressChanged and
 * reports the result in onStopTrackingTouch. Tapping a label opens an EditDialog; onEditConfirmed
 * range-checks the typed number, moves the bar and reports through OnValueEditedListener. A
 * spinner change switches which rows are visible and notifies OnTurnCheckListener.
 */
package com.calmevel.android.project.agriculture.task.ui;

import android.content.Context;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calmevel.android.project.R;
import com.calmevel.android.project.base.AppPrefs;
import com.calmevel.android.project.base.BaseApp;
import com.calmevel.android.project.utils.UnitUtils;
import com.calmevel.android.project.view.WhiteColorSpinner;
import com.calmevel.android.project.view.dialog.EditDialog;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class EditSprayTurnView extends RelativeLayout implements SeekBar.OnSeekBarChangeListener {


    @BindView(R.id.simple_spinner)
    WhiteColorSpinner spinner;
    @BindView(R.id.tv_value)
    TextView mTvValue;
    @BindView(R.id.tv_pwm_value)
    TextView mTvPwmValue;
    @BindView(R.id.tv_start_value)
    TextView mTvStartValue;
    @BindView(R.id.tv_link_value)
    TextView mTvLinkValue;
    @BindView(R.id.sb_value)
    SeekBar mSbValue;
    @BindView(R.id.sb_pwm_value)
    SeekBar mSbPumpValue;
    @BindView(R.id.sb_start_value)
    SeekBar mSbStartValue;
    @BindView(R.id.sb_link_value)
    SeekBar mSbLinkValue;
    @BindView(R.id.tv_spray_type)
    TextView tv_spray_type;
    @BindView(R.id.tv_edit_link_title)
    TextView mTvEditLinkTitle;
    @BindView(R.id.ll_spray_start)
    LinearLayout llSprayStart;
    @BindView(R.id.ll_spray)
    LinearLayout llSpray;
    @BindView(R.id.ll_spray_pwm)
    LinearLayout llSprayPwm;
    @BindView(R.id.llSprayLink)
    LinearLayout llSprayLink;
    @BindView(R.id.tv_unit)
    TextView tv_unit;
    /**
     * The array order sets the spinner positions 0, 1 and 2 that every branch below tests. Field
     * initializers run before the constructor body, so the array is filled when initView passes it
     * to the spinner.
     */
    private String[] sprayTypes = {
            BaseApp.getResString(R.string.spray_manual),
            BaseApp.getResString(R.string.spray_auto),
            BaseApp.getResString(R.string.spray_link)
    };
    /**
     * onItemSelected sets this to true at the end of every call, so only the first callback is
     * skipped.
     */
    private boolean spinnerInitialized;

    /**
     * Written by drags on sb_value and by dialog entries for both edit types, so it holds
     * whichever value was edited last, not only the sb_value value.
     */
    float currentValue;
    float startValue;
    float linkValue;
    float pwmValue;
    /**
     * Set by setViewForEditType. It is passed to the dialogs opened from the value, start and pwm
     * labels, and it is reported when an sb_value drag ends.
     */
    int editType;
    OnTurnCheckListener turnCheckListener;
    OnValueEditedListener valueEditedListener;
    private boolean usUnits;
    private boolean isThailand;

    /**
     * Called with the new spinner position after the rows have been switched. It is not called for
     * the first selection callback.
     */
    public interface OnTurnCheckListener {
        /**
         * @param turnType 选中的喷洒类型
         */
        void onTurnChecked(int turnType);
    }

    /**
     * Receives 4 or 5 from the dialogs and the seek bars, and the spinner position as sprayType.
     */
    public interface OnValueEditedListener {
        /**
         * @param type       编辑类型
         * @param value      相关的值
         * @param sprayType 喷洒类型（手动、自动、链路）
         */
        void onValueEdited(int type, float value, int sprayType);
    }

    public EditSprayTurnView(Context context) {
        super(context);
        initView();
    }

    public EditSprayTurnView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public EditSprayTurnView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * The dialog title and checks follow editType; showEditDialog only picks a title when editType
     * is 4 or 5.
     */
    private void onPwmClicked(View view) {
        showEditDialog(mTvPwmValue.getText().toString(), editType);
    }


    /**
     * 编辑页数据确定
     *
     * @param editDialog
     * @param title
     * @param type       4 或 5
     */
    private void onEditConfirmed(EditDialog editDialog, String title, int type) {
        String content = editDialog.getEditContent();
        if (!TextUtils.isEmpty(content)) {
            try {
                // Text that is not a number makes parseDouble throw. The catch at the end shows
                // input_error and leaves the dialog open.
                BigDecimal decimal = new BigDecimal(Double.parseDouble(content));
                // The spinner position decides which range applies and which bar receives the
                // value.
                int index = spinner.getSelectedItemPosition();
                // Stays 0 unless the position-1 branch computes it; it is reported only in that
                // branch's US-unit case.
                double mu = 0;
                if (type == 4) {
                    currentValue = decimal.floatValue();
                    if (index == 2) {
                        currentValue = decimal.floatValue();
                        if (currentValue < 1 || currentValue > 100) {
                            BaseApp.toastShort(title + getContext().getString(R.string.spray_limit));
                            return;
                        }
                        // The cast truncates, so an entry of 12.7 puts the bar at 12.
                        mSbStartValue.setProgress((int) currentValue);
                    } else if (index == 1) {
                        // The bounds are 0.5 and the bar's top value (10, or 4 outside Thailand)
                        // passed through the unit conversion, so the toast shows them in the
                        // current display unit.
                        double minMu = UnitUtils.convertHecTareToMu(0.5, true);
                        double maxMu;
                        if (isThailand) {
                            maxMu = UnitUtils.convertHecTareToMu(10, true);
                        } else {
                            maxMu = UnitUtils.convertHecTareToMu(4, true);
                        }
                        if (currentValue < minMu || currentValue > maxMu) {
                            BaseApp.toastShort(title + getContext().getString(R.string.mu_limit, minMu, maxMu));
                            return;
                        }
                        // The entry is passed through convertHecTareToMu with false. The bar is
                        // then set to round(mu * 10 - 5), the inverse of (progress + 5) / 10 in
                        // onProgressChanged; a result of 2.0 gives progress 15.
                        mu = UnitUtils.convertHecTareToMu(currentValue, false);
                        // If the progress changes, setProgress calls onProgressChanged, which
                        // rewrites currentValue and the label from the bar.
                        mSbValue.setProgress((int) Math.round(mu * 10 - 5));
                    } else if (index == 0) {
                        currentValue = decimal.floatValue();
                        if (currentValue < 1 || currentValue > 100) {
                            BaseApp.toastShort(title + getContext().getString(R.string.spray_limit));
                            return;
                        }
                        mSbPumpValue.setProgress((int) currentValue);
                    }
                } else if (type == 5) {
                    if (index == 2) {
                        currentValue = decimal.floatValue();
                        if (currentValue < 1 || currentValue > 100) {
                            BaseApp.toastShort(title + getContext().getString(R.string.spray_limit));
                            return;
                        }
                        mSbLinkValue.setProgress((int) currentValue);
                    }
                }

                // Reached only after the range checks pass. Each failed check returns early, so
                // the dialog stays open and the user can correct the value.
                editDialog.dismiss();
                if (null != valueEditedListener) {
                    // In US units in position 1, the value reported is the converted mu rather
                    // than the number the user typed.
                    if (usUnits && type == 4 && index == 1) {
                        valueEditedListener.onValueEdited(type, (float) mu, index);
                    } else {
                        valueEditedListener.onValueEdited(type, currentValue, index);

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                BaseApp.toastShort(getContext().getString(R.string.input_error));
            }
        } else {
            // Empty input is refused with a prompt that names the field.
            BaseApp.toastShort(getContext().getString(R.string.please_input) + title);
        }
    }



    /**
     * 链路
     */
    private void onLinkClicked(View view) {
        // Always uses type 5, whatever editType is, so the dialog gets the full_spray title.
        showEditDialog(mTvLinkValue.getText().toString(), 5);
    }


    /**
     * The region and unit flags are read once here. Later preference changes do not reach an
     * existing view.
     */
    private void initView() {
        inflate(getContext(), R.layout.view_edit_spray_turn, this);
        ButterKnife.bind(this);
        isThailand = BaseApp.getInstance().isTH();
        usUnits = AppPrefs.getInstance().getUsUnits();
        spinner.addData(sprayTypes);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // the first callback comes from the initial selection and is skipped
                if (spinnerInitialized) {
                    // Each position shows its own rows and resets the maxima of its bars. Because
                    // sb_value maps progress through (progress + 5) / 10, a max of 95 tops out at
                    // 10.0 and a max of 35 at 4.0, the same upper bounds onEditConfirmed checks.
                    if (position == 2) {
                        llSprayLink.setVisibility(View.VISIBLE);
                        llSprayStart.setVisibility(View.VISIBLE);
                        llSprayPwm.setVisibility(View.GONE);
                        llSpray.setVisibility(View.GONE);
                        mSbStartValue.setMax(100);
                        mSbLinkValue.setMax(100);
                    } else if (position == 1) {
                        llSprayLink.setVisibility(View.GONE);
                        llSprayStart.setVisibility(View.GONE);
                        llSprayPwm.setVisibility(View.GONE);
                        llSpray.setVisibility(View.VISIBLE);
                        if (isThailand) {
                            mSbValue.setMax(95);
                        } else {
                            mSbValue.setMax(35);
                        }
                    } else if (position == 0) {
                        llSprayLink.setVisibility(View.GONE);
                        llSprayStart.setVisibility(View.GONE);
                        llSpray.setVisibility(View.GONE);
                        llSprayPwm.setVisibility(View.VISIBLE);
                        mSbPumpValue.setMax(100);
                    }
                    if (null != turnCheckListener) {
                        turnCheckListener.onTurnChecked(position);
                    }
                }
                spinnerInitialized = true;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Formats with the "0.00" pattern and US symbols, so the separator is always '.'. That text is
     * later prefilled into the dialog and parsed by parseDouble; for example, 7 is shown as
     * "7.00".
     */
    private void setFullSpray(float linkValue) {
        DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
        mTvLinkValue.setText(df.format(linkValue));
    }

    private void setPwmSpray(float pwmValue) {
        DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
        mTvPwmValue.setText(df.format(pwmValue));
    }

    /**
     * The label shows the converted value, with its unit text taken from UnitUtils, while the
     * field keeps the bar's own scale.
     */
    private void setSpray(float value) {
        DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
        mTvValue.setText(df.format(UnitUtils.convertHecTareToMu(value, true)));
        tv_unit.setText(UnitUtils.getUnitMuPer());

    }

    private void setStartSpray(float value) {
        DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
        mTvStartValue.setText(df.format(value));
    }

    /**
     * 弹出编辑窗口
     */
    private void showEditDialog(String value, int type) {
        // The title comes from the edit type and, for type 4, from the spinner position. For any
        // other type it stays null.
        EditDialog editDialog = new EditDialog(getContext());
        String title = null;
        if (type == 4) {
            int index = spinner.getSelectedItemPosition();

            if (index == 2) {
                title = getContext().getResources().getString(R.string.start_spray);
            } else if (index == 1) {
                title = getContext().getResources().getString(R.string.mu_dosage);
            } else if (index == 0) {
                title = getContext().getResources().getString(R.string.pump_pwm);

            }
        } else if (type == 5) {
            title = getContext().getResources().getString(R.string.full_spray);
        }
        editDialog.title(title)
                .style(1)
                .titleTextColor(getResources().getColor(R.color.app_colorPrimary)).titleTextSize(18);
        // Allows digits and a decimal point but no sign, so a negative number cannot be typed.
        editDialog.setKeyListener(new DigitsKeyListener(false, true));
        editDialog.editContent(value);
        editDialog.maxLength(8);
        editDialog.btnText(getContext().getString(R.string.cancle), getContext().getString(R.string.confirm));
        // An effectively final copy, so the confirm lambda can capture it.
        String finalTitle = title;
        // Cancel only dismisses. Confirm runs the checks, and onEditConfirmed dismisses the dialog
        // itself only when they pass.
        editDialog.setOnBtnClickL(editDialog::dismiss, () -> onEditConfirmed(editDialog, finalTitle, type));
        editDialog.show();
    }


    private void onStartClicked(View view) {
        showEditDialog(mTvStartValue.getText().toString(), editType);
    }

    private void onValueClicked(View view) {
        showEditDialog(mTvValue.getText().toString(), editType);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Runs for user drags and for calls to setProgress alike; fromUser is ignored.
        switch (seekBar.getId()) {
            case R.id.sb_value:
                // Progress 0 gives 0.5, and 35 gives (35 + 5) / 10 = 4.0.
                float value = (mSbValue.getProgress() + 5) / 10f;
                setSpray(value);
                currentValue = value;
                break;
            case R.id.sb_pwm_value:
                float pwmValue = mSbPumpValue.getProgress();
                setPwmSpray(pwmValue);
                this.pwmValue = pwmValue;
                break;
            case R.id.sb_link_value:
                float linkValue = mSbLinkValue.getProgress();
                setFullSpray(linkValue);
                this.linkValue = linkValue;
                break;
            case R.id.sb_start_value:
                float startValue = mSbStartValue.getProgress();
                setStartSpray(startValue);
                this.startValue = startValue;
                break;
            default:
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The listener is told only when a drag ends. Moves in between only update the labels and
        // fields.
        int id = seekBar.getId();

        int progress = seekBar.getProgress();
        switch (id) {
            case R.id.sb_value:
                // Reports the raw bar value, not the converted value shown in the label, tagged
                // with editType and position 1.
                float sprayValue = (progress + 5) / 10f;
                if (null != valueEditedListener) {
                    valueEditedListener.onValueEdited(editType, sprayValue, 1);
                }
                break;
            case R.id.sb_start_value:
                if (null != valueEditedListener) {
                    valueEditedListener.onValueEdited(4, progress, 2);
                }
                break;
            case R.id.sb_link_value:
                if (null != valueEditedListener) {
                    valueEditedListener.onValueEdited(5, progress, 2);
                }
                break;
            case R.id.sb_pwm_value:
                if (null != valueEditedListener) {
                    valueEditedListener.onValueEdited(4, progress, 0);
                }
                break;
            default:
                break;
        }
    }

    public void setOnTurnCheckListener(OnTurnCheckListener listener) {
        this.turnCheckListener = listener;
    }

    public void setOnValueEditedListener(OnValueEditedListener listener) {
        this.valueEditedListener = listener;
    }

    public void setTurnType(int type) {
        // A selection change goes through onItemSelected. Once the first callback has passed, it
        // switches rows and notifies turnCheckListener.
        spinner.setSelection(type);
    }

    /**
     * When type is 4, value must hold at least four entries; otherwise an index error is thrown.
     */
    public void setViewForEditType(int type, int turnType, float... value) {
        this.editType = type;
        // value holds the pwm, spray, start and full-spray values in that order
        if (type == 4) {
            if (turnType == 2) {
                startValue = value[2];
                linkValue = value[3];
                llSprayLink.setVisibility(VISIBLE);
                llSprayStart.setVisibility(VISIBLE);
                llSpray.setVisibility(View.GONE);
                llSprayPwm.setVisibility(View.GONE);
                mSbLinkValue.setMax(100);
                mSbStartValue.setMax(100);
            } else if (turnType == 1) {
                currentValue = value[1];
                llSprayLink.setVisibility(View.GONE);
                llSprayStart.setVisibility(View.GONE);
                llSprayPwm.setVisibility(View.GONE);
                llSpray.setVisibility(VISIBLE);
                if (isThailand) {
                    mSbValue.setMax(95);
                } else {
                    mSbValue.setMax(35);
                }
            } else if (turnType == 0) {
                pwmValue = value[0];
                llSprayLink.setVisibility(View.GONE);
                llSprayStart.setVisibility(View.GONE);
                llSpray.setVisibility(View.GONE);
                llSprayPwm.setVisibility(VISIBLE);
                mSbPumpValue.setMax(100);
            }
            // All four labels and bars are filled whatever turnType is, so hidden rows also hold
            // their values.
            setPwmSpray(value[0]);
            setSpray(value[1]);
            setStartSpray(value[2]);
            setFullSpray(value[3]);
            // On the first call the seek-bar listeners are not attached yet, so these calls do not
            // trigger onProgressChanged.
            mSbPumpValue.setProgress((int) value[0]);
            // Inverts (progress + 5) / 10 with truncation. 2.0 gives 15, and 1.26 gives 7.6, which
            // becomes 7.
            mSbValue.setProgress((int) (value[1] * 10 - 5));
            mSbStartValue.setProgress((int) value[2]);
            mSbLinkValue.setProgress((int) value[3]);
        }
        // The labels respond to taps only after this point.
        mTvValue.setOnClickListener(this::onValueClicked);
        mTvLinkValue.setOnClickListener(this::onLinkClicked);
        mTvStartValue.setOnClickListener(this::onStartClicked);
        mTvPwmValue.setOnClickListener(this::onPwmClicked);
        mSbValue.setOnSeekBarChangeListener(this);
        mSbLinkValue.setOnSeekBarChangeListener(this);
        mSbStartValue.setOnSeekBarChangeListener(this);
        mSbPumpValue.setOnSeekBarChangeListener(this);
    }
}
