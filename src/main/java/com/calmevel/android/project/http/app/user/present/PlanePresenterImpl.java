package com.calmevel.android.project.http.app.user.present;

import com.calmevel.android.project.R;
import com.calmevel.android.project.base.BaseApp;
import com.calmevel.android.project.http.app.main.present.BasePresenterImpl;
import com.calmevel.android.project.http.app.user.view.IPlaneView;
import com.calmevel.android.project.http.modle.entity.ApiBaseResult;
import com.calmevel.android.project.http.modle.entity.Plane;
import com.calmevel.android.project.http.util.BuildApi;
import com.calmevel.android.project.utils.StringUtil;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * 飞机设备, 飞控设备处理.
 */

public class PlanePresenterImpl extends BasePresenterImpl<IPlaneView> {

    /**
     * Attaches the view immediately. Every method still checks mView and returns early if it is
     * null.
     */
    public PlanePresenterImpl(IPlaneView view) {
        attachView(view);
    }

    /**
     * 发送添加飞机到后台.
     */
    public void addPlane(String userId, String departName, String droneId, String droneNum, String droneMode, int index) {
        if (mView == null) {
            return;
        }
        // droneNum is passed before droneId here, the reverse of this method's parameter order.
        // "PS" and index are passed through unchanged.
        BuildApi.getAPIService().addPlane(userId, departName, droneNum, droneId, droneMode, "PS", index)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ApiBaseResult>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        PlanePresenterImpl.this.mView.addRxSubscription(disposable);
                    }

