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

import com.calmevel.android.project.R;
import com.calmevel.android.project.view.SlideButton;

import org.greenrobot.eventbus.EventBus;

/**
 * Slide-to-confirm dialog for one flight command: sliding to the end posts the command's event
 * (the flight screen sends it to the drone) and closes the dialog; releasing earlier resets it.
 */
abstract class SlideCommandDialog extends DialogFragment implements SeekBar.OnSeekBarChangeListener {

    private TextView tv;

    /** The EventBus event that carries out the command. */
    abstract String getEvent();

    /** The hint shown on the dialog. */
    abstract int getHint();

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        FragmentActivity activity = getActivity();
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_start_route);
        dialog.setCanceledOnTouchOutside(true);
        Window win = dialog.getWindow();
        win.setWindowAnimations(R.style.dialogAnim);
        win.setBackgroundDrawable(ContextCompat.getDrawable(activity, R.drawable.bg_cmd));
        SlideButton seekBar = dialog.findViewById(R.id.sb);
        tv = dialog.findViewById(R.id.tv);
        tv.setText(getHint());
        seekBar.setOnSeekBarChangeListener(this);
        seekBar.setProgressDrawable(ContextCompat.getDrawable(activity, R.drawable.seekbar_bg));
        return dialog;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (progress == seekBar.getMax()) {
            // Cleared first, so the dialog cannot post the command twice.
            seekBar.setOnSeekBarChangeListener(null);
            EventBus.getDefault().post(getEvent());
            dismiss();
        } else {
            tv.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (seekBar.getProgress() != seekBar.getMax()) {
            seekBar.setProgress(0);
            tv.setVisibility(View.VISIBLE);
            tv.setTextColor(Color.GRAY);
        }
    }
}
