/*
 * Adds a landScape hook that answers true unless overridden. onCreate only forwards to
 * BaseFragment.
 */
package com.calmevel.android.project.agriculture.ground;

import android.os.Bundle;

/**
 * fragment基类
 */

public abstract class BaseAgriFragment extends BaseFragment {

    public boolean landScape() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