                    @Override
                    public void onNext(ApiBaseResult baseResult) {
                        String msg = baseResult.getMessage();
                        // A null message means no toast, whatever the code. Outside the Chinese
                        // locale, the server text is swapped for a local string, with code 0
                        // meaning success.
                        if (msg != null) {
                            if (!PlanePresenterImpl.this.mBaseApp.isZH()) {
                                if (baseResult.code == 0) {
                                    msg = PlanePresenterImpl.this.mBaseApp.getString(R.string.plane_add_success);
                                } else {
                                    msg = PlanePresenterImpl.this.mBaseApp.getString(R.string.plane_add_fail);
                                }
                            }
                            PlanePresenterImpl.this.mView.showToast(msg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        PlanePresenterImpl.this.mView.showToast(BaseApp.context().getString(R.string.net_fail));
                        // Both the toast and loadError fire, so the view gets a failure callback
                        // as well as the message.
                        PlanePresenterImpl.this.mView.loadError(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 发送绑定飞控和飞机到服务器.
     */
    public void bindFcAndDrone(String fcId, String host_id, String droneId) {
        if (mView == null) {
            return;
        }
        BuildApi.getAPIService().bindFcAndDrone(fcId, host_id, droneId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ApiBaseResult>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        PlanePresenterImpl.this.mView.addRxSubscription(disposable);
                    }

                    @Override
                    public void onNext(ApiBaseResult baseResult) {
                        String msg = baseResult.getMessage();
                        int code = baseResult.code;
                        // A blank or whitespace-only message also suppresses the toast here,
                        // unlike the plain null check in addPlane. The toast goes through BaseApp,
                        // not through the view.
                        if (StringUtil.isNotTrimBlank(msg)) {
                            if (!PlanePresenterImpl.this.mBaseApp.isZH()) {
                                if (code == 0) {
                                    msg = PlanePresenterImpl.this.mBaseApp.getString(R.string.bind_plane_success);
                                } else {
                                    msg = PlanePresenterImpl.this.mBaseApp.getString(R.string.bind_plane_fail);
                                }

                            }
                            BaseApp.toastShort(msg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        BaseApp.toastShort(R.string.net_fail);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Fetches planes one page at a time. The third request argument is always null from here.
     */
    public void getAllPlanes(int page, int pageSize) {
        if (mView == null) {
            return;
        }
        BuildApi.getAPIService().getAllPlanes(page, pageSize, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ApiBaseResult<List<Plane>>>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        PlanePresenterImpl.this.mView.addRxSubscription(disposable);
                    }

                    @Override
                    public void onNext(ApiBaseResult<List<Plane>> apiBaseResult) {
                        int errCode = apiBaseResult.code;
                        List<Plane> planes = apiBaseResult.data;
                        String message = apiBaseResult.getMessage();
                        // On code 0 with a list, the requested page is echoed back. On a non-zero
                        // code that still carries a list, the list is reported as page 1, whatever
                        // page was asked for.
                        if (errCode == 0) {
                            if (planes != null) {
                                PlanePresenterImpl.this.mView.loadSuccess(planes, page);
                            } else {
                                // Code 0 without a list skips loadSuccess entirely and only shows
                                // the message.
                                PlanePresenterImpl.this.mView.showToast(message);
                            }
                        } else {
                            if (message != null) {
                                PlanePresenterImpl.this.mView.showToast(message);
                            }
                            if (planes != null) {
                                PlanePresenterImpl.this.mView.loadSuccess(planes, 1);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        PlanePresenterImpl.this.mView.showToast(BaseApp.context().getString(R.string.net_fail));
                        PlanePresenterImpl.this.mView.loadError(e.getMessage());
                        // After loadError, the view also gets a null list as page 1, so every
                        // loadSuccess implementation must accept a null list.
                        PlanePresenterImpl.this.mView.loadSuccess(null, 1);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Result handling matches getAllPlanes. The requested page is used on success; page 1 is used
     * for non-zero codes and for network failure, where the list is null.
     */
    public void getAllOnlinePlanes(int page, int pageSize) {
        if (mView == null) {
            return;
        }
        BuildApi.getAPIService().getAllOnlinePlanes(page, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ApiBaseResult<List<Plane>>>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        PlanePresenterImpl.this.mView.addRxSubscription(disposable);
                    }

                    @Override
                    public void onNext(ApiBaseResult<List<Plane>> apiBaseResult) {
                        int errCode = apiBaseResult.code;
                        List<Plane> planes = apiBaseResult.data;
                        String message = apiBaseResult.getMessage();
                        if (errCode == 0) {
                            if (planes != null) {
                                PlanePresenterImpl.this.mView.loadSuccess(planes, page);
                            } else {
                                PlanePresenterImpl.this.mView.showToast(message);
                            }
                        } else {
                            if (message != null) {
                                PlanePresenterImpl.this.mView.showToast(message);
                            }
                            if (planes != null) {
                                PlanePresenterImpl.this.mView.loadSuccess(planes, 1);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        PlanePresenterImpl.this.mView.showToast(BaseApp.context().getString(R.string.net_fail));
                        PlanePresenterImpl.this.mView.loadError(e.getMessage());
                        PlanePresenterImpl.this.mView.loadSuccess(null, 1);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Result handling matches getAllPlanes, including the null list reported as page 1 after a
     * network failure.
     */
    public void getNoFcList(int page, int pageSize) {
        if (mView == null) {
            return;
        }
        BuildApi.getAPIService().getNoFcList(page, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ApiBaseResult<List<Plane>>>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        PlanePresenterImpl.this.mView.addRxSubscription(disposable);
                    }

                    @Override
                    public void onNext(ApiBaseResult<List<Plane>> apiBaseResult) {
                        int errCode = apiBaseResult.code;
                        List<Plane> planes = apiBaseResult.data;
                        String message = apiBaseResult.getMessage();
                        if (errCode == 0) {
                            if (planes != null) {
                                PlanePresenterImpl.this.mView.loadSuccess(planes, page);
                            } else {
                                PlanePresenterImpl.this.mView.showToast(message);
                            }
                        } else {
                            if (message != null) {
                                PlanePresenterImpl.this.mView.showToast(message);
                            }
                            if (planes != null) {
                                PlanePresenterImpl.this.mView.loadSuccess(planes, 1);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        PlanePresenterImpl.this.mView.showToast(BaseApp.context().getString(R.string.net_fail));
                        PlanePresenterImpl.this.mView.loadError(e.getMessage());
                        PlanePresenterImpl.this.mView.loadSuccess(null, 1);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void queryDrone(String droneNum) {
        if (mView == null) {
            return;
        }
        BuildApi.getAPIService().queryDroneDetail(droneNum)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ApiBaseResult<Plane>>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        PlanePresenterImpl.this.mView.addRxSubscription(disposable);
                    }

                    @Override
                    public void onNext(ApiBaseResult<Plane> apiBaseResult) {
                        int errCode = apiBaseResult.code;
                        // The second loadSuccess argument tells the outcomes apart: 0 comes with
                        // the returned plane, 1 comes with null. Any other code gives no callback
                        // and no toast.
                        if (errCode == 0) {
                            Plane plane = apiBaseResult.getData();
                            PlanePresenterImpl.this.mView.loadSuccess(plane, 0);
                        } else if (errCode == 1) {
                            PlanePresenterImpl.this.mView.loadSuccess(null, 1);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A network failure only shows a toast. The view gets no loadError here,
                        // unlike the list methods.
                        BaseApp.toastShort(R.string.net_fail);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * A null plane returns before any request is made. The caller's departName and the plane's own
     * departname are both sent, in separate positions.
     */
    public void bindPlane(String userId, String departName, Plane plane) {
        if (mView == null || plane == null) {
            return;
        }
        String droneid = plane.getDroneid();
        String departname = plane.getDepartname();
        String dronenum = plane.getDronenum();
        String dronemode = plane.getDronemode();
        BuildApi.getAPIService().bindDrone(droneid, departName, userId, departname, dronenum, dronemode, "PS")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ApiBaseResult>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        PlanePresenterImpl.this.mView.addRxSubscription(disposable);
                    }

                    @Override
                    public void onNext(ApiBaseResult baseResult) {
                        String msg = baseResult.getMessage();
                        int code = baseResult.code;
                        // Same rule as bindFcAndDrone: a blank message shows nothing. Otherwise
                        // the toast goes through BaseApp.
                        if (StringUtil.isNotTrimBlank(msg)) {
                            if (!PlanePresenterImpl.this.mBaseApp.isZH()) {
                                if (code == 0) {
                                    msg = PlanePresenterImpl.this.mBaseApp.getString(R.string.bind_plane_success);
                                } else {
                                    msg = PlanePresenterImpl.this.mBaseApp.getString(R.string.bind_plane_fail);
                                }
                            }
                            BaseApp.toastShort(msg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        BaseApp.toastShort(R.string.net_fail);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * Sends the same bindDrone request as bindPlane, but every field comes from the caller rather
     * than from a Plane.
     */
    public void bindPlaneM(String userId, String departName, String droneId, String droneM, String droneNum, String droneMode) {
        if (mView == null) {
            return;
        }
        BuildApi.getAPIService().bindDrone(droneId, userId, departName, droneM, droneNum, droneMode,  "PS")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ApiBaseResult>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        PlanePresenterImpl.this.mView.addRxSubscription(disposable);
                    }

                    @Override
                    public void onNext(ApiBaseResult baseResult) {
                        String msg = baseResult.getMessage();
                        int code = baseResult.code;
                        if (StringUtil.isNotTrimBlank(msg)) {
                            if (!PlanePresenterImpl.this.mBaseApp.isZH()) {
                                if (code == 0) {
                                    msg = PlanePresenterImpl.this.mBaseApp.getString(R.string.bind_plane_success);
                                } else {
                                    msg = PlanePresenterImpl.this.mBaseApp.getString(R.string.bind_plane_fail);
                                }
                            }
                            BaseApp.toastShort(msg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        BaseApp.toastShort(R.string.net_fail);
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * 飞控切换.
     */
    public void changePlane(String droneId, String fcId, String departId, String userId) {
        if (mView == null) {
            return;
        }
        // userId is sent before departId, the reverse of this method's parameter order.
        BuildApi.getAPIService().changePlane(droneId, fcId, userId, departId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ApiBaseResult>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        PlanePresenterImpl.this.mView.addRxSubscription(disposable);
                    }

                    @Override
                    public void onNext(ApiBaseResult baseResult) {
                        String msg = baseResult.getMessage();
                        int code = baseResult.code;
                        // Success is reported to the view before the toast, and whether or not a
                        // message came back.
                        if (code == 0) {
                            PlanePresenterImpl.this.mView.loadSuccess(null, 0);
                        }
                        if (msg != null) {
                            if (!PlanePresenterImpl.this.mBaseApp.isZH()) {
                                if (code == 0) {
                                    msg = PlanePresenterImpl.this.mBaseApp.getString(R.string.switch_fc_success);
                                } else {
                                    msg = PlanePresenterImpl.this.mBaseApp.getString(R.string.switch_fc_fail);
                                }
                            }
                            PlanePresenterImpl.this.mView.showToast(msg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        PlanePresenterImpl.this.mView.showToast(BaseApp.context().getString(R.string.net_fail));
                        PlanePresenterImpl.this.mView.loadError(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 飞控切换hostid.
     */
    public void changePlaneHost(String fcId, String departId, String userId) {
        if (mView == null) {
            return;
        }
        BuildApi.getAPIService().changePlaneHost(fcId, departId, userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ApiBaseResult>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        PlanePresenterImpl.this.mView.addRxSubscription(disposable);
                    }

                    @Override
                    public void onNext(ApiBaseResult baseResult) {
                        String msg = baseResult.getMessage();
                        int code = baseResult.code;
                        // As in changePlane, code 0 notifies the view even when the message is
                        // null.
                        if (code == 0) {
                            PlanePresenterImpl.this.mView.loadSuccess(null, 0);
                        }
                        if (msg != null) {
                            // 如果后台有中文需要转成, 英文提示
                            if (!PlanePresenterImpl.this.mBaseApp.isZH()) {
                                if (code == 0) {
                                    msg = PlanePresenterImpl.this.mBaseApp.getString(R.string.switch_host_success);
                                } else {
                                    msg = PlanePresenterImpl.this.mBaseApp.getString(R.string.switch_host_fail);
                                }
                            }
                            PlanePresenterImpl.this.mView.showToast(msg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        PlanePresenterImpl.this.mView.showToast(BaseApp.context().getString(R.string.net_fail));
                        PlanePresenterImpl.this.mView.loadError(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void sharePlane(String userId, int shareType, String droneId) {
        if (mView == null) {
            return;
        }
        // The second argument is fixed at 2. Only userId, shareType and droneId change between
        // calls.
        BuildApi.getAPIService().shareDrone(userId, 2, shareType, droneId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ApiBaseResult>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        PlanePresenterImpl.this.mView.addRxSubscription(disposable);
                    }

                    @Override
                    public void onNext(ApiBaseResult baseResult) {
                        // Codes map to toasts out of order: 1 to share_t1, 0 to share_t2, 2 to
                        // share_t3, 3 to share_t4. Any other code shows nothing and gives the view
                        // no callback.
                        int code = baseResult.getCode();
                        if (code == 1) {
                            BaseApp.toastShort(R.string.share_t1);
                        } else if (code == 0) {
                            BaseApp.toastShort(R.string.share_t2);
                        } else if (code == 2) {
                            BaseApp.toastShort(R.string.share_t3);
                        } else if (code == 3) {
                            BaseApp.toastShort(R.string.share_t4);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        PlanePresenterImpl.this.mView.showToast(BaseApp.context().getString(R.string.net_fail));
                        PlanePresenterImpl.this.mView.loadError(throwable.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
