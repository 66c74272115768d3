/*
 * Loads a page of signed record entries and a work path from the API service on an IO thread, then
 * hands the results to the attached IRecordView on the main thread. Both requests return early
 * when no view is attached, pass their Disposable to the view through addRxSubscription, and treat
 * code 0 as success. getAllRecords ends every outcome with a loadSuccess call for its page.
 * getWorkPath calls loadSuccess with its tag only when the code is 0 and data is present.
 */
package com.calmevel.android.project.http.app.user.present;

import com.calmevel.android.project.R;
import com.calmevel.android.project.base.AppPrefs;
import com.calmevel.android.project.base.BaseApp;
import com.calmevel.android.project.http.app.main.present.BasePresenterImpl;
import com.calmevel.android.project.http.app.user.view.IRecordView;
import com.calmevel.android.project.http.modle.entity.ApiBaseResult;
import com.calmevel.android.project.http.modle.entity.KmInfo;
import com.calmevel.android.project.http.modle.entity.PathCommon;
import com.calmevel.android.project.http.modle.entity.UserInfo;
import com.calmevel.android.project.http.util.BuildApi;
import com.calmevel.android.project.utils.DataUtils;
import com.raltatix.android.client.utils.GetDeviceId;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class RecordPresenterImpl extends BasePresenterImpl<IRecordView> {
    public RecordPresenterImpl(IRecordView view) {
        attachView(view);
    }



    /**
     * Fetches one page of records for the logged-in user. When no login info is stored, an empty
     * user name is sent.
     */
    public void getAllRecords(int page) {
        if (mView == null)
            return;
        UserInfo info = AppPrefs.getInstance().getLoginInfo();
        String userName = "";
        if (null != info) {
            userName = info.getUserName();
        }
        // The timestamp goes into the request as a decimal string and also starts the signed text,
        // so the same value has to be used in both places.
        long time = System.currentTimeMillis();
        String httpCode = DataUtils.INSTANCE.getHttpCode("/parts/get/info");
        // The signature is the MD5 of the timestamp, the code for the request path and a fixed
        // suffix, joined in that order. For time 1000 and code "c", the input is "1000c" followed
        // by the suffix.
        String md5 = GetDeviceId.getMD5(time + httpCode + "<sign-salt>", false);
        BuildApi.getAPIService()
                .getAllRecords(userName, page, time + "", httpCode, md5)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ApiBaseResult<List<KmInfo>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mView.addRxSubscription(d);
                    }

                    @Override
                    public void onNext(ApiBaseResult<List<KmInfo>> result) {
                        int code = result.code;
                        List<KmInfo> records = result.data;
                        String msg = result.getMessage();
                        // A code of 0 with a null list still passes null to loadSuccess for this
                        // page and shows the server message, so every response reaches
                        // loadSuccess.
                        if (code == 0) {
                            if (records != null) {
                                mView.loadSuccess(records, page);
                            } else {
                                mView.loadSuccess(null, page);
                                mView.showToast(msg);
                            }
                        } else {
                            //根据接口状态码提示错误信息
                            if (msg != null)
                                mView.showToast(msg);
                            // On a non-zero code the list is passed on even if it is null, after
                            // the message toast if a message was sent.
                            mView.loadSuccess(records, page);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request shows the generic network-failure text, passes the
                        // exception message to loadError, then calls loadSuccess with null for the
                        // same page.
                        mView.showToast(BaseApp.context().getString(R.string.net_fail));
                        mView.loadError(e.getMessage());
                        mView.loadSuccess(null, page);
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * Requests the path points of one work entry for a drone. The tag comes back unchanged as the
     * second argument of loadSuccess.
     */
    public void getWorkPath(String droneId, long workId, int tag) {
        if (mView == null)
            return;
        BuildApi.getAPIService()
                .getPath(droneId, workId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ApiBaseResult<List<PathCommon>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mView.addRxSubscription(d);
                    }

                    @Override
                    public void onNext(ApiBaseResult<List<PathCommon>> result) {
                        int code = result.getCode();
                        List<PathCommon> records = result.getData();
                        // A non-zero code or a null list is dropped without telling the view. Only
                        // transport errors produce a toast.
                        if (code == 0) {
                            if (records != null) {
                                mView.loadSuccess(records, tag);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.showToast(BaseApp.context().getString(R.string.net_fail));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

}
