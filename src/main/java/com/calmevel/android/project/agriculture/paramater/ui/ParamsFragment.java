/*
 * Shows four settings pages (sensor, battery, params, camera) in a ViewPager tied to a TabLayout.
 * Selecting pages 1 to 3 makes that page call readFromFc. String events from EventBus are handled
 * only while Global.isMain is false. After a read or write success event, the current page
 * reloads, and a spoken message and a toast follow. Drone status and heartbeat events update the
 * battery page only while it is showing. EventBus registration follows the view's creation and
 * destruction and the fragment's hidden state. The sensor page's receiver is toggled with
 * visibility only when it is the current page.
 */
package com.calmevel.android.project.agriculture.paramater.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.calmevel.android.project.R;
import com.calmevel.android.project.agriculture.main.adapter.ParamsAdapter;
import com.calmevel.android.project.agriculture.paramater.ui.tabs.common.BatteryTabFragment;
import com.calmevel.android.project.agriculture.paramater.ui.tabs.common.CameraSetFragment;
import com.calmevel.android.project.agriculture.paramater.ui.tabs.common.ParamsTabFragment;
import com.calmevel.android.project.agriculture.paramater.ui.tabs.common.SensorTabFragment;
import com.calmevel.android.project.base.BaseApp;
import com.calmevel.android.project.base.BaseFragment;
import com.calmevel.android.project.tts.BDSpeaker;

import java.util.ArrayList;
import java.util.List;

import org.britevel.services.android.impl.communication.model.Global;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class ParamsFragment extends BaseFragment {

    /**
     * Resolved once when the class loads; the order must match fragments, since the adapter pairs
     * each title with the page at the same position.
     */
    static List<String> tabTitles = new ArrayList<String>(4) {
        {
            add(BaseApp.getResString(R.string.sensor));
            add(BaseApp.getResString(R.string.battery_set));
            add(BaseApp.getResString(R.string.params_set));
            add(BaseApp.getResString(R.string.pd_camera_settings));
        }
    };
    @BindView(R.id.tab_params)
    TabLayout mTabLayout;
    @BindView(R.id.viewpager)
    ViewPager mViewpager;

    SensorTabFragment sensorFragment = new SensorTabFragment();
    BatteryTabFragment batteryFragment = new BatteryTabFragment();
    ParamsTabFragment paramsFragment = new ParamsTabFragment();

    CameraSetFragment cameraFragment = new CameraSetFragment();
    /**
     * Indexes 0 to 3 here are the page numbers checked in refreshCurrentTab, event and
     * onPageSelected.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>(4) {
        {
            add(sensorFragment);
            add(batteryFragment);
            add(paramsFragment);
            add(cameraFragment);
        }
    };

    /**
     * Page 0, the sensor tab, is not reloaded here.
     */
    private void refreshCurrentTab() {
        int currentItem = mViewpager.getCurrentItem();
        if (currentItem == 1) {
            batteryFragment.getParameters();
        } else if (currentItem == 2) {
            paramsFragment.getParameters();
        } else if (currentItem == 3) {
            cameraFragment.getParameters();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void event(String message) {
        // While Global.isMain is true, every string event is ignored.
        if (!Global.isMain) {
            switch (message) {
                case "0x09":
                    Timber.e("写入成功");
                    refreshCurrentTab();
                    BDSpeaker.getInstance().push(BaseApp.getResString(R.string.params_write_success), 3);
                    BaseApp.toastShort(R.string.params_write_success);
                    break;
                case "0x10":
                    refreshCurrentTab();
                    BDSpeaker.getInstance().push(BaseApp.getResString(R.string.params_read_success), 3);
                    BaseApp.toastShort(R.string.params_read_success);
                    break;
                // Unlike the success cases, a "0x08" only speaks the timeout text and shows no
                // toast.
                case "0x08":
                    Timber.e("超时");
                    BDSpeaker.getInstance().push(BaseApp.getResString(R.string.timeout), 3);
                    break;
                case "com.raltatix.services.android.lib.attribute.event.DRONE_STATUS_UPDATED":
                    // The battery display updates only while the battery page is current; on other
                    // pages the event is dropped.
                    if (mViewpager.getCurrentItem() == 1) {
                        batteryFragment.showBatt();
                    }
                    break;
                case "com.raltatix.services.android.lib.attribute.event.HEARTBEAT_RESTORED":
                    if (mViewpager.getCurrentItem() == 1) {
                        batteryFragment.readFromFc();
                    }
                    break;
            }
        }
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_params_settings, container, false);
        ButterKnife.bind(this, contentView);
        // The child fragment manager makes the four pages belong to this fragment rather than to
        // the activity.
        ParamsAdapter mAdapter = new ParamsAdapter(getChildFragmentManager(), tabTitles, fragments);
        mViewpager.setAdapter(mAdapter);
        //保留全部页面，不销毁离屏页面
        mViewpager.setOffscreenPageLimit(4);
        //将TabLayout和ViewPager关联起来
        mTabLayout.setupWithViewPager(mViewpager);
        mViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


            }

            @Override
            public void onPageSelected(int position) {
                if (position == 1) {
                    batteryFragment.initViews();
                    batteryFragment.readFromFc();
                } else if (position == 2) {
                    paramsFragment.readFromFc();
                } else if (position == 3) {
                    cameraFragment.readFromFc();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // This registration lasts until onDestroyView, or until the fragment is hidden, when
        // onHiddenChanged removes it.
        EventBus.getDefault().register(this);
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // The current page is read once and used for both the hide and show branches below.
        int currentItem = mViewpager.getCurrentItem();
        super.onHiddenChanged(hidden);
        if (hidden) {
            EventBus.getDefault().unregister(this);
            if (currentItem == 0) {
                sensorFragment.unRegisterReceiver();
            }
        } else {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            if (currentItem == 0) {
                sensorFragment.registerReceiver();
            }
        }
    }

}
