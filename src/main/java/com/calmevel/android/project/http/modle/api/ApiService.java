/*
 * Declares the HTTP endpoints the app calls: account sign-up and login, drone and battery records,
 * field blocks and their missions, device status queries, log and alarm uploads, and video box
 * streams. Retrofit builds the implementation at runtime from the annotations, which decide the
 * method, path, and whether arguments travel as query strings, form fields, multipart parts,
 * headers or a raw body. Each method returns an RxJava Observable that performs its request when
 * subscribed, so declaring or holding one sends nothing. Replies are decoded into the
 * ApiBaseResult or VideoBaseResult wrappers, into standalone entity types, or handed back as an
 * unparsed ResponseBody. The interface keeps no state, so calls are independent and any ordering
 * between them is up to the callers.
 */
package com.calmevel.android.project.http.modle.api;

import com.google.gson.internal.LinkedTreeMap;
import com.calmevel.android.project.http.modle.entity.ApiBaseResult;
import com.calmevel.android.project.http.modle.entity.AvatarEntity;
import com.calmevel.android.project.http.modle.entity.FcVersion;
import com.calmevel.android.project.http.modle.entity.FileData;
import com.calmevel.android.project.http.modle.entity.GroundItem;
import com.calmevel.android.project.http.modle.entity.IOTBean;
import com.calmevel.android.project.http.modle.entity.IOTInfoBean;
import com.calmevel.android.project.http.modle.entity.KmInfo;
import com.calmevel.android.project.http.modle.entity.MsgData;
import com.calmevel.android.project.http.modle.entity.NoFlyStatus;
import com.calmevel.android.project.http.modle.entity.ParamData;
import com.calmevel.android.project.http.modle.entity.PathCommon;
import com.calmevel.android.project.http.modle.entity.Plane;
import com.calmevel.android.project.http.modle.entity.Product;
import com.calmevel.android.project.http.modle.entity.QianAccount;
import com.calmevel.android.project.http.modle.entity.Region;
import com.calmevel.android.project.http.modle.entity.RtkBean;
import com.calmevel.android.project.http.modle.entity.SmartBattery;
import com.calmevel.android.project.http.modle.entity.TaskItem;
import com.calmevel.android.project.http.modle.entity.UserInfo;
import com.calmevel.android.project.http.modle.entity.UserStatus;
import com.calmevel.android.project.http.modle.entity.VideoBaseResult;
import com.calmevel.android.project.http.modle.entity.VideoList;
import com.calmevel.android.project.http.modle.entity.VideoToken;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Obtained through Retrofit.create. Paths that start with "/" resolve from the host root of the
 * configured base URL, dropping any base path. Paths without a leading slash are appended to the
 * base URL's own path. The two methods that declare a full URL ignore the base URL entirely.
 */
public interface ApiService {

    /**
     * Both ints are primitives, so they are always present. For example, page 2 with counts 20
     * produces "?page=2&limit=20". The counts argument travels under the name "limit".
     */
    @GET("/get/drone/online")
    Observable<ApiBaseResult<List<Plane>>> getAllOnlinePlanes(@Query("page") int page, @Query("limit") int counts);

    @GET("/api/feature/list")
    Observable<ApiBaseResult<List<Product>>> getProducts(@Query("ti")String timeStamp, @Query("code") String code, @Query("sign") String sign);

    /**
     * Form names differ from parameter names. Phone goes out as "username", code as "captcha" and
     * loginCode as "code". Because the names do not match, callers must pass values by position,
     * not by the wire names.
     */
    @FormUrlEncoded
    @POST("/ffh5/user/signup")
    Observable<ApiBaseResult> register(@Field("username") String phone,
                                       @Field("password") String password,
                                       @Field("captcha") String code,
                                       @Field("type") String phoneOrEmail,
                                       @Field("ti") String timeStamp,
                                       @Field("code") String loginCode,
                                       @Field("sign") String sign);

    /**
     * Takes no arguments, so nothing identifying the user is added by this declaration itself.
     */
    @GET("/api/app/user/info")
    Observable<ApiBaseResult<UserInfo.EditUserInfo>> getUserInfo();

    /**
     * The unnamed list of prebuilt parts is written first, followed by the "realname" and "idnum"
     * parts. Named String parts are turned into bodies by the configured request converter, not by
     * plain toString, so their wire form depends on that converter.
     */
    @Multipart
    @POST("/api/app/user/auth")
    Observable<ApiBaseResult> doAuthentication(@Part List<MultipartBody.Part> parts, @Part("realname") String realName, @Part("idnum") String idnum);

