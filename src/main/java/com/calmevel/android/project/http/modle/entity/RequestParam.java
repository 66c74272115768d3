/*
 * Gathers paging, sorting, a token, key/value parameters and file and image paths through chained
 * calls that start at build(), then renders the non-file part as a JSON string. files and images
 * are only stored and handed back by their getters, and toJson never reads them.
 */
package com.calmevel.android.project.http.modle.entity;

import com.calmevel.android.project.http.util.StringUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class RequestParam implements Serializable {

    /**
     * An orderBy other than ORDER_BY_ASC or ORDER_BY_DESC, including the default 0, writes no
     * order key.
     */
    public static final int ORDER_BY_DEFAULT = 0;// 默认或者不排序
    public static final int ORDER_BY_ASC = 1;// 升序
    public static final int ORDER_BY_DESC = 2;// 降序

    private static final long serialVersionUID = 2885612655477646866L;
    private Integer pageIndex;
    private Integer pageSize;//一页
    private String usertoken;
    private String sortBy;
    private int orderBy;
    private Map<String, Object> params;
    private Map<String, File> files;
    private List<String> images;

    private RequestParam() {
    }


    public static RequestParam build() {
        return new RequestParam();
    }

    /**
     * The map is created on the first call even when key or value is null; a null key or value is
     * dropped without notice, and a repeated key replaces the earlier value because the map is a
     * HashMap.
     */
    public RequestParam add(String key, Object value) {
        if (params == null) {
            params = new HashMap<>();
        }
        if (key != null && value != null)
            params.put(key, value);
        return this;
    }

    /**
     * Files are keyed by their path string, so adding the same path twice keeps one entry; a null
     * path is skipped, but only after the map has been created.
     */
    public RequestParam addFile(String filePath) {
        if (files == null) {
            files = new HashMap<>();
        }
        if (filePath != null) {
            File upfilePath = new File(filePath);
            files.put(filePath, upfilePath);
        }
        return this;
    }

    /**
     * Unlike addFile, this keeps plain path strings in a list, so duplicates stay in call order.
     */
    public RequestParam addNoFLyFile(String file) {
        if (images == null) {
            images = new ArrayList<>();
        }
        if (file != null) {
            images.add(file);
        }
        return this;
    }


    public Map<String, File> getFiles() {
        return files;
    }

    public List<String> getImages() {
        return images;
    }

    public Integer getPageIndex() {
        return pageIndex;
    }


    public Integer getPageSize() {
        return pageSize;
    }


    public Map<String, Object> getParams() {
        return params;
    }

    public String getSortBy() {
        return sortBy;
    }

    public String getUsertoken() {
        return usertoken;
    }


    public RequestParam setOrderBy(int orderBy) {
        this.orderBy = orderBy;
        return this;
    }


    public RequestParam setPageIndex(Integer pageIndex) {
        this.pageIndex = pageIndex;
        return this;
    }


    public RequestParam setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    public void setParams(Map<String, Object> params) {
        this.params = params;
    }

    public RequestParam setSortBy(String sortBy) {
        this.sortBy = sortBy;
        return this;
    }

    public RequestParam setUsertoken(String usertoken) {
        this.usertoken = usertoken;
        return this;
    }

    /**
     * Example: build().setPageIndex(1).setPageSize(20).setOrderBy(ORDER_BY_DESC) gives startNo 1,
     * offset 20 and order DESC; a null pageIndex or pageSize is left out rather than written as
     * null.
     */
    public String toJson() {
        try {
            JSONObject json = new JSONObject();
            if (pageIndex != null) {
                json.put("startNo", pageIndex);
            }
            if (pageSize != null) {
                json.put("offset", pageSize);
            }
            if (StringUtil.isNotTrimBlank(sortBy)) {
                json.put("sort", sortBy);
            }
            if (orderBy == ORDER_BY_ASC) {
                json.put("order", "ASC");
            } else if (orderBy == ORDER_BY_DESC) {
                json.put("order", "DESC");
            }
            if (StringUtil.isNotTrimBlank(usertoken)) {
                json.put("token", usertoken);
            }
            // This runs after the fixed keys, so a parameter named token, sort or offset
            // overwrites the value written above, and iteration follows HashMap order.
            if (params != null) {
                for (String key : params.keySet()) {
                    json.put(key, params.get(key));
                }
            }
            return json.toString();
        } catch (JSONException e) {
            // On a JSONException the caller gets null rather than a partial string.
            return null;
        }
    }
}
