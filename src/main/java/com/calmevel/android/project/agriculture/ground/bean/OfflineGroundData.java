/*
 * Flat record of one ground kept for offline use. Its geometry is held as strings, and its id,
 * type and area as plain numbers, along with a phone and username. Nothing here parses or checks
 * those strings. The full constructor fills every field at once, while the no-argument one leaves
 * strings null and numbers zero for filling through setters.
 */
package com.calmevel.android.project.agriculture.ground.bean;

public class OfflineGroundData {
    public static final String TABLE_NAME = "offline_ground";
    private long groundId;
    private String groundName;//作业地名称
    private String phone;//登录用户
    private int type;//类型
    private String borderPoints;//多边形界线
    private String obstaclePoints;//单点固定障碍物
    private String polygenObstaclePoints;//多点多边形障碍物
    private String referencePoint;//航线规划基点(原点)
    /**
     * Held as a whole number, so whoever builds the record must drop or round any fractional part.
     */
    private int area;//农田面积
    private String snapshotPath;//地图快照保存地址
    private String username;
    private String firstpoint;

    public OfflineGroundData() {
    }

    /**
     * The parameters do not follow the field order: area comes first, and type, phone, username
     * and firstpoint come last. With many String parameters side by side, a swapped pair still
     * compiles, so callers must follow this order exactly.
     */
    public OfflineGroundData(int area, String borderPoints, long groundId, String groundName, String obstaclePoints,
                             String polygenObstaclePoints, String referencePoint, String snapshotPath,
                             int type, String phone, String username, String firstpoint) {
        this.area = area;
        this.borderPoints = borderPoints;
        this.groundId = groundId;
        this.groundName = groundName;
        this.obstaclePoints = obstaclePoints;
        this.polygenObstaclePoints = polygenObstaclePoints;
        this.referencePoint = referencePoint;
        this.snapshotPath = snapshotPath;
        this.type = type;
        this.phone = phone;
        this.username = username;
        this.firstpoint = firstpoint;
    }

    public int getArea() {
        return area;
    }

    public String getBorderPoints() {
        return borderPoints;
    }

    public long getGroundId() {
        return groundId;
    }

    public String getGroundName() {
        return groundName;
    }

    public String getObstaclePoints() {
        return obstaclePoints;
    }

    public String getPolygenObstaclePoints() {
        return polygenObstaclePoints;
    }

    public String getReferencePoint() {
        return referencePoint;
    }

    public String getSnapshotPath() {
        return snapshotPath;
    }

    public int getType() {
        return type;
    }

    public void setArea(int area) {
        this.area = area;
    }

    public void setBorderPoints(String borderPoints) {
        this.borderPoints = borderPoints;
    }

    public void setGroundId(long groundId) {
        this.groundId = groundId;
    }

    public void setGroundName(String groundName) {
        this.groundName = groundName;
    }

    public void setObstaclePoints(String obstaclePoints) {
        this.obstaclePoints = obstaclePoints;
    }

    public void setPolygenObstaclePoints(String polygenObstaclePoints) {
        this.polygenObstaclePoints = polygenObstaclePoints;
    }

    public void setReferencePoint(String referencePoint) {
        this.referencePoint = referencePoint;
    }

    public void setSnapshotPath(String snapshotPath) {
        this.snapshotPath = snapshotPath;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * getUsetname and setUsetname are the only accessors for the username field.
     */
    public String getUsetname() {
        return username;
    }

    public void setUsetname(String username) {
        this.username = username;
    }

    public String getFirstpoint() {
        return firstpoint;
    }

    public void setFirstpoint(String firstpoint) {
        this.firstpoint = firstpoint;
    }
}