    @Multipart
    @POST("/api/app/user/improve")
    Observable<ApiBaseResult> doAccountImprove(@Part List<MultipartBody.Part> parts, @Part("type") String type, @Part("name") String name, @Part("addr") String addr);

    @GET("/api/app/user/idstatus")
    Observable<ApiBaseResult<UserStatus>> getReviewStatus();

    /**
     * chargeId is a primitive int and is always sent. A null fcid or sign is simply left out of
     * the form body.
     */
    @FormUrlEncoded
    @POST("/alipay/p3")
    Observable<ApiBaseResult<String>> pay(@Field("fcid") String fcid, @Field("chargeid") int chargeId, @Field("ti") String timeStamp, @Field("code") String code, @Field("sign") String sign);

    /**
     * Shares its path with postDeviceStatus and postDeviceDot. This variant sends type and sn and
     * expects a single RtkBean in the payload, while postDeviceDot sends the same fields but
     * declares a List.
     */
    @FormUrlEncoded
    @POST("/ffh5/parts/get/info")
    Observable<ApiBaseResult<RtkBean>> postRtkStatus(@Field("type") String type,
                                                     @Field("sn") String sn,
                                                     @Field("oprt") int oprt,
                                                     @Field("ti") String timeStamp,
                                                     @Field("code") String code,
                                                     @Field("sign") String sign);

    /**
     * Of the eight fields, the three ints are always written. Any null String among the other five
     * is dropped from the form rather than sent empty.
     */
    @FormUrlEncoded
    @POST("/kbox/register")
    Observable<ApiBaseResult> registerIot(@Field("msisdn") String msisdn,
                                 @Field("iccid") String iccid,
                                 @Field("imei") String imei,
                                 @Field("imsi") String imsi,
                                 @Field("deadline") String deadline,
                                 @Field("kboxtype") int kboxType,
                                 @Field("operator") int operator,
                                 @Field("status") int status);

    /**
     * Credentials travel in the form-encoded body, not in the URL. The payload is decoded as
     * UserInfo inside the common wrapper.
     */
    @FormUrlEncoded
    @POST("/api/app/user/login")
    Observable<ApiBaseResult<UserInfo>> login(@Field("username") String username, @Field("password") String password);

    /**
     * Carries the ti/code/sign triple used by several other form calls, plus "model" and
     * "ctrycode". The phoneOrEmail argument becomes "type" and account becomes "val".
     */
    @FormUrlEncoded
    @POST("/ffh5/send_phone_email_captcha")
    Observable<ApiBaseResult> getSms(@Field("type") String phoneOrEmail,
                                     @Field("val") String account,
                                     @Field("ti") String timeStamp,
                                     @Field("code") String code,
                                     @Field("sign") String sign,
                                     @Field("model") String model,
                                     @Field("ctrycode") String ctryCode);

    @POST("/api/app/drone/one")
    @FormUrlEncoded
    Observable<ApiBaseResult<Plane>> queryDroneDetail(@Field("droneid") String droneId);

    /**
     * Returns QianAccount directly, not inside ApiBaseResult. ti is a primitive long here and is
     * always present, whereas rtkLog declares ti as a String that may be omitted when null.
     */
    @GET("/rtk/app")
    Observable<QianAccount> connectRtk(@Query("cs") String cs,
                                       @Query("im") String imei,
                                       @Query("g") String phoneGsv,
                                       @Query("es") String phoneInfo,
                                       @Query("ti") long timeStamp,
                                       @Query("tp") String phoneVersion);

    /**
     * The four int parts follow the caller-built file parts. As primitives they are always
     * included, each converted through the configured request converter. The reply is
     * AvatarEntity, not the common wrapper.
     */
    @Multipart
    @POST("/user/avatar")
    Observable<AvatarEntity> uploadAvatar(@Part List<MultipartBody.Part> parts,
                                          @Part("dataX") int dataX,
                                          @Part("dataY") int dataY,
                                          @Part("dataWidth") int dataWidth,
                                          @Part("dataHeight") int dataHeight);


    /**
     * The parameter named cpde is sent under the query key "code". Together with ti and sign, it
     * must be supplied by the caller, since this interface only forwards the values.
     */
    @GET("/api2/work/dist/list")
    Observable<ApiBaseResult<List<KmInfo>>> getAllRecords(@Query("username") String username,
                                                          @Query("page") int page,
                                                              @Query("ti") String timestamp,
                                                              @Query("code") String cpde,
                                                              @Query("sign") String sign);

