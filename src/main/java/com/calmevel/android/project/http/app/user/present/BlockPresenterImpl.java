/*
 * Presenter for an IBlockView that handles the user's blocks: it creates, edits, disables, removes
 * and shares blocks on the server, checks a block password, lists own and shared blocks, publishes
 * tasks, and keeps offline blocks and tasks in the local database. Each network method first
 * returns if no view is attached. It then runs an RxJava call on the IO scheduler, observes the
 * result on the Android main thread, registers the Disposable with the view, and reports back
 * through showToast, loadSuccess, loadNoDaraSuccess or loadError. With no network, pushTask stores
 * the task locally through insertOfflineTask, and getAllBlock skips the request.
 * saveOfflineGroundData and getOffineBlocks convert between GroundItem and stored
 * OfflineGroundData rows using Gson JSON strings.
 */
package com.calmevel.android.project.http.app.user.present;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.calmevel.android.project.R;
import com.calmevel.android.project.agriculture.event.RefreshPlotEvent;
import com.calmevel.android.project.agriculture.ground.bean.OfflineGroundData;
import com.calmevel.android.project.base.AppPrefs;
import com.calmevel.android.project.base.BaseApp;
import com.calmevel.android.project.gen.OfflineGroundDataDao;
import com.calmevel.android.project.http.app.main.present.BasePresenterImpl;
import com.calmevel.android.project.http.app.user.view.IBlockView;
import com.calmevel.android.project.http.modle.entity.ApiBaseResult;
import com.calmevel.android.project.http.modle.entity.GroundItem;
import com.calmevel.android.project.http.modle.entity.TaskItem;
import com.calmevel.android.project.http.modle.entity.UserInfo;
import com.calmevel.android.project.http.util.BuildApi;
import com.calmevel.android.project.map.geotransport.BarrierPoint;
import com.calmevel.android.project.map.geotransport.BorderPoint;
import com.calmevel.android.project.map.geotransport.IMapUtils;
import com.calmevel.android.project.map.geotransport.PolygonBarrierPoint;
import com.calmevel.android.project.map.geotransport.ReferencePoint;
import com.calmevel.android.project.tts.BDSpeaker;
import com.calmevel.android.project.utils.CommonUtil;
import com.calmevel.android.project.utils.TimeUtil;
import com.raltatix.services.android.lib.coordinate.LatLong;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Generic base typed to IBlockView, so the inherited mView is an IBlockView. The callbacks below
 * use mView without checking it for null again when the response arrives.
 */
public class BlockPresenterImpl extends BasePresenterImpl<IBlockView> {

    public BlockPresenterImpl(IBlockView view, Context context) {
        // Attaching the view here sets mView before any method runs; the null checks at the top of
        // the public methods depend on it.
        attachView(view);
    }

