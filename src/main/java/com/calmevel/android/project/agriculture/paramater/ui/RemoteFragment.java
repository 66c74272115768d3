/*
 * Hosts three remote-controller pages and sends work to whichever one is current, using the
 * inherited currentIndex as the shared state. showFragment switches the page, picks the data
 * stream and posts a MessageEvent. For page 0 or 2, once that page has a view, it also asks the
 * flight controller for the page's parameters. EventBus string events arrive on the main thread
 * and are ignored while Global.isMain is set. Otherwise read and write acknowledgements refresh
 * the current page before their toast, and RC input goes to page 1 or 2.
 */
package com.calmevel.android.project.agriculture.paramater.ui;

import androidx.fragment.app.Fragment;

import com.calmevel.android.project.R;
import com.calmevel.android.project.agriculture.paramater.ui.bean.MessageEvent;
import com.calmevel.android.project.agriculture.paramater.ui.tabs.common.FragmentRemoteChannels;
import com.calmevel.android.project.agriculture.paramater.ui.tabs.common.FragmentTabRemoteCalibration;
import com.calmevel.android.project.agriculture.paramater.ui.tabs.common.FragmentTabRemoteCommon;
import com.calmevel.android.project.base.BaseApp;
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
public class RemoteFragment extends PagedSettingsFragment {

    /**
     * Each page is created once with this fragment and returned by page(), so every switch reuses
     * the same instance.
     */
    private final FragmentTabRemoteCommon commonFragment = new FragmentTabRemoteCommon();
    private final FragmentTabRemoteCalibration calibrationFragment = new FragmentTabRemoteCalibration();
    private final FragmentRemoteChannels channelsFragment = new FragmentRemoteChannels();

    public RemoteFragment() {
        super(R.layout.fragment_remote, R.id.framelayout_remote, 2);
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    @Override
    protected Fragment page(int index) {
        // Any index other than 1 or 2 falls back to the common page, so page() never returns null.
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
        // When switchTo refuses the index, the stream, the back-arrow event and any read are all
        // left unchanged.
        if (!switchTo(index)) {
            return;
        }
        ParamsUtil.INSTANCE.updateStream(index == 0 ? 3 : 0);
        // Sub-pages show the back arrow of the settings panel.
        EventBus.getDefault().post(new MessageEvent(index == 0 ? "0x05" : "0x01"));
        // Page 1 is never read on a switch, and pages 0 and 2 are read only when their view
        // already exists.
        if (index != 1 && page(index).getView() != null) {
            if (index == 0) {
                commonFragment.readFromFc();
            } else {
                channelsFragment.readFromFc();
            }
        }
    }

    private void refreshParameters() {
        // Only the current page reloads from the cache; an index outside 0 to 2 reloads nothing.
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
        // While Global.isMain is set, every event is dropped, including timeouts and RC input.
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
                // On page 0, or when the current page has no view, RC input is dropped.
                if (currentIndex == 1 && calibrationFragment.getView() != null) {
                    calibrationFragment.getParamsRc();
                } else if (currentIndex == 2 && channelsFragment.getView() != null) {
                    channelsFragment.getParamsRc();
                }
                break;
        }
    }
}