    /**
     * Uses multipart, not form encoding. The ti/code/sign values therefore become named parts
     * after the file parts, and the payload is decoded as FileData.
     */
    @Multipart
    @POST("/api2/work/dist/upload")
    Observable<ApiBaseResult<FileData>> uploadBinRecord(@Part List<MultipartBody.Part> pathItems,
                                                                   @Part("account") String account,
                                                                   @Part("ti") String ti,
                                                                   @Part("code") String code,
                                                                   @Part("sign") String sign);

    /**
     * workId is a primitive int, so a zero value is still sent as "0".
     */
    @POST("/2g/signal/app")
    @FormUrlEncoded
    Observable<ApiBaseResult<IOTInfoBean>> query2gStatus(@Field("fcid") String fcId, @Field("workid") int workId);

    /**
     * Unlike most signed calls, this one sends ti as a long with "code" but no "sign" field.
     */
    @FormUrlEncoded
    @POST("/rtk/info/update")
    Observable<ApiBaseResult> updateRtkCountry(@Field("im") String imei,
                                               @Field("es") String phoneInfo,
                                               @Field("ti") long timeStamp,
                                               @Field("code") String code);

    /**
     * Decodes into QianAccount like connectRtk, but every query value is a String. Any that is
     * null is left off the URL.
     */
    @GET("/rtk/app/log")
    Observable<QianAccount> rtkLog(@Query("cs") String cs,
                                   @Query("im") String imei,
                                   @Query("ti") String timeStamp,
                                   @Query("ty") String type,
                                   @Query("v") String v,
                                   @Query("es") String phoneInfo);

    /**
     * pingLog and reLog send the same four query keys and differ only in path. Both replies are
     * untyped wrappers.
     */
    @GET("/rtk/app/ping")
    Observable<ApiBaseResult> pingLog(@Query("cs") String cs,
                                   @Query("im") String imei,
                                   @Query("es") String phoneInfo,
                                   @Query("ti") String timeStamp);

    @GET("/rtk/app/release")
    Observable<ApiBaseResult> reLog(@Query("cs") String cs,
                                     @Query("im") String imei,
                                     @Query("es") String phoneInfo,
                                     @Query("ti") String timeStamp);


    /**
     * Paging uses "page" and "offset" ints that are always sent. A null point, keywords or words
     * string just removes that field from the form.
     */
    @POST("/api/app/block/list")
    @FormUrlEncoded
    Observable<ApiBaseResult<List<GroundItem>>> getAllBlocks(@Field("page") int pageCode, @Field("offset") int offset, @Field("point") String myPoint, @Field("keywords") String keywords, @Field("words") String words);

    /**
     * Adds an int "status" filter. The missionname argument is sent under the shorter key
     * "miname".
     */
    @POST("/api/app/block/mission/list")
    @FormUrlEncoded
    Observable<ApiBaseResult<List<TaskItem>>> getAllTasks(@Field("page") int pageCode, @Field("offset") int offset, @Field("point") String myPoint, @Field("status") int status, @Field("keywords") String keywords, @Field("miname") String missionname);

    /**
     * Looks a mission up by a long "workid" and decodes a single TaskItem, where getAllTasks
     * decodes a list.
     */
    @POST("/api/app/block/mission/getmission")
    @FormUrlEncoded
    Observable<ApiBaseResult<TaskItem>> getTaskById(@Field("workid") long workId);


    /**
     * droneManage, getFactory and getRentDetail each send one "droneid" query on different paths.
     * Their untyped ApiBaseResult leaves the payload type to whatever the converter yields for an
     * undeclared type.
     */
    @GET("/api/dronectrl")
    Observable<ApiBaseResult> droneManage(@Query("droneid") String droneId);

    @GET("/api/app/drone/getdepartid")
    Observable<ApiBaseResult> getFactory(@Query("droneid") String droneId);

    @GET("/api/delayctrl")
    Observable<ApiBaseResult> getRentDetail(@Query("droneid") String droneId);

    /**
     * status is a primitive int and is always part of the form.
     */
    @FormUrlEncoded
    @POST("/api/app/drone/status")
    Observable<ApiBaseResult> updateManageStatus(@Field("droneid") String droneId, @Field("status") int status);

    /**
     * File parts come first, then "droneid" and "noflytime" as converter-encoded named parts.
     */
    @Multipart
    @POST("/api/injunction/edit")
    Observable<ApiBaseResult> uploadNoflyIcon(@Part List<MultipartBody.Part> parts, @Part("droneid") String droneId, @Part("noflytime") String noflytime);

    /**
     * Decodes NoFlyStatus directly from the body, bypassing the ApiBaseResult wrapper.
     */
    @GET("/api/ht")
    Observable<NoFlyStatus> getFlyStatus(@Query("u") String username);

