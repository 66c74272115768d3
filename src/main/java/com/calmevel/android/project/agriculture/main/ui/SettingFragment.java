/*
 * Runs a settings panel: a RecyclerView list of entries, child pages switched by SwitchFragment
 * inside this fragment's child fragment manager, a title and a back bar. Clicking an entry
 * switches the child page and sets the title from one of two string arrays chosen by developer
 * mode. EventBus messages show or hide the back bar, and the back button returns the current child
 * page to its first inner page. Closing hides this fragment with a slide animation, restores a
 * FlightActivity host's views, updates the Global flags and asks the vehicle for a new data stream
 * rate.
 */
package com.calmevel.android.project.agriculture.main.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calmevel.android.project.FlightActivity;
import com.calmevel.android.project.R;
import com.calmevel.android.project.agriculture.main.adapter.SettingAdapter;
import com.calmevel.android.project.agriculture.paramater.ui.AboutFragment;
import com.calmevel.android.project.agriculture.paramater.ui.AdvanceFragment;
import com.calmevel.android.project.agriculture.paramater.ui.ExtralFragment;
import com.calmevel.android.project.agriculture.paramater.ui.RemoteFragment;
import com.calmevel.android.project.agriculture.paramater.ui.bean.MessageEvent;
import com.calmevel.android.project.agriculture.paramater.ui.utils.SwitchFragment;
import com.calmevel.android.project.base.BaseApp;
import com.calmevel.android.project.base.BaseFragment;
import com.calmevel.android.project.utils.CommonUtil;
import com.calmevel.android.project.utils.ParamsUtil;
import com.raltatix.android.client.apis.VehicleApi;
import com.raltatix.services.android.lib.model.AbstractCommandListener;

import org.britevel.services.android.impl.communication.model.Global;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingFragment extends BaseFragment {
    @BindView(R.id.img_close_set)
    ImageView imgClose;
    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.recy_img)
    RecyclerView mRecyclerview;
    @BindView(R.id.tv_set_title)
    TextView tvSetTitle;

    /**
     * Created in onCreateView and owns the child pages; every method using it except
     * updateStreamIfExtralPage assumes the view already exists.
     */
    private SwitchFragment switchFragment;

    /**
     * Only the array for the mode active at onCreateView is loaded; the other stays null.
     */
    private String[] commonTitles;
    private String[] developerTitles;

    /**
     * pos from the adapter indexes both the child pages and the title array, so list entries must
     * line up with the array entries; imageView is not used here.
     */
    private void selectItem(int pos, ImageView imageView) {
        switchFragment.switchFragment(pos);
        if (CommonUtil.isOpenDeveloper()) {
            tvSetTitle.setText(developerTitles[pos]);
        } else {
            tvSetTitle.setText(commonTitles[pos]);
        }
    }

    private void updateDataStreamRate() {
        // 更新飞机的数据流频率
        VehicleApi.getApi(BaseApp.getInstance().getDrone()).updateVehicleDataStreamRate(3, new AbstractCommandListener() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError(int i) {

            }

            @Override
            public void onTimeout() {

            }
        });
    }

    /**
     * Delivered on the main thread because it changes view visibility. The back bar is imgBack's
     * parent, so the whole row is shown or hidden; any message other than the two handled leaves
     * it as it is.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(MessageEvent messageEvent) {
        String text = messageEvent.getMessage();
        if (text.equals("0x01")) {
            ((View) imgBack.getParent()).setVisibility(View.VISIBLE);
        } else if (text.equals("0x05")) {
            ((View) imgBack.getParent()).setVisibility(View.GONE);
        }
    }

    /**
     * Returns quietly when switchFragment is not created yet or has no current page, and pushes
     * the stream update only when the current child page is an ExtralFragment.
     */
    public void updateStreamIfExtralPage() {
        if (switchFragment != null) {
            Fragment fragment = switchFragment.getCurrentFragment();
            if (fragment != null) {
                if (fragment instanceof ExtralFragment) {
                    ParamsUtil.INSTANCE.updateStream(2);
                }
            }
        }
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting, container, false);
        // Binding comes first because the title view is set below.
        ButterKnife.bind(this, view);
        // Child pages use getChildFragmentManager, so they belong to this fragment and are kept or
        // destroyed with it.
        switchFragment = new SwitchFragment(getChildFragmentManager(), getActivity());
        switchFragment.init();
        if (CommonUtil.isOpenDeveloper()) {
            developerTitles = getResources().getStringArray(R.array.SetTitles);
            tvSetTitle.setText(developerTitles[0]);
        } else {
            commonTitles = getResources().getStringArray(R.array.SetCommonTitles);
            tvSetTitle.setText(commonTitles[0]);
        }

        // Registered here for each created view and unregistered in onDestroyView, so each view
        // has one registration; EventBus throws if the same subscriber registers twice.
        EventBus.getDefault().register(this);
        return view;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The list is set up here, after ButterKnife bound mRecyclerview in onCreateView.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mRecyclerview.setLayoutManager(layoutManager);
        mRecyclerview.setHasFixedSize(true);
        SettingAdapter contentAdapter = new SettingAdapter(getActivity());
        mRecyclerview.setAdapter(contentAdapter);
        contentAdapter.setOnItemClickListener((pos, imageView) -> selectItem(pos, imageView));
    }


    @OnClick({R.id.img_close_set, R.id.img_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_close_set: // 退出设置
                FragmentActivity fragmentActivity = getActivity();
                FragmentTransaction transaction = fragmentActivity.getSupportFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out);
                // The fragment is hidden, not removed, so its child pages and switchFragment are
                // kept for the next opening. commitAllowingStateLoss lets the hide go through even
                // after the activity state was saved, though such a hide can be lost when state is
                // restored.
                transaction.hide(this).commitAllowingStateLoss();
                if (fragmentActivity instanceof FlightActivity) {
                    FlightActivity main = (FlightActivity) fragmentActivity;
                    main.showViews();
                }
                Global.isParams = false;
                Global.isMain = true;
                updateDataStreamRate();
                break;
            case R.id.img_back:
                // Each known child page type is sent back to its inner page 0 and the back bar
                // hidden; any other current page leaves both unchanged.
                Fragment fragment = switchFragment.getCurrentFragment();
                if (fragment instanceof RemoteFragment) {
                    RemoteFragment remoteFragment = (RemoteFragment) fragment;
                    remoteFragment.showFragment(0);
                    ((View) imgBack.getParent()).setVisibility(View.GONE);
                } else if (fragment instanceof ExtralFragment) {
                    ExtralFragment extralFragment = (ExtralFragment) fragment;
                    extralFragment.showFragment(0);
                    ((View) imgBack.getParent()).setVisibility(View.GONE);
                } else if (fragment instanceof AdvanceFragment) {
                    AdvanceFragment advanceFragment = (AdvanceFragment) fragment;
                    advanceFragment.showFragment(0);
                    ((View) imgBack.getParent()).setVisibility(View.GONE);
                } else if (fragment instanceof AboutFragment) {
                    AboutFragment aboutFragment = (AboutFragment) fragment;
                    aboutFragment.showFragment(0);
                    ((View) imgBack.getParent()).setVisibility(View.GONE);
                }
                break;
        }
    }
}
