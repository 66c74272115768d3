/*
 * Drives the camera's text-based HTTP configuration interface. Each public get or set method
 * builds a request through the shared httpApi and runs it with RxJava. It reports the outcome only
 * through a CameraSetting.CameraSettingCallback, and its boolean return only says whether the
 * request was issued. Replies are 'key=value' lines, and the parse methods match per-channel keys
 * such as table.VideoColor[0][video].Brightness= to fill pojo objects. Several calls chain: colour
 * reads and writes continue into sharpness, locale setup continues into the time sync, and a file
 * search runs create handle, set condition, then pages of 30 results merged newest first.
 */
package com.calmevel.android.project.gimbal.http;

import android.util.Log;

import com.calmevel.android.project.gimbal.pojo.X30.DayNightMode;
import com.calmevel.android.project.gimbal.pojo.X30.Defog;
import com.calmevel.android.project.gimbal.pojo.X30.Exposure;
import com.calmevel.android.project.gimbal.pojo.X30.ExposureDetail;
import com.calmevel.android.project.gimbal.pojo.X30.PhotographDetail;
import com.calmevel.android.project.gimbal.pojo.X30.PhotographStyle;
import com.calmevel.android.project.gimbal.pojo.X30.Resolution;
import com.calmevel.android.project.gimbal.pojo.X30.StorageDevice;
import com.calmevel.android.project.gimbal.pojo.X30.VideoParameter;
import com.calmevel.android.project.gimbal.pojo.X30.WhiteBalance;
import com.calmevel.android.project.gimbal.pojo.X30.X30File;
import com.calmevel.android.project.gimbal.pojo.X30.X30FileFinding;
import com.calmevel.android.project.gimbal.pojo.X30.X30FileType;
import com.calmevel.android.project.gimbal.pojo.X30.X30PictureFile;
import com.calmevel.android.project.gimbal.pojo.X30.X30RecordFile;
import com.calmevel.android.project.gimbal.setting.CameraSetting;
import com.calmevel.android.project.gimbal.util.CommonUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Locale;

import okhttp3.ResponseBody;

/**
 * The only state is one HttpApi service, so requests issued at the same time run independently and
 * their callbacks may arrive in any order.
 */
public class X30Client {

    /**
     * Built once per client and shared by every request; each public method returns false without
     * sending anything if it is null.
     */
    private HttpApi httpApi = ServiceGenerator.createService(HttpApi.class);

    /**
     * @brief 创建文件搜索句柄
     *
     * @param lstener [in]设置回调
     *
     * @return 是否成功执行请求
     */
    public boolean createFileFindingHandle(CameraSetting.CameraSettingCallback lstener) {
        // The callback is the only way the handle reaches the caller, so without one the request
        // is not sent.
        if (lstener == null) {
            return false;
        }
        if (null == httpApi) {
            return false;
        }
        final CameraSetting.CameraSettingCallback cb = lstener;
        // subscribeOn moves the HTTP call to the io scheduler, but observeOn sits before map, so
        // parseFileFindingHandle and the callback both run on the Android main thread. A reply of
        // 'result=12345' yields handle 12345, and a reply without that flag yields 0.
        httpApi.createFindingHandle()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io()).map(new Function<String, Long>() {
            @Override
            public Long apply(String s) throws Exception {
                // A value after the flag that is not a whole number throws NumberFormatException,
                // which reaches onError below.
                return parseFileFindingHandle(s);
            }
        }).subscribe(new Observer<Long>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Long object) {
                // The handle is 0 when the reply lacked 'result='; every method here that takes a
                // handle refuses 0.
                cb.onCreateFileFindingHandle(object);
            }

            @Override
            public void onError(Throwable e) {
                try {
                    // Network and parse errors are reported as handle 0, the same value a missing
                    // flag gives, so the listener sees one failure value. Exceptions thrown by the
                    // callback itself are swallowed so they cannot escape the error path.
                    cb.onCreateFileFindingHandle(0L);
                } catch (Exception ex) {

                }

            }