    /**
     * This and the next four calls post a single "data" form field and return the raw
     * ResponseBody. The caller must read and close that body itself, since no converter parses it.
     */
    @POST("/api/mfrsInsertWorkRecord")
    @FormUrlEncoded
    Observable<ResponseBody> insertRecord(@Field("data") String data);

    @POST("/report/reportPhoto")
    @FormUrlEncoded
    Observable<ResponseBody> reportPhoto(@Field("data") String data);

    @POST("/report/reportPoint")
    @FormUrlEncoded
    Observable<ResponseBody> reportPoint(@Field("data") String data);

    @POST("/report/reportHistoryPoint")
    @FormUrlEncoded
    Observable<ResponseBody> reportHistoryPoint(@Field("data") String data);

    @POST("/api/insertMachineryInfoInterface")
    @FormUrlEncoded
    Observable<ResponseBody> registerFactory(@Field("data") String data);

    /**
     * The path has no leading slash, so it is appended to the base URL's path instead of the host
     * root. The declared Content-Type is applied to the request body in place of the RequestBody's
     * own media type.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("HF/jiyidevice")
    Observable<ApiBaseResult> validateArmed(@Body RequestBody data);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("user/jiyilogin")
    Observable<ApiBaseResult> validateUser(@Body RequestBody data);

    /**
     * areaMessage, locationMessage and traceMessage post a caller-built RequestBody unchanged to
     * relative paths. Each returns the raw, unparsed response.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("areaMessage")
    Observable<ResponseBody> areaMessage(@Body RequestBody data);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("locationMessage")
    Observable<ResponseBody> locationMessage(@Body RequestBody data);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("traceMessage")
    Observable<ResponseBody> traceMessage(@Body RequestBody data);

    /**
     * The only JSON-body call that decodes into VideoBaseResult. Its payload type is VideoToken.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/api/client/login")
    Observable<VideoBaseResult<VideoToken>>login5G(@Body RequestBody data);

    @POST("/api/box/list")
    Observable<VideoBaseResult<List<VideoList>>>boxList(@Body RequestBody data, @Header("u-uid") String uid, @Header("u-token") String token);

    /**
     * boxSn is URL-encoded into the path, so a "/" inside it becomes "%2F" rather than a new
     * segment. A null boxSn makes Retrofit throw instead of sending a request.
     */
    @GET("/api/live/pull/{boxSn}")
    Observable<VideoBaseResult>getRtsp(@Path("boxSn")String boxSn, @Header("u-uid") String uid, @Header("u-token") String token);

    /**
     * Same arguments and encoding rules as getRtsp, on a different path segment.
     */
    @GET("/api/live/open/{boxSn}")
    Observable<VideoBaseResult>openRtsp(@Path("boxSn")String boxSn, @Header("u-uid") String uid, @Header("u-token") String token);

    /**
     * The annotation holds a complete URL, so this request ignores the base URL. The reply decodes
     * straight into FcVersion.
     */
    @GET("http://www.firmware-host.example/downloads/firmware/k++/update_fc_app.json")
    Observable<FcVersion> getFcAppVersion();

    /**
     * The phoneOrEmail argument is sent as "id", and the caller's type value goes out as "type".
     */
    @FormUrlEncoded
    @POST("/ffh5/check")
    Observable<ApiBaseResult> checkPhoneOrEmail(@Field("id") String phoneOrEmail, @Field("type") String type, @Field("ti") String timeStamp, @Field("code") String loginCode, @Field("sign") String sign);

    /**
     * Mirrors register's field mapping: phone becomes "username", code becomes "captcha" and
     * loginCode becomes "code". It has no "type" field.
     */
    @FormUrlEncoded
    @POST("/ffh5/user/retrievepw")
    Observable<ApiBaseResult> forgetPsw(@Field("username") String phone,
                                        @Field("password") String password,
                                        @Field("captcha") String code,
                                        @Field("ti") String timeStamp,
                                        @Field("code") String loginCode,
                                        @Field("sign") String sign);

    @GET("/notice/unread/stats")
    Observable<ApiBaseResult<MsgData>> getMsgCount();

    /**
     * A GET form of the status lookup. Here type is a primitive int that is always present, while
     * postRtkStatus sends it as a String.
     */
    @GET("/parts/get/info")
    Observable<ApiBaseResult<RtkBean>> queryRtkStatus(@Query("type") int type, @Query("sn") String sn);

    /**
     * The payload is decoded as a Gson LinkedTreeMap from String keys to Integer values, so no
     * dedicated entity class is involved.
     */
    @GET("/parts/ctrl/info")
    Observable<ApiBaseResult<LinkedTreeMap<String, Integer>>> queryManager(@Query("fcid") String fcId, @Query("ti") String timeStamp, @Query("code") String code, @Query("sign") String sign);

