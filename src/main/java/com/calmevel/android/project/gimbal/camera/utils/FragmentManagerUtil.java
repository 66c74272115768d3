/*
 * Wraps one FragmentManager and one container id, and runs chained add, show, hide, detach and
 * replace calls on a single pending transaction. Nothing takes effect until commitTransactions
 * commits and clears it. Tags are the fragment class name followed by the container id, so each
 * class has at most one tagged fragment per container. mCurrentFragmentTag records the fragment
 * most recently added, attached, shown or replaced, and hideOldFragment and detachOldFragment use
 * it to find the fragment to put away.
 */
package com.calmevel.android.project.gimbal.camera.utils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class FragmentManagerUtil {

    private FragmentManager mFragmentManager;
    /**
     * Pending transaction, null when none is open; prepareTransaction creates it and
     * commitTransactions clears it.
     */
    private FragmentTransaction mFragmentTransaction;
    private String mCurrentFragmentTag;


    // 显示Fragment的view ID
    private int layoutId;

    public FragmentManagerUtil(FragmentManager manager, int layoutId) {
        super();
        mFragmentManager = manager;
        this.layoutId = layoutId;
    }

    /**
     * 添加Fragment
     *
     * @param frag
     * @return
     */
    public FragmentManagerUtil addFragment(Fragment frag) {
        // A fragment of class a.B in container 7 gets the tag "a.B7".
        mCurrentFragmentTag = frag.getClass().getName() + layoutId;
        prepareTransaction().add(layoutId, frag, mCurrentFragmentTag);
        return this;
    }

    /**
     * 添加或者显示碎片
     *
     * @param fragment
     * @return
     */
    public FragmentManagerUtil attachFragment(Fragment fragment) {
        mCurrentFragmentTag = fragment.getClass().getName() + layoutId;
        // A detached fragment is reattached instead of being added again. A fragment that is
        // already added and not detached gets no operation, only the tag update.
        if (fragment.isDetached()) {
            prepareTransaction().attach(fragment);
        } else if (!fragment.isAdded()) {
            prepareTransaction().add(
                    layoutId,
                    fragment,
                    mCurrentFragmentTag);
        }
        return this;
    }

    public void commitTransactions() {
        // An empty transaction is not committed. Clearing the field makes the next call start a
        // fresh transaction, and commitAllowingStateLoss lets the commit go through even after the
        // host state has been saved.
        if (mFragmentTransaction != null && !mFragmentTransaction.isEmpty()) {
            mFragmentTransaction.commitAllowingStateLoss();
            mFragmentTransaction = null;
        }
    }

    /**
     * 当前正在使用的Fragment不是我们需要替换到的Fragment，
     * 则把他隐藏掉。not remove
     *
     * @return
     */
    public FragmentManagerUtil detachOldFragment() {
        Fragment mLastFragment = mFragmentManager
                .findFragmentByTag(mCurrentFragmentTag);
        if (mLastFragment != null && !mLastFragment.isDetached()) {
            prepareTransaction().detach(mLastFragment);
        }
        return this;
    }

    /**
     * 按类查找已有的Fragment，没有则新建一个实例
     *
     * @return
     */
    public Fragment getFragment(Class<? extends Fragment> cls) {
        // Reuses the fragment already registered under this class's tag. Otherwise it builds one
        // through the no-argument constructor, and returns null if that throws.
        Fragment mLastFragment = mFragmentManager.findFragmentByTag(cls.getName() + layoutId);
        if (mLastFragment != null) {
            return mLastFragment;
        } else {
            Fragment fragment = null;
            try {
                fragment = cls.newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return fragment;
        }
    }

    /**
     * 隐藏Fragment
     *
     * @param frag
     * @return
     */
    public FragmentManagerUtil hideFragment(Fragment frag) {
        if (frag != null) {
            prepareTransaction().hide(frag);
        }
        return this;
    }

    /**
     * 当前正在使用的Fragment不是我们需要替换到的Fragment，
     * 则把他隐藏掉。not remove
     *
     * @return
     */
    public FragmentManagerUtil hideOldFragment() {
        Fragment mLastFragment = mFragmentManager.findFragmentByTag(mCurrentFragmentTag);
        if (mLastFragment != null) {
            prepareTransaction().hide(mLastFragment);
        }
        return this;
    }

    public FragmentTransaction prepareTransaction() {
        if (mFragmentTransaction == null) {
            mFragmentTransaction = mFragmentManager.beginTransaction();
        }
        return mFragmentTransaction;
    }

    /**
     * 移除Fragment
     *
     * @param frag
     * @return
     */
    public FragmentManagerUtil removeFragment(Fragment frag) {
        if (frag != null) {
            prepareTransaction().remove(frag);
        }
        return this;
    }

    /**
     * 替换Fragment
     *
     * @param toClass
     * @return
     */
    public FragmentManagerUtil replaceFragment(Class toClass) {
        // Does nothing when the target already has the current tag. The old fragment is detached
        // first, while the tag still points at it, and attachFragment then moves the tag to the
        // new fragment.
        if (!(toClass.getName() + layoutId).equals(mCurrentFragmentTag)) {
            detachOldFragment();
            attachFragment(getFragment((Class<? extends Fragment>) toClass));
        }
        return this;
    }

    public FragmentManagerUtil setAnim(int in, int out) {
        // Uses the same pair for pop animations. These apply only to operations added to the
        // transaction after this call.
        prepareTransaction().setCustomAnimations(in, out, in, out);
        return this;
    }

    /**
     * 显示Fragment
     *
     * @param frag
     * @return
     */
    public FragmentManagerUtil showFragment(Fragment frag) {
        // This runs before the tag changes, so it hides the previously shown fragment.
        hideOldFragment();
        String tag = frag.getClass().getName() + layoutId;
        Fragment f = mFragmentManager.findFragmentByTag(tag);
        if (f != null) {
            prepareTransaction().show(f);
        } else {
            attachFragment(frag);
        }
        // Recorded so that the next showFragment hides this one.
        mCurrentFragmentTag = tag;
        return this;
    }

    /**
     * 替换Fragment
     *
     * @param frag
     * @return
     */
    public FragmentManagerUtil replaceFragment(Fragment frag) {
        mCurrentFragmentTag = frag.getClass().getName() + layoutId;
        // Replace removes every fragment currently in the container, not only the one tracked by
        // the tag.
        prepareTransaction().replace(layoutId, frag, mCurrentFragmentTag);
        return this;
    }

}
