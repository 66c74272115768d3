/*
 * Models one drone task as Gson fills it from JSON: arrayTaskItemFromData parses an array string
 * into a list, and the public no-argument constructor lets Gson start from the field defaults
 * below, so keys missing from the JSON keep them. Many values (area, margins, obstacle points,
 * spacing, angle, drone_pos) are raw strings that nothing here parses. Several accessor pairs are
 * aliases over one field, so writing through either name changes what both read. The all-arguments
 * constructor and toString cover most fields, but in different orders.
 */
package com.calmevel.android.project.http.modle.entity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calmevel.android.project.base.Entity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 无人机任务Bean
 */
public class TaskItem extends Entity {

    /**
     * These initializers survive only through a constructor that does not overwrite them: the
     * no-argument one keeps them, while the all-arguments one replaces each with its parameter,
     * even a null drone_pos.
     */
    private String drone_pos = "0,0";
    /**
     * -1 rather than 0, so an unset begin or end point can be told apart from a real 0.
     */
    private int beginpoint = -1;
    private int endpoint = -1;
    /**
     * Floats defaulting to 0.0f; toString prints them, and only their own getters and setters
     * touch them.
     */
    private float xaxis = 0.0f;
    private float yaxis = 0.0f;
    /**
     * Read and written both as points and as MisTotalNum.
     */
    private int points;
    private int breakflg;
    /**
     * Also exposed as Mis_nav_index.
     */
    private int breaknum;
    /**
     * Also exposed as Mis_break_point.
     */
    private String breakpoint;
    private int workstatus;
    private int chooseindex;
    private String angle;
    private String area;
    private String barriermargins;
    private long blockid;
    private String contract;
    private String ctime;
    private String cutoffline;
    private String name;
    private String obstaclearea;
    private String obstaclepoints;
    private String referencePoint;
    private String spacing;
    private int startline;
    private int startpoint;
    /**
     * type is a string while type_task is an int; they are separate fields with separate
     * accessors.
     */
    private String type;
    private String workarea;
    /**
     * Boxed, unlike blockid: it stays null when the JSON has no workid, and getWorkid then returns
     * null, which throws NullPointerException if unboxed into a long.
     */
    private Long workid;
    private String workmargins;
    private int missiontype;
    private boolean check;
    private String dis;
    /**
     * Set only through the all-arguments constructor or setIsmove, and left out of toString.
     */
    private boolean ismove;
    private int type_task;

    /**
     * Same TypeToken pattern as the other entity lists: the anonymous subclass keeps the
     * ArrayList<TaskItem> element type for Gson. Null input yields null and malformed JSON throws
     * JsonSyntaxException.
     */
    public static List<TaskItem> arrayTaskItemFromData(String str) {
        Type listType = new TypeToken<ArrayList<TaskItem>>() {
        }.getType();
        return new Gson().fromJson(str, listType);
    }

    public String getAngle() {
        return angle;
    }

    public String getArea() {
        return area;
    }

    public String getBarriermargins() {
        return barriermargins;
    }

    public int getBeginpoint() {
        return beginpoint;
    }

    public long getBlockid() {
        return blockid;
    }

    public int getBreakflg() {
        return breakflg;
    }

    public int getBreaknum() {
        return breaknum;
    }

    public String getBreakpoint() {
        return breakpoint;
    }

    /**
     * getCheck and isCheck return the same field.
     */
    public boolean getCheck() {
        return check;
    }

    public int getChooseindex() {
        return chooseindex;
    }

    public String getContract() {
        return contract;
    }

    public String getCtime() {
        return ctime;
    }

    public String getCutoffline() {
        return cutoffline;
    }

    public String getDis() {
        return dis;
    }

    public String getDrone_pos() {
        return drone_pos;
    }

    public int getEndpoint() {
        return endpoint;
    }

    public boolean getIsmove() {
        return ismove;
    }

    /**
     * Alias of getPoints.
     */
    public int getMisTotalNum() {
        return points;
    }