    @GET("/kbox/info")
    Observable<ApiBaseResult<IOTBean>> queryIotStatus(@Query("kboxid") String kboxId);

    /**
     * The sn argument is sent under the plural key "sns".
     */
    @FormUrlEncoded
    @POST("/parts/active")
    Observable<ApiBaseResult> activeRtk(@Field("oprt") int oprt, @Field("sns") String sn, @Field("type") String type);

    /**
     * tp and oprt are primitive ints and are always sent. A null username is omitted from the
     * form.
     */
    @FormUrlEncoded
    @POST("/parts/share")
    Observable<ApiBaseResult> shareDrone(@Field("sn") String sn, @Field("tp") int tp, @Field("oprt") int oprt, @Field("username") String username);

    /**
     * Returns the same List<Product> payload as getProducts. It uses a form POST keyed by "fcid"
     * instead of a GET with query values.
     */
    @FormUrlEncoded
    @POST("/api/paidFeaturesQuery")
    Observable<ApiBaseResult<List<Product>>> queryProducts(@Field("fcid") String fcId, @Field("ti") String timeStamp, @Field("code") String code, @Field("sign") String sign);

    /**
     * Same path as postRtkStatus, but it replaces type and sn with a single "args" field, adds
     * "fcid", and expects a list.
     */
    @POST("/ffh5/parts/get/info")
    @FormUrlEncoded
    Observable<ApiBaseResult<List<RtkBean>>> postDeviceStatus(@Field("args") String args,
                                                              @Field("oprt") int oprt,
                                                              @Field("ti") String timeStamp,
                                                              @Field("code") String code,
                                                              @Field("sign") String sign,
                                                              @Field("fcid") String fcid);

    /**
     * Sends exactly the fields of postRtkStatus to the same path. The only difference is that the
     * payload is declared as a List<RtkBean>.
     */
    @POST("/ffh5/parts/get/info")
    @FormUrlEncoded
    Observable<ApiBaseResult<List<RtkBean>>> postDeviceDot(@Field("type") String type,
                                                           @Field("sn") String sn,
                                                           @Field("oprt") int oprt,
                                                           @Field("ti") String timeStamp,
                                                           @Field("code") String code,
                                                           @Field("sign") String sign);

    /**
     * Geometry values such as obstacle points and areas are passed as ready-made strings, so any
     * encoding of them is done by the caller. dottype is the only numeric field and is always
     * sent.
     */
    @POST("/api/app/block/add")
    @FormUrlEncoded
    Observable<ApiBaseResult> addBlcok(@Field("username") String account,
                                       @Field("name") String name,
                                       @Field("person") String person,
                                       @Field("phone") String phone,
                                       @Field("obstaclepoints") String obstaclepoints,
                                       @Field("area") String area,
                                       @Field("workarea") String workarea,
                                       @Field("obstaclearea") String obstaclearea,
                                       @Field("fristpoint") String fristpoint,
                                       @Field("referencepoint") String referencepoint,
                                       @Field("dottype") int dottype);

    /**
     * Edits identify the block by a long "blockid". No "username" field is sent here, unlike
     * addBlcok.
     */
    @POST("/api/app/block/edit")
    @FormUrlEncoded
    Observable<ApiBaseResult> editBlcok(@Field("name") String name,
                                       @Field("person") String person,
                                       @Field("phone") String phone,
                                       @Field("area") String area,
                                       @Field("workarea") String workarea,
                                        @Field("obstaclearea") String obstaclearea,
                                       @Field("obstaclepoints") String obstaclepoints,
                                       @Field("referencepoint") String referencepoint,
                                       @Field("blockid") long blockid,
                                       @Field("fristpoint") String fristpoint);

    /**
     * Takes blockid as a long, while disableBlcok and the share calls take it as a String. Both
     * forms end up as decimal text in the form.
     */
    @POST("/api/app/block/delete")
    @FormUrlEncoded
    Observable<ApiBaseResult> removeBlcok(@Field("blockid") long blockid);

    @POST("/api/app/block/changestatus")
    @FormUrlEncoded
    Observable<ApiBaseResult> disableBlcok(@Field("blockid") String blockid, @Field("status") String status);


    /**
     * Sends "blockid" and "code" as plain strings. Here "code" is this call's own form field, not
     * part of a ti/code/sign set.
     */
    @POST("/api/app/blockshare/checkcode")
    @FormUrlEncoded
    Observable<ApiBaseResult> checkCode(@Field("blockid") String blockid, @Field("code") String code);
    @POST("/api/app/blockshare/add")
    @FormUrlEncoded
    Observable<ApiBaseResult> shareBlcok(@Field("blockid") String blockid, @Field("status") String status, @Field("code") String code);