            @Override
            public void onComplete() {

            }
        });

        // True only means the request was queued; the handle, or 0, arrives later through the
        // callback.
        return true;
    }

    /**
     * @brief 删除文件搜索句柄
     *
     * @param hHandle  [in]文件搜索句柄
     * @param listener [in]设置回调
     *
     * @return 是否成功执行请求
     */
    public boolean destroyFileFindingHandle(long hHandle, CameraSetting.CameraSettingCallback listener) {
        // 0 is the failure value of createFileFindingHandle, so there is nothing to close. Unlike
        // most methods here, the listener may be null; the observer checks it before each
        // callback.
        if (0 == hHandle) {
            return false;
        }
        if (null == httpApi) {
            return false;
        }
        // The handle is appended to the request as 'close&object=<handle>', e.g. handle 42 gives
        // close&object=42. Nothing in this class calls this method, so closing a handle after a
        // search is left to the caller.
        httpApi.destroyFindingHandle("close&object=" + hHandle)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io()).subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(String s) {
                if (null == listener) {
                    return ;
                }
                // Any reply not beginning with 'OK', including an empty one, counts as failure.
                if (s == null || s.isEmpty() || !s.startsWith("OK")) {
                    listener.onDestroyFileFindingHandle(false);
                } else {
                    listener.onDestroyFileFindingHandle(true);
                }
            }

            @Override
            public void onError(Throwable e) {
                try {
                    if (null != listener) {
                        listener.onDestroyFileFindingHandle(false);
                    }
                } catch (Exception ex) {

                }
            }

            @Override
            public void onComplete() {

            }
        });
        return true;
    }

    /**
     * @brief 从设备下载文件
     *
     * @param savePath   [in]下载文件保存路径
     * @param item       [in]下载文件信息
     * @param listener   [in]设置回调
     *
     * @return 是否成功执行请求
     */
    public boolean downloadFileFromX30(final String savePath, final X30File item, CameraSetting.CameraSettingCallback listener) {
        // The download is written under savePath, so a null or empty path is rejected before any
        // network work.
        if (null == savePath || savePath.isEmpty()) {
            return false;
        }

        if (null == listener) {
            return false;
        }
        if (null == httpApi) {
            return false;
        }

        // item must be non-null: its path is both logged and used as the request path.
        Log.d("TXG_X30_FILE", item.getPath());
        // Unlike the other requests, both subscription and observation run on the io scheduler, so
        // the file copy in onNext stays off the main thread. Each listener call is posted to the
        // main thread explicitly.
        httpApi.downloadX30File(item.getPath())
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResponseBody object) {
                        // The local file is named by the item's title, not by its device path;
                        // FileOutputStream overwrites an existing file of that name.
                        String fileName = item.getFileTitle();
                        final File file = new File(savePath, fileName);
                        // try-with-resources closes the output file, the buffered and raw streams
                        // and the response body in reverse order, including when the copy throws.
                        try (ResponseBody body = object;
                             InputStream is = body.byteStream();
                             BufferedInputStream bis = new BufferedInputStream(is);
                             FileOutputStream fos = new FileOutputStream(file)) {

                            // Copies in 1 KB chunks until read returns -1 at end of stream. For
                            // example, a 2,500-byte body takes three writes of 1024, 1024 and 452
                            // bytes.
                            byte[] buffer = new byte[1024];
                            int len;
                            while ((len = bis.read(buffer)) != -1) {
                                fos.write(buffer, 0, len);
                            }
                            fos.flush();
                        } catch (IOException e) {
                            e.printStackTrace();
                            AndroidSchedulers.mainThread().scheduleDirect(() -> {
                                try {
                                    listener.onDownloadFileFailure();
                                } catch (Exception ex) {

                                }
                            });
                            return;
                        }
                        // Reports the absolute path of the saved file and the file type that
                        // X30FileType.GetByType maps from item.getType(), posted to the main
                        // thread.
                        AndroidSchedulers.mainThread().scheduleDirect(() ->
                                listener.onDownloadFileSuccess(file.getAbsolutePath(), X30FileType.GetByType(item.getType())));

                    }

                    @Override
                    public void onError(Throwable e) {
                        // On a request error no file is opened, and the failure callback runs on
                        // the main thread like the success path.
                        AndroidSchedulers.mainThread().scheduleDirect(() -> {
                            try {
                                listener.onDownloadFileFailure();
                            } catch (Exception ex) {

                            }
                        });

                    }

                    @Override
                    public void onComplete() {

                    }
                });
        // The copy finishes later on the io scheduler; true does not mean the file exists yet.
        return true;
    }

    /**
     * @brief 获取设备存储信息
     *
     * @param listener   [in]设置回调
     *
     * @return 是否成功执行请求
     */
    public boolean getStorageDevice(CameraSetting.CameraSettingCallback listener) {
        if (null == listener) {
            return false;
        }
        if (null == httpApi) {
            return false;
        }
        // parseStorageDevice runs after observeOn, on the main thread. In RxJava 2 a null from map
        // becomes an error, so an empty reply reaches onError and is also reported as null.
        httpApi.getStorageDevice()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io()).map(this::parseStorageDevice).subscribe(new Observer<StorageDevice>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(StorageDevice object) {
                // RxJava 2 never delivers null items, so a parser's null result arrives at onError
                // instead of here.
                listener.onGetStorageDevice(object);
            }

            @Override
            public void onError(Throwable e) {
                try {
                    // Null tells the listener the storage query failed.
                    listener.onGetStorageDevice(null);
                } catch (Exception ex) {

                }

            }

            @Override
            public void onComplete() {

            }
        });
        return true;
    }

    /**
     * @brief 获取录像配置
     *
     * @param listener   [in]设置回调
     *
     * @return 是否成功执行请求
     */
    public boolean getVideoEncodeConfig(CameraSetting.CameraSettingCallback listener) {
        if (null == listener) {
            return false;
        }
        if (null == httpApi) {
            return false;
        }
        // VideoParameter.parse decides whether the reply is valid; only a parsed object reaches
        // onGetMainFormatSuccess.
        httpApi.getVideoEncodeConfig()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io()).map(new Function<String, VideoParameter>() {
            @Override
            public VideoParameter apply(String s) throws Exception {
                VideoParameter item = new VideoParameter();
                if (!item.parse(s)) {
                    // RxJava 2's map does not pass a null on; it raises a NullPointerException
                    // that reaches onError, which reports onGetMainFormatFailure, the same outcome
                    // as the else branch in onNext.
                    return null;
                }
                return item;
            }
        }).subscribe(new Observer<VideoParameter>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(VideoParameter object) {
                if (null != object) {
                    listener.onGetMainFormatSuccess(object);
                } else {
                    listener.onGetMainFormatFailure();
                }

            }

            @Override
            public void onError(Throwable e) {
                try {
                    listener.onGetMainFormatFailure();
                } catch (Exception ex) {

                }

            }

            @Override
            public void onComplete() {

            }
        });
        return true;
    }

    /**
     * @brief 获取视频色彩效果设置
     *
     * @param video      [in]视频通道
     * @param listener   [in]设置回调
     *
     * @return 是否成功执行请求
     */
    public boolean getVideoInColor(final int video, CameraSetting.CameraSettingCallback listener) {
        // Channel numbers start at 0; a negative one is refused before any request, as in every
        // per-channel method here.
        if (video < 0 || null == listener) {
            return false;
        }
        if (null == httpApi) {
            return false;
        }
        // This is the first half of a two-request read. Colour values fill a new PhotographDetail,
        // and onNext passes it to getVideoInSharpness, which adds sharpness and level before the
        // single onGetPhotographDetail callback.
        httpApi.getVideoInColor()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io()).map(s -> parseColor(video, s)).subscribe(new Observer<PhotographDetail>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(PhotographDetail object) {
                if (null == object) {
                    listener.onGetPhotographDetail(null);
                    return;
                }

                // On success the listener is not called here; getVideoInSharpness makes the one
                // callback with the merged object. It returns false only when its own argument
                // checks fail, and then null is reported at once.
                if (!getVideoInSharpness(video, object, listener)) {
                    listener.onGetPhotographDetail(null);
                }
            }

            @Override
            public void onError(Throwable e) {
                try {
                    listener.onGetPhotographDetail(null);
                } catch (Exception ex) {

                }

            }

            @Override
            public void onComplete() {

            }
        });

        return true;
    }

    /**
     * @brief 获取日夜模式配置
     *
     * @param video      [in]视频通道
     * @param listener   [in]设置回调
     *
     * @return 是否成功执行请求
     */
    public boolean getVideoInDayNightMode(final int video, CameraSetting.CameraSettingCallback listener) {
        if (video < 0 || null == listener) {
            return false;
        }
        if (null == httpApi) {
            return false;
        }
        // Only the Mode line for this channel is read. If the reply is empty or has no such line,
        // parsing yields null, which ends in onError and a null callback.
        httpApi.getVideoInDayNightMode()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io()).map(new Function<String, DayNightMode>() {
            @Override
            public DayNightMode apply(String s) throws Exception {
                return parseDayNightMode(video, s);
            }
        }).subscribe(new Observer<DayNightMode>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(DayNightMode object) {
                listener.onGetVideoInDayNight(object);
            }

            @Override
            public void onError(Throwable e) {
                try {
                    listener.onGetVideoInDayNight(null);
                } catch (Exception ex) {

                }

            }

            @Override
            public void onComplete() {

            }
        });

        return true;
    }

    /**
     * @brief 获取是否细节增强配置
     *
     * @param video      [in]视频通道
     * @param listener   [in]设置回调
     *
     * @return 是否成功执行请求
     */
    public boolean getVideoInDefog(final int video, CameraSetting.CameraSettingCallback listener) {
        if (video < 0 || null == listener) {
            return false;
        }
        if (null == httpApi) {
            return false;
        }
        // Reads the Mode line of VideoInDefog for this channel. A reply without it ends in
        // onError, and the listener receives null.
        httpApi.getVideoInDefog()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io()).map(s -> parseDefog(video, s)).subscribe(new Observer<Defog>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Defog object) {
                listener.onGetVideoInDefog(object);
            }

            @Override
            public void onError(Throwable e) {
                try {
                    listener.onGetVideoInDefog(null);
                } catch (Exception ex) {

                }

            }

            @Override
            public void onComplete() {

            }
        });
        return true;
    }

    /**
     * @brief 获取视频曝光设置
     *
     * @param video      [in]视频通道
     * @param listener   [in]设置回调
     *
     * @return 是否成功执行请求
     */
    public boolean getVideoInExposure(final int video, CameraSetting.CameraSettingCallback listener) {
        if (video < 0 || null == listener) {
            return false;
        }
        if (null == httpApi) {
            return false;
        }
        // For any non-empty reply parseExposure returns an object, even when no line matches, so
        // the listener can receive an ExposureDetail with no fields taken from the reply.
        httpApi.getVideoInExposure()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io()).map(new Function<String, ExposureDetail>() {
            @Override
            public ExposureDetail apply(String s) throws Exception {
                return parseExposure(video, s);
            }
        }).subscribe(new Observer<ExposureDetail>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ExposureDetail object) {
                listener.onGetVideoInExposure(object);
            }

            @Override
            public void onError(Throwable e) {
                try {
                    listener.onGetVideoInExposure(null);
                } catch (Exception ex) {

                }
            }

            @Override
            public void onComplete() {

            }
        });

        return true;
    }

    /**
     * @brief 获取录像模式
     *
     * @param listener   [in]设置回调
     *
     * @return 是否成功执行请求
     */
    public boolean getVideoInModeConfig(CameraSetting.CameraSettingCallback listener) {
        if (null == listener) {
            return false;
        }
        if (null == httpApi) {
            return false;
        }
        // -1 stands for "no mode" both when the Config[0] line is missing and on any request or
        // parse error.
        httpApi.getVideoInModeConfig()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io()).map(new Function<String, Integer>() {
            @Override
            public Integer apply(String s) throws Exception {
                return parseVideoInModeConfig(s);
            }
        }).subscribe(new Observer<Integer>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Integer object) {
                listener.onGetVideoModeConfig(object);
            }

            @Override
            public void onError(Throwable e) {
                try {
                    listener.onGetVideoModeConfig(-1);
                } catch (Exception ex) {

                }

            }

            @Override
            public void onComplete() {

            }
        });
        return true;
    }

    /**
     * @brief 获取清晰度
     *
     * @param video      [in]视频通道
     * @param bean       [in]视频信息
     * @param listener   [in]设置回调
     *
     * @return 是否成功执行请求
     */
    public boolean getVideoInSharpness(final int video, final PhotographDetail bean, CameraSetting.CameraSettingCallback listener) {
        // bean is the object getVideoInColor already filled; parseSharpness writes into it and
        // returns the same instance.
        if (video < 0 || null == bean || null == listener) {
            return false;
        }
        if (null == httpApi) {
            return false;
        }
        // Sharpness and Level are added to the passed PhotographDetail, so the single callback
        // carries colour and sharpness values together.
        httpApi.getVideoInSharpness()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io()).map(new Function<String, PhotographDetail>() {
                    @Override
                    public PhotographDetail apply(String s) throws Exception {
                        return parseSharpness(video, s, bean);
                    }
                }).subscribe(new Observer<PhotographDetail>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(PhotographDetail object) {
                listener.onGetPhotographDetail(object);
            }

            @Override
            public void onError(Throwable e) {
                try {
                    listener.onGetPhotographDetail(null);
                } catch (Exception ex) {

                }

            }

            @Override
            public void onComplete() {

            }
        });
        return true;
    }

    /**
     * @brief 获取视频白平衡设置
     *
     * @param video      [in]视频通道
     * @param listener   [in]设置回调
     *
     * @return 是否成功执行请求
     */
    public boolean getVideoInWhiteBalance(final int video, CameraSetting.CameraSettingCallback listener) {
        if (video < 0 || null == listener) {
            return false;
        }
        if (null == httpApi) {
            return false;
        }
        // Here subscribeOn comes first, but the threads match the other reads: the request runs on
        // io, and because map follows observeOn, parsing and the callback run on the main thread.
        httpApi.getVideoInWhiteBalance()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<String, WhiteBalance>() {
            @Override
            public WhiteBalance apply(String s) throws Exception {
                return parseWhiteBalance(video, s);
            }
        }).subscribe(new Observer<WhiteBalance>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(WhiteBalance object) {
                listener.onGetVideoInWhiteBalance(object);
            }

            @Override
            public void onError(Throwable e) {
                try {
                    listener.onGetVideoInWhiteBalance(null);
                } catch (Exception ex) {

                }
            }

            @Override
            public void onComplete() {

            }
        });
        return true;
    }


    /**
     * @brief 解析色彩
     *
     * @param video    [in]通道
     * @param content  [in]配置信息
     *
     * @return 色彩配置
     */
    public PhotographDetail parseColor(final int video, String content) {
        // Null and empty replies give null, which the requesting method sees through onError.
        if (null == content || content.isEmpty()) {
            return null;
        }
        // Each element is expected to be one CRLF-terminated 'key=value' line, such as
        // table.VideoColor[0][0].Brightness=50.
        String[] result = content.split("\r\n");
        if (null == result || 0 == result.length) {
            return null;
        }
        PhotographDetail item = new PhotographDetail();

        // Keys include the channel index, e.g. video 1 gives table.VideoColor[0][1].Style=. The
        // closing bracket keeps channel 1 from matching the lines of channel 11.
        final String szPrefixStyle = String.format("table.VideoColor[0][%d].Style=", video);
        final String szPrefixBrightness = String.format("table.VideoColor[0][%d].Brightness=", video);
        final String szPrefixChromaSuppress = String.format("table.VideoColor[0][%d].ChromaSuppress=", video);
        final String szPrefixContrast = String.format("table.VideoColor[0][%d].Contrast=", video);
        final String szPrefixGamma = String.format("table.VideoColor[0][%d].Gamma=", video);
        final String szPrefixSaturation = String.format("table.VideoColor[0][%d].Saturation=", video);

        // contains plus replace strips the key and leaves the value, so
        // 'table.VideoColor[0][0].Brightness=50' sets brightness 50. Lines for other channels or
        // keys are skipped, and a value that is not a number throws into the caller's onError.
        for (String str : result) {
            if (str.contains(szPrefixStyle)) {
                // Style is looked up by name through PhotographStyle.GetByName rather than parsed
                // as a number.
                item.setStyle(PhotographStyle.GetByName(str.replace(szPrefixStyle, "")));
            } else if (str.contains(szPrefixBrightness)) {
                item.setBrightness(Integer.parseInt(str.replace(szPrefixBrightness, "")));
            } else if (str.contains(szPrefixContrast)) {
                item.setContrast(Integer.parseInt(str.replace(szPrefixContrast, "")));
            } else if (str.contains(szPrefixSaturation)) {
                item.setSaturation(Integer.parseInt(str.replace(szPrefixSaturation, "")));
            } else if (str.contains(szPrefixChromaSuppress)) {
                item.setChromaSuppress(Integer.parseInt(str.replace(szPrefixChromaSuppress, "")));
            } else if (str.contains(szPrefixGamma)) {
                item.setGamma(Integer.parseInt(str.replace(szPrefixGamma, "")));
            }
        }
        return item;
    }

    /**
     * @brief 解析日夜模式
     *
     * @param video    [in]通道
     * @param content  [in]配置信息
     *
     * @return 日夜模式
     */
    public DayNightMode parseDayNightMode(final int video, String content) {
        if (null == content || content.isEmpty()) {
            return null;
        }
        String[] result = content.split("\r\n");
        if (null == result || 0 == result.length) {
            return null;
        }

        // Returns at the first matching line: 'table.VideoInDayNight[0][0].Mode=<name>' gives
        // DayNightMode.GetByName("<name>"). No match gives null.
        final String szPrefix = String.format("table.VideoInDayNight[0][%d].Mode=", video);
        for (String str : result) {
            if (str.contains(szPrefix)) {
                return DayNightMode.GetByName(str.replace(szPrefix, ""));
            }
        }
        return null;
    }

    /**
     * @brief 解析细节增强
     *
     * @param video    [in]通道
     * @param content  [in]配置信息
     *
     * @return 细节增强
     */
    public Defog parseDefog(final int video, String content) {
        if (null == content || content.isEmpty()) {
            return null;
        }
        String[] result = content.split("\r\n");
        if (null == result || 0 == result.length) {
            return null;
        }

        // Same scheme as the day-night parser: the first Mode line for the channel decides, and no
        // match gives null.
        final String szPrefix = String.format("table.VideoInDefog[0][%d].Mode=", video);
        for (String str : result) {
            if (str.contains(szPrefix)) {
                return Defog.GetByName(str.replace(szPrefix, ""));
            }
        }
        return null;
    }

    /**
     * @brief 解析曝光设置
     *
     * @param video    [in]通道
     * @param content  [in]配置信息
     *
     * @return 曝光设置
     */
    public ExposureDetail parseExposure(final int video, String content) {
        if (null == content || content.isEmpty()) {
            return null;
        }
        String[] result = content.split("\r\n");
        if (null == result || 0 == result.length) {
            return null;
        }

        // Value1 and Value2 are the shutter minimum and maximum, parsed as doubles, and the iris
        // and gain limits are integers. Mode is an integer that Exposure.GetByValue turns into an
        // Exposure.
        final String szPrefixMode = String.format("table.VideoInExposure[0][%d].Mode=", video);
        final String szPrefixIrisMax = String.format("table.VideoInExposure[0][%d].IrisMax=", video);
        final String szPrefixIrisMin = String.format("table.VideoInExposure[0][%d].IrisMin=", video);
        final String szPrefixGainMax = String.format("table.VideoInExposure[0][%d].GainMax=", video);
        final String szPrefixGainMin = String.format("table.VideoInExposure[0][%d].GainMin=", video);
        final String szPrefixShutterMax = String.format("table.VideoInExposure[0][%d].Value2=", video);
        final String szPrefixShutterMin = String.format("table.VideoInExposure[0][%d].Value1=", video);

        // The object is returned even when no line matched, so a non-empty reply always yields an
        // ExposureDetail.
        ExposureDetail item = new ExposureDetail();
        for (String str : result) {
            if (str.contains(szPrefixMode)) {
                item.setExposure(Exposure.GetByValue(Integer.parseInt(str.replace(szPrefixMode, ""))));
            } else if (str.contains(szPrefixIrisMax)) {
                item.setIrisMax(Integer.parseInt(str.replace(szPrefixIrisMax, "")));
            } else if (str.contains(szPrefixIrisMin)) {
                item.setIrisMin(Integer.parseInt(str.replace(szPrefixIrisMin, "")));
            } else if (str.contains(szPrefixGainMax)) {
                item.setGainMax(Integer.parseInt(str.replace(szPrefixGainMax, "")));
            } else if (str.contains(szPrefixGainMin)) {
                item.setGainMin(Integer.parseInt(str.replace(szPrefixGainMin, "")));
            } else if (str.contains(szPrefixShutterMax)) {
                item.setShutterMax(Double.parseDouble(str.replace(szPrefixShutterMax, "")));
            } else if (str.contains(szPrefixShutterMin)) {
                item.setShutterMin(Double.parseDouble(str.replace(szPrefixShutterMin, "")));
            }
        }
        return item;
    }

    /**
     * @brief 解析文件搜索句柄
     *
     * @param content  [in]创建句柄信息
     *
     * @return 文件搜索句柄
     */
    public long parseFileFindingHandle(String content) {
        // 0 doubles as "no handle" and is returned for empty replies and for replies without the
        // flag.
        long hHandle = 0;
        if (null == content || content.isEmpty()) {
            return hHandle;
        }
        final String szFlag = "result=";
        // Every CRLF pair is removed first, so 'result=12345\r\n' becomes 'result=12345' and
        // parses to 12345. The flag must open the reply, and all text after it must be digits for
        // parseLong to succeed.
        String str = content.replace("\r\n", "");
        if (str.startsWith(szFlag)) {
            str = str.replace(szFlag, "");
            hHandle = Long.parseLong(str);
        }
        return hHandle;
    }

    /**
     * @brief 解析查询的文件
     *
     * @param type     [in]文件类型
     * @param content  [in]文件查询数据
     *
     * @return 文件查询数据
     */
    public X30FileFinding parseFiles(final X30FileType type, String content) {
        if (null == content || content.isEmpty()) {
            return null;
        }
        // Accepts both CRLF and bare LF endings by dropping every CR before splitting on LF.
        String[] result = content.replace("\r", "").split("\n");
        if (null == result || 0 == result.length) {
            return null;
        }
        // total comes from the first 'found=' line; if there is none it stays 0, and an empty
        // finding of the given type is returned.
        int total = 0;
        for (String str : result) {
            if (str.contains("found=")) {
                total = Integer.parseInt(str.replace("found=", ""));
                break;
            }
        }
        // 每个文件至少占用一行数据
        total = Math.min(total, result.length);

        // For example, found=40 in a 25-line reply gives total 25, so at most 25 placeholders are
        // built.
        X30FileFinding finding = new X30FileFinding();
        finding.setType(type);
        finding.setTotalSize(total);
        // One empty placeholder per expected file is created up front, a picture file for JPEG and
        // a record file otherwise, so the loop below can fill item i by index.
        if (0 < total) {
            for (int i = 0; i < total; i++) {
                if (X30FileType.JPEG == type) {
                    X30PictureFile item = new X30PictureFile();
                    item.setType(type.getType());
                    finding.addFile(item);
                } else {
                    X30RecordFile item = new X30RecordFile();
                    item.setType(type.getType());
                    finding.addFile(item);
                }
            }
        }

        // The whole reply is rescanned for each index, so parsing costs total times lines checks;
        // 30 items in a 150-line page mean 4,500 contains calls.
        for (int i = 0; i < total; i++) {
            X30File item = finding.getLstFile().get(i);
            // The closing bracket in 'items[%d].' keeps index 1 from matching the lines of indexes
            // 10 to 19.
            final String szPrefixLength = String.format("items[%d].Length=", i);
            final String szPrefixFilePath = String.format("items[%d].FilePath=", i);
            final String szPrefixDuration = String.format("items[%d].Duration=", i);
            final String szPrefixEndTime = String.format("items[%d].EndTime=", i);

            for (String str : result) {
                if (str.contains(szPrefixLength)) {
                    item.setLength(Long.parseLong(str.replace(szPrefixLength, "")));
                } else if (str.contains(szPrefixFilePath)) {
                    item.setPath(str.replace(szPrefixFilePath, ""));
                } else if (str.contains(szPrefixEndTime)) {
                    // CommonUtils.DataToTimestamp turns the EndTime text into a timestamp, and
                    // that timestamp drives the newest-first ordering in searchFilesFromX30.
                    item.setLastTimestamp(CommonUtils.DataToTimestamp(str.replace(szPrefixEndTime, "")));
                } else if (X30FileType.JPEG != type) {
                    X30RecordFile temp = (X30RecordFile)item;
                    if (str.contains(szPrefixDuration)) {
                        temp.setDuration(Long.parseLong(str.replace(szPrefixDuration, "")));
                    }
                }
            }
        }

        // Sorted by the finding's own method; searchFilesFromX30 sorts the merged list again after
        // each page.
        finding.sortByLastTimestamp();

        return finding;
    }

    /**
     * @brief 解析视频清晰度
     *
     * @param video    [in]通道
     * @param content  [in]配置信息
     * @param item     [in]视频信息
     *
     * @return 视频信息
     */
    public PhotographDetail parseSharpness(final int video, String content, PhotographDetail item) {
        // Returns null without touching item when the inputs are unusable; otherwise it fills and
        // returns the same object it was given.
        if (video < 0 || null == content || content.isEmpty() || null == item) {
            return null;
        }
        String[] result = content.split("\r\n");
        if (null == result || 0 == result.length) {
            return null;
        }

        // Same per-channel key scheme as the colour parser; only Sharpness and Level are read, and
        // both must be integers.
        final String szPrefixSharpness = String.format("table.VideoInSharpness[0][%d].Sharpness=", video);
        final String szPrefixLevel = String.format("table.VideoInSharpness[0][%d].Level=", video);

        for (String str : result) {
            if (str.contains(szPrefixSharpness)) {
                item.setSharpness(Integer.parseInt(str.replace(szPrefixSharpness, "")));
            } else if (str.contains(szPrefixLevel)) {
                item.setLevel(Integer.parseInt(str.replace(szPrefixLevel, "")));
            }
        }

        return item;
    }

    /**
     * @brief 解析存储设备
     *
     * @param content  [in]存储设备数据
     *
     * @return 存储设备信息
     */
    public StorageDevice parseStorageDevice(String content) {
        if (null == content || content.isEmpty()) {
            return null;
        }
        String[] result = content.split("\r\n");
        if (null == result || 0 == result.length) {
            return null;
        }

        StorageDevice item = new StorageDevice();

        // Only the first detail of the first storage entry is read; any further devices in the
        // reply are ignored.
        final String szPrefixIsError = "list.info[0].Detail[0].IsError=";
        final String szPrefixTotalBytes = "list.info[0].Detail[0].TotalBytes=";
        final String szPrefixType = "list.info[0].Detail[0].Type=";
        final String szPrefixUsedBytes = "list.info[0].Detail[0].UsedBytes=";

        for (String str : result) {
            if (str.contains(szPrefixIsError)) {
                str = str.replace(szPrefixIsError, "");
                // The error flag is set for any value other than exactly 'false', so 'False' or an
                // empty value also counts as an error.
                item.setError(0 != str.compareTo("false"));
            } else if (str.contains(szPrefixTotalBytes)) {
                str = str.replace(szPrefixTotalBytes, "");
                // Byte counts are parsed as doubles and truncated to long, so a value written as
                // 1.5E9 becomes 1500000000.
                item.setTotalBytes((long)Double.parseDouble(str));
            } else if (str.contains(szPrefixType)) {
                str = str.replace(szPrefixType, "");
                item.setRwType(str);
            } else if (str.contains(szPrefixUsedBytes)) {
                str = str.replace(szPrefixUsedBytes, "");
                item.setUsedBytes((long)Double.parseDouble(str));
            }
        }

        return item;
    }

    /**
     * @brief 解析录像模式
     *
     * @param content  [in]录像模式
     *
     * @return 录像模式
     */
    public int parseVideoInModeConfig(String content) {
        if (null == content || content.isEmpty()) {
            return -1;
        }
        String[] result = content.split("\r\n");
        if (null == result || 0 == result.length) {
            return -1;
        }

        // Matched with startsWith, so the key must open the line. The first match wins, and a
        // value that is not a number throws into onError.
        final String szPrefix = "table.VideoInMode[0].Config[0]=";
        for (String str : result) {
            if (str.startsWith(szPrefix)) {
                return Integer.parseInt(str.replace(szPrefix, ""));
            }
        }
        return -1;
    }

    /**
     * @brief 解析白平衡设置
     *
     * @param video    [in]通道
     * @param content  [in]配置信息
     *
     * @return 白平衡设置
     */
    public WhiteBalance parseWhiteBalance(final int video, String content) {
        if (null == content || content.isEmpty()) {
            return null;
        }
        String[] result = content.split("\r\n");
        if (null == result || 0 == result.length) {
            return null;
        }

        final String szPrefix = String.format("table.VideoInWhiteBalance[0][%d].Mode=", video);
        for (String str : result) {
            // Matched with startsWith; the text after the key on the first matching line goes to
            // WhiteBalance.GetByName.
            if (str.startsWith(szPrefix)) {
                return WhiteBalance.GetByName(str.replace(szPrefix, ""));
            }
        }
        return null;
    }

    /**
     * @brief 查询文件
     *
     * @param hHandle  [in]搜索句柄
     * @param type     [in]搜索类型
     * @param result   [in]文件查询数据
     * @param listener   [in]设置回调
     *
     * @return 是否成功执行请求
     */
    public boolean searchFilesFromX30(final long hHandle,
                                      final X30FileType type,
                                      final X30FileFinding result,
                                      final CameraSetting.CameraSettingCallback listener) {
        // A zero handle means createFileFindingHandle failed, so no page can be fetched.
        if ((0 == hHandle) || (null == listener))
        {
            return false;
        }
        if (null == httpApi) {
            return false;
        }
        // The page size of each findNextFile request; a page shorter than this is treated as the
        // last one.
        final int COUNT = 30;
        // Each call asks for the next page for this handle, e.g.
        // 'findNextFile&object=42&count=30'.
        httpApi.searchFiles(String.format("findNextFile&object=%d&count=%d", hHandle, COUNT))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .map(new Function<String, X30FileFinding>() {
                    @Override
                    public X30FileFinding apply(String s) throws Exception {
                        return parseFiles(type, s);
                    }
                }).subscribe(new Observer<X30FileFinding>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(X30FileFinding info) {
                // 累加每一页的查询结果
                X30FileFinding all = null != result ? result : new X30FileFinding();
                // The type and list come from the page just parsed, and TotalSize is reset to the
                // merged list size rather than to the device's found count.
                all.setType(info.getType());
                all.getLstFile().addAll(info.getLstFile());
                all.setTotalSize(all.getLstFile().size());
                // Sorts the merged list by lastTimestamp in descending order, newest first,
                // because t2 is compared to t1.
                Collections.sort(all.getLstFile(), (t1, t2) -> Long.valueOf(t2.getLastTimestamp()).compareTo(t1.getLastTimestamp()));
                // info.getTotalSize() is this page's clipped count. With 65 matches, the pages of
                // 30 and 30 each start another request, and the third page of 5 ends the search
                // and delivers all 65. With exactly 60, a third request is still made, and its
                // shorter page ends the search.
                if (info.getTotalSize() < COUNT) {
                    listener.onX30FileFinding(all);
                } else {
                    // Each further page is requested from onNext with the merged finding as the
                    // accumulator, and the listener hears nothing until the last page.
                    searchFilesFromX30(hHandle, type, all, listener);
                }
            }

            @Override
            public void onError(Throwable e) {
                // A failure on any page drops the pages already merged and reports null; a page
                // that parses to null ends here too.
                listener.onX30FileFinding(null);
            }

            @Override
            public void onComplete() {

            }
        });

        return true;
    }

    /**
     * @brief 设置X30当前时间
     *
     * @param listener   [in]设置结果回调
     *
     * @return 是否成功执行请求
     */
    public boolean setCurrentTime(CameraSetting.CameraSettingCallback listener) {
        if (null == listener) {
            return false;
        }
        if (null == httpApi) {
            return false;
        }
        // The time string is taken once, before the request is queued; its format is whatever
        // CommonUtils.GetCurrentTime returns.
        final String szData = CommonUtils.GetCurrentTime();

        httpApi.setCurrentTime(szData)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(String s) {
                        // Only failure is reported; an OK reply produces no callback at all.
                        if (s == null || s.isEmpty() || !s.startsWith("OK")) {
                            listener.onSyncSystemTimeFailure();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        try {
                            listener.onSyncSystemTimeFailure();
                        } catch (Exception ex) {

                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });

        return true;
    }

    /**
     * @brief 根据某特定条件查找文件
     *
     * @param hHandle  [in]文件搜索句柄
     * @param startTime   [in]查找开始时间
     * @param endTime  [in]查找结束时间
     * @param listener     [in]查询结果回调
     *
     * @return 是否成功执行请求
     */
    public boolean setFileFindCondition(final long hHandle,
                                        final String startTime,
                                        final String endTime,
                                        final X30FileType x30FileType,
                                        final CameraSetting.CameraSettingCallback listener)
    {
        // The handle, both time bounds and the listener are all required. The time strings are put
        // into the query unchanged.
        if ((0 == hHandle) || (null == startTime) || (startTime.isEmpty()) || (null == endTime) || (endTime.isEmpty()) || (null == listener))
        {
            return false;
        }
        if (null == httpApi) {
            return false;
        }
        // The channel is fixed at 0 and only one type, x30FileType.getType(), is searched, so
        // x30FileType must be non-null. For example, handle 42 gives
        // 'findFile&object=42&condition.Channel=0&condition.Types[0]=<type>&...'.
        final String szParams = String.format("findFile&object=%d&condition.Channel=0&condition.Types[0]=%s&condition.StartTime=%s&condition.EndTime=%s",
                hHandle, x30FileType.getType(), startTime, endTime);
        httpApi.setFileFindCondition(szParams).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(String s) {
                        // On OK the paging starts at once with an empty finding, so the final
                        // onX30FileFinding comes from searchFilesFromX30 rather than from this
                        // method.
                        if (s != null && !s.isEmpty() && s.startsWith("OK")) {
                            // searchFilesFromX30 returns false only when its own checks fail,
                            // which is reported as a null result.
                            if (!searchFilesFromX30(hHandle, x30FileType,  new X30FileFinding(), listener)) {
                                listener.onX30FileFinding(null);
                            }
                        } else {
                            listener.onSetFileFindingConditionFailure();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        try {
                            listener.onSetFileFindingConditionFailure();
                        } catch (Exception ex) {

                        }

                    }

                    @Override
                    public void onComplete() {
                    }
                });

        return true;
    }

    /**
     * @brief 设置本地配置
     *
     * @param listener   [in]设置回调
     *
     * @return 是否成功执行请求
     */
    public boolean setLocalesConfig(CameraSetting.CameraSettingCallback listener) {
        if (null == listener) {
            return false;
        }
        if (null == httpApi) {
            return false;
        }
        // No parameters are sent; this reply only gates the time sync that follows.
        httpApi.setLocalesConfig()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .map(new Function<String, Boolean>() {
                    @Override
                    public Boolean apply(String s) throws Exception {
                        // The reply maps to true only when it begins with 'OK'.
                        if (s != null && !s.isEmpty() && s.startsWith("OK")) {
                            return true;
                        }
                        return false;
                    }
                })
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Boolean success) {
                        // Locale setup and time sync form one chain. The time is set only after an
                        // OK here, and a refused locale reply, a failed start of setCurrentTime or
                        // any error all surface as onSyncSystemTimeFailure.
                        if (!success || !setCurrentTime(listener)) {
                            listener.onSyncSystemTimeFailure();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        try {
                            listener.onSyncSystemTimeFailure();
                        } catch (Exception ex) {

                        }

                    }

                    @Override
                    public void onComplete() {
                    }
                });
        return true;
    }

    /**
     * @brief 设置录像配置
     *
     * @param config   [in]录像配置
     * @param listener   [in]设置回调
     *
     * @return 是否成功执行请求
     */
    public boolean setVideoEncodeConfig(Resolution config, CameraSetting.CameraSettingCallback listener) {
        if (null == listener) {
            return false;
        }
        if (null == httpApi) {
            return false;
        }
        // config must be non-null. The same width and height go to both the main stream and the
        // snapshot format, and BitRate takes config.getStream(). For example, 1920 by 1080 fills
        // both Width and Height pairs with those numbers.
        final String szParams = String.format("setConfig&Encode[0].MainFormat[0].Video.Width=%d&Encode[0].MainFormat[0].Video.Height=%d&Video.resolution=%s" +
                        "&Encode[0].MainFormat[0].Video.BitRate=%d&Encode[0].SnapFormat[0].Video.Width=%d&Encode[0].SnapFormat[0].Video.Height=%d",
                config.getWidth(), config.getHeight(), config.getResolution(), config.getStream(), config.getWidth(), config.getHeight());
        httpApi.setVideoEncodeConfig(szParams)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(String s) {
                        // Only a reply starting with 'OK' counts as accepted; every other reply
                        // and any error report false.
                        if (s == null || s.isEmpty() || !s.startsWith("OK")) {
                            listener.onSetX30Parameter(false);
                        } else {
                            listener.onSetX30Parameter(true);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        try {
                            listener.onSetX30Parameter(false);
                        } catch (Exception ex) {

                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
        return true;
    }

    /**
     * @brief 设置视频色彩效果设置
     *
     * @param video    [in]视频通道
     * @param config   [in]视频设置
     * @param listener   [in]设置回调
     *
     * @return 是否成功执行请求
     */
    public boolean setVideoInColor(final int video, final PhotographDetail config, CameraSetting.CameraSettingCallback listener) {
        if (video < 0 || null == config || null == listener) {
            return false;
        }
        if (null == httpApi) {
            return false;
        }
        // Only Style, Brightness, Contrast and Saturation are written. ChromaSuppress and Gamma
        // are read by parseColor but not sent.
        final String szParams = String.format("setConfig&VideoColor[0][%d].Style=%s&VideoColor[0][%d].Brightness=%d&VideoColor[0][%d].Contrast=%d&VideoColor[0][%d].Saturation=%d",
                video, config.getStyle().getName(), video, config.getBrightness(), video, config.getContrast(), video, config.getSaturation());
        httpApi.setVideoInColor(szParams)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(String s) {
                        if (s == null || s.isEmpty() || !s.startsWith("OK")) {
                            listener.onSetX30Parameter(false);
                        } else {
                            // On OK the same config goes on to setVideoInSharpness, which makes
                            // the single onSetX30Parameter call, so true means both the colour
                            // write and the sharpness write succeeded.
                            if (!setVideoInSharpness(video, config, listener)) {
                                listener.onSetX30Parameter(false);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        try {
                            listener.onSetX30Parameter(false);
                        } catch (Exception ex) {

                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
        return true;
    }

    /**
     * @brief 设置日夜模式
     *
     * @param video    [in]视频通道
     * @param config   [in]视频设置
     * @param listener   [in]设置回调
     *
     * @return 是否成功执行请求
     */
    public boolean setVideoInDayNightMode(final int video, final DayNightMode config, CameraSetting.CameraSettingCallback listener) {
        if (video < 0 || null == listener) {
            return false;
        }
        if (null == httpApi) {
            return false;
        }
        // config must be non-null, since its name is formatted without a check; channel 0 gives
        // 'setConfig&VideoInDayNight[0][0].Mode=<name>'.
        final String szParams = String.format("setConfig&VideoInDayNight[0][%d].Mode=%s", video, config.getName());
        httpApi.setVideoInDayNightMode(szParams)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(String s) {
                        if (s == null || s.isEmpty() || !s.startsWith("OK")) {
                            listener.onSetX30Parameter(false);
                        } else {
                            listener.onSetX30Parameter(true);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        try {
                            listener.onSetX30Parameter(false);
                        } catch (Exception ex) {

                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
        return true;
    }

    /**
     * @brief 设置细节增强
     *
     * @param video    [in]视频通道
     * @param config   [in]视频设置
     * @param listener   [in]设置回调
     *
     * @return 是否成功执行请求
     */
    public boolean setVideoInDefog(final int video, final Defog config, CameraSetting.CameraSettingCallback listener) {
        if (video < 0 || null == listener) {
            return false;
        }
        if (null == httpApi) {
            return false;
        }
        // Writes the defog mode by name for the channel; config must be non-null for getName.
        final String szParams = String.format("setConfig&VideoInDefog[0][%d].Mode=%s", video, config.getName());
        httpApi.setVideoInDefog(szParams)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(String s) {
                        if (s == null || s.isEmpty() || !s.startsWith("OK")) {
                            listener.onSetX30Parameter(false);
                        } else {
                            listener.onSetX30Parameter(true);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        try {
                            listener.onSetX30Parameter(false);
                        } catch (Exception ex) {

                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
        return true;
    }

    /**
     * @brief 设置视频曝光设置
     *
     * @param video    [in]视频通道
     * @param config   [in]视频设置
     * @param listener   [in]设置回调
     *
     * @return 是否成功执行请求
     */
    public boolean setVideoInExposure(final int video, final ExposureDetail config, CameraSetting.CameraSettingCallback listener) {
        if (video < 0 || null == listener) {
            return false;
        }
        if (null == httpApi) {
            return false;
        }
        // Locale.US keeps the decimal point a dot in the %f fields whatever the phone's locale, so
        // a shutter minimum of 0.5 is sent as 0.500000. Value1 carries the minimum and Value2 the
        // maximum, matching parseExposure.
        final String szParams = String.format(Locale.US, "setConfig&" +
                        "VideoInExposure[0][%d].Mode=%d&" +
                        "VideoInExposure[0][%d].IrisMax=%d&" +
                        "VideoInExposure[0][%d].IrisMin=%d&" +
                        "VideoInExposure[0][%d].GainMax=%d&" +
                        "VideoInExposure[0][%d].GainMin=%d&" +
                        "VideoInExposure[0][%d].Value1=%f&" +
                        "VideoInExposure[0][%d].Value2=%f",
                video, config.getExposure().getValue(),
                video, config.getIrisMax(),
                video, config.getIrisMin(),
                video, config.getGainMax(),
                video, config.getGainMin(),
                video, config.getShutterMin(),
                video, config.getShutterMax());
        httpApi.setVideoInExposure(szParams)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(String s) {
                        if (s == null || s.isEmpty() || !s.startsWith("OK")) {
                            listener.onSetX30Parameter(false);
                        } else {
                            listener.onSetX30Parameter(true);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        try {
                            listener.onSetX30Parameter(false);
                        } catch (Exception ex) {

                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
        return true;
    }

    /**
     * @brief 设置清晰度
     *
     * @param video    [in]视频通道
     * @param config   [in]视频设置
     * @param listener   [in]设置回调
     *
     * @return 是否成功执行请求
     */
    public boolean setVideoInSharpness(final int video, final PhotographDetail config, CameraSetting.CameraSettingCallback listener) {
        if (video < 0 || null == config || null == listener) {
            return false;
        }
        if (null == httpApi) {
            return false;
        }
        // Writes Sharpness and Level for the channel. When called from setVideoInColor, this
        // request's reply is what reports the combined result.
        final String szParams = String.format("setConfig&VideoInSharpness[0][%d].Sharpness=%d&VideoInSharpness[0][%d].Level=%d",
                video, config.getSharpness(), video, config.getLevel());
        httpApi.setVideoInSharpness(szParams)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(String s) {
                        if (s == null || s.isEmpty() || !s.startsWith("OK")) {
                            listener.onSetX30Parameter(false);
                        } else {
                            listener.onSetX30Parameter(true);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        try {
                            listener.onSetX30Parameter(false);
                        } catch (Exception ex) {

                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
        return true;
    }

    /**
     * @brief 设置视频白平衡设置
     *
     * @param video    [in]视频通道
     * @param config   [in]视频设置
     * @param listener   [in]设置回调
     *
     * @return 是否成功执行请求
     */
    public boolean setVideoInWhiteBalance(final int video, final WhiteBalance config, CameraSetting.CameraSettingCallback listener) {
        if (video < 0 || null == listener) {
            return false;
        }
        if (null == httpApi) {
            return false;
        }
        // Writes the white balance mode by name, in the same key form that parseWhiteBalance reads
        // back; config must be non-null.
        final String szParams = String.format("setConfig&VideoInWhiteBalance[0][%d].Mode=%s", video, config.getName());
        httpApi.setVideoInWhiteBalance(szParams).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(String s) {
                        if (s == null || s.isEmpty() || !s.startsWith("OK")) {
                            listener.onSetX30Parameter(false);
                        } else {
                            listener.onSetX30Parameter(true);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        try {
                            listener.onSetX30Parameter(false);
                        } catch (Exception ex) {

                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
        return true;
    }
}
