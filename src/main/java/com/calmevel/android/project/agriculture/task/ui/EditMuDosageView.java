package com.calmevel.android.project.agriculture.task.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calmevel.android.project.R;
import com.calmevel.android.project.agriculture.task.mode.MuDosageInitialStateModel;
import com.calmevel.android.project.agriculture.task.mode.NozzleTypeInfo;
import com.calmevel.android.project.base.BaseApp;

import java.util.List;
import java.util.Locale;

/**
 * Per-mu dosage editor: dose (litres per mu, 0.5 to 5.0 in 0.1 steps), spray width and work speed
 * (each 1 to 10 in 0.5 steps), and the nozzle. From them it shows the pump flow the job needs,
 * litres per minute = dose × width × speed × 60 / 666.67 (one mu is 666.67 m²), against the
 * nozzle's flow range. Confirm hands the dose on as EditRouteView.EDIT_TYPE_MU_DOSAGE.
 */
public class EditMuDosageView extends RelativeLayout implements SeekBar.OnSeekBarChangeListener {

    static final float MU_SQUARE_METRES = 666.67f;
    private static final float MIN_DOSE = 0.5f;
    private static final float MAX_DOSE = 5.0f;
    private static final float MIN_STEP_VALUE = 1f;
    private static final float MAX_STEP_VALUE = 10f;
    private static final float STEP = 0.5f;

    @BindView(R.id.cl_view)
    ConstraintLayout mClView;
    @BindView(R.id.et_input)
    EditText mEtInput;
    @BindView(R.id.iv_arrow_down)
    ImageView mIvArrowDown;
    @BindView(R.id.iv_speed_add)
    ImageView mIvSpeedAdd;
    @BindView(R.id.iv_speed_subtract)
    ImageView mIvSpeedSubtract;
    @BindView(R.id.iv_spray_width_add)
    ImageView mIvSprayWidthAdd;
    @BindView(R.id.iv_spray_width_subtract)
    ImageView mIvSprayWidthSubtract;
    @BindView(R.id.rl_dose)
    RelativeLayout mRlDose;
    @BindView(R.id.rl_sprayer_model)
    RelativeLayout mRlSprayerModel;
    @BindView(R.id.sb_fs_value)
    SeekBar mSbFsValue;
    @BindView(R.id.sb_value)
    SeekBar mSbValue;
    @BindView(R.id.tv_confirm)
    TextView mTvConfirm;
    @BindView(R.id.tv_edit_title)
    TextView mTvEditTitle;
    @BindView(R.id.tv_fs_edit_title)
    TextView mTvFsEditTitle;
    @BindView(R.id.tv_fs_unit)
    TextView mTvFsUnit;
    @BindView(R.id.tv_fs_value)
    TextView mTvFsValue;
    @BindView(R.id.tv_mu_dose)
    TextView mTvMuDose;
    @BindView(R.id.tv_select)
    TextView mTvSelect;
    @BindView(R.id.tv_sprayer_model)
    TextView mTvSprayerModel;
    @BindView(R.id.tv_spraying_speed)
    TextView mTvSprayingSpeed;
    @BindView(R.id.tv_text)
    TextView mTvText;
    @BindView(R.id.tv_unit)
    TextView mTvUnit;
    @BindView(R.id.tv_value)
    TextView mTvValue;
    @BindView(R.id.view_blank_region)
    View mViewBlankRegion;

    private final MuDosageInitialStateModel state = new MuDosageInitialStateModel();
    private List<NozzleTypeInfo.PumpParamsBean> nozzles;
    private NozzleTypeInfo.PumpParamsBean nozzle;
    private int nozzleIndex = -1;
    private EditRouteView.OnValueEditedListener valueEditedListener;

    public EditMuDosageView(Context context) {
        super(context);
        initView();
    }

