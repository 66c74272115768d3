/*
 * Sends the app's user, payment, device and account requests to the server and reports each
 * outcome to an IUserView. Every public method first returns when mView is null, builds its
 * arguments, calls one method on a service from BuildApi, runs it on the io scheduler and delivers
 * the callbacks on the Android main thread. Each subscription's Disposable goes to the view
 * through addRxSubscription, results go through loadSuccess, and messages go through showToast or
 * BaseApp.toastShort. Several calls add a signature built from the current time, a per-path code
 * from DataUtils and a fixed salt, and most replace the server's message with a string resource
 * when mBaseApp.isZH() is false.
 */
package com.calmevel.android.project.http.app.user.present;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.calmevel.android.project.R;
import com.calmevel.android.project.base.BaseApp;
import com.calmevel.android.project.http.app.main.present.BasePresenterImpl;
import com.calmevel.android.project.http.app.user.view.IUserView;
import com.calmevel.android.project.http.modle.entity.ApiBaseResult;
import com.calmevel.android.project.http.modle.entity.AvatarEntity;
import com.calmevel.android.project.http.modle.entity.IOTBean;
import com.calmevel.android.project.http.modle.entity.IOTInfoBean;
import com.calmevel.android.project.http.modle.entity.Product;
import com.calmevel.android.project.http.modle.entity.RtkBean;
import com.calmevel.android.project.http.modle.entity.UserInfo;
import com.calmevel.android.project.http.modle.entity.UserStatus;
import com.calmevel.android.project.http.util.BuildApi;
import com.calmevel.android.project.utils.CameraUtil;
import com.calmevel.android.project.utils.DataUtils;
import com.calmevel.android.project.utils.ImageFactory;
import com.calmevel.android.project.utils.StringUtil;
import com.raltatix.android.client.utils.GetDeviceId;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.britevel.services.android.impl.communication.model.Global;

/**
 * Keeps no request state between calls: each method starts its own independent request, so several
 * can be in flight at once and their loadSuccess calls can arrive in any order.
 */
public class UserPresenterImpl extends BasePresenterImpl<IUserView> {
    /**
     * Used for two things: turning string resources into text for showToast in error handlers, and
     * reading image URIs in doAuthUser and doAccountImprove.
     */
    private Context context;

    /**
     * The view is attached before the context is stored; the null check on mView at the top of
     * each method then decides whether any request is made.
     */
    public UserPresenterImpl(IUserView view, Context context) {
        attachView(view);
        this.context = context;
    }

    /**
     * Asks for the list of paid features and passes it to loadSuccess when the result code is 0; a
     * non-zero code gives the view no callback and no message.
     */
    public void getProducts() {
        if (mView == null) return;
        // The time string sent with the request and the text that is hashed come from this one
        // clock reading, so they always match. For a time of 1234 and a code of "c", the hashed
        // text is "1234c" followed by the salt.
        long time = System.currentTimeMillis();
        String url = "/api/paidFeaturesQuery";
        // The code is derived from this path string, so each signed call passes its own path;
        // changing the path changes both the code and the hash.
        String code = DataUtils.INSTANCE.getHttpCode(url);
        String md5 = GetDeviceId.getMD5(time + code + "API_SIGN_SALT_PLACEHOLDER", false);
        // The time goes out as its decimal text ("" + time), which is the same text that was
        // hashed.
        BuildApi.getAPIService()
                .getProducts("" + time, code, md5)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ApiBaseResult<List<Product>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Hands the Disposable to the view as soon as the request subscribes,
                        // before any result arrives.
                        mView.addRxSubscription(d);
                    }

