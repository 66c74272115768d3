/*
 * Holds the outcome of one request: status, message, raw data string, typed content, success flag
 * and tag. parseJson fills these from a JSON reply by mapping its numeric code onto the STATUS_
 * constants, while the int constructor sets a status directly and picks a default message.
 */
package com.calmevel.android.project.http.modle.entity;

import com.calmevel.android.project.utils.StringUtil;

import org.json.JSONObject;

@Deprecated
public class Result<T> {

    // 没有连接
    public static final int STATUS_NO_NETWORK = -10000;
    // 数据解析出错
    public static final int STATUS_ERROR = -10001;
    // 服务器访问出错
    public static final int STATUS_SERVER_ERROR = -10002;
    // 没有登陆
    public static final int STATUS_NOT_LOGIN = -16;
    // 请求失败
    public static final int STATUS_FAIL = -200;
    // 请求失败（code 2）
    public static final int STATUS_FAIL_1 = -400;
    // 请求失败（code 3）
    public static final int STATUS_FAIL_2 = -500;
    public static final int STATUS_NOT_UPDATE = -99;
    // 请求成功
    public static final int STATUS_SUCCESS = 200;
    // 初始
    public static final int STATUS_INIT = 100;
    /**
     * Equals the int default, so a Result made with the no-argument constructor reports
     * STATUS_NULL until a status is set.
     */
    public static final int STATUS_NULL = 0;
    // 允许从缓存中取
    public static final int STATUS_CACHE = 201;
    // 取得信息
    public static final int STATUS_GET = 300;

    // 请求状态
    private int status;
    // 内容
    private T content;
    // 信息
    private String msg;
    // 内容
    private String data;

    /**
     * Writes into the given result instead of returning one; a missing message becomes an empty
     * string and a missing code becomes 0.
     */
    public static void parseJson(String json, Result result) {

        try {

            JSONObject jsonObject = new JSONObject(json);
            // opt returns JSONObject.NULL for an explicit null, so data is then stored as the text
            // "null"; an absent key leaves the earlier data untouched.
            final Object data = jsonObject.opt("data");
            if (data != null) {
                result.setData(data.toString());
            }
            final String message = jsonObject.optString("message");
            result.setMsg(message);
            final long code = jsonObject.optLong("code");
            result.setSuccessed(code == 1);
            // Example: code 2 first gets STATUS_FAIL, and the branch below then replaces it with
            // STATUS_FAIL_1 (-400); code 0 or any other value keeps STATUS_FAIL (-200).
            result.setStatus(code == 1 ? Result.STATUS_SUCCESS : Result.STATUS_FAIL);
            if (code == 2) {
                result.setStatus(Result.STATUS_FAIL_1);
            } else if (code == 3) {
                result.setStatus(Result.STATUS_FAIL_2);
            }
        } catch (Exception e) {


            // Reached when the input does not parse as a JSON object; successed keeps its previous
            // value.
            result.setStatus(STATUS_ERROR);
            result.setMsg("数据格式错误！");

        }


    }

    /**
     * @Title: getContent
     * @Description: 请求内容
     * @return T
     */
    public T getContent() {
        return content;
    }

    public String getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public int getStatus() {
        return status;
    }


    public boolean isSuccessed() {
        return successed;
    }

    // 请求是否成功
    private boolean successed;

    // 请求的标签
    private int tag;

    public Result() {
    }

    public void setContent(T content) {
        this.content = content;
    }

    public void setData(String data) {
        this.data = data;
    }

    /**
     * @param msg the msg to set
     */
    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * @param status the status to set
     */
    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * @param successed the successed to set
     */
    public void setSuccessed(boolean successed) {
        this.successed = successed;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    /**
     * Leaves out content, successed and tag.
     */
    @Override
    public String toString() {
        return "Result{" +
                "status=" + status +
                ", msg='" + msg + '\'' +
                ", data='" + data + '\'' +
                '}';
    }

    /**
     * Only STATUS_NO_NETWORK gets its fixed message; other non-success statuses get the busy
     * message when StringUtil.isTrimBlank reports msg as blank, and STATUS_SUCCESS leaves msg
     * null.
     */
    public Result(int status) {
        this.status = status;
        if (status == STATUS_NO_NETWORK) {
            this.msg = "网络不给力！";
        } else if (status != STATUS_SUCCESS) {
            if (StringUtil.isTrimBlank(this.msg))
                this.msg = "网络繁忙...";
        }
    }

}
