package com.calmevel.android.project.gimbal.http;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Streaming;

/**
 * Paths without a leading slash resolve against the base URL; the download path starts with "/",
 * so it resolves from the host root.
 */
public interface HttpApi {
    /**
     * 设置当前时间
     * @param date 时间
     * @return string
     */
    @GET("cgi-bin/global.cgi?action=setCurrentTime")
    Observable<String> setCurrentTime(@Query("time") String date);

    /**
     * 设置 录制配置
     *
     * @param param action 参数
     * @return string
     */
    @GET("cgi-bin/configManager.cgi")
    Observable<String> setVideoEncodeConfig(@Query("action") String param);

    /**
     * 获取 录制配置
     *
     * @return string
     */
    @GET("cgi-bin/configManager.cgi?action=getConfig&name=Encode")
    Observable<String> getVideoEncodeConfig();

    /**
     * 获取 VideoInMode
     *
     * @return string
     */
    @GET("cgi-bin/configManager.cgi?action=getConfig&name=VideoInMode")
    Observable<String> getVideoInModeConfig();

    /**
     * 设置时间格式
     *
     * @return string
     */
    @POST("cgi-bin/configManager.cgi?action=setConfig&Locales.TimeFormat=yyyy-MM-dd%20HH:mm:ss")
    Observable<String> setLocalesConfig();

    /**
     * 创建文件句柄
     *
     * @return string
     */
    @GET("cgi-bin/mediaFileFind.cgi?action=factory.create")
    Observable<String> createFindingHandle();

    /**
     * 设置获取文件条件
     *
     * @param param action 参数
     * @return string
     */
    @GET("cgi-bin/mediaFileFind.cgi")
    Observable<String> setFileFindCondition(@Query("action") String param);

    /**
     * 获取文件列表
     *
     * @param param action 参数
     * @return string
     */
    @GET("cgi-bin/mediaFileFind.cgi")
    Observable<String> searchFiles(@Query("action") String param);


    /**
     * 销毁文件句柄
     *
     * @param param action 参数
     * @return string
     */
    @GET("cgi-bin/mediaFileFind.cgi")
    Observable<String> destroyFindingHandle(@Query("action") String param);

    /**
     * 获取存储信息
     *
     * @return string
     */
    @GET("cgi-bin/storageDevice.cgi?action=getDeviceAllInfo")
    Observable<String> getStorageDevice();

    /**
     * 下载X30文件
     *
     * @param filePath 文件路径
     * @return 文件内容
     */
    @Streaming
    @GET("/cgi-bin/RPC_Loadfile{filePath}")
    Observable<ResponseBody> downloadX30File(@Path(value = "filePath", encoded = true) String filePath);


    /**
     * 获取图像颜色设置
     *
     * @return string
     */
    @GET("cgi-bin/configManager.cgi?action=getConfig&name=VideoColor")
    Observable<String> getVideoInColor();

    /**
     * 设置 图像颜色设置
     *
     * @param param action 参数
     * @return string
     */
    @GET("cgi-bin/configManager.cgi")
    Observable<String> setVideoInColor(@Query("action") String param);


    /**
     * 获取图像锐化
     *
     * @return string
     */
    @GET("cgi-bin/configManager.cgi?action=getConfig&name=VideoInSharpness")
    Observable<String> getVideoInSharpness();

    /**
     * 设置 图像锐化设置
     *
     * @param param action 参数
     * @return string
     */
    @GET("cgi-bin/configManager.cgi")
    Observable<String> setVideoInSharpness(@Query("action") String param);


    /**
     * 获取图像去雾
     *
     * @return string
     */
    @GET("cgi-bin/configManager.cgi?action=getConfig&name=VideoInDefog")
    Observable<String> getVideoInDefog();

    /**
     * 设置 图像去雾设置
     *
     * @param param action 参数
     * @return string
     */
    @GET("cgi-bin/configManager.cgi")
    Observable<String> setVideoInDefog(@Query("action") String param);


    /**
     * 获取图像日夜
     *
     * @return string
     */
    @GET("cgi-bin/configManager.cgi?action=getConfig&name=VideoInDayNight")
    Observable<String> getVideoInDayNightMode();

    /**
     * 设置 图像日夜设置
     *
     * @param param action 参数
     * @return string
     */
    @GET("cgi-bin/configManager.cgi")
    Observable<String> setVideoInDayNightMode(@Query("action") String param);


    /**
     * 获取图像曝光
     *
     * @return string
     */
    @GET("cgi-bin/configManager.cgi?action=getConfig&name=VideoInExposure")
    Observable<String> getVideoInExposure();

    /**
     * 设置 图像曝光
     *
     * @param param action 参数
     * @return string
     */
    @GET("cgi-bin/configManager.cgi")
    Observable<String> setVideoInExposure(@Query("action") String param);

    /**
     * 获取图像白平衡
     *
     * @return string
     */
    @GET("cgi-bin/configManager.cgi?action=getConfig&name=VideoInWhiteBalance")
    Observable<String> getVideoInWhiteBalance();

    /**
     * 设置 图像白平衡
     *
     * @param param action 参数
     * @return string
     */
    @GET("cgi-bin/configManager.cgi")
    Observable<String> setVideoInWhiteBalance(@Query("action") String param);
}