    /**
     * @describe      未联网状态下 发布离线的任务
     */
    private void insertOfflineTask(GroundItem groundItem, String jsonParam, String taskName, int missiontype, int chooseindex, String blockId, String cutoffline) {
        // Builds a TaskItem from groundItem and writes it straight into the local task table, for
        // use when no network is available. This Gson instance serializes only fields marked
        // @Expose, so the stored JSON for border points, barrier points, polygon barriers and
        // reference point holds just those fields. jsonParam is stored as the task type (pushTask
        // passes the crop type). blockId must be a decimal long string, since Long.parseLong
        // throws NumberFormatException otherwise.
        Gson                 gson   = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        String               barrierPoints = gson.toJson(groundItem.getBarrierPoints());
        String               polBarrierPoints = gson.toJson(groundItem.getPolygonBarrierPoints());
        List<LatLong>        latLongs = new ArrayList<LatLong>();
        String               borderpoints = gson.toJson(groundItem.getBorderPoints());
        //所必须的area格式
        for(BorderPoint borderPoint : groundItem.getBorderPoints()){
            // Each border point's WGS latitude and longitude become one LatLong, in the original
            // order, and that order defines the polygon whose area is computed below.
            LatLong latLong = new LatLong(borderPoint.getWgsLatLng().getLatitude(), borderPoint.getWgsLatLng().getLongitude());
            latLongs.add(latLong);
        }

        TaskItem taskItem = new TaskItem();
        // Only the border polygon is passed to computeArea, so obstacle areas play no part in this
        // value. It is stored as text through area + "", e.g. 1523.7 becomes "1523.7".
        double area = IMapUtils.computeArea(latLongs);
        // The creation time is the current clock, formatted by TimeUtil.
        String startTimeText = TimeUtil.getCurFormatDate(System.currentTimeMillis());
        taskItem.setCtime(startTimeText);
        taskItem.setName(taskName);
        taskItem.setType(jsonParam);
        taskItem.setMissiontype(missiontype);
        // Every offline task gets the fixed contract value "cross".
        taskItem.setContract("cross");
        taskItem.setWorkarea(borderpoints);
        taskItem.setArea(area + "");
        taskItem.setObstaclearea(polBarrierPoints);
        taskItem.setObstaclepoints(barrierPoints);
        taskItem.setChooseindex(chooseindex);
        taskItem.setBlockid(Long.parseLong(blockId));
        // type_task is set to 1 for each task created through this offline path.
        taskItem.setType_task(1);
        // The work id is a second, separate read of the millisecond clock, so it can differ
        // slightly from the time behind ctime.
        taskItem.setWorkid(System.currentTimeMillis());
        taskItem.setReferencePoint(gson.toJson(groundItem.getReferencePoint()));  //离线任务设置参考点
        // cutoffline is optional; when it is null the TaskItem keeps whatever default it has.
        if(cutoffline != null) {
            taskItem.setCutoffline(cutoffline);
        }
        // The insert happens before the connectivity check, so the task is saved whatever that
        // check returns; only the user feedback depends on it.
        BuildApi.getDbAPI().getTaskItemDao().insert(taskItem);
        // Connectivity is read again here. pushTask calls this method only when offline, so
        // normally both the toast and the spoken confirmation of publish_success follow.
        if(!CommonUtil.isNetworkConnected(BaseApp.context())) {
            BaseApp.toastShort(R.string.publish_success);
            BDSpeaker.getInstance().push(BaseApp.getResString(R.string.publish_success), 3);//语音播报
        }
    }