    /**
     * Alias of getBreakpoint.
     */
    public String getMis_break_point() {
        return breakpoint;
    }

    /**
     * Alias of getBreaknum.
     */
    public int getMis_nav_index() {
        return breaknum;
    }

    public int getMissiontype() {
        return missiontype;
    }

    public String getName() {
        return name;
    }

    public String getObstaclearea() {
        return obstaclearea;
    }

    public String getObstaclepoints() {
        return obstaclepoints;
    }

    public int getPoints() {
        return points;
    }

    public String getReferencePoint() {
        return referencePoint;
    }

    public String getSpacing() {
        return spacing;
    }

    public int getStartline() {
        return startline;
    }

    public int getStartpoint() {
        return startpoint;
    }

    public String getType() {
        return type;
    }

    public int getType_task() {
        return type_task;
    }

    public String getWorkarea() {
        return workarea;
    }

    public Long getWorkid() {
        return workid;
    }

    public String getWorkmargins() {
        return workmargins;
    }

    public int getWorkstatus() {
        return workstatus;
    }

    public float getXaxis() {
        return xaxis;
    }

    public float getYaxis() {
        return yaxis;
    }

    public boolean isCheck() {
        return check;
    }

    public void setAngle(String angle) {
        this.angle = angle;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setBarriermargins(String barriermargins) {
        this.barriermargins = barriermargins;
    }

    public void setBeginpoint(int beginpoint) {
        this.beginpoint = beginpoint;
    }

    public void setBlockid(long blockid) {
        this.blockid = blockid;
    }

    public void setBreakflg(int breakflg) {
        this.breakflg = breakflg;
    }

    public void setBreaknum(int breaknum) {
        this.breaknum = breaknum;
    }

    public void setBreakpoint(String breakpoint) {
        this.breakpoint = breakpoint;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public void setChooseindex(int chooseindex) {
        this.chooseindex = chooseindex;
    }

    public void setContract(String contract) {
        this.contract = contract;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public void setCutoffline(String cutoffline) {
        this.cutoffline = cutoffline;
    }

    public void setDis(String dis) {
        this.dis = dis;
    }

    public void setDrone_pos(String drone_pos) {
        this.drone_pos = drone_pos;
    }

    public void setEndpoint(int endpoint) {
        this.endpoint = endpoint;
    }

    public void setIsmove(boolean ismove) {
        this.ismove = ismove;
    }

    /**
     * Writes points, the same field setPoints writes.
     */
    public void setMisTotalNum(int points) {
        this.points = points;
    }

    /**
     * Writes breakpoint, the same field setBreakpoint writes.
     */
    public void setMis_break_point(String breakpoint) {
        this.breakpoint = breakpoint;
    }

    /**
     * Writes breaknum, the same field setBreaknum writes.
     */
    public void setMis_nav_index(int breaknum) {
        this.breaknum = breaknum;
    }

    public void setMissiontype(int missiontype) {
        this.missiontype = missiontype;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setObstaclearea(String obstaclearea) {
        this.obstaclearea = obstaclearea;
    }

    public void setObstaclepoints(String obstaclepoints) {
        this.obstaclepoints = obstaclepoints;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public void setReferencePoint(String referencePoint) {
        this.referencePoint = referencePoint;
    }

    public void setSpacing(String spacing) {
        this.spacing = spacing;
    }

    public void setStartline(int startline) {
        this.startline = startline;
    }

    public void setStartpoint(int startpoint) {
        this.startpoint = startpoint;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setType_task(int type_task) {
        this.type_task = type_task;
    }

    public void setWorkarea(String workarea) {
        this.workarea = workarea;
    }

    public void setWorkid(Long workid) {
        this.workid = workid;
    }

    public void setWorkmargins(String workmargins) {
        this.workmargins = workmargins;
    }

    public void setWorkstatus(int workstatus) {
        this.workstatus = workstatus;
    }

    public void setXaxis(float xaxis) {
        this.xaxis = xaxis;
    }

    public void setYaxis(float yaxis) {
        this.yaxis = yaxis;
    }

    /**
     * Leaves out drone_pos and ismove, so two items differing only there print alike; string
     * fields are single-quoted and a null one prints as 'null'.
     */
    @NotNull
    @Override
    public String toString() {
        return "TaskItem{" +
                "beginpoint=" + beginpoint +
                ", endpoint=" + endpoint +
                ", xaxis=" + xaxis +
                ", yaxis=" + yaxis +
                ", points=" + points +
                ", breakflg=" + breakflg +
                ", breaknum=" + breaknum +
                ", breakpoint='" + breakpoint + '\'' +
                ", workstatus=" + workstatus +
                ", chooseindex=" + chooseindex +
                ", angle='" + angle + '\'' +
                ", area='" + area + '\'' +
                ", barriermargins='" + barriermargins + '\'' +
                ", blockid=" + blockid +
                ", contract='" + contract + '\'' +
                ", ctime='" + ctime + '\'' +
                ", cutoffline='" + cutoffline + '\'' +
                ", name='" + name + '\'' +
                ", obstaclearea='" + obstaclearea + '\'' +
                ", obstaclepoints='" + obstaclepoints + '\'' +
                ", referencePoint='" + referencePoint + '\'' +
                ", spacing='" + spacing + '\'' +
                ", startline=" + startline +
                ", startpoint=" + startpoint +
                ", type='" + type + '\'' +
                ", workarea='" + workarea + '\'' +
                ", workid=" + workid +
                ", workmargins='" + workmargins + '\'' +
                ", dis='" + dis + '\'' +
                ", missiontype=" + missiontype +
                ", check=" + check +
                ", type_task=" + type_task +
                '}';
    }

    /**
     * Parameters follow neither field order nor toString order: ismove and drone_pos come first
     * and dis sits before missiontype, so positional callers must match this list exactly. Every
     * field is assigned here, so none of the declared defaults apply.
     */
    public TaskItem(boolean ismove, String drone_pos, int beginpoint, int endpoint, float xaxis, float yaxis, int points, int breakflg, int breaknum, String breakpoint, int workstatus, int chooseindex, String angle, String area, String barriermargins, long blockid, String contract, String ctime, String cutoffline, String name, String obstaclearea, String obstaclepoints, String referencePoint, String spacing, int startline, int startpoint, String type, String workarea, Long workid, String workmargins, String dis, int missiontype, boolean check, int type_task) {
        this.ismove = ismove;
        this.drone_pos = drone_pos;
        this.beginpoint = beginpoint;
        this.endpoint = endpoint;
        this.xaxis = xaxis;
        this.yaxis = yaxis;
        this.points = points;
        this.breakflg = breakflg;
        this.breaknum = breaknum;
        this.breakpoint = breakpoint;
        this.workstatus = workstatus;
        this.chooseindex = chooseindex;
        this.angle = angle;
        this.area = area;
        this.barriermargins = barriermargins;
        this.blockid = blockid;
        this.contract = contract;
        this.ctime = ctime;
        this.cutoffline = cutoffline;
        this.name = name;
        this.obstaclearea = obstaclearea;
        this.obstaclepoints = obstaclepoints;
        this.referencePoint = referencePoint;
        this.spacing = spacing;
        this.startline = startline;
        this.startpoint = startpoint;
        this.type = type;
        this.workarea = workarea;
        this.workid = workid;
        this.workmargins = workmargins;
        this.dis = dis;
        this.missiontype = missiontype;
        this.check = check;
        this.type_task = type_task;
    }

    /**
     * Gson calls this constructor when one without arguments exists, which is why the field
     * initializers survive parsing; without it Gson would allocate instances without running them,
     * leaving beginpoint and endpoint at 0 and drone_pos null.
     */
    public TaskItem() {

    }
}