    /**
     * Floats are written with String.valueOf, so a page of 1 goes out as "1.0" and a radius of
     * 2.5f as "2.5".
     */
    @POST("/api/app/blockshare/list")
    @FormUrlEncoded
    Observable<ApiBaseResult<List<GroundItem>>> getAllShareBlocks(@Field("point") String myPoint, @Field("radius") float inDistance, @Field("counts") int counts, @Field("page") float page);


    /**
     * startLogin and commitToken each post one "token" field to different paths. Both replies are
     * untyped.
     */
    @FormUrlEncoded
    @POST("/loginqrcodestart")
    Observable<ApiBaseResult> startLogin(@Field("token") String token);

    @FormUrlEncoded
    @POST("/loginqrcodetoken")
    Observable<ApiBaseResult> commitToken(@Field("token") String token);


    /**
     * chooseindex and missiontype are primitive ints and are always sent. The six String fields
     * are dropped when null.
     */
    @FormUrlEncoded
    @POST("/api/app/block/mission")
    Observable<ApiBaseResult> publishTask(@Field("blockid") String blockid,
                                                  @Field("type") String type,
                                                  @Field("missionname") String missionname,
                                                  @Field("cutoffline") String cutoffline,
                                                  @Field("account") String account,
                                                  @Field("referencepoint") String referencepoint,
                                                  @Field("chooseindex") int chooseindex,
                                                  @Field("missiontype") int missiontype);

    /**
     * Booleans are written as "true" or "false" and floats via String.valueOf, so xaxis 0.5f
     * becomes "0.5". The seven int fields and both longs are always present, even at zero.
     */
    @POST("/api/app/block/mission/update")
    @FormUrlEncoded
    Observable<ApiBaseResult> updateTask(@Field("workid") long workId,
                                         @Field("blockid") long blockId,
                                         @Field("spacing") String spacing,
                                         @Field("angle") String angle,
                                         @Field("workmargins") String workMargins,
                                         @Field("contract") String contract,
                                         @Field("startpoint") int startPoint,
                                         @Field("barriermargins") String barriermargins,
                                         @Field("startline") int startLine,
                                         @Field("breakpoint") String breakPoint,
                                         @Field("breaknum") int breakNum,
                                         @Field("breakflg") int breakFlg,
                                         @Field("points") int points,
                                         @Field("xaxis") float xaxis,
                                         @Field("yaxis") float yaxis,
                                         @Field("beginpoint") int beginpoint,
                                         @Field("endpoint") int endpoint,
                                         @Field("ismove") boolean isMove,
                                         @Field("drone_pos") String dronePos);
    @POST("/api/app/block/mission/delete")
    @FormUrlEncoded
    Observable<ApiBaseResult> removeTask(@Field("workid") long workId);

    @POST("/api/app/block/mission/workstatus")
    @FormUrlEncoded
    Observable<ApiBaseResult> updateTaskStatus(@Field("workid") long workId, @Field("status") int status);

    /**
     * Multipart upload whose "logtp" int part is always included after the file parts. The reply
     * payload is FileData.
     */
    @Multipart
    @POST("/api/fclog/up")
    Observable<ApiBaseResult<FileData>> uploadBinLog(@Part List<MultipartBody.Part> pathItems,
                                                                @Part("fcid") String fcid,
                                                                @Part("logtp") int logTp);

    /**
     * workId is a boxed Long, so a null value leaves "workid" out of the query string. A value of
     * 42 adds "workid=42"; every other key here is a String and is likewise omitted when null.
     */
    @GET("/rtk/log")
    Observable<ApiBaseResult> uploadLog(@Query("fcid") String fcid,
                                        @Query("cs") String cs, @Query("im") String im, @Query("ty") String type,
                                        @Query("v") String v,
                                        @Query("rtkid") String rtkid,
                                        @Query("workid") Long workId,
                                        @Query("es") String phoneInfo,
                                        @Query("ti") String timeStamp);

    /**
     * params is posted as a single string, so any structure inside it is built by the caller.
     */
    @POST("/app/upload/motorkeys")
    @FormUrlEncoded
    Observable<ApiBaseResult> uploadMotor(@Field("fcid") String fcid, @Field("params") String params, @Field("workid") String workid);

