/*
 * Sends drone and flight-controller requests through BuildApi's API service: adding a drone,
 * binding a controller to a drone, paged listings, lookup by drone number, switching controller or
 * host, and sharing. Each method returns early while mView is null, runs its call on the io
 * scheduler, observes on the main thread and registers the Disposable with
 * mView.addRxSubscription. Results reach the view through loadSuccess with a second int. For the
 * list calls that int is a page number, and for the others it is a 0 or 1 flag. Messages go either
 * to mView.showToast or to the static BaseApp.toastShort. For the add, bind and switch calls, the
 * server message is replaced by a local success or failure string whenever mBaseApp.isZH() is
 * false.
 */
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
     * The only constructor, so every instance is built with a view passed to attachView.
     */
    public PlanePresenterImpl(IPlaneView view) {
        attachView(view);
    }

    /**
     * 发送添加飞机到后台.
     */
    public void addPlane(String droneId, String droneName, String droneMode, String droneNum, String company, int fcType) {
        if (mView == null) {
            return;
        }
        // droneNum is passed before droneMode here, the reverse of this method's parameter order.
        // "PS" and fcType are passed through unchanged.
        BuildApi.getAPIService().addPlane(droneId, droneName, droneNum, droneMode, company, "PS", fcType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ApiBaseResult>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // Registered on subscription, before the response, like every call in this
                        // class.
                        mView.addRxSubscription(disposable);
                    }

                    @Override
                    public void onNext(ApiBaseResult baseResult) {
                        // A null message shows nothing. Otherwise, when isZH() is false, code 0
                        // shows plane_add_success and any other code shows plane_add_fail, and
                        // when it is true the server text is shown unchanged.
                        String msg = baseResult.getMessage();
                        if (msg != null) {
                            if (!mBaseApp.isZH()) {
                                if (baseResult.code == 0) {
                                    msg = mBaseApp.getString(R.string.plane_add_success);
                                } else {
                                    msg = mBaseApp.getString(R.string.plane_add_fail);
                                }
                            }
                            mView.showToast(msg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Shows net_fail and also passes the exception's message to loadError;
                        // Throwable.getMessage() can be null, so loadError may receive null.
                        mView.showToast(BaseApp.context().getString(R.string.net_fail));
                        mView.loadError(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 发送绑定飞控和飞机到服务器.
     */
    public void bindFcAndDrone(String droneId, String fcId, String password) {
        if (mView == null) {
            return;
        }
        // Sends the password along with both ids. This call never invokes loadSuccess or
        // loadError, so its outcome reaches the user only as a toast.
        BuildApi.getAPIService().bindFcAndDrone(droneId, fcId, password)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ApiBaseResult>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        mView.addRxSubscription(disposable);
                    }

                    @Override
                    public void onNext(ApiBaseResult baseResult) {
                        String msg = baseResult.getMessage();
                        int code = baseResult.code;
                        // A message that fails StringUtil.isNotTrimBlank shows no toast at all,
                        // even when isZH() is false and a local string would otherwise have
                        // replaced it.
                        if (StringUtil.isNotTrimBlank(msg)) {
                            if (!mBaseApp.isZH()) {
                                if (code == 0) {
                                    msg = mBaseApp.getString(R.string.bind_plane_success);
                                } else {
                                    msg = mBaseApp.getString(R.string.bind_plane_fail);
                                }

                            }
                            // Goes through the static BaseApp.toastShort rather than mView, unlike
                            // addPlane.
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
     * Passes null as the third API argument. Code 0 with a list sends it to loadSuccess with the
     * requested page, and code 0 with no list only toasts the message. A non-zero code toasts the
     * message if present and delivers any list as page 1. Example: asking for page 3 and getting
     * code 5 with three planes shows the message and calls loadSuccess(planes, 1).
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
                        mView.addRxSubscription(disposable);
                    }

                    @Override
                    public void onNext(ApiBaseResult<List<Plane>> apiBaseResult) {
                        int errCode = apiBaseResult.code;
                        List<Plane> planes = apiBaseResult.data;
                        String message = apiBaseResult.getMessage();
                        // page is read from the enclosing method's parameter, which Java requires
                        // to be effectively final for the anonymous Observer to capture it.
                        if (errCode == 0) {
                            if (planes != null) {
                                mView.loadSuccess(planes, page);
                            } else {
                                mView.showToast(message);
                            }
                        } else {
                            if (message != null) {
                                mView.showToast(message);
                            }
                            if (planes != null) {
                                mView.loadSuccess(planes, 1);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.showToast(BaseApp.context().getString(R.string.net_fail));
                        mView.loadError(e.getMessage());
                        // After the toast and loadError, loadSuccess(null, 1) is also called, so
                        // the view's list handler must accept a null list on failure.
                        mView.loadSuccess(null, 1);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Reads the response exactly as getAllPlanes does, against the online-only endpoint, which
     * takes no third argument.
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
                        mView.addRxSubscription(disposable);
                    }

                    @Override
                    public void onNext(ApiBaseResult<List<Plane>> apiBaseResult) {
                        int errCode = apiBaseResult.code;
                        List<Plane> planes = apiBaseResult.data;
                        String message = apiBaseResult.getMessage();
                        if (errCode == 0) {
                            if (planes != null) {
                                // As in getAllPlanes, only a code-0 result keeps the requested
                                // page; every other path reports page 1.
                                mView.loadSuccess(planes, page);
                            } else {
                                mView.showToast(message);
                            }
                        } else {
                            if (message != null) {
                                mView.showToast(message);
                            }
                            if (planes != null) {
                                mView.loadSuccess(planes, 1);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.showToast(BaseApp.context().getString(R.string.net_fail));
                        mView.loadError(e.getMessage());
                        // The same three-step failure report as getAllPlanes: toast, loadError,
                        // then a null list as page 1.
                        mView.loadSuccess(null, 1);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Same response handling as getAllPlanes, against the getNoFcList endpoint with only page and
     * pageSize.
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
                        mView.addRxSubscription(disposable);
                    }

                    @Override
                    public void onNext(ApiBaseResult<List<Plane>> apiBaseResult) {
                        int errCode = apiBaseResult.code;
                        List<Plane> planes = apiBaseResult.data;
                        String message = apiBaseResult.getMessage();
                        if (errCode == 0) {
                            if (planes != null) {
                                mView.loadSuccess(planes, page);
                            } else {
                                mView.showToast(message);
                            }
                        } else {
                            if (message != null) {
                                mView.showToast(message);
                            }
                            if (planes != null) {
                                // With a non-zero code, any returned list is still shown, but as
                                // page 1 rather than the requested page.
                                mView.loadSuccess(planes, 1);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.showToast(BaseApp.context().getString(R.string.net_fail));
                        mView.loadError(e.getMessage());
                        // A null list reaches loadSuccess here too, so any view sharing this
                        // presenter's list handler must cope with it.
                        mView.loadSuccess(null, 1);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Code 0 passes the plane with flag 0, and that plane may be null when data is absent. Code 1
     * passes null with flag 1. Any other code produces no callback and no toast; for example, code
     * 2 leaves the view unchanged.
     */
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
                        mView.addRxSubscription(disposable);
                    }

                    @Override
                    public void onNext(ApiBaseResult<Plane> apiBaseResult) {
                        int errCode = apiBaseResult.code;
                        if (errCode == 0) {
                            // getData() is used here, whereas the list calls read the data field
                            // directly.
                            Plane plane = apiBaseResult.getData();
                            mView.loadSuccess(plane, 0);
                        } else if (errCode == 1) {
                            mView.loadSuccess(null, 1);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors reach neither loadError nor loadSuccess, only a static net_fail
                        // toast.
                        BaseApp.toastShort(R.string.net_fail);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * A null plane returns before any request is made. The caller's droneName and fcId are sent
     * together with the plane's own droneid, departname, dronenum and dronemode.
     */
    public void bindPlane(String droneName, String fcId, Plane plane) {
        if (mView == null || plane == null) {
            return;
        }
        String droneid = plane.getDroneid();
        String departname = plane.getDepartname();
        String dronenum = plane.getDronenum();
        String dronemode = plane.getDronemode();
        // departname fills the argument slot that bindPlaneM fills with its company parameter, and
        // both calls end with the fixed "PS".
        BuildApi.getAPIService().bindDrone(droneid, fcId, droneName, departname, dronenum, dronemode, "PS")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ApiBaseResult>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        mView.addRxSubscription(disposable);
                    }

                    @Override
                    public void onNext(ApiBaseResult baseResult) {
                        String msg = baseResult.getMessage();
                        int code = baseResult.code;
                        // The toast is the only outcome: no view callback is made for success,
                        // failure or error.
                        if (StringUtil.isNotTrimBlank(msg)) {
                            if (!mBaseApp.isZH()) {
                                if (code == 0) {
                                    msg = mBaseApp.getString(R.string.bind_plane_success);
                                } else {
                                    msg = mBaseApp.getString(R.string.bind_plane_fail);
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
     * Takes the drone fields directly instead of from a Plane. Note that fcId comes first here,
     * while bindDrone receives droneId first. Unlike bindPlane, nothing is checked for null before
     * sending.
     */
    public void bindPlaneM(String fcId, String droneName, String droneId, String company, String droneNum, String droneMode) {
        if (mView == null) {
            return;
        }
        BuildApi.getAPIService().bindDrone(droneId, fcId, droneName, company, droneNum, droneMode,  "PS")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ApiBaseResult>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        mView.addRxSubscription(disposable);
                    }

                    @Override
                    public void onNext(ApiBaseResult baseResult) {
                        String msg = baseResult.getMessage();
                        int code = baseResult.code;
                        // Same message rule as bindPlane: an accepted message is replaced by
                        // bind_plane_success or bind_plane_fail only when isZH() is false.
                        if (StringUtil.isNotTrimBlank(msg)) {
                            if (!mBaseApp.isZH()) {
                                if (code == 0) {
                                    msg = mBaseApp.getString(R.string.bind_plane_success);
                                } else {
                                    msg = mBaseApp.getString(R.string.bind_plane_fail);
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
    public void changePlane(String uuid, String oldFcId, String newFcId, String password) {
        if (mView == null) {
            return;
        }
        // password is sent before newFcId, the reverse of this method's parameter order.
        BuildApi.getAPIService().changePlane(uuid, oldFcId, password, newFcId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ApiBaseResult>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        mView.addRxSubscription(disposable);
                    }

                    @Override
                    public void onNext(ApiBaseResult baseResult) {
                        String msg = baseResult.getMessage();
                        int code = baseResult.code;
                        // loadSuccess(null, 0) fires on code 0 before the message check, so the
                        // view learns of success even when the message is null and no toast
                        // appears.
                        if (code == 0) {
                            mView.loadSuccess(null, 0);
                        }
                        if (msg != null) {
                            // Any non-zero code is reported as switch_fc_fail when isZH() is
                            // false; the server's own text is discarded.
                            if (!mBaseApp.isZH()) {
                                if (code == 0) {
                                    msg = mBaseApp.getString(R.string.switch_fc_success);
                                } else {
                                    msg = mBaseApp.getString(R.string.switch_fc_fail);
                                }
                            }
                            mView.showToast(msg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.showToast(BaseApp.context().getString(R.string.net_fail));
                        // Errors both toast net_fail and call loadError, but never call
                        // loadSuccess.
                        mView.loadError(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 飞控切换hostid.
     */
    public void changePlaneHost(String uuid, String newHost, String password) {
        if (mView == null) {
            return;
        }
        // Same flow as changePlane, but with a single new host in place of the old and new
        // controller ids.
        BuildApi.getAPIService().changePlaneHost(uuid, newHost, password)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ApiBaseResult>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        mView.addRxSubscription(disposable);
                    }

                    @Override
                    public void onNext(ApiBaseResult baseResult) {
                        String msg = baseResult.getMessage();
                        int code = baseResult.code;
                        // As in changePlane, success is reported to the view before, and
                        // independently of, the toast.
                        if (code == 0) {
                            mView.loadSuccess(null, 0);
                        }
                        if (msg != null) {
                            // 如果后台有中文需要转成, 英文提示
                            if (!mBaseApp.isZH()) {
                                if (code == 0) {
                                    msg = mBaseApp.getString(R.string.switch_host_success);
                                } else {
                                    msg = mBaseApp.getString(R.string.switch_host_fail);
                                }
                            }
                            mView.showToast(msg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.showToast(BaseApp.context().getString(R.string.net_fail));
                        mView.loadError(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void sharePlane(String sn, int operation, String userName) {
        if (mView == null) {
            return;
        }
        // The second argument is fixed at 2. Only sn, operation and userName change between
        // calls.
        BuildApi.getAPIService().shareDrone(sn, 2, operation, userName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ApiBaseResult>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        mView.addRxSubscription(disposable);
                    }

                    @Override
                    public void onNext(ApiBaseResult baseResult) {
                        // Code 1 shows share_t1, 0 shows share_t2, 2 shows share_t3 and 3 shows
                        // share_t4. Any other code shows nothing. The message text from the server
                        // is never read here.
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
                        // Failures go through mView, unlike the success path, which uses the
                        // static BaseApp.toastShort.
                        mView.showToast(BaseApp.context().getString(R.string.net_fail));
                        mView.loadError(throwable.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