    /**
     * 新增地块
     *
     * @param name 地块名
     * @param type 地块类型
     * @param area 地块面积
     */
    public void addBlock(String name, String type, String area, String contract, String borderpoints, String polBarrierPoints, String barrierPoints, String plowsex, String referencePoint, int missiontype) {
        // Without an attached view nothing is sent, because every callback below writes to mView.
        if (mView == null) {
            return;
        }

        // The request needs the logged-in user name. With no saved login, the user is only told to
        // log in again and no request is made.
        UserInfo userInfo = AppPrefs.getInstance().getLoginInfo();

        if (userInfo != null) {
            Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
            // This Gson instance, limited to @Expose fields, serializes the referencePoint
            // argument before it is sent.
            String referencePointStr = gson.toJson(referencePoint);

            // The request runs on the IO scheduler and the callbacks run on the main thread, so
            // they can update the view directly.
            BuildApi.getAPIService().addBlcok(userInfo.getUserName(), name, type, area, barrierPoints, contract, borderpoints, polBarrierPoints, plowsex, referencePointStr, missiontype)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ApiBaseResult>() {

                        @Override
                        public void onSubscribe(Disposable disposable) {
                            // Every request in this class hands its Disposable to the view through
                            // addRxSubscription in the same way.
                            mView.addRxSubscription(disposable);
                        }

                        @Override
                        public void onNext(ApiBaseResult apiResult) {
                            // A code of 0 means success. When the server sent a message and the
                            // app is not in Chinese, the message is replaced by a localized
                            // resource string chosen by the code; in Chinese the server text is
                            // kept. A null message stays null.
                            String msg = apiResult.getMessage();
                            int errorCode = apiResult.getCode();
                            if (msg != null) {
                                if(!mBaseApp.isZH()) {
                                    if (errorCode == 0) {
                                        msg = mBaseApp.getString(R.string.add_block_success);
                                    } else {
                                        msg = mBaseApp.getString(R.string.add_block_fail);
                                    }
                                }
                            }
                            // On success the toast shows a fixed text instead of msg, so the
                            // localized msg reaches the user only on failure. The view is then
                            // notified with "0005", the same value editBlock sends on success.
                            if (errorCode == 0) {
                                mView.showToast("添加航线成功");
                                mView.loadNoDaraSuccess("0005");
                            }else{
                                mView.showToast(msg);
                            }
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            // Any failure shows the generic net_fail string. loadError receives
                            // the fixed value "0005" here, while the other methods pass the
                            // throwable's message.
                            mView.showToast(BaseApp.context().getString(R.string.net_fail));
                            mView.loadError("0005");
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        } else {
            // Reached only when no login info is stored; no request is sent.
            BaseApp.toastShort(R.string.login_again);
        }
    }
    /**
     * 新增地块 不使用回调
     *
     * @param name 地块名
     * @param type 地块类型
     * @param area 地块面积
     */
    public void addBlock2(String name, String type, String area, String contract, String borderpoints, String polBarrierPoints, String barrierPoints, String plowsex, String referencePoint, int missiontype) {
        // Sends the same request as addBlock, but neither the response nor an error is reported to
        // the view; only the Disposable is registered. Callers get no toast or callback for
        // success or failure.
        if (mView == null) {
            return;
        }

        UserInfo userInfo = AppPrefs.getInstance().getLoginInfo();

        if (userInfo != null) {
            Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
            String referencePointStr = gson.toJson(referencePoint);

            BuildApi.getAPIService().addBlcok(userInfo.getUserName(), name, type, area, barrierPoints, contract, borderpoints, polBarrierPoints, plowsex, referencePointStr, missiontype)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ApiBaseResult>() {

                        @Override
                        public void onSubscribe(Disposable disposable) {
                            mView.addRxSubscription(disposable);
                        }

                        @Override
                        public void onNext(ApiBaseResult apiResult) {
                        }

                        @Override
                        public void onError(Throwable throwable) {
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        } else {
            BaseApp.toastShort(R.string.login_again);
        }
    }

    /**
     * 设为私有，校验密码
     *
     * @param blockId  地块id
     * @param password 密码
     */
    public void checkPassword(long blockId, String password) {
        // Sends the block id as a decimal string together with the password. For non-Chinese
        // locales the response text uses the share_block strings.
        if (mView == null) {
            return;
        }

        BuildApi.getAPIService().checkCode(blockId + "", password)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ApiBaseResult>() {

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        mView.addRxSubscription(disposable);
                    }

                    @Override
                    public void onNext(ApiBaseResult apiResult) {
                        // Unlike addBlock, the toast shows the (possibly localized) server message
                        // whenever it is non-null. Both outcomes call loadNoDaraSuccess, with
                        // "0006" when the code is 0 and "0007" otherwise, so the view has to tell
                        // them apart by that value.
                        String msg = apiResult.getMessage();
                        int errorCode = apiResult.getCode();
                        if (msg != null) {
                            if(!mBaseApp.isZH()) {
                                if (errorCode == 0) {
                                    msg = mBaseApp.getString(R.string.share_block_success);
                                } else {
                                    msg = mBaseApp.getString(R.string.share_block_fail);
                                }
                            }
                            mView.showToast(msg);
                        }
                        if (errorCode == 0) {
                            mView.loadNoDaraSuccess("0006");
                        }else{
                            mView.loadNoDaraSuccess("0007");
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        mView.showToast(BaseApp.context().getString(R.string.net_fail));
                        // loadError receives the throwable's message, which can be null for
                        // exceptions created without one.
                        mView.loadError(throwable.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 删除地块
     *
     * @param blockId 地块id
     */
    public void disableBlock(long blockId) {
        // Sends the id as a string together with the fixed second argument "1".
        if (mView == null) {
            return;
        }

        BuildApi.getAPIService().disableBlcok(blockId + "", "1")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ApiBaseResult>() {

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        mView.addRxSubscription(disposable);
                    }

                    @Override
                    public void onNext(ApiBaseResult apiResult) {
                        // The toast appears only when the server sent a message. The view is
                        // notified with "0001" only on code 0, so a failure leaves just the toast,
                        // or nothing if the message is null.
                        String  msg       = apiResult.getMessage();
                        int errorCode = apiResult.getCode();
                        if (msg != null) {
                            if(!mBaseApp.isZH()) {
                                if (errorCode == 0) {
                                    msg = mBaseApp.getString(R.string.disable_block_success);
                                } else {
                                    msg = mBaseApp.getString(R.string.disable_block_fail);
                                }
                            }
                            mView.showToast(msg);
                        }
                        if (errorCode == 0) {
                            mView.loadNoDaraSuccess("0001");
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        mView.showToast(BaseApp.context().getString(R.string.net_fail));
                        mView.loadError(throwable.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 修改地块
     *
     * @param name 地块名
     * @param type 地块类型
     * @param area 地块面积
     */
    public void editBlock(String name, String type, String area, String plowsex, String workarea, String polBarrierPoints, String barrierPoints, String referencePoint, long blockId, String missiontype) {
        // Unlike addBlock there is no login check here, and missiontype is passed as a String
        // rather than an int.
        if (mView == null) {
            return;
        }

            BuildApi.getAPIService().editBlcok(name, type, area, plowsex, workarea, barrierPoints, polBarrierPoints, referencePoint, blockId, missiontype)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ApiBaseResult>() {

                        @Override
                        public void onSubscribe(Disposable disposable) {
                            mView.addRxSubscription(disposable);
                        }

                        @Override
                        public void onNext(ApiBaseResult apiResult) {
                            // Same handling as addBlock: a fixed success text and "0005" on
                            // success; otherwise the possibly localized server message, which may
                            // be null.
                            String  msg       = apiResult.getMessage();
                            int errorCode = apiResult.getCode();
                            if (msg != null) {
                                if(!mBaseApp.isZH()) {
                                    if (errorCode == 0) {
                                        msg = mBaseApp.getString(R.string.edit_block_success);
                                    } else {
                                        msg = mBaseApp.getString(R.string.edit_block_fail);
                                    }
                                }
                            }
                            if (errorCode == 0) {
                                mView.showToast("修改航线成功");
                                mView.loadNoDaraSuccess("0005");
                            }else{
                                mView.showToast(msg);
                            }
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            mView.showToast(BaseApp.context().getString(R.string.net_fail));
                            mView.loadError(throwable.getMessage());
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
    }

    /**
     * 修改地块
     *
     * @param name 地块名
     * @param type 地块类型
     * @param area 地块面积
     */
    public void editBlock2(String name, String type, String area, String plowsex, String workarea, String polBarrierPoints, String barrierPoints, String referencePoint, long blockId, String missiontype) {
        // Sends the same request as editBlock, but neither the result nor an error reaches the
        // view; only the Disposable is registered.
        if (mView == null) {
            return;
        }

        BuildApi.getAPIService().editBlcok(name, type, area, plowsex, workarea, barrierPoints, polBarrierPoints, referencePoint, blockId, missiontype)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ApiBaseResult>() {

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        mView.addRxSubscription(disposable);
                    }

                    @Override
                    public void onNext(ApiBaseResult apiResult) {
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
     * 获取全部地块
     */
    public void getAllBlock(final int page, int pageSize, String orderBy, String point, String keywords) {
        // Loads one page of blocks from the server. page is final because the inner observer
        // passes it back to loadSuccess, which tells the view which page arrived.
        if (mView == null) {
            return;
        }

        //防止出现 point为空
        if (point == null) {
            point = "";
        }

        // Without a network no request is made. The view gets loadSuccess with null data for the
        // requested page, the same call it also receives after a failed request.
        if(!CommonUtil.isNetworkConnected(BaseApp.context())) {
            mView.loadSuccess(null, page);
            return;
        }

        BuildApi.getAPIService().getAllBlocks(page, pageSize, point, orderBy, keywords)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ApiBaseResult<List<GroundItem>>>() {

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        mView.addRxSubscription(disposable);
                    }

                    @Override
                    public void onNext(ApiBaseResult<List<GroundItem>> apiResult) {
                        // On code 0 with data, blocks whose status is not 0 are dropped before
                        // they reach the view.
                        int                 code     = apiResult.code;
                        List<GroundItem> data     = apiResult.data;
                        String              msg      = apiResult.getMessage();
                        if (code == 0) {
                            if (data != null) {
                                // The loop walks backwards so that removing an element does not
                                // shift the indices still to be visited. Example: statuses [0, 1,
                                // 0, 2] visit index 3 (removed), 2 (kept), 1 (removed), 0 (kept),
                                // leaving two blocks.
                                for (int i = data.size() - 1; i >= 0; i--) {
                                    if(data.get(i).getStatus() != 0){ //status不为0时将数据删除
                                        data.remove(data.get(i));
                                    }
                                }
                            mView.loadSuccess(data, page);
                            } else {
                                // When the server reports success but sends no data, only the
                                // message is shown and loadSuccess is not called for this page.
                                mView.showToast(msg);
                            }
                        } else {
                            // On a non-zero code, any data is passed through without the status
                            // filter.
                            if (msg != null) {
                                mView.showToast(msg);
                            }
                            if (data != null) {
                                mView.loadSuccess(data, page);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // After a failure the view gets loadError and then loadSuccess(null, page)
                        // for the same page.
                        mView.showToast(BaseApp.context().getString(R.string.net_fail));
                        mView.loadError(throwable.getMessage());
                        mView.loadSuccess(null, page);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 获取全部 分享地块
     */
    public void getAllShare(String point, float radius, int counts, int page) {
        // Fetches shared blocks around point within radius, sending counts and page as given.
        // Results always reach the view as page 1, whatever page was requested.
        if (mView == null) {
            return;
        }

        //防止出现 point为空
        if (point == null) {
            point = "";
        }

        BuildApi.getAPIService().getAllShareBlocks(point, radius, counts, page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ApiBaseResult<List<GroundItem>>>() {

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        mView.addRxSubscription(disposable);
                    }

                    @Override
                    public void onNext(ApiBaseResult<List<GroundItem>> apiResult) {
                        int                 code     = apiResult.code;
                        List<GroundItem> data     = apiResult.data;
                        String              msg     = apiResult.getMessage();
                        // Same branching as getAllBlock but without the status filter. Code 0
                        // without data shows only the message.
                        if (code == 0) {
                            if (data != null) {
                                mView.loadSuccess(data, 1);
                            } else {
                                mView.showToast(msg);
                            }
                        } else {
                            if (msg != null) {
                                mView.showToast(msg);
                            }
                            if (data != null) {
                                mView.loadSuccess(data, 1);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        mView.showToast(BaseApp.context().getString(R.string.net_fail));
                        mView.loadError(throwable.getMessage());
                        mView.loadSuccess(null, 1);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 获取离线地块
     * @param page 页码，每页15条
     * @return 离线地块列表
     */
    public List<GroundItem> getOffineBlocks(int page) {
        // Reads one page of offline blocks synchronously, on the calling thread, and converts each
        // stored row back into a GroundItem.
        List<GroundItem> offlineGrounds = new ArrayList<>();
        // Pages are 1-based and 15 rows long: page 1 reads rows 0 to 14, and page 3 skips 30 rows
        // and reads rows 30 to 44. Sorting by groundId descending lists the newest blocks first,
        // because saveOfflineGroundData uses the creation time in milliseconds as the id.
        List<OfflineGroundData> datas = BuildApi.getDbAPI().getOfflineGroundDataDao().queryBuilder()
                .offset((page - 1) * 15).limit(15).orderDesc(OfflineGroundDataDao.Properties.GroundId).list();
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        if (datas != null && datas.size() > 0) {
            for (int i = 0; i < datas.size(); i++) {
                OfflineGroundData tempData = datas.get(i);
                GroundItem groundData = new GroundItem();
                // The groundId serves as the block id, as the creation date and, formatted by
                // TimeUtil, as ctime.
                groundData.setBlockid(tempData.getGroundId());
                groundData.setCtime(TimeUtil.getCurFormatDate(tempData.getGroundId()));
                // The stored area is an int, so this text has no fractional part, e.g. 1234
                // becomes "1234".
                groundData.setArea(tempData.getArea() + "");
                groundData.setCreateDate(tempData.getGroundId());
                groundData.setName(tempData.getGroundName());
                groundData.setType(tempData.getType());
                // Each JSON column is parsed back with a TypeToken for its list or object type,
                // mirroring the toJson calls in saveOfflineGroundData.
                groundData.setBorderPoints(gson.fromJson(tempData.getBorderPoints(), new TypeToken<List<BorderPoint>>(){}.getType()));
                groundData.setReferencePoint(gson.fromJson(tempData.getReferencePoint(), new TypeToken<ReferencePoint>(){}.getType()));
                groundData.setBarrierPoints(gson.fromJson(tempData.getObstaclePoints(), new TypeToken<List<BarrierPoint>>(){}.getType()));
                groundData.setPolygonBarrierPoints(gson.fromJson(tempData.getPolygenObstaclePoints(), new TypeToken<List<PolygonBarrierPoint>>(){}.getType()));
                offlineGrounds.add(groundData);
            }
        }
        // When the page has no rows the result is an empty list, never null.
        return offlineGrounds;
    }


    /**
     * 发布任务，未联网时保存为离线任务
     */
    public void pushTask(GroundItem groundItem, String blockId, String cropType, String referencePoint, String taskName, String cutoffline, String account, int chooseindex, int missiontype) {
        // Publishes a task for a block. Offline, the task is stored locally; online, it is sent to
        // the server.
        if (mView == null) {
            return;
        }
        // Connectivity is checked once, at call time. An online request that then fails is not
        // stored locally; only net_fail and loadError follow.
        if (!CommonUtil.isNetworkConnected(BaseApp.context())) {
            // The offline path builds the task from groundItem's own point lists. The account
            // and referencePoint strings are used only by the online request.
            insertOfflineTask(groundItem, cropType, taskName, missiontype, chooseindex, blockId, cutoffline);
        } else {
            // The online call sends blockId and the other strings as given. The cropType passed
            // here is what insertOfflineTask stores as the task type on the offline path.
            BuildApi.getAPIService().publishTask(blockId, cropType, taskName, cutoffline, account, referencePoint, chooseindex,  missiontype)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ApiBaseResult>() {

                        @Override
                        public void onSubscribe(Disposable disposable) {
                            mView.addRxSubscription(disposable);
                        }

                        @Override
                        public void onNext(ApiBaseResult apiResult) {
                            // All handling sits inside the msg != null check. A successful
                            // response without a message shows no toast and does not call
                            // loadNoDaraSuccess("0008").
                            String msg = apiResult.getMessage();
                            int code = apiResult.code;
                            if (msg != null) {
                                if (!mBaseApp.isZH()) {
                                    if (code == 0) {
                                        msg = mBaseApp.getString(R.string.publish_task_success);
                                    } else {
                                        msg = mBaseApp.getString(R.string.publish_task_fail);
                                    }
                                }
                                if (code == 0) {
                                    mView.loadNoDaraSuccess("0008");
                                }
                                mView.showToast(msg);
                            }
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            mView.showToast(BaseApp.context().getString(R.string.net_fail));
                            mView.loadError(throwable.getMessage());
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    /**
     * 删除地块
     *
     * @param blockId 地块id
     */
    public void removeBlock(long blockId) {
        // Deletes the block on the server by its numeric id, passed as a long rather than as the
        // string that disableBlock sends.
        if (mView == null) {
            return;
        }

        BuildApi.getAPIService().removeBlcok(blockId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ApiBaseResult>() {

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        mView.addRxSubscription(disposable);
                    }

                    @Override
                    public void onNext(ApiBaseResult apiResult) {
                        // The view is notified with "0000" only on success. A failure shows only
                        // the message, and only when one was sent.
                        String  msg       = apiResult.getMessage();
                        int errorCode = apiResult.getCode();
                        if (msg != null) {
                            if(!mBaseApp.isZH()) {
                                if (errorCode == 0) {
                                    msg = mBaseApp.getString(R.string.delete_block_success);
                                } else {
                                    msg = mBaseApp.getString(R.string.delete_block_fail);
                                }
                            }
                            mView.showToast(msg);
                        }
                        if (errorCode == 0) {
                            mView.loadNoDaraSuccess("0000");
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        mView.showToast(BaseApp.context().getString(R.string.net_fail));
                        mView.loadError(throwable.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 保存离线地块数据
     * @param groundItem 要保存的地块
     */
    public void saveOfflineGroundData(GroundItem groundItem) {
        // Runs synchronously against the local database and returns silently when the block is
        // null.
        if (groundItem == null)
            return;
        /* 查找重名 */
        List<OfflineGroundData> all = BuildApi.getDbAPI().getOfflineGroundDataDao().loadAll();
        // Names must be unique among offline blocks. All rows are loaded and compared with
        // compareTo; an exact match shows offline_ground_same_name and returns before anything is
        // written.
        for(OfflineGroundData oldDt: all) {
            if(oldDt.getGroundName().compareTo(groundItem.getName()) == 0){
                BaseApp.toast(R.string.offline_ground_same_name);
                return;
            }
        }

        List<LatLong> latLongs = new ArrayList<LatLong>();
        // The area is recomputed from the border points instead of being taken from groundItem.
        for(BorderPoint borderPoint : groundItem.getBorderPoints()){
            LatLong latLong = new LatLong(borderPoint.getWgsLatLng().getLatitude(), borderPoint.getWgsLatLng().getLongitude());
            latLongs.add(latLong);
        }
        // This overwrites groundItem's own area string with the full double value, e.g. "1234.56".
        groundItem.setArea(IMapUtils.computeArea(latLongs) + "");

        // getOffineBlocks also uses this id for sort order and as the block's creation time.
        long groundId = System.currentTimeMillis(); //作为离线地块的唯一id标识
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        OfflineGroundData offlineGroundData = new OfflineGroundData();
        offlineGroundData.setGroundId(groundId);
        offlineGroundData.setGroundName(groundItem.getName());
        offlineGroundData.setBorderPoints(gson.toJson(groundItem.getBorderPoints()));
        offlineGroundData.setReferencePoint(gson.toJson(groundItem.getReferencePoint()));
        offlineGroundData.setObstaclePoints(gson.toJson(groundItem.getBarrierPoints()));
        offlineGroundData.setPolygenObstaclePoints(gson.toJson(groundItem.getPolygonBarrierPoints()));
        offlineGroundData.setType(groundItem.getType());
        // The row keeps only the integer part of the same area because of the (int) cast: 1234.56
        // is stored as 1234.
        offlineGroundData.setArea((int) IMapUtils.computeArea(latLongs));
        BuildApi.getDbAPI().getOfflineGroundDataDao().insert(offlineGroundData);
        // RefreshPlotEvent is posted only after the insert, so EventBus subscribers that react to
        // it find the new row already stored.
        EventBus.getDefault().post(new RefreshPlotEvent());
    }

    /**
     * 分享地块
     *
     * @param blockId 地块id
     * @param phone 电话号码
     */
    public void shareBlock(long blockId, String phone) {
        // Shares the block with the given phone number. The id goes as a string and the second
        // argument is the fixed value "0".
        if (mView == null) {
            return;
        }

        BuildApi.getAPIService().shareBlcok(blockId + "", "0", phone)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ApiBaseResult>() {

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        mView.addRxSubscription(disposable);
                    }

                    @Override
                    public void onNext(ApiBaseResult apiResult) {
                        // As in checkPassword, both outcomes reach loadNoDaraSuccess after the
                        // optional toast: "0002" for code 0 and "0004" otherwise.
                        String              msg      = apiResult.getMessage();
                        int errorCode = apiResult.getCode();
                        if (msg != null) {
                            if(!mBaseApp.isZH()) {
                                if (errorCode == 0) {
                                    msg = mBaseApp.getString(R.string.share_block_success);
                                } else {
                                    msg = mBaseApp.getString(R.string.share_block_fail);
                                }
                            }
                            mView.showToast(msg);
                        }
                        if (errorCode == 0) {
                            mView.loadNoDaraSuccess("0002");
                        }else{
                            mView.loadNoDaraSuccess("0004");
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        mView.showToast(BaseApp.context().getString(R.string.net_fail));
                        mView.loadError(throwable.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
