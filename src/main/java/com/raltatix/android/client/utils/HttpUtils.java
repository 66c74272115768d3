/*
 * Sends signed HTTP GET requests of three kinds to a remote service: 0 sends a log, 1 a ping and 2
 * a release. Each sendRequestGet call builds a fresh instance, fills its fields from APiData and
 * from the serial that judgeRtk picks, and adds a six-character MD5 checksum. It then queues the
 * instance on a single-thread executor. On that thread run chooses the endpoint and parameter set
 * by requestType, and httpGet turns the parameters into a query string and returns the response
 * body. The static fields apiData, type and instance are shared by all calls.
 */
package com.raltatix.android.client.utils;

import com.calmevel.android.project.http.util.BuildApi;
import com.raltatix.services.android.lib.util.CommonUtils;
import com.raltatix.services.android.lib.util.KitGpsPosData;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.britevel.services.android.impl.communication.model.APiData;
import org.britevel.services.android.impl.communication.model.Global;
import org.britevel.services.android.impl.utils.DataApi;

import timber.log.Timber;

public class HttpUtils implements Runnable {

    /**
     * Fetched only while instance is still null, which holds only before the first sendRequestGet
     * call, because every call then assigns instance; later calls and judgeRtk reuse this value.
     */
    private static APiData apiData;
    /**
     * Holds the type of the most recent call; each task copies it into its own requestType field,
     * so a queued task keeps its type even if a newer call changes this.
     */
    private static int type; // 当前请求类型 0日志 1是ping 2是解除绑定

    private static HttpUtils instance;

    /**
     * Hashes the string's bytes in the platform default charset and returns them as hex; any
     * exception is printed and an empty string is returned instead.
     */
    private static String md5Hex(String str, boolean isUpper) {
        try {
            //获取MD5对象
            MessageDigest digest = MessageDigest.getInstance("MD5");
            //MD5摘要
            try {
                byte[] data = digest.digest(str.getBytes());
                return bytesToHex(data, isUpper);
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

    }

    /**
     * Maps each byte into 0..255 by adding 256 to negative values, then pads it to two digits. For
     * example, byte -1 becomes 255 and gives "ff", and byte 10 gives "0a". A 16-byte MD5 digest
     * therefore yields 32 characters.
     */
    private static String bytesToHex(byte[] data, boolean isUpper) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            int integer = b;
            if (integer < 0) {
                integer += 256;
            }
            if (integer < 16) {
                sb.append("0");
            }
            sb.append(Integer.toHexString(integer));
        }
        if (isUpper) {
            // 转大写
            return sb.toString().toUpperCase();
        } else {
            return sb.toString().toLowerCase();
        }
    }

    private String version;  // app版本
    private String rtkId;  // rtk序列号
    private String clientType; // client
    private String deviceType; // 设备类型
    private String checksum; // es，MD5前6位
    /**
     * Stays 0 unless a log request on a non-GPS device sets it from the UTC time.
     */
    private long workId = 0; // 工作id（RTK的UTC时间）

    private String time;

    private String imei; // 上报的ime

    private int requestType; // 本任务的请求类型 0日志 1是ping 2是解除绑定

    /**
     * Runs tasks one at a time in submission order, off the caller's thread.
     */
    private static ExecutorService executor = Executors.newSingleThreadExecutor();

    private static synchronized void executeTask(HttpUtils httpUtils) {
        executor.execute(httpUtils);
    }

    private void setImei(String imei) {
        this.imei = imei;
    }

    public void setEs(String checksum) {
        this.checksum = checksum;
    }

    private void setTime(String timestamp) {
        this.time = timestamp;
    }

    private void setWorkId(long workId) {
        this.workId = workId;
    }

    private void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    private void setClientType(String clientType) {
        this.clientType = clientType;
    }

    private void setRtkId(String rtkId) {
        this.rtkId = rtkId;
    }

    public void setV(String version) {
        this.version = version;
    }

    public String getV() {
        return this.version;
    }

    /**
     * @param version app版本号
     * @param requestType   0 发送日志 1 ping 2 断开连接
     * @throws Exception
     */
    public static void sendRequestGet(String version, int requestType) throws Exception {
        //发送请求数据
        type = requestType;
        if (instance == null) {
            // 获取API数据
            apiData = APiData.getInstance();
        }
        instance = new HttpUtils();
        instance.requestType = requestType;

        // At this point instance has already been replaced, but it is never queued, so nothing is
        // sent.
        if (apiData == null) {
            return;
        }
        String rtkId = judgeRtk();

        // If no serial can be found, the call ends silently and no request is made.
        if (!"".equals(rtkId) && rtkId != null) {
            long currentTimeMillis = System.currentTimeMillis();

            String secret = "SECRET_PLACEHOLDER_1";
            // 日志请求时优先使用ime，否则用rtk序列号
            String imei = rtkId;
            // Log requests use the ime as the reported id unless it equals the fixed value
            // compared below; ping and release requests report the serial itself and hash with a
            // different secret.
            if (type == 0) {
                instance.setRtkId(rtkId);
                // On GPS-type devices the workid is sent as 0; otherwise it is the UTC time held
                // by APiData.
                if (!DataApi.isGpsType) {
                    instance.setWorkId(apiData.getUtc_time());
                } else {
                    instance.setWorkId(0);
                }
                String ime = apiData.getIme();
                if (!ime.equals("111111")) {
                    imei = ime;
                }
            } else {
                secret = "SECRET_PLACEHOLDER_2";
            }
            instance.setImei(imei);

            instance.setTime(currentTimeMillis + "");

            // Device type and version are set only for log requests, because run sends these
            // fields only for type 0.
            if (type == 0) {
                instance.setDeviceType("1");
                instance.setV(version);
            }

            // Hashes the id, then the millisecond timestamp, then the secret, and keeps the first
            // six lowercase hex characters. For example, id "A" and time 1000 hash "A1000"
            // followed by the secret. The same time string is sent as ti.
            String es = md5Hex(imei + currentTimeMillis + secret, false).substring(0, 6);

            instance.setClientType("client");
            instance.setEs(es);

            executeTask(instance);
        }
    }