    /**
     * All ten values, including the numeric-looking ones, are Strings. A null in any of them
     * removes that key from the form.
     */
    @POST("/app/upload/courseprotectkeys")
    @FormUrlEncoded
    Observable<ApiBaseResult> uploadProtect(@Field("fcid") String fcid,
                                            @Field("type") String type,
                                            @Field("heading_yaw2") String heading_yaw2,
                                            @Field("heading_kf9") String heading_kf9,
                                            @Field("index_vot_bad") String index_vot_bad,
                                            @Field("index_vot") String index_vot,
                                            @Field("compass_length1") String compass_length1,
                                            @Field("compass_length2") String compass_length2,
                                            @Field("sacc") String sacc,
                                            @Field("workid") String workid);

    /**
     * The alarm text is sent twice, under "alarm_content_es" and "alarm_content_zh", so callers
     * supply both strings.
     */
    @POST("/alarm/app/upload")
    @FormUrlEncoded
    Observable<ApiBaseResult> uploadWarn(@Field("fcid") String fcId,
                                            @Field("rtkid") String rtkId,
                                            @Field("softv") String softV,
                                            @Field("hardv") String hardV,
                                            @Field("alarm_content_es") String alarmContentEs,
                                            @Field("alarm_content_zh") String alarmContentZh,
                                         @Field("workid") String workid);

    /**
     * Posts to a different path and field set than register. It sends no ti/code/sign values.
     */
    @FormUrlEncoded
    @POST("/api/app/user/register")
    Observable<ApiBaseResult> signup(@Field("username") String account,
                                         @Field("password") String password,
                                         @Field("nickname") String nickname,
                                         @Field("phonenum") String phone);

    /**
     * Adds "customcode" and "customuserid" to the basic sign-up fields.
     */
    @FormUrlEncoded
    @POST("/api/app/user/customregister")
    Observable<ApiBaseResult> signup3(@Field("username") String userName,
                                      @Field("password") String password,
                                      @Field("nickname") String nickname,
                                      @Field("customcode") String customCode,
                                      @Field("customuserid") String customUserId);

    /**
     * sex is a primitive int and is always sent. The company argument travels as "unitname".
     */
    @FormUrlEncoded
    @POST("/api/app/user/edit")
    Observable<ApiBaseResult> editUserInfo(@Field("sex") int sex,
                                           @Field("nickname") String nickname,
                                           @Field("phone") String phone,
                                           @Field("address") String address,
                                           @Field("unitname") String company);

    /**
     * fcType is the only numeric field, and droneCompany is sent as "departname".
     */
    @FormUrlEncoded
    @POST("/api/app/drone/add")
    Observable<ApiBaseResult> addPlane(@Field("droneid") String droneId,
                                       @Field("dronename") String droneNickName,
                                       @Field("dronenum") String droneNumber,
                                       @Field("dronemode") String droneMode,
                                       @Field("departname") String droneCompany,
                                       @Field("note") String droneNote,
                                       @Field("fctype") int fcType);

    /**
     * droneId is sent as "fcsn", and chargeTime as a String under "rechargetimes".
     */
    @FormUrlEncoded
    @POST("/drone/smartbattery/add")
    Observable<ApiBaseResult> addSmartVoltage(@Field("batteryid") String batteryId,
                                              @Field("fcsn") String droneId,
                                              @Field("departname") String company,
                                              @Field("rechargetimes") String chargeTime);

    @FormUrlEncoded
    @POST("/drone/smartbattery/detail")
    Observable<ApiBaseResult<SmartBattery>> getSmartDetail(@Field("batteryid") String batteryId);

    /**
     * Uses the same "batteryid", "fcsn" and "rechargetimes" keys as addSmartVoltage, plus hardware
     * and software version strings.
     */
    @FormUrlEncoded
    @POST("/drone/batteryworks/add")
    Observable<ApiBaseResult> updateSmartVoltage(@Field("batteryid") String batteryId,
                                              @Field("fcsn") String droneId,
                                              @Field("hardware") String hardwareVersion,
                                                 @Field("software") String softwareVersion,
                                              @Field("rechargetimes") String chargeTime);

    /**
     * Links a "droneid" to a "fcid", and requires a password field in the same form.
     */
    @FormUrlEncoded
    @POST("/drone/binding/fc")
    Observable<ApiBaseResult> bindFcAndDrone(@Field("droneid") String droneId,
                                          @Field("fcid") String fcId,
                                          @Field("password") String password);

    /**
     * Sends the drone's descriptive fields along with both identifiers, under the same keys
     * addPlane uses.
     */
    @FormUrlEncoded
    @POST("/drone/binding/users")
    Observable<ApiBaseResult> bindDrone(@Field("droneid") String droneId,
                                             @Field("fcid") String fcId,
                                             @Field("dronename") String droneName,
                                             @Field("departname") String droneCompany,
                                             @Field("dronenum") String droneNumber,
                                             @Field("dronemode") String droneModel,
                                             @Field("note") String droneNote);

