/*
 * Runs the first-launch guide: a ViewPager of five image pages, each a GuideFragment, with a
 * CircleIndicator tied to the pager and one action button. A page-change listener swaps the
 * button's text and click handler. Only on the last page does a click record that the guide was
 * seen. It then opens MainActivity for a logged-in user or ChooseStatusActivity otherwise,
 * finishing the guide either way. A footer line shows the app name and version.
 */
package com.calmevel.android.project.agriculture.main.ui;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calmevel.android.project.R;
import com.calmevel.android.project.agriculture.user.ui.ChooseStatusActivity;
import com.calmevel.android.project.base.AppPrefs;
import com.calmevel.android.project.base.BaseActivity;
import com.calmevel.android.project.utils.OSUtil;
import com.calmevel.android.project.view.CircleIndicator;

/**
 * 第一次打开app的引导页
 */
public class GuideActivity extends BaseActivity{
    @BindView(R.id.btn_opt)
    Button btnOpt;
    /**
     * Image of each page position. A position without an entry shows ic_placeholder, the image
     * fragment_guide starts with.
     */
    static final SparseArray<Integer> pageImageRes = new SparseArray<>();
    @BindView(R.id.indicator)
    CircleIndicator indicator;
    @BindView(R.id.pager)
    ViewPager mViewPager;
    @BindView(R.id.tv_copyright)
    TextView tvCopyright;

    private GuidePagerAdapter pagerAdapter;

    @Override
    public void initView() {
        // The adapter is kept in a field because onPageSelected compares the selected position
        // against its page count.
        pagerAdapter = new GuidePagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // With five pages the last index is 4. Selecting page 4 arms the button. Selecting
                // any of pages 0 to 3 puts back the enter_view text and a listener that replaces
                // the finishing one, so swiping back from the last page stops the button from
                // leaving the guide.
                if (position == pagerAdapter.getCount() - 1) {
                    btnOpt.setText(R.string.start_use);
                    btnOpt.setOnClickListener(v -> {
                        // The seen flag is written before navigating, whichever screen comes next.
                        AppPrefs.getInstance().setHasViewGuide();
                        if(AppPrefs.getInstance().isLogin()){
                            startActivity(GuideActivity.this,MainActivity.class);
                            finish();
                        }else{
                            startActivity(GuideActivity.this,ChooseStatusActivity.class);
                            finish();
                        }
                    });
                } else {
                    btnOpt.setText(R.string.enter_view);
                    btnOpt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                }
            }
            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // ViewPager does not call onPageSelected for the page it starts on, so this is page 0's
        // handler until the first page change.
        btnOpt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        indicator.setViewPager(mViewPager);
        // Footer text is the fixed prefix, the app_name string, a "V" and the version name from
        // OSUtil.
        tvCopyright.setText("飞防管家@" +
                getResources().getString(com.calmevel.android.project.R.string.app_name) +
                "V" +
                OSUtil.getVersionName());
    }

    @Override
    public void initData() {
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Window features have to be requested before any content view is set, so the no-title
        // request and the full-screen flags come ahead of super.onCreate. ButterKnife binds only
        // after it, searching the window's decor view.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_guide;
    }


    /**
     * Static, so it keeps no reference to the activity and reads page images only from the static
     * pageImageRes map. FragmentPagerAdapter asks getItem only for a position whose fragment the
     * fragment manager does not already hold, so each page's fragment is built once per manager.
     */
    static class GuidePagerAdapter extends FragmentPagerAdapter {

        public GuidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return GuideFragment.newInstance(pageImageRes.get(position, R.drawable.ic_placeholder));
        }

        @Override
        public int getCount() {
            // Fixed page count.
            return 5;
        }

    }

}
