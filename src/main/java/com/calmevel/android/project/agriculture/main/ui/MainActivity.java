/*
 * Hosts the main screen: a bottom navigation bar of four tabs whose pages are created on first
 * selection in one container and later switched by hiding every page and showing the chosen one.
 * When data is initialised it sets up the bar and uploads offline ground records stored on the
 * device if a network is connected. It also runs the automatic update check when the
 * module_ability_update flag is set, and asks TaskPresenterImpl for the factory id. Every resume
 * asks the presenter for undone tasks, and two back presses within two seconds end the process.
 */
package com.calmevel.android.project.agriculture.main.ui;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;
import com.jaeger.library.StatusBarUtil;
import com.calmevel.android.project.R;
import com.calmevel.android.project.agriculture.ground.bean.OfflineGroundData;
import com.calmevel.android.project.agriculture.plane.ui.fragment.FragmentDevice;
import com.calmevel.android.project.agriculture.record.ui.FragmentRecord;
import com.calmevel.android.project.agriculture.user.ui.FragmentMy;
import com.calmevel.android.project.base.AppManager;
import com.calmevel.android.project.base.AppPrefs;
import com.calmevel.android.project.base.BaseActivity;
import com.calmevel.android.project.base.BaseApp;
import com.calmevel.android.project.http.app.user.present.TaskPresenterImpl;
import com.calmevel.android.project.http.app.user.view.ITaskView;
import com.calmevel.android.project.http.modle.entity.ApiBaseResult;
import com.calmevel.android.project.http.modle.entity.UserInfo;
import com.calmevel.android.project.http.util.BuildApi;
import com.calmevel.android.project.tupdate.TUpdate;
import com.calmevel.android.project.utils.CommonUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * 应用主界面
 */
public class MainActivity extends BaseActivity implements BottomNavigationBar.OnTabSelectedListener, ITaskView {

    @BindView(R.id.bottom_navigation_bar)
    BottomNavigationBar mBottomNavigationBar;
    private FragmentDevice deviceFragment; //设备界面
    private FragmentConnect connectFragment;//连接界面
    private FragmentMy myFragment;//我的界面
    private FragmentRecord recordFragment;//记录界面
    private TaskPresenterImpl taskPresenter;

    private OfflineGroundData offlineGroundData;

    /**
     * Time of the last back press that only showed the hint; starting at 0 makes the first press
     * always fall outside the two-second window.
     */
    private long lastBackPressTime = 0L;