    /**
     * Both new-password fields are sent exactly as given. The interface does not compare them.
     */
    @FormUrlEncoded
    @POST("/api/app/user/modifypw")
    Observable<ApiBaseResult> updatePassword(@Field("oldpwd") String oldPsw,
                                        @Field("newpwd") String newPsw,
                                        @Field("newpwd2") String newPsw2);

    /**
     * The record is identified by "droneuuid". The new id is sent twice, as "droneid" and
     * "updatedroneid", taken from separate arguments.
     */
    @FormUrlEncoded
    @POST("/api/app/drone/updatefc")
    Observable<ApiBaseResult> changePlane(@Field("droneuuid") String uuid,
                                          @Field("droneid") String newDroneId,
                                          @Field("password") String password,
                                          @Field("updatedroneid") String updateDroneId);

    /**
     * The target account name goes out as "updusername".
     */
    @FormUrlEncoded
    @POST("/api/app/drone/updateuser")
    Observable<ApiBaseResult> changePlaneHost(@Field("droneuuid") String uuid,
                                              @Field("updusername") String username,
                                              @Field("password") String password);

    /**
     * The counts argument is sent under "offset" here, while getAllOnlinePlanes sends it as
     * "limit". A null keywords value removes that field.
     */
    @FormUrlEncoded
    @POST("/api/app/drone/list")
    Observable<ApiBaseResult<List<Plane>>> getAllPlanes(@Field("page") int page, @Field("offset") int counts, @Field("keywords") String keywords);

    @FormUrlEncoded
    @POST("/drone/nofc/list")
    Observable<ApiBaseResult<List<Plane>>> getNoFcList(@Field("page") int page, @Field("offset") int counts);

    /**
     * A complete URL bypasses the base URL. The reply is handed back as a raw ResponseBody for the
     * caller to read and close.
     */
    @GET("https://ai.check-host.example/static/downloads/check.txt")
    Observable<ResponseBody> getDelayTime();

    @POST("/ef/app/match")
    @FormUrlEncoded
    Observable<ApiBaseResult<Region>> queryFencePoints(@Field("fcid") String fcId);

    /**
     * workId is a long and is always sent. The payload is a list of PathCommon entries.
     */
    @POST("/api/app/workdata/work")
    @FormUrlEncoded
    Observable<ApiBaseResult<List<PathCommon>>> getPath(@Field("droneid") String droneId, @Field("workid") long workId);

    /**
     * Several keys differ from parameter names: area becomes "are", waterRemaining becomes
     * "lpremu", json becomes "path", and imgJson becomes "isbumppath".
     */
    @POST("/api/app/jobs/upload")
    @FormUrlEncoded
    Observable<ApiBaseResult> saveRecord(@Field("droneid") String droneId,
                                         @Field("account") String account,
                                         @Field("nickname") String nickname,
                                         @Field("worktype") String workType,
                                         @Field("are") String area,
                                         @Field("starttime") String startTime,
                                         @Field("endtime") String endTime,
                                         @Field("dose") String dose,
                                         @Field("lpremu") String waterRemaining,
                                         @Field("path") String json,
                                         @Field("isbumppath") String imgJson);

    /**
     * Posts a caller-built JSON body to a root-anchored path. The declared Content-Type overrides
     * the body's own media type.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/api/app/jobs/online/post")
    Observable<ApiBaseResult> uploadRealData(@Body RequestBody data);

    /**
     * Sends the caller's data string unchanged under the "data" key, together with the fcid.
     */
    @FormUrlEncoded
    @POST("/control/app/reply/params")
    Observable<ApiBaseResult> ackDroneParams(@Field("fcid") String fcId, @Field("data") String data);

    /**
     * Returns the list of ParamData for one fcid.
     */
    @FormUrlEncoded
    @POST("/control/app/get/params")
    Observable<ApiBaseResult<List<ParamData>>> queryDroneParams(@Field("fcid") String fcId);

    /**
     * oprt, breakNum and breakFlg are primitive ints and are always sent. workId is a String here,
     * unlike the long used by updateTask.
     */
    @FormUrlEncoded
    @POST("/api/update/block/mission")
    Observable<ApiBaseResult> updateAuto(@Field("oprt") int oprt,
                                         @Field("workid") String workId,
                                         @Field("breakpoint") String breakPoint,
                                         @Field("breaknum") int breakNum,
                                         @Field("breakflg") int breakFlg);
}
