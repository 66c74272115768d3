/*
 * Presenter for the camera view: it owns a RainbowController whose callback turns each wireless
 * status report into a transmission quality value, and it passes SymbolSettingEvent posts from
 * EventBus to the attached view. It registers with EventBus right after attachView and unregisters
 * in detachView, so symbol events are delivered only between those two calls.
 */
package com.calmevel.android.project.gimbal.camera.ui.mvp;

import com.calmevel.android.project.agriculture.event.SymbolSettingEvent;
import com.calmevel.android.project.gimbal.camera.controller.RainbowController;
import com.calmevel.android.project.gimbal.camera.ui.base.BaseIView;
import com.calmevel.android.project.gimbal.camera.ui.base.BasePresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CameraPresenter extends BasePresenter<CameraPresenter.CameraIView> {

    float battery=0;
    float flightHeight=0;
    float flightSpeed=0;
    /**
     * Stays at 0.1 until the first onGetWirelessStatus callback replaces it.
     */
    float transmissionQuality=0.1f;
    RainbowController rainbowController = new RainbowController(new RainbowController.RainbowControllerCallback() {
        @Override
        public void onConnectRainbowFailure() {

        }

        @Override
        public void onGetWirelessStatusFailure() {

        }

        @Override
        public void onGetWirelessStatus(int value) {
            // Maps the reported value onto a scale where 0 gives 1.0, for example -40 gives (100 -
            // 40) / 100 = 0.6.
            transmissionQuality=(float) ((100+value)/100.0);

        }

        @Override
        public void onWirelessNotConnected() {

        }
    });

    @Override
    public void detachView() {
        // Unregisters before the base class detaches the view, so no event arrives while getView()
        // is being cleared.
        EventBus.getDefault().unregister(this);
        super.detachView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SymbolSettingEvent event) {
        getView().updateSymbolSetting(event.aimStatus,event.rangeStatus);
    }

    @Override
    public void attachView(CameraIView view) {
        super.attachView(view);

        // Registered after super.attachView so that getView() in onEventMainThread already has a
        // view when the first event arrives.
        EventBus.getDefault().register(this);
    }

    public interface CameraIView extends BaseIView {
        void updateCameraInfo(float pitch, float yaw, int laserDistance, float laserTemperature, float zoom, double lng, double lat, float az, float videoQuality);
        void updateFccInfo(float fctemp,float ch4,float co);
        void updateFccPos(int lat, int lon, int alt);
        void updateSymbolSetting(boolean aim,boolean rangeShow);

    }
}
