package com.calmevel.android.project.agriculture.paramater.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.calmevel.android.project.agriculture.paramater.ui.bean.MessageEvent;
import com.calmevel.android.project.base.BaseFragment;

import org.greenrobot.eventbus.EventBus;

/**
 * A settings panel whose sub-pages 0..lastPage are kept and switched by hide/show. Only the
 * visible panel takes bus events, and the settings panel's back arrow follows the sub-page.
 */
public abstract class PagedSettingsFragment extends BaseFragment {

    private final int layoutId;
    private final int containerId;
    private final int lastPage;
    protected int currentIndex;

    protected PagedSettingsFragment(int layoutId, int containerId, int lastPage) {
        this.layoutId = layoutId;
        this.containerId = containerId;
        this.lastPage = lastPage;
    }

    protected abstract Fragment page(int index);

    /** Shows the page and hides the others; false (nothing done) for an index outside 0..lastPage. */
    protected boolean switchTo(int index) {
        if (index < 0 || index > lastPage) {
            return false;
        }
        currentIndex = index;
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        for (int i = 0; i <= lastPage; i++) {
            Fragment f = page(i);
            if (i == index) {
                if (f.isAdded()) {
                    ft.show(f);
                } else {
                    ft.add(containerId, f);
                }
            } else if (f.isAdded()) {
                ft.hide(f);
            }
        }
        ft.commitAllowingStateLoss();
        return true;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(layoutId, container, false);
        currentIndex = 0;
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        if (!page(0).isAdded()) {
            ft.add(containerId, page(0));
        } else {
            ft.show(page(0));
        }
        for (int i = 1; i <= lastPage; i++) {
            if (page(i).isAdded()) {
                ft.hide(page(i));
            }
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
