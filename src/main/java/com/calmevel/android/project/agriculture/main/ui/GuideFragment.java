/*
 * Shows one guide page image: newInstance stores a drawable resource id in the arguments under
 * imageRes, initView finds the ImageView and initData sets the image from the arguments.
 */
package com.calmevel.android.project.agriculture.main.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.calmevel.android.project.R;
import com.calmevel.android.project.agriculture.ground.BaseFragment;

/**
 * 引导页面的fragment
 */
public class GuideFragment extends BaseFragment {

    private ImageView pageImage;


    public static GuideFragment newInstance(int imageRes) {
        GuideFragment fragment = new GuideFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("imageRes", imageRes);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void initData() {
        super.initData();
        // Relies on initView having run first to set pageImage, and on the fragment coming from
        // newInstance so the arguments exist.
        pageImage.setImageResource(getArguments().getInt("imageRes"));

    }

    @Override
    public void initView(View view) {
        super.initView(view);
        pageImage = (ImageView) view.findViewById(R.id.iv_guide);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_guide;
    }
}
