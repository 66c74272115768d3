/*
 * Models version data that Gson parses from JSON: each FcVersion carries text content, an update
 * time and a list of DataBean entries holding five int version fields. Static helpers turn a JSON
 * array string into a typed list. Gson fills the private fields directly by name, so JSON keys
 * must match the field names exactly, underscores included.
 */
package com.calmevel.android.project.http.modle.entity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class FcVersion {

    private String content;
    private List<DataBean> data;
    private String updatetime;

    public static List<FcVersion> arrayFcVersionFromData(String str) {

        // The anonymous TypeToken subclass keeps the element type at runtime; without it Gson
        // would build map objects instead of FcVersion instances.
        Type listType = new TypeToken<ArrayList<FcVersion>>() {
        }.getType();

        // Returns null for null or empty input and throws a JsonSyntaxException on malformed JSON.
        return new Gson().fromJson(str, listType);
    }

    public String getContent() {
        return content;
    }

    public List<DataBean> getData() {
        return data;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }

    public static class DataBean {

        /**
         * All five values are ints, so a JSON value that is not a number fails the whole parse,
         * while a missing key leaves 0.
         */
        private int app_version;
        private int fc_version_max_name;
        private int fc_version_min_name;
        private int iot_version_max_name;
        private int iot_version_min_name;

        public static List<DataBean> arrayDataBeanFromData(String str) {

            // Same pattern as arrayFcVersionFromData, for a bare array of DataBean objects.
            Type listType = new TypeToken<ArrayList<DataBean>>() {
            }.getType();

            return new Gson().fromJson(str, listType);
        }

        public int getApp_version() {
            return app_version;
        }

        public int getFc_version_max_name() {
            return fc_version_max_name;
        }

        public int getFc_version_min_name() {
            return fc_version_min_name;
        }

        public int getIot_version_max_name() {
            return iot_version_max_name;
        }

        public int getIot_version_min_name() {
            return iot_version_min_name;
        }

        public void setApp_version(int app_version) {
            this.app_version = app_version;
        }

        public void setFc_version_max_name(int fc_version_max_name) {
            this.fc_version_max_name = fc_version_max_name;
        }

        public void setFc_version_min_name(int fc_version_min_name) {
            this.fc_version_min_name = fc_version_min_name;
        }

        public void setIot_version_max_name(int iot_version_max_name) {
            this.iot_version_max_name = iot_version_max_name;
        }

        public void setIot_version_min_name(int iot_version_min_name) {
            this.iot_version_min_name = iot_version_min_name;
        }
    }
}