                    @Override
                    public void onNext(ApiBaseResult<List<Product>> result) {
                        // Only code 0 counts as success; any other code is dropped here without a
                        // message.
                        if (result.getCode() == 0) {
                            List<Product> products = result.getData();
                            mView.loadSuccess(products);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any error from the request shows the generic net_fail toast through the
                        // app class rather than through the view.
                        BaseApp.toastShort(R.string.net_fail);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Requests a payment signature string for the product id and payment type and passes it to
     * loadSuccess on code 0. The signing steps are the same as in getProducts, using this call's
     * own path.
     */
    public void pay(String id, int payType) {
        if (mView == null) return;
        long time = System.currentTimeMillis();
        String url = "/alipay/p3";
        String code = DataUtils.INSTANCE.getHttpCode(url);
        String md5 = GetDeviceId.getMD5(time + code + "API_SIGN_SALT_PLACEHOLDER", false);
        BuildApi.getAPIService()
                .pay(id, payType, "" + time, code, md5)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ApiBaseResult<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mView.addRxSubscription(d);
                    }

                    @Override
                    public void onNext(ApiBaseResult<String> result) {
                        if (result.getCode() == 0) {
                            String signature = result.getData();
                            mView.loadSuccess(signature);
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
     * Resets the password with a verification code. The parameter named code is sent unchanged, so
     * the path-derived signing code is held in h5code instead.
     */
    public void forgetPsw(String account, String pwd, String code) {
        if (mView == null) return;
        long time = System.currentTimeMillis();
        String url = "/ffh5/user/retrievepw";
        String h5code = DataUtils.INSTANCE.getHttpCode(url);
        String md5 = GetDeviceId.getMD5(time + h5code + "API_SIGN_SALT_PLACEHOLDER", false);
        BuildApi.getAPIService()
                .forgetPsw(account, pwd, code, "" + time, h5code, md5)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ApiBaseResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mView.addRxSubscription(d);
                    }

                    @Override
                    public void onNext(ApiBaseResult result) {
                        // On success the whole result object goes to loadSuccess; on failure the
                        // message is shown, but only when it is non-null.
                        if (result.getCode() == 0) {
                            mView.loadSuccess(result);
                        } else {
                            String msg = result.getMessage();
                            if (msg != null) {
                                // When isZH() is false, the server message is replaced by the
                                // user_register_fail string; when it is true, the server text is
                                // shown unchanged.
                                if (!mBaseApp.isZH()) {
                                    msg = mBaseApp.getString(R.string.user_register_fail);
                                }
                                mView.showToast(msg);
                            }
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
     * Queries a 2G status record for the IMEI and month value and passes it to loadSuccess on code
     * 0. Other codes and errors have no visible effect.
     */
    public void query2gStatus(String imei, int month) {
        if (mView == null) return;
        BuildApi.getAPIService()
                .query2gStatus(imei, month)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ApiBaseResult<IOTInfoBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mView.addRxSubscription(d);
                    }

                    @Override
                    public void onNext(ApiBaseResult<IOTInfoBean> result) {
                        if (result.code == 0) {
                            IOTInfoBean info = result.data;
                            mView.loadSuccess(info);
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

    /**
     * Fetches the review status and passes result.data to loadSuccess without checking the result
     * code, so the view also receives the data of failed results, which may be null.
     */
    public void getReviewStatus() {
        if (mView == null) return;
        BuildApi.getAPIService()
                .getReviewStatus()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ApiBaseResult<UserStatus>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mView.addRxSubscription(d);
                    }

                    @Override
                    public void onNext(ApiBaseResult<UserStatus> result) {
                        UserStatus status = result.data;
                        mView.loadSuccess(status);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The error toast here goes through the view, with its text read from the
                        // stored context.
                        mView.showToast(context.getString(R.string.net_fail));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Queries the IoT status for an IMEI. Code 0 sends the IOTBean to loadSuccess; everything
     * else, errors included, has no visible effect.
     */
    public void queryIotStatus(String imei) {
        if (mView == null) return;
        BuildApi.getAPIService()
                .queryIotStatus(imei)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ApiBaseResult<IOTBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mView.addRxSubscription(d);
                    }

                    @Override
                    public void onNext(ApiBaseResult<IOTBean> result) {
                        if (result.code == 0) {
                            IOTBean iotBean = result.data;
                            mView.loadSuccess(iotBean);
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

    /**
     * Queries the RTK status for an IMEI, passing a fixed first argument of 1 to the service; code
     * 0 sends the RtkBean to loadSuccess.
     */
    public void queryRtkStatus(String imei) {
        if (mView == null) return;
        BuildApi.getAPIService()
                .queryRtkStatus(1, imei)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ApiBaseResult<RtkBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mView.addRxSubscription(d);
                    }

                    @Override
                    public void onNext(ApiBaseResult<RtkBean> result) {
                        if (result.code == 0) {
                            RtkBean rtkBean = result.data;
                            mView.loadSuccess(rtkBean);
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

    /**
     * Posts the IMEI, ICCID and month value to the signed parts-info path and delivers an RtkBean
     * on code 0. This is the same payload type that queryRtkStatus sends to the view.
     */
    public void queryDeviceStatus(String imei, String iccid, int month) {
        if (mView == null) return;
        long time = System.currentTimeMillis();
        String url = "/parts/get/info";
        String code = DataUtils.INSTANCE.getHttpCode(url);
        String md5 = GetDeviceId.getMD5(time + code + "API_SIGN_SALT_PLACEHOLDER", false);
        BuildApi.getAPIService()
                .postRtkStatus(iccid, imei, month, "" + time, code, md5)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ApiBaseResult<RtkBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mView.addRxSubscription(d);
                    }

                    @Override
                    public void onNext(ApiBaseResult<RtkBean> result) {
                        if (result.code == 0) {
                            RtkBean iotBean = result.data;
                            mView.loadSuccess(iotBean);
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

    /**
     * Registers an IoT card with the given identifiers and settings. There is no loadSuccess call,
     * so the view learns of the outcome only through a toast.
     */
    public void registerIot(String msisdn, String iccid, String imei, String imsi, String deadline, int kboxType, int operator, int status) {
        if (mView == null) return;
        BuildApi.getAPIService()
                .registerIot(msisdn, iccid, imei, imsi, deadline, kboxType, operator, status)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ApiBaseResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mView.addRxSubscription(d);
                    }

                    @Override
                    public void onNext(ApiBaseResult result) {
                        // The message is shown whatever the result code, and only when
                        // StringUtil.isNotTrimBlank accepts it; there is no locale substitution
                        // here.
                        String msg = result.message;
                        if (StringUtil.isNotTrimBlank(msg)) {
                            BaseApp.toastShort(msg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.showToast(context.getString(R.string.net_fail));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Registers an account with a verification code and type, signed with the signup path. Results
     * are handled the same way as in forgetPsw.
     */
    public void register(String account, String pwd, String code, String type) {
        if (mView == null) return;
        long time = System.currentTimeMillis();
        String url = "/ffh5/user/signup";
        String h5code = DataUtils.INSTANCE.getHttpCode(url);
        String md5 = GetDeviceId.getMD5(time + h5code + "API_SIGN_SALT_PLACEHOLDER", false);
        BuildApi.getAPIService()
                .register(account, pwd, code, type, "" + time, h5code, md5)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ApiBaseResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mView.addRxSubscription(d);
                    }

                    @Override
                    public void onNext(ApiBaseResult result) {
                        if (result.getCode() == 0) {
                            mView.loadSuccess(result);
                        } else {
                            String msg = result.getMessage();
                            if (msg != null) {
                                if (!mBaseApp.isZH()) {
                                    msg = mBaseApp.getString(R.string.user_register_fail);
                                }
                                mView.showToast(msg);
                            }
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
     * Turns each image URI into a scaled JPEG part, then sends all the parts with the name and ID
     * number in one request. An empty list still sends the request, with no image parts.
     */
    public void doAuthUser(final List<Uri> imgPath, String name, String idNumber) {
        if (mView == null) return;
        // The parts are built on the caller's thread; subscribeOn(Schedulers.io()) below moves
        // only the network call, not this decoding and encoding loop.
        List<MultipartBody.Part> parts = new ArrayList<>();
        for (Uri uri : imgPath) {
            // The bitmap read from the URI is used without a null check, so every URI in the list
            // must resolve to a readable image.
            Bitmap bitmap = CameraUtil.getBitmapByUri(context, uri);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap = ImageFactory.compressPicture(bitmap, 640);
            // The bitmap is written as JPEG at quality 100, matching the .jpg name and image/jpg type.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            long now = System.currentTimeMillis();
            // Every part uses the same form field name, so the images are sent as repeated values
            // of one field, in list order.
            MultipartBody.Part part = MultipartBody.Part.createFormData("frontofidcard", now + ".jpg", RequestBody.create(MediaType.parse("image/jpg"), baos.toByteArray()));
            parts.add(part);
        }

        BuildApi.getAPIService()
                .doAuthentication(parts, name, idNumber)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ApiBaseResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mView.addRxSubscription(d);
                    }

                    @Override
                    public void onNext(ApiBaseResult result) {
                        // The message is toasted only when it is non-null. With isZH() false it
                        // becomes the success or failure string chosen by code 0; with isZH() true
                        // the server text is shown. The view gets no loadSuccess call either way.
                        String msg = result.getMessage();
                        int code = result.code;
                        if (msg != null) {
                            if (code == 0) {
                                if (!mBaseApp.isZH()) {
                                    msg = mBaseApp.getString(R.string.real_name_authentication_success);
                                }
                            } else {
                                if (!mBaseApp.isZH()) {
                                    msg = mBaseApp.getString(R.string.real_name_authentication_fail);
                                }
                            }
                            mView.showToast(msg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.showToast(context.getString(R.string.net_fail));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Sets the RTK country for an IMEI on the separate RTK service. The request is signed with the
     * first six characters of an MD5 over the IMEI, the time and a fixed salt.
     */
    public void rtkCorrect(String imei, String country) {
        if (mView == null) return;
        long time = System.currentTimeMillis();
        // The sign uses the same time value that is sent below.
        String format = imei + time + "RTK_SIGN_SALT_PLACEHOLDER";
        // For an IMEI of "123" and a time of 45, the hashed text is "12345" followed by the salt,
        // and the first six characters of the resulting hash become the sign.
        String s = GetDeviceId.getMD5(format, false);
        // A hash shorter than six characters ends the call with no request and no message, which
        // also keeps substring from throwing.
        if (s.length() < 6) return;
        String sign = s.substring(0, 6);
        // Unlike the signed calls on the main API, the time is passed as a long, and the request
        // goes through getRtkAPIService.
        BuildApi.getRtkAPIService()
                .updateRtkCountry(imei, sign, time, country)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ApiBaseResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mView.addRxSubscription(d);
                    }

                    @Override
                    public void onNext(ApiBaseResult result) {
                        // Any non-null server message is shown, whatever the code; errors have no
                        // visible effect.
                        String msg = result.message;
                        if (msg != null) {
                            BaseApp.toastShort(msg);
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

    /**
     * Creates an account from account, password, nickname and phone without a signature. Results
     * are handled as in register, but network errors are reported through the view's showToast.
     */
    public void singnUp(String account, String pwd, String nickname, String phone) {
        if (mView == null) return;
        BuildApi.getAPIService()
                .signup(account, pwd, nickname, phone)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ApiBaseResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mView.addRxSubscription(d);
                    }

                    @Override
                    public void onNext(ApiBaseResult result) {
                        if (result.getCode() == 0) {
                            mView.loadSuccess(result);
                        } else {
                            String msg = result.getMessage();
                            if (msg != null) {
                                if (!mBaseApp.isZH()) {
                                    msg = mBaseApp.getString(R.string.user_register_fail);
                                }
                                mView.showToast(msg);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.showToast(context.getString(R.string.net_fail));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * The service receives userName first, then password, nickname, customCode and customUserId,
     * which is not the order of this method's parameters.
     */
    public void singnUp3(String password, String nickname, String userName, String customCode, String customUserId) {
        if (mView == null) return;
        BuildApi.getAPIService()
                .signup3(userName, password, nickname, customCode, customUserId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ApiBaseResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mView.addRxSubscription(d);
                    }

                    @Override
                    public void onNext(ApiBaseResult result) {
                        if (result.getCode() == 0) {
                            mView.loadSuccess(result);
                        } else {
                            String msg = result.getMessage();
                            if (msg != null) {
                                if (!mBaseApp.isZH()) {
                                    msg = mBaseApp.getString(R.string.user_register_fail);
                                }
                                mView.showToast(msg);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.showToast(context.getString(R.string.net_fail));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Logs in and reports three outcomes. Code 0 with data sends the UserInfo; code 0 without data
     * only shows a toast; any other code shows a toast and then sends the number 1.
     */
    public void login(String userName, String pwd) {
        if (mView == null) return;
        BuildApi.getAPIService()
                .login(userName, pwd)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ApiBaseResult<UserInfo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mView.addRxSubscription(d);
                    }

                    @Override
                    public void onNext(ApiBaseResult<UserInfo> result) {
                        String msg = result.getMessage();
                        int code = result.code;
                        UserInfo info = result.data;
                        if (code == 0) {
                            if (info != null) {
                                mView.loadSuccess(info);
                            } else {
                                if (!mBaseApp.isZH()) {
                                    msg = mBaseApp.getString(R.string.user_login_fail);
                                }
                                mView.showToast(msg);
                            }
                        } else {
                            // For example, a code of 2 with isZH() false shows user_login_fail and
                            // then calls loadSuccess(1); with isZH() true the server message is
                            // shown instead.
                            if (!mBaseApp.isZH()) {
                                msg = mBaseApp.getString(R.string.user_login_fail);
                            }
                            mView.showToast(msg);
                            // The integer 1 goes to the view on the non-zero-code path and on
                            // error, but not in the code-0-without-data case.
                            mView.loadSuccess(1);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.showToast(context.getString(R.string.net_fail));
                        mView.loadSuccess(1);
                        // A transport error also sets the shared Global.isOffline flag after the
                        // view has been told; no other method here sets that flag.
                        Global.isOffline = true;
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Sends the old, new and confirmation passwords and hands every result to loadSuccess
     * regardless of code, leaving the view to inspect it.
     */
    public void updatePass(String oldPass, String newPass, String confirmPass) {
        if (mView == null) return;
        BuildApi.getAPIService()
                .updatePassword(oldPass, newPass, confirmPass)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ApiBaseResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mView.addRxSubscription(d);
                    }

                    @Override
                    public void onNext(ApiBaseResult result) {
                        mView.loadSuccess(result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.showToast(context.getString(R.string.net_fail));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Uploads images together with the account type, name and address. The service takes name
     * before addr, the reverse of this method's parameter order.
     */
    public void doAccountImprove(List<Uri> path, String type, String addr, String name) {
        if (mView == null) return;
        List<MultipartBody.Part> parts = new ArrayList<>();
        for (Uri uri : path) {
            Bitmap bitmap = CameraUtil.getBitmapByUri(context, uri);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap = ImageFactory.compressPicture(bitmap, 640);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            long now = System.currentTimeMillis();
            // The field name here is "picFileStream". The same scaling, JPEG encoding and
            // millisecond naming apply as in doAuthUser.
            MultipartBody.Part part = MultipartBody.Part.createFormData("picFileStream", now + ".jpg", RequestBody.create(MediaType.parse("image/jpg"), baos.toByteArray()));
            parts.add(part);
        }
        BuildApi.getAPIService()
                .doAccountImprove(parts, type, name, addr)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ApiBaseResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mView.addRxSubscription(d);
                    }

                    @Override
                    public void onNext(ApiBaseResult result) {
                        // The message is shown only when it is non-null. Locale substitution picks
                        // the success or failure string by code 0, as in doAuthUser.
                        String msg = result.getMessage();
                        int code = result.code;
                        if (msg != null) {
                            if (!mBaseApp.isZH()) {
                                if (code == 0) {
                                    msg = mBaseApp.getString(R.string.improve_account_success);
                                } else {
                                    msg = mBaseApp.getString(R.string.improve_account_failed);
                                }
                            }
                            mView.showToast(msg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.showToast(context.getString(R.string.net_fail));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Submits a token. Here success is code 1, not 0, and success sends the string "start" to
     * loadSuccess.
     */
    public void commitToken(String token) {
        if (mView == null) return;
        BuildApi.getAPIService()
                .commitToken(token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ApiBaseResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mView.addRxSubscription(d);
                    }

                    @Override
                    public void onNext(ApiBaseResult result) {
                        String msg = result.getMessage();
                        int code = result.getCode();
                        // Any code other than 1, including 0, takes the failure branch and shows
                        // the message if one is present.
                        if (code == 1) {
                            mView.loadSuccess("start");
                        } else {
                            if (msg != null) {
                                if (!mBaseApp.isZH()) {
                                    msg = mBaseApp.getString(R.string.scan_code_failed);
                                }
                                mView.showToast(msg);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.showToast(context.getString(R.string.net_fail));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Follows the same flow as commitToken with its own service call. Success (code 1) sends
     * "end", so the view can tell the two steps apart by the string.
     */
    public void startLogin(String jdpushToken) {
        if (mView == null) return;
        BuildApi.getAPIService()
                .startLogin(jdpushToken)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ApiBaseResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mView.addRxSubscription(d);
                    }

                    @Override
                    public void onNext(ApiBaseResult result) {
                        String msg = result.getMessage();
                        int code = result.getCode();
                        if (code == 1) {
                            mView.loadSuccess("end");
                        } else {
                            if (msg != null) {
                                if (!mBaseApp.isZH()) {
                                    msg = mBaseApp.getString(R.string.scan_code_failed);
                                }
                                mView.showToast(msg);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.showToast(context.getString(R.string.net_fail));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Fetches editable user info. Only code 0 with non-null data reaches loadSuccess; other
     * results are dropped without a message.
     */
    public void getUserinfo() {
        if (mView == null) return;
        BuildApi.getAPIService()
                .getUserInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ApiBaseResult<UserInfo.EditUserInfo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mView.addRxSubscription(d);
                    }

                    @Override
                    public void onNext(ApiBaseResult<UserInfo.EditUserInfo> result) {
                        int code = result.code;
                        UserInfo.EditUserInfo info = result.data;
                        if (code == 0 && info != null) {
                            mView.loadSuccess(info);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.showToast(context.getString(R.string.net_fail));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Uploads one image file as a single multipart part under the caller's field name, using the
     * file's own name as the part's file name.
     */
    public void uploadAvatar(String imagePath, String fieldName) {
        if (mView == null) return;
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        File file = new File(imagePath);
        // The body refers to the file rather than holding its bytes, so the file is read when the
        // request body is written, not at this point.
        RequestBody avatar = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        builder.addFormDataPart(fieldName, file.getName(), avatar);
        // The built multipart body is used only to take its parts list, which the service call
        // receives together with four fixed integer arguments.
        List<MultipartBody.Part> parts = builder.build().parts();
        BuildApi.getAPIService()
                .uploadAvatar(parts, 1, 1, 160, 160)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<AvatarEntity>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mView.addRxSubscription(d);
                    }

                    @Override
                    public void onNext(AvatarEntity avatarEntity) {
                        // Both the toast and loadSuccess depend on a non-null message, so a result
                        // without a message never reaches the view.
                        String msg = avatarEntity.getMessage();
                        if (msg != null) {
                            mView.showToast(msg);
                            mView.loadSuccess(avatarEntity);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.showToast(context.getString(R.string.net_fail));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Saves the profile fields. The message toast and the loadSuccess call are independent, so
     * code 0 with a null message still calls loadSuccess.
     */
    public void editUserinfo(int sex, String nickName, String phone, String address, String company) {
        if (mView == null) return;
        BuildApi.getAPIService()
                .editUserInfo(sex, nickName, phone, address, company)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ApiBaseResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mView.addRxSubscription(d);
                    }

                    @Override
                    public void onNext(ApiBaseResult result) {
                        String msg = result.getMessage();
                        int code = result.code;
                        if (msg != null) {
                            if (!mBaseApp.isZH()) {
                                if (code == 0) {
                                    msg = mBaseApp.getString(R.string.edit_userinfo_success);
                                } else {
                                    msg = mBaseApp.getString(R.string.edit_userinfo_failed);
                                }
                            }
                            mView.showToast(msg);
                        }
                        if (code == 0) {
                            mView.loadSuccess(result);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.showToast(context.getString(R.string.net_fail));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Activates RTK for an IMEI with the fixed arguments 1 and "1". Code 0 shows a fixed toast
     * text through BaseApp; other codes and errors show nothing.
     */
    public void activeRtk(String imei) {
        if (mView == null) return;
        BuildApi.getAPIService()
                .activeRtk(1, imei, "1")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ApiBaseResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mView.addRxSubscription(d);
                    }

                    @Override
                    public void onNext(ApiBaseResult result) {
                        int code = result.code;
                        if (code == 0) {
                            BaseApp.toastShort("激活成功");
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
