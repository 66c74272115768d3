/*
 * Fragment base that keeps one progress dialog, created on first use and then reused, with only
 * its message changing on later calls. Every call is skipped while the fragment has no activity.
 */
package com.calmevel.android.project.gimbal.camera.ui.base;

import android.app.ProgressDialog;

import androidx.fragment.app.Fragment;

import com.calmevel.android.project.R;

public class TXGBaseFragment extends Fragment {

    ProgressDialog progressDialog;


    public void dismissProgressDialog() {
        if (getActivity() == null) return;
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    public void showProgressDialog() {
        showProgressDialog(getResources().getString(R.string.please_wait));
    }

    public void showProgressDialog(String msg) {
        showProgressDialog(true, msg);
    }

    public void showProgressDialog(boolean cancleable, String msg) {
        if (getActivity() == null) return;
        if (progressDialog != null) {
            progressDialog.setMessage(msg);
        } else {
            // Only the first call creates the dialog, with an empty title; later calls keep that
            // instance and swap the message.
            progressDialog = ProgressDialog.show(getActivity(), "", msg);
        }
        progressDialog.show();
        progressDialog.setCancelable(cancleable);
    }
}
