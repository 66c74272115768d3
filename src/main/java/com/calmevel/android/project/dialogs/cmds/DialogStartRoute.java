/*
 * Shows a plain slide-to-confirm dialog. Dragging the slider to its maximum dismisses the dialog;
 * releasing earlier snaps it back to zero and shows a grey hint. onCreateDialog builds the window,
 * binds the slider and hint views, then attaches the listener. Nothing is stored or posted here,
 * so dismissal is the only effect of confirming.
 */
package com.calmevel.android.project.dialogs.cmds;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calmevel.android.project.R;
import com.calmevel.android.project.view.SlideButton;

public class DialogStartRoute extends DialogFragment implements SeekBar.OnSeekBarChangeListener {
    @BindView(R.id.sb)
    SlideButton seekBar;
    @BindView(R.id.tv)
    TextView tv;

    private void initListeners() {
        seekBar.setOnSeekBarChangeListener(this);
        seekBar.setProgressDrawable(ContextCompat.getDrawable(getContext(), R.drawable.seekbar_bg));
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Binding must come before initListeners, which uses seekBar.
        FragmentActivity activity = getActivity();
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_start_route);
        dialog.setCanceledOnTouchOutside(true);
        Window win = dialog.getWindow();
        win.setWindowAnimations(R.style.dialogAnim);
        win.setBackgroundDrawable(ContextCompat.getDrawable(activity, R.drawable.bg_cmd));
        ButterKnife.bind(this, dialog);
        initListeners();
        return dialog;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Reaching the maximum only dismisses and leaves tv as it was. Any other change hides the
        // hint.
        if (seekBar.getProgress() == seekBar.getMax()) {
            getDialog().dismiss();
        } else {
            tv.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The reset can call onProgressChanged and hide tv, so the hint is made visible again
        // after it.
        int progress = seekBar.getProgress();
        if (progress != seekBar.getMax()) {
            seekBar.setProgress(0);
            tv.setVisibility(View.VISIBLE);
            tv.setTextColor(Color.GRAY);
        }
    }
}
