/*
 * A panel, hidden by default, with left, right and OK controls and an indicator image. init
 * inflates the layout, binds the views through ButterKnife and routes each click to a handler that
 * forwards it to the CmdCompListener. While no listener is set, clicks change nothing, not even
 * the image. The left and right handlers switch the indicator's drawable level before they notify
 * the listener, so the image shows the last direction chosen.
 */
package com.calmevel.android.project.agriculture.task.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calmevel.android.project.R;

public class CmdComp extends FrameLayout implements BaseCompInterface{

    @BindView(R.id.tv_dir_left)
    TextView dirLeftTV;

    @BindView(R.id.tv_dir_right)
    TextView dirRightTV;

    @BindView(R.id.tv_ok)
    TextView okTv;

    @BindView(R.id.ab_img)
    ImageView ab_img;

    boolean shown = false;

    public interface CmdCompListener {

        void onDirLeft();

        void onDirRight();

        void onConfirm();

    }

    CmdCompListener listener;

    public void setCmdCompListener(CmdCompListener listener){
        this.listener = listener;
    }
    public CmdCompListener getCmdCompListener(){
        return listener;
    }



    private void init(){

        inflate(getContext(), R.layout.comp_cmd, this);
        // This must come after inflate, because the bound views do not exist before it.
        ButterKnife.bind(this);
        setVisibility(GONE);
        dirLeftTV.setOnClickListener(view -> onDirLeftClick(view));
        dirRightTV.setOnClickListener(view -> onDirRightClick(view));
        okTv.setOnClickListener(view -> onConfirmClick(view));

    }

    private void onConfirmClick(View view){
        if (listener != null){
            listener.onConfirm();
        }
    }
    private void onDirLeftClick(View view){
        if (listener != null){
            // Level 1 is set for left and level 0 for right, selecting the matching item of a
            // level-aware drawable. It is set before the listener runs, so the listener already
            // sees the updated image.
            ab_img.setImageLevel(1);
            listener.onDirLeft();
        }
    }
    private void onDirRightClick(View view){
        if (listener != null){
            ab_img.setImageLevel(0);
            listener.onDirRight();
        }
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

    public CmdComp(@NonNull Context context) {
        super(context);
        init();
    }

    public CmdComp(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CmdComp(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
}