    public EditMuDosageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public EditMuDosageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.view_edit_mu_dosage, this);
        ButterKnife.bind(this);
        state.setMuDosage(1f);
        mSbValue.setMax(Math.round((MAX_DOSE - MIN_DOSE) * 10));
        mSbValue.setOnSeekBarChangeListener(this);
        mSbFsValue.setEnabled(false);
        mTvUnit.setText(R.string.mu_unit);
        mRlSprayerModel.setOnClickListener(v -> nextNozzle());
        mIvArrowDown.setOnClickListener(v -> nextNozzle());
        mViewBlankRegion.setOnClickListener(v -> setVisibility(GONE));
        mTvConfirm.setOnClickListener(v -> confirm());
        refresh();
    }

    public void setOnValueEditedListener(EditRouteView.OnValueEditedListener listener) {
        this.valueEditedListener = listener;
    }

    /** Pump flow in litres per minute for a dose in L/mu, spray width in m and speed in m/s. */
    static float flowPerMinute(float dose, float width, float speed) {
        return dose * width * speed * 60f / MU_SQUARE_METRES;
    }

    /** value moved by delta, kept within 1 to 10. */
    static float step(float value, float delta) {
        return Math.max(MIN_STEP_VALUE, Math.min(MAX_STEP_VALUE, value + delta));
    }

    /** Nozzles to choose from (tapping the model row cycles through them). */
    public void setNozzles(List<NozzleTypeInfo.PumpParamsBean> list) {
        nozzles = list;
        nozzleIndex = -1;
        nextNozzle();
    }

    private void nextNozzle() {
        if (nozzles == null || nozzles.isEmpty()) {
            nozzle = null;
        } else {
            nozzleIndex = (nozzleIndex + 1) % nozzles.size();
            nozzle = nozzles.get(nozzleIndex);
            state.setNozzleName(nozzle.getNozzleName());
        }
        refresh();
    }

    private void refresh() {
        float dose = state.getMuDosage();
        mSbValue.setProgress(Math.round((dose - MIN_DOSE) * 10));
        mTvValue.setText(String.format(Locale.US, "%.1f", dose));
        mTvMuDose.setText(String.format(Locale.US, "%.1f", dose));
        mTvText.setText(String.format(Locale.US, "%.1f", state.getSprayWidth()));
        mTvSprayingSpeed.setText(String.format(Locale.US, "%.1f", state.getWorkSpeed()));
        mTvSprayerModel.setText(state.getNozzleName() == null ? "" : state.getNozzleName());
        float flow = flowPerMinute(dose, state.getSprayWidth(), state.getWorkSpeed());
        mTvFsValue.setText(String.format(Locale.US, "%.2f", flow));
        mTvFsUnit.setText("L/min");
        if (nozzle != null && nozzle.getMaxFlowSpeed() > 0) {
            mSbFsValue.setMax(nozzle.getMaxFlowSpeed() * 100);
            mSbFsValue.setProgress(Math.round(flow * 100));
            boolean inRange = flow >= nozzle.getMinFlowSpeed() && flow <= nozzle.getMaxFlowSpeed();
            mTvFsValue.setTextColor(getResources().getColor(inRange ? R.color.white : R.color.red));
        }
    }

    private void confirm() {
        String typed = mEtInput.getText().toString().trim();
        if (!typed.isEmpty()) {
            float dose;
            try {
                dose = Float.parseFloat(typed);
            } catch (NumberFormatException e) {
                BaseApp.toastShort(getContext().getString(R.string.input_error));
                return;
            }
            if (dose < MIN_DOSE || dose > MAX_DOSE) {
                BaseApp.toastShort(mTvEditTitle.getText() + getContext().getString(R.string.mu_limit, MIN_DOSE, MAX_DOSE));
                return;
            }
            state.setMuDosage(dose);
            mEtInput.setText("");
            refresh();
        }
        if (valueEditedListener != null) {
            valueEditedListener.onValueEdited(EditRouteView.EDIT_TYPE_MU_DOSAGE, state.getMuDosage());
        }
    }

    @OnClick({R.id.iv_speed_add, R.id.iv_speed_subtract, R.id.iv_spray_width_add, R.id.iv_spray_width_subtract})
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.iv_speed_add) {
            state.setWorkSpeed(step(state.getWorkSpeed(), STEP));
        } else if (id == R.id.iv_speed_subtract) {
            state.setWorkSpeed(step(state.getWorkSpeed(), -STEP));
        } else if (id == R.id.iv_spray_width_add) {
            state.setSprayWidth(step(state.getSprayWidth(), STEP));
        } else if (id == R.id.iv_spray_width_subtract) {
            state.setSprayWidth(step(state.getSprayWidth(), -STEP));
        }
        refresh();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            state.setMuDosage(MIN_DOSE + progress / 10f);
            refresh();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
