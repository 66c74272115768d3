/*
 * A panel of seven text buttons that starts hidden. Each button's click is forwarded to one method
 * of RouteTypeCompListener, and only when a listener has been set. The BaseCompInterface lifecycle
 * methods have empty bodies, so showing the panel and acting on clicks are left to the owner. The
 * owner registers through setRouteTypeCompListener and can read the shown flag through isShow.
 */
package com.calmevel.android.project.agriculture.task.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calmevel.android.project.R;

public class RouteTypeComp extends FrameLayout implements BaseCompInterface {
    @BindView(R.id.tv_block)
    TextView mTvblock;
    @BindView(R.id.tv_slide)
    TextView mTvslide;
    @BindView(R.id.iv_roate)
    TextView crossTv;
    @BindView(R.id.tv_correction_back)
    TextView correctionBackTv;
    @BindView(R.id.tv_confirm)
    TextView confirmTV;
    @BindView(R.id.tv_back)
    TextView backTv;
    @BindView(R.id.tv_cancel)
    TextView cancelTV;
    /**
     * May be null. Every click handler checks it before calling, so clicks made before a listener
     * is set are dropped.
     */
    RouteTypeCompListener listener;

    boolean shown = false;
    /**
     * One callback for each button, with no arguments; the receiver must know which action each
     * one stands for.
     */
    public static interface RouteTypeCompListener {
        void onGround();
        void onSlide();
        void onCross();
        void onCorrection();
        void onBack();
        void onConfirm();
        void onCancel();
    }
    int type = 0;
    public RouteTypeComp(@NonNull Context context) {
        super(context);
        initView();
    }

    public RouteTypeComp(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RouteTypeComp(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * The four lifecycle hooks do nothing here.
     */
    @Override
    public void onAttach(Object context) {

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

    private void onCrossClicked(View view){
        if(listener != null){
            listener.onCross();
        }
    }


    private void onConfirmClicked(View view){
        if(listener != null){
            listener.onConfirm();
        }
    }

    private void onCancelClicked(View view){
        if(listener != null){
            listener.onCancel();
        }
    }


    private void initView(){
        inflate(getContext(), R.layout.comp_route_type,this);
        ButterKnife.bind(this);
        // The panel starts GONE, so the owner has to make it visible before any button can be
        // tapped.
        setVisibility(GONE);

        // One callback per button: the block label calls onGround and the iv_roate text calls
        // onCross.
        mTvblock.setOnClickListener(view -> onGroundClicked(view));
        mTvslide.setOnClickListener(view -> onSlideClicked(view));
        crossTv.setOnClickListener(view -> onCrossClicked(view));
        backTv.setOnClickListener(view -> onBackClicked(view));
        confirmTV.setOnClickListener(view -> onConfirmClicked(view));
        cancelTV.setOnClickListener(view -> onCancelClicked(view));
        correctionBackTv.setOnClickListener(view -> onCorrectionClicked(view));
    }

    private void onCorrectionClicked(View view){
        if(listener != null){
            listener.onCorrection();
        }
    }

    private void onBackClicked(View view){
        if(listener != null){
            listener.onBack();
        }
    }

    private void onGroundClicked(View view){
        if(listener != null){
            listener.onGround();
        }
    }

    private void onSlideClicked(View view){
        if(listener != null){
            listener.onSlide();
        }
    }

    /**
     * Returns the current listener, which may be null.
     */
    public RouteTypeCompListener getRouteTypeCompListener() {
        return listener;
    }

    public boolean isShow(){
        return shown;
    }

    /**
     * Replaces any earlier listener. Passing null makes every button click do nothing.
     */
    public void setRouteTypeCompListener(RouteTypeCompListener listener) {
        this.listener = listener;
    }
}
