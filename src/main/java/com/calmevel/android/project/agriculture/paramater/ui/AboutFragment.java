/*
 * Hosts two child screens in one container and shows one at a time by hiding the other, so each
 * child keeps its state between switches. currentIndex records which child is shown. It decides
 * which child reloads parameters on a "0x10" string event from EventBus, and what is posted when
 * this fragment is hidden or shown. The fragment is registered for string events when its view is
 * created and whenever it is shown. It is unregistered when hidden or when its view is destroyed.
 */
package com.calmevel.android.project.agriculture.paramater.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.calmevel.android.project.R;
import com.calmevel.android.project.agriculture.paramater.ui.bean.MessageEvent;
import com.calmevel.android.project.agriculture.paramater.ui.tabs.common.AboutTabCommonFragment;
import com.calmevel.android.project.agriculture.paramater.ui.tabs.common.AboutTabFragment;
import com.calmevel.android.project.base.BaseApp;
import com.calmevel.android.project.base.BaseFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AboutFragment extends BaseFragment {

    /**
     * Both children are created once with this fragment and reused by every showFragment call.
     */
    private AboutTabCommonFragment commonFragment = new AboutTabCommonFragment();
    private AboutTabFragment tabFragment = new AboutTabFragment();
    private FragmentTransaction fragmentTransaction;
    /**
     * 0 for the common child, 1 for the other; showFragment sets it.
     */
    private int currentIndex;

    /**
     * Works on the transaction just begun in showFragment; only children already added are hidden.
     */
    private void hideFragments() {
        if (commonFragment.isAdded())
            fragmentTransaction.hide(commonFragment);
        if (tabFragment.isAdded())
            fragmentTransaction.hide(tabFragment);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void event(String event) {
        // On "0x08" it shows the timeout toast; on "0x10" the child that is currently shown
        // reloads its parameters; any other string is ignored.
        switch (event) {
            case "0x08":
                BaseApp.toastShort(BaseApp.getResString(R.string.timeout));
                break;

            case "0x10":
                if (currentIndex == 0) {
                    commonFragment.getParameters();
                } else if (currentIndex == 1) {
                    tabFragment.getParameters();
                }
                break;
        }
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_about, container, false);
        ButterKnife.bind(this, contentView);
        showFragment(0);
        // Guarded because onHiddenChanged may already have registered this fragment.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        return contentView;
    }

    @Override
    public void onDestroyView() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyView();
    }



    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the second child is current, it is sent a "0x05" MessageEvent on hide and a "0x01"
        // one on show, before string events stop or after they resume.
        if (hidden) {
            if (currentIndex == 1)
                EventBus.getDefault().post(new MessageEvent("0x05"));
            EventBus.getDefault().unregister(this);
        } else {
            if (currentIndex == 1)
                EventBus.getDefault().post(new MessageEvent("0x01"));
            if (currentIndex == 0) {
                tabFragment.requestParams();

            }

            if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        }
    }


    /**
     * Begins a new transaction per call and hides both children, then adds the chosen one the
     * first time or only shows it afterwards. E.g. showFragment(1) just after creation hides the
     * common child and adds the other. An index other than 0 or 1 leaves both hidden.
     */
    public void showFragment(int index) {
        currentIndex = index;
        fragmentTransaction = getChildFragmentManager().beginTransaction();
        hideFragments();
        if (index == 0) {
            if (!commonFragment.isAdded()) {
                fragmentTransaction.add(R.id.framelayout_about, commonFragment);
            } else {
                fragmentTransaction.show(commonFragment);
            }
        } else if (index == 1) {
            if (!tabFragment.isAdded()) {
                fragmentTransaction.add(R.id.framelayout_about, tabFragment);
            } else {
                fragmentTransaction.show(tabFragment);
            }
        }
        // Allows the commit even after state has been saved, at the cost that the change can be
        // lost if that state is restored.
        fragmentTransaction.commitAllowingStateLoss();
    }

}