    private void uploadOfflineGrounds() {
        // The DAO read runs on the calling thread; only the per-row requests are moved to the io
        // scheduler below.
        List<OfflineGroundData> value = BuildApi.getDbAPI().getOfflineGroundDataDao().loadAll();
        if (value != null && value.size() > 0) {
            // Each stored row becomes one addBlcok request through flatMap, so rows are sent
            // independently and one result is emitted per row. Results reach this observer on the
            // main thread and are not used here; sent rows are removed inside each request's
            // doOnNext.
            Observable.fromIterable(value)
                    .flatMap(offlineGroundDataCarrier -> buildAddBlockRequest(offlineGroundDataCarrier))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ApiBaseResult>() {

                        @Override
                        public void onSubscribe(Disposable d) {
                            // The disposable goes to the inherited addSubscription, the same path
                            // addRxSubscription gives the presenter.
                            addSubscription(d);
                        }

                        @Override
                        public void onNext(ApiBaseResult value) {

                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        }
    }

    // 获取厂家id
    private void loadFactoryId() {
        // The stored firmware string is passed as the version; taskPresenter must already exist,
        // which initData ensures by creating it just before this call.
        final String version = AppPrefs.getInstance().getFirmWare();
        taskPresenter.getFactoryId(version);
    }

    /**
     * Builds the upload request for one offline row from its stored fields and the logged-in
     * user's name. The throws clause is allowed because RxJava's flatMap function may throw
     * checked exceptions.
     */
    private ObservableSource<ApiBaseResult> buildAddBlockRequest(OfflineGroundData offlineGroundData) throws Exception {
        // Each call overwrites this field. The doOnNext below names the parameter, which shadows
        // the field, so each deletion targets its own row even when several requests are in
        // flight.
        this.offlineGroundData = offlineGroundData;
        String blockName = offlineGroundData.getGroundName();

        String jsonObstaclePoints = offlineGroundData.getObstaclePoints();
        String polygenObstaclePoints = offlineGroundData.getPolygenObstaclePoints();
        String jsonBorderPoints = offlineGroundData.getBorderPoints();
        String jsonFirstPoint = offlineGroundData.getFirstpoint();
        String phone = offlineGroundData.getPhone();
        String userName = offlineGroundData.getUsetname();
        String referencePoint = offlineGroundData.getReferencePoint();
        UserInfo userInfo = AppPrefs.getInstance().getLoginInfo();

        int spraygGroundType = offlineGroundData.getType();
        // Without stored login info no request is built for this row and null is returned.
        if (userInfo == null) return null;
        return BuildApi.getAPIService().addBlcok(
                userInfo.getUserName(),
                blockName,
                userName,
                phone,
                jsonObstaclePoints,
                offlineGroundData.getArea() + ""
                , jsonBorderPoints,
                polygenObstaclePoints,
                jsonFirstPoint,
                referencePoint,
                spraygGroundType)
                // The row is removed once the cloud has taken it, so the next start sends it no more.
                .doOnNext(result -> {
                    // Only a result code of 0 deletes the row; any other code leaves it stored, so
                    // a later initData with a network sends it again.
                    if (result.getCode() == 0) BuildApi.getDbAPI().getOfflineGroundDataDao().delete(offlineGroundData);
                });
    }

    // 隐藏所有的fragment
    private void hideAllFragment() {
        // Each added, visible page is hidden in its own committed transaction; pages not yet
        // created or already hidden are skipped, so calling this before any page exists does
        // nothing.
        if (connectFragment != null && connectFragment.isAdded() && !connectFragment.isHidden()) {
            getSupportFragmentManager().beginTransaction().hide(connectFragment).commit();
        }

        if (deviceFragment != null && deviceFragment.isAdded() && !deviceFragment.isHidden()) {
            getSupportFragmentManager().beginTransaction().hide(deviceFragment).commit();
        }

        if (myFragment != null && myFragment.isAdded() && !myFragment.isHidden()) {
            getSupportFragmentManager().beginTransaction().hide(myFragment).commit();
        }
        if (recordFragment != null && recordFragment.isAdded() && !recordFragment.isHidden()) {
            getSupportFragmentManager().beginTransaction().hide(recordFragment).commit();
        }

    }

    // 显示对应的fragment
    private void showFragment(Fragment fragment) {
        // Only a page that is both added and hidden is shown; any other state leaves the page as
        // it is.
        if (fragment.isAdded() && fragment.isHidden()) {
            getSupportFragmentManager().beginTransaction()
                    .show(fragment).commit();
        }
    }


    /**
     * Tab positions follow the order of addItem: 0 connect, 1 work record, 2 device manager, 3 my.
     * onTabSelected's switch uses the same numbering, so reordering the items means changing both.
     */
    private void initBottomNavigation() {
        mBottomNavigationBar.setTabSelectedListener(this);
        mBottomNavigationBar.setMode(BottomNavigationBar.MODE_FIXED);
        mBottomNavigationBar.setBackgroundStyle(BottomNavigationBar.BACKGROUND_STYLE_STATIC);
        mBottomNavigationBar.setBarBackgroundColor(R.color.white);
        BottomNavigationItem connectItem = new BottomNavigationItem(R.drawable.icon_connection_pre, BaseApp.getResString(R.string.menu_connect)).setActiveColorResource(R.color.main_color_green).setInactiveIcon(ContextCompat.getDrawable(this, R.drawable.icon_connection_nor)).setInActiveColorResource(R.color.gray_bottom);
        mBottomNavigationBar.addItem(connectItem);
        mBottomNavigationBar.addItem(new BottomNavigationItem(R.drawable.icon_timesheet_pre, BaseApp.getResString(R.string.work_record)).setActiveColorResource(R.color.main_color_green).setInactiveIcon(ContextCompat.getDrawable(this, R.drawable.icon_timesheet_nor)).setInActiveColorResource(R.color.gray_bottom));
        mBottomNavigationBar.addItem(new BottomNavigationItem(R.drawable.icon_equipment_control_pre, BaseApp.getResString(R.string.device_manager)).setActiveColorResource(R.color.main_color_green).setInactiveIcon(ContextCompat.getDrawable(this, R.drawable.icon_equipment_control_nor)).setInActiveColorResource(R.color.gray_bottom));
        mBottomNavigationBar.addItem(new BottomNavigationItem(R.drawable.icon_mine_pre, BaseApp.getResString(R.string.my_mode)).setActiveColorResource(R.color.main_color_green).setInactiveIcon(ContextCompat.getDrawable(this, R.drawable.icon_mine_nor)).setInActiveColorResource(R.color.gray_bottom));
        // initialise applies the items added above, and selectTab(0) then picks the connect tab,
        // which was added first.
        mBottomNavigationBar.setFirstSelectedPosition(0).initialise();
        mBottomNavigationBar.selectTab(0);

    }

    @Override
    public void addRxSubscription(Disposable disposable) {
        addSubscription(disposable);
    }

    @Override
    public void initData() {
        super.initData();
        StatusBarUtil.setLightMode(MainActivity.this);
        initBottomNavigation();
        // Offline rows are uploaded only when a network is connected at this moment; otherwise
        // they stay stored for a later run.
        if (CommonUtil.isNetworkConnected(this)) {
            uploadOfflineGrounds();
        }
        if (BaseApp.getResBoolean(R.bool.module_ability_update)) {
            TUpdate.checkAuto();
        }
        // onResume also calls taskPresenter, so it depends on initData having run before it.
        taskPresenter = new TaskPresenterImpl(this);
        loadFactoryId();
    }

    @Override
    public void onBackPressed() {
        // 当前按下的时间
        long backPressedTime = System.currentTimeMillis();
        // A press at 10000 ms after a hint stored at 8500 ms is 1500 ms apart and exits. One at
        // 11000 ms is 2500 ms apart, so it only stores the new time and shows the hint again.
        if ((backPressedTime - lastBackPressTime) < 2000L) {
            super.onBackPressed();
            AppManager.getInstance().finishAllActivity();
            // 退出进程
            System.exit(0);
        } else {
            lastBackPressTime = backPressedTime;
            BaseApp.toastShort(R.string.tip_click_back_again_to_exist);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including returns from other screens, so the undone-task request
        // repeats each time.
        taskPresenter.getAllUndoTask();

    }

    @Override
    public void onTabSelected(int position) {
        // Hiding first leaves only the chosen page visible. Each page is created and added to the
        // framelayout container the first time its tab is picked and only shown afterwards, so it
        // is not rebuilt on later tab switches.
        hideAllFragment();
        switch (position) {
            case 0:
                if (connectFragment == null) {
                    connectFragment = new FragmentConnect();
                    getSupportFragmentManager().beginTransaction().add(R.id.framelayout, connectFragment).commit();
                } else {
                    showFragment(connectFragment);
                }
                break;
            case 2:
                if (deviceFragment == null) {
                    deviceFragment = new FragmentDevice();
                    getSupportFragmentManager().beginTransaction().add(R.id.framelayout, deviceFragment).commit();
                } else {
                    showFragment(deviceFragment);
                }
                break;
            case 3:
                if (myFragment == null) {
                    myFragment = new FragmentMy();
                    getSupportFragmentManager().beginTransaction().add(R.id.framelayout, myFragment).commit();
                } else {
                    showFragment(myFragment);
                }
                break;
            case 1:
                if (recordFragment == null) {
                    recordFragment = new FragmentRecord();
                    getSupportFragmentManager().beginTransaction().add(R.id.framelayout, recordFragment).commit();
                } else {
                    showFragment(recordFragment);
                }
                break;
        }
    }

    @Override
    public void onTabUnselected(int position) {

    }

    @Override
    public void onTabReselected(int position) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    /**
     * These ITaskView callbacks do nothing, so results of getFactoryId and getAllUndoTask are not
     * acted on by this activity.
     */
    @Override
    public void loadSuccess(Object data, int requestCode) {


    }

    @Override
    public void loadError(String msg) {

    }

    @Override
    public void showToast(String msg) {

    }


    @Override
    public void loadNoDaraSuccess(String msg) {

    }

}
