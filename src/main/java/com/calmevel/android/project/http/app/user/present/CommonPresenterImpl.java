/*
 * Sends user-related requests through BuildApi's API service: a multipart upload of picked images
 * for authorization, and fetches of no-fly status, the latest app version and the message count.
 * Each public method returns at once while mView is null. Otherwise it runs the call on the io
 * scheduler and observes on the Android main thread. Every subscription's Disposable is handed to
 * mView.addRxSubscription. Payloads go to mView.loadSuccess, and network failures in the upload
 * and status calls show a toast built from the stored Context.
 */
package com.calmevel.android.project.http.app.user.present;

import android.content.Context;

import com.calmevel.android.project.R;
import com.calmevel.android.project.http.app.main.present.BasePresenterImpl;
import com.calmevel.android.project.http.app.user.view.IUserView;
import com.calmevel.android.project.http.modle.entity.ApiBaseResult;
import com.calmevel.android.project.http.modle.entity.FcVersion;
import com.calmevel.android.project.http.modle.entity.MsgData;
import com.calmevel.android.project.http.modle.entity.NoFlyStatus;
import com.calmevel.android.project.http.util.BuildApi;
import com.luck.picture.lib.entity.LocalMedia;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class CommonPresenterImpl extends BasePresenterImpl<IUserView> {

    /**
     * Read only in the onError handlers of doAuthUser and getNoFlyStatus to resolve net_fail;
     * either constructor sets it.
     */
    private Context context;

    /**
     * No view is attached here, so every request method returns without doing anything until mView
     * is set.
     */
    public CommonPresenterImpl(Context context) {
        this.context = context;
    }

    public CommonPresenterImpl(IUserView view, Context context) {
        this.context = context;
        attachView(view);
    }

    /**
     * Builds one form with one file part per selected image, named by its position in selectList:
     * 0 certificate, 1 idphonea, 2 idphoneb, 3 approvalphoto, 4 dronephoto. Callers must therefore
     * pass the images in that order. userId and departid go to uploadNoflyIcon as separate
     * arguments, not as form parts.
     */
    public void doAuthUser(List<LocalMedia> selectList, String userId, String departid) {
        if (mView == null) {
            return;
        }
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);
        for (int i = 0; i < selectList.size(); i++) {
            LocalMedia localMedia = selectList.get(i);
            // Only the compressed path is read; if getCompressPath returns null, the File
            // constructor throws NullPointerException before any request is made.
            File file = new File(localMedia.getCompressPath());
            String name;
            if (i == 0)
                name = "certificate";
            else if (i == 1)
                name = "idphonea";
            else if (i == 2)
                name = "idphoneb";
            else if (i == 3)
                name = "approvalphoto";
            else if (i == 4)
                name = "dronephoto";
            else name = "";
            // Each part declares multipart/form-data as its content type and, on the next line,
            // uses the file's own name as its filename.
            RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            builder.addFormDataPart(name, file.getName(), fileBody);
        }
        MultipartBody body = builder.build();
        // The body is built only to take its parts list; the API call receives the individual
        // parts rather than the assembled body.
        List<MultipartBody.Part> parts = body.parts();

        BuildApi.getAPIService().uploadNoflyIcon(parts, userId,  departid).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ApiBaseResult>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // The Disposable reaches the view as soon as the call starts, before any
                        // response arrives.
                        CommonPresenterImpl.this.mView.addRxSubscription(disposable);
                    }

                    @Override
                    public void onNext(ApiBaseResult baseResult) {
                        String msg = baseResult.getMessage();
                        int code = baseResult.code;
                        // A null message shows no toast at all. When isZH() is false, the server
                        // text is swapped for a local string chosen by code: 0 gives
                        // no_fly_success and any other code gives no_fly_fail. Otherwise the
                        // server message is shown as sent.
                        if (msg != null) {
                            if (!CommonPresenterImpl.this.mBaseApp.isZH()) {
                                if (code == 0) {
                                    msg = CommonPresenterImpl.this.mBaseApp.getString(R.string.no_fly_success);
                                } else {
                                    msg = CommonPresenterImpl.this.mBaseApp.getString(R.string.no_fly_fail);
                                }

                            }
                            CommonPresenterImpl.this.mView.showToast(msg);
                        }

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Any error delivered by the stream shows net_fail, resolved through the
                        // stored Context rather than mBaseApp.
                        CommonPresenterImpl.this.mView.showToast(context.getString(R.string.net_fail));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * Hands the whole NoFlyStatus to the view without reading any result code; there is no
     * wrapping ApiBaseResult here.
     */
    public void getNoFlyStatus(String userId) {
        if (mView == null) {
            return;
        }
        BuildApi.getAPIService().getFlyStatus(userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<NoFlyStatus>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        CommonPresenterImpl.this.mView.addRxSubscription(disposable);
                    }

                    @Override
                    public void onNext(NoFlyStatus data) {
                        if (data != null) {
                            CommonPresenterImpl.this.mView.loadSuccess(data);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        CommonPresenterImpl.this.mView.showToast(context.getString(R.string.net_fail));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 获取最新版本信息
     */
    public void getVersionContent() {
        if (mView == null) {
            return;
        }
        BuildApi.getAPIService().getFcAppVersion()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<FcVersion>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        CommonPresenterImpl.this.mView.addRxSubscription(disposable);
                    }

                    @Override
                    public void onNext(FcVersion data) {
                        // getNoFlyStatus also reports through mView.loadSuccess, so a view that
                        // triggers both calls sees NoFlyStatus and FcVersion values arriving
                        // through loadSuccess.
                        if (data != null) {
                            CommonPresenterImpl.this.mView.loadSuccess(data);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }

                    @Override
                    public void onComplete() {

                    }

                });
    }

    /**
     * Only a response with code 0 reaches the view, carrying its MsgData. A non-zero code produces
     * neither a callback nor a toast.
     */
    public void queryMsgCount() {
        if (mView == null) {
            return;
        }
        BuildApi.getAPIService().getMsgCount().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ApiBaseResult<MsgData>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        CommonPresenterImpl.this.mView.addRxSubscription(d);
                    }

                    @Override
                    public void onNext(ApiBaseResult<MsgData> baseResult) {
                        int code = baseResult.code;
                        if (code == 0) {
                            // data is forwarded without a null check, so loadSuccess can receive
                            // null when the server sends code 0 with no payload.
                            MsgData data = baseResult.data;
                            CommonPresenterImpl.this.mView.loadSuccess(data);
                        }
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
