/*
 * Shared base URLs, endpoint paths and fixed service settings; as interface fields every value is
 * implicitly public static final and a compile-time constant, so a change needs callers
 * recompiled.
 */
package com.calmevel.android.project.http.modle.entity;

public interface Constants {

     /**
      * serverUrl has no trailing slash, so joining a path that starts with a slash gives exactly
      * one separator; several other bases here end with a slash.
      */
     String serverUrl = "http://ai.farmcloud.example";

    String bpUrl = "http://www.portal.example/";

    String heihaiUrl = "http://www.agricloud.example/";

    // 用户注册接口
    String urlSign = "/ffh5/user/signup";

    // 发送验证码
    String urlEmail = "/ffh5/send_phone_email_captcha";

    // 版本更新检测
    String urlCheck = "/ffh5/check";

    /**
     * Paths that start with a slash carry no host and must be joined to a base URL by the caller.
     */
    String baseStation = "/ffh5/base";

    String urlTeam = "/ffh5/team";

    // 获取RTK地址
    String rtkServerUrl = "http://rtk.vendor.example:8123";

    String iotUrl = "http://iot-partner.example/";

    /**
     * rtkUrl is a WebSocket address, while rtkIP and rtkPort give a host and a port as separate
     * values.
     */
    String rtkUrl ="ws://192.168.3.219:8002";
    String rtkIP = "rtk.vendor.example";
    int rtkPort = 8002;

    String realUrl = "http://iot.partner-b.example:8082/";

    //北斗定位农业
    String beiDouUrl = "http://203.0.113.10:6789/agri-api/job/";

    //连接飞机
    String connectPlaneUrl = "/manual/list";

    String videoServer = "http://api.video-partner.example";

    //升级文件的网址后缀
    String iotFileUrl = "iotKitBin";

    //获取延时地址
    String rtkDelay = "https://ai.farmcloud.example/static/downloads/check.txt";

    //获取公告
    String noticeUrl = "/ffh5/notice";

    //获取支付宝支付搜有信息
    String urlPay = "/alipay/p3";

    String payAccountUrl = "/ffh5/parts/payinfo/list";
    String payUrl = "/kbox/payinfo/upload";

    //农科带收的支付账号上传
    String payAccountUrl2 = "/ffh5/parts/payinfo/upload";

    //上传反馈内容
    String feedBackUrl = "/ffh5/user/feedback";

    // 获取设备信息
    String deviceManager = "/parts/ctrl/info";

    //获取rtk状态
    String urlRtkStatus = "/parts/get/info";

    // 帮助文档
    String userGuide = "https://s.vendor.example/";

    //海外帮助文档
    String userGuideEn = "https://support.vendor.example/";

    /**
     * userPolice is a full web address, while urlPolicy and urlAgree below use file URIs for local
     * pages.
     */
    String userPolice = "http://www.vendor.example/manual/useragree.html";

    //隐私政策
    String urlPolicy = "file:android_asset/privacy_policy.html";

    //用户协议
    String urlAgree = "file:android_asset/user_agreement.html";

    // 应用市场评价地址
    String commentUrl = "https://a.app.qq.com/o/simple.jsp?pkgname=com.calmevel.android.k3aPlus";

    //后台查询商品信息
    String urlProduct = "/api/paidFeaturesQuery";

    //忘记密码获取验证码
    String urlForget = "/ffh5/user/retrievepw";

    //获取误操作预警飞机列表
    String warnPlaneUrl = "/alarm/app/list";
}
