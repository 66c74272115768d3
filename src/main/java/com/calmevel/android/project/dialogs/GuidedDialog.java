/*
 * Shows a confirm dialog for one map point and, on confirm, passes that point to a listener. Call
 * setCoord and setListener before the dialog is shown: onCreateDialog reads coord for the message,
 * and the confirm button reads both when it is pressed.
 */
package com.calmevel.android.project.dialogs;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.calmevel.android.project.R;
import com.google.android.gms.maps.model.LatLng;

/**
 * Asks whether to send the drone to a point in guided mode; confirming hands the point to the
 * listener.
 */
public class GuidedDialog extends DialogFragment {

    /**
     * Called only after the user confirms, and only when a point was set.
     */
    public interface GuidedDialogListener {
        void onForcedGuidedPoint(LatLng coord);
    }

    private GuidedDialogListener listener;
    private LatLng coord;

    public void setCoord(LatLng coord) {
        this.coord = coord;
    }

    public void setListener(GuidedDialogListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The point is shown with seven decimals in Locale.US, so the decimal separator is always
        // a dot, e.g. "22.5431000, 114.0579000". With no point the message is empty.
        String message = coord == null ? "" : String.format(java.util.Locale.US, "%.7f, %.7f", coord.latitude, coord.longitude);
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.label_tv_positin_fly)
                .setMessage(message)
                .setPositiveButton(R.string.confirm, (dialog, which) -> {
                    if (listener != null && coord != null) listener.onForcedGuidedPoint(coord);
                })
                .setNegativeButton(R.string.cancel, null)
                .create();
    }
}
