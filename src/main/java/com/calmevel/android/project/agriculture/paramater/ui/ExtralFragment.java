package com.calmevel.android.project.agriculture.paramater.ui;


import androidx.fragment.app.Fragment;

import com.calmevel.android.project.R;
import com.calmevel.android.project.agriculture.paramater.ui.bean.MessageEvent;
import com.calmevel.android.project.agriculture.paramater.ui.tabs.advance.RadarAdvanceFragment;
import com.calmevel.android.project.agriculture.paramater.ui.tabs.common.AvoidTabFragment;
import com.calmevel.android.project.agriculture.paramater.ui.tabs.common.DotTabFragment;
import com.calmevel.android.project.agriculture.paramater.ui.tabs.common.ExtralBaseFragment;
import com.calmevel.android.project.agriculture.paramater.ui.tabs.common.IOTTabFragment;
import com.calmevel.android.project.agriculture.paramater.ui.tabs.common.JRTKTabFragment;
import com.calmevel.android.project.base.BaseApp;

import org.britevel.services.android.impl.communication.model.Global;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Accessory settings. Page 0 is the icon grid (ExtralBaseFragment); its codes open page 1 smart
 * battery ("0x24"), 2 radar ("0x25"), 3 RTK ("0x26"), 4 obstacle avoidance ("0x27"), 5 IoT box
 * ("0x28") and 6 RTK dot receiver ("0x29"). Parameter read/write results and status updates
 * refresh the visible page only.
 */
public class ExtralFragment extends PagedSettingsFragment {

    private final ExtralBaseFragment baseFragment = new ExtralBaseFragment();
    private final BatteryFragment batteryFragment = new BatteryFragment();
    private final RadarAdvanceFragment radarFragment = new RadarAdvanceFragment();
    private final JRTKTabFragment rtkFragment = new JRTKTabFragment();
    private final AvoidTabFragment avoidFragment = new AvoidTabFragment();
    private final IOTTabFragment iotFragment = new IOTTabFragment();
    private final DotTabFragment dotFragment = new DotTabFragment();

    public ExtralFragment() {
        super(R.layout.fragment_extral, R.id.framelayout_extral, 6);
    }

    @Override
    protected Fragment page(int index) {
        switch (index) {
            case 1:
                return batteryFragment;
            case 2:
                return radarFragment;
            case 3:
                return rtkFragment;
            case 4:
                return avoidFragment;
            case 5:
                return iotFragment;
            case 6:
                return dotFragment;
            default:
                return baseFragment;
        }
    }

    /** Shows page 0 to 6; other values are ignored. A page already created reads from the drone. */
    public void showFragment(int index) {
        if (switchTo(index) && page(index).getView() != null) {
            readCurrent();
            refreshStatus();
        }
    }

    private void readCurrent() {
        switch (currentIndex) {
            case 2:
                radarFragment.readFromFc();
                break;
            case 3:
                rtkFragment.readFromFc();
                break;
            case 4:
                avoidFragment.readFromFc();
                break;
            case 5:
                iotFragment.readFromFc();
                break;
        }
    }

    private void refreshParameters() {
        switch (currentIndex) {
            case 1:
                batteryFragment.setParamsData();
                break;
            case 2:
                radarFragment.getParameters();
                break;
            case 3:
                rtkFragment.getParameters();
                break;
            case 4:
                avoidFragment.getParameters();
                break;
            case 5:
                iotFragment.getParameters();
                break;
        }
    }

    /** Live status of the visible page from the latest telemetry. */
    private void refreshStatus() {
        switch (currentIndex) {
            case 1:
                batteryFragment.getSmartBattery(0);
                batteryFragment.setParamsData();
                break;
            case 3:
                rtkFragment.getJrtk();
                break;
            case 4:
                avoidFragment.getAvoid();
                break;
            case 5:
                iotFragment.getJrtk();
                break;
            case 6:
                dotFragment.getRTKStasus();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPageEvent(MessageEvent event) {
        String msg = event.getMessage();
        if (msg == null) {
            return;
        }
        switch (msg) {
            case "0x24":
                showFragment(1);
                break;
            case "0x25":
                showFragment(2);
                break;
            case "0x26":
                showFragment(3);
                break;
            case "0x27":
                showFragment(4);
                break;
            case "0x28":
                showFragment(5);
                break;
            case "0x29":
                showFragment(6);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void event(String event) {
        if (Global.isMain || currentIndex == 0 || page(currentIndex).getView() == null) {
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
            case "com.raltatix.services.android.lib.attribute.event.DRONE_STATUS_UPDATED":
            case "com.raltatix.services.android.lib.attribute.event.SMART_STATUS_UPDATE":
            case "com.raltatix.services.android.lib.attribute.event.DOT_DATA":
                refreshStatus();
                break;
            case "com.raltatix.services.android.lib.attribute.event.DOT_CHANNEL":
                if (currentIndex == 6) {
                    dotFragment.setChannel(Global.dotVersion);
                }
                break;
        }
    }
}