    /**
     * 判断当前用的rtk
     * */
    public static String judgeRtk() {
        // Checks the GPS flag first, then the 906B/482 flags (serial decoded as text), then F9p
        // (serial as hex). If no flag matches or the serial bytes are null, the result is "". The
        // non-GPS branches read the static apiData that sendRequestGet loads.
        String sn = "";
        if (DataApi.isGpsType) {
            // sn号
            sn = KitGpsPosData.getInstance().getSn();
        } else if (Global.is906B || Global.is482) {
            byte[] rtkId = apiData.getRtk_sn();
            if (rtkId != null) {
                sn = CommonUtils.INSTANCE.byteToStr(rtkId);
            }
        } else if (Global.isF9p) {
            byte[] rtkId = apiData.getRtk_sn();
            if (rtkId != null) {
                sn = CommonUtils.INSTANCE.byteArraytoHex(rtkId, 5);
            }
        }
        return sn;
    }

    @Override
    public void run() {
        // A log request sends all eight fields, while ping and release send only cs, im, es and
        // ti; any other requestType sends nothing.
        if (requestType == 0) {
            // 发送RTK日志请求
            Map<String, Object> params = new HashMap<>();
            params.put("cs", clientType);
            params.put("im", imei);
            params.put("ty", deviceType);
            params.put("v", version);
            params.put("rtkid", rtkId);
            params.put("workid", workId);
            params.put("es", checksum);
            params.put("ti", time);

            String response = httpGet(BuildApi.at("http://rtk.service.example:8123/rtk/log"), params);

            // The response is only logged; it is empty when the request failed.
            Timber.d(response);

        } else if (requestType == 1) {
            // 发送ping请求
            Map<String, Object> params = new HashMap<>();
            params.put("cs", clientType);
            params.put("im", imei);
            params.put("es", checksum);
            params.put("ti", time);

            String response = httpGet(BuildApi.at("http://rtk.service.example:8123/rtk/app/ping"), params);

            Timber.d(response);

        } else if (requestType == 2) {
            // 发送断开连接请求
            Map<String, Object> params = new HashMap<>();
            params.put("cs", clientType);
            params.put("im", imei);
            params.put("es", checksum);
            params.put("ti", time);

            String response = httpGet(BuildApi.at("http://rtk.service.example:8123/rtk/app/release"), params);

            Timber.d(response);

        }
    }

    private String httpGet(String host, Map<String, Object> params) {
        StringBuilder resultJson = new StringBuilder();  //用来存储响应数据
        StringBuilder param = new StringBuilder();// -->请求参数
        URL url = null;  //创建URL对象

        // Keys follow HashMap iteration order, and values are appended without URL encoding. A
        // null value is replaced by a fixed text, so the parameter is still sent.
        for (String key : params.keySet()) {
            param.append(key);
            param.append("=");
            if (params.get(key) != null) {
                param.append(params.get(key).toString());
            } else {
                param.append("\u7a7a\u503c");
            }
            param.append("&");
        }

        // Drops the trailing separator, so "a=1&b=2&" becomes "a=1&b=2"; an empty map leaves the
        // host unchanged.
        if (param.length() > 0) { //如果拼接的请求参数不为空，就移除最后一个&符
            param.deleteCharAt(param.lastIndexOf("&"));
        }

        if (param.length() > 0) { //再次判断请求参数是否为空，如果不为空 就拼接到请求路径上
            host += "?" + param.toString();
        }
        System.out.println(host);

        HttpURLConnection conn = null;
        try {
            url = new URL(host); //创建URL对象
            //建立连接
            conn = (HttpURLConnection) url.openConnection();
            //设置请求方式为GET，默认GET必须大写
            conn.setRequestMethod("GET");
            //请求头信息，告诉服务器客户端的数据格式
            conn.setRequestProperty("Accept", "application/json");
            //判断响应码
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) { //如果获取到的响应码不是200
                //抛出IO异常
                throw new IOException("HTTP GET Request Failed with Error code : "
                        + conn.getResponseCode());
            }
            //获取服务端输入流，读取服务端数据
            try (InputStream in = conn.getInputStream()) {
                // Reads in 1 KB chunks and decodes each chunk with the default charset before
                // appending it.
                byte[] buf = new byte[1024];
                int len = 0;
                while ((len = in.read(buf)) != -1) {
                    //将输入流转字符串
                    resultJson.append(new String(buf, 0, len));
                }
            }

        } catch (MalformedURLException e) {   //捕捉错误异常
            e.printStackTrace();
        } catch (IOException e) {  //捕捉网络请求异常
            e.printStackTrace();
        } finally {
            // Disconnects in every outcome, including failures, once a connection object exists.
            if (conn != null) {
                conn.disconnect();
            }
        }
        //返回json字符串数据
        return resultJson.toString();
    }

}
