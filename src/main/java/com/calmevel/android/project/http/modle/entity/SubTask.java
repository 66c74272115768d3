/*
 * Holds a work record with a plane, an airline range, a device id, an area, a start and end time,
 * a user, a type and its list of flights. Each flight carries its own GPS points, plane and user
 * data. All classes are Serializable, and every field is public and set directly.
 */
package com.calmevel.android.project.http.modle.entity;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/*
* 子作业
*
* */
public class SubTask implements Serializable {

    public static final int TASK_TYPE_GROUND = 0;//地面站
    public static final int TASK_TYPE_SIDE = 1;//手控器

    public String _id;
    public FlightData.Plane plane;
    public Airline airline;
    public String boomId;//设备ID

    public float area;//作业总面积

    public long start;
    public long end;

    /**
     * Uses start directly as milliseconds, with no scaling, in the device's default zone and
     * locale; start 86400000 prints 1970.01.02 in a UTC+0 zone.
     */
    public String getFormatDate() {
        return new SimpleDateFormat("yyyy.MM.dd")
                .format(new Date(start));
    }
    public List<Flight> flight;//作业列表

    public String user;
    /**
     * type defaults to 0, which equals TASK_TYPE_GROUND, so an unset type reads the same as the
     * ground value.
     */
    public int type;//作业类型

    public static class Flight implements Serializable {
        public String id;
        public float area;//作业面积
        public long end;
        public long start;//作业时间
        public double percent;
        public FlightData.Plane plane;//飞机信息

        public String thumbnail;//缩略图
        public FlightData.User user;//用户信息
        public List<FlightGps> gps;//GPS点分布
        public String url;//web地址
        public String boomid;

        /**
         * Same formatting as the outer getFormatDate, applied to this flight's own start.
         */
        public String getFormatDate() {
            return new SimpleDateFormat("yyyy.MM.dd")
                    .format(new Date(start));
        }

        /**
         * One GPS point with double lat and lon, an int pump and in value, and a float span.
         */
        public static class FlightGps implements Serializable {
            public double lat;
            public double lon;
            public int pump;//开关
            public int in;//进度
            public float span;
        }
    }

    public static class Airline implements Serializable {
        public int start;
        public int end;
    }
}
