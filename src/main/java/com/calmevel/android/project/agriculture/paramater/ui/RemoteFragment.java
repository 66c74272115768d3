package com.calmevel.android.project.agriculture.paramater.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.calmevel.android.project.R;
import com.calmevel.android.project.agriculture.paramater.ui.bean.MessageEvent;
import com.calmevel.android.project.agriculture.paramater.ui.tabs.common.FragmentRemoteChannels;
import com.calmevel.android.project.agriculture.paramater.ui.tabs.common.FragmentTabRemoteCalibration;
import com.calmevel.android.project.agriculture.paramater.ui.tabs.common.FragmentTabRemoteCommon;
import com.calmevel.android.project.base.BaseApp;
import com.calmevel.android.project.base.BaseFragment;
import com.calmevel.android.project.utils.ParamsUtil;

import org.britevel.services.android.impl.communication.model.Global;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Remote-controller settings: page 0 failsafe and remote type, page 1 stick calibration, page 2
 * channel options. The pages are kept and switched by hide/show. Parameter read/write results
 * and RC input go to the visible page. Pages 1 and 2 need live RC input, so they ask for data
 * stream 0; page 0 uses stream 3.
 */
public class RemoteFragment extends BaseFragment {

    private final FragmentTabRemoteCommon commonFragment = new FragmentTabRemoteCommon();
    private final FragmentTabRemoteCalibration calibrationFragment = new FragmentTabRemoteCalibration();
    private final FragmentRemoteChannels channelsFragment = new FragmentRemoteChannels();
    private int currentIndex;

    public int getCurrentIndex() {
        return currentIndex;
    }

    private Fragment page(int index) {
        switch (index) {
            case 1:
                return calibrationFragment;
            case 2:
                return channelsFragment;
            default:
                return commonFragment;
        }
    }

    /** Shows page 0, 1 or 2; other values are ignored. */
    public void showFragment(int index) {
        if (index < 0 || index > 2) {
            return;
        }
        currentIndex = index;
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        for (int i = 0; i <= 2; i++) {
            Fragment f = page(i);
            if (i == index) {
                if (f.isAdded()) {
                    ft.show(f);
                } else {
                    ft.add(R.id.framelayout_remote, f);
                }
            } else if (f.isAdded()) {
                ft.hide(f);
            }
        }
        ft.commitAllowingStateLoss();
        ParamsUtil.INSTANCE.updateStream(index == 0 ? 3 : 0);
        // Sub-pages show the back arrow of the settings panel.
        EventBus.getDefault().post(new MessageEvent(index == 0 ? "0x05" : "0x01"));
        if (index != 1 && page(index).getView() != null) {
            if (index == 0) {
                commonFragment.readFromFc();
            } else {
                channelsFragment.readFromFc();
            }
        }
    }

    private void refreshParameters() {
        switch (currentIndex) {
            case 0:
                commonFragment.getParameters();
                break;
            case 1:
                calibrationFragment.getParameters();
                break;
            case 2:
                channelsFragment.getParameters();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void event(String event) {
        if (Global.isMain) {
            return;
        }
        switch (event) {
            case "0x08":
                BaseApp.toastShort(BaseApp.getResString(R.string.timeout));
                break;
            case "0x09":
                refreshParameters();
                BaseApp.toastShort(R.string.params_write_success);
                break;
            case "0x10":
                refreshParameters();
                BaseApp.toastShort(R.string.params_read_success);
                break;
            case "com.raltatix.services.android.lib.attribute.event.RC_IN":
                if (currentIndex == 1 && calibrationFragment.getView() != null) {
                    calibrationFragment.getParamsRc();
                } else if (currentIndex == 2 && channelsFragment.getView() != null) {
                    channelsFragment.getParamsRc();
                }
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_remote, container, false);
        currentIndex = 0;
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        if (!commonFragment.isAdded()) {
            ft.add(R.id.framelayout_remote, commonFragment);
        }
        ft.commitAllowingStateLoss();
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only the visible settings page takes bus events; the back arrow follows the sub-page.
        if (hidden) {
            if (currentIndex != 0) {
                EventBus.getDefault().post(new MessageEvent("0x05"));
            }
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        } else {
            if (currentIndex != 0) {
                EventBus.getDefault().post(new MessageEvent("0x01"));
            }
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        }
    }
}
