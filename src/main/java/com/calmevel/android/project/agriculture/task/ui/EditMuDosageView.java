/*
 * A RelativeLayout that declares ButterKnife-annotated view fields and one click handler shared by
 * the speed and spray-width buttons. Its constructor only calls super. It neither inflates a
 * layout nor binds anything, so every field stays null and the handler stays unwired until a
 * binding runs against this view. The handler body is empty, so even once bound, those four
 * buttons change nothing.
 */
package com.calmevel.android.project.agriculture.task.ui;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.calmevel.android.project.R;

/**
 * The per-mu dosage panel (view_edit_mu_dosage) with the fields and click handler its ButterKnife
 * binding, EditMuDosageView_ViewBinding, fills and wires. Nothing in the app opens it.
 */
public class EditMuDosageView extends RelativeLayout {

    /**
     * ButterKnife's generated binding assigns these fields directly, so they must not be private.
     */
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

    /**
     * This is the only constructor, and it takes just a Context. Creating the view does nothing
     * beyond the RelativeLayout setup.
     */
    public EditMuDosageView(Context context) {
        super(context);
    }

    /**
     * All four button ids share this method; view.getId() would tell them apart, but the empty
     * body leaves each click without effect.
     */
    @OnClick({R.id.iv_speed_add, R.id.iv_speed_subtract, R.id.iv_spray_width_add, R.id.iv_spray_width_subtract})
    public void onViewClicked(View view) {
    }
}
