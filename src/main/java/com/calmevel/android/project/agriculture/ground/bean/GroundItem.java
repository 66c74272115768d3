/*
 * Holds one ground record: several point lists, a reference point, area, location names, a type
 * code, a checked flag and a nested user. Two fields take different JSON keys through Gson's
 * @SerializedName: barrierPolys fills polygonBarrierPoints and referPoint fills referencePoint.
 * Most list fields start empty, but routePoints and unPlanPolygonPoints start null, and no setter
 * rejects null. Getters return the stored objects themselves, so callers share lists with the
 * item.
 */
package com.calmevel.android.project.agriculture.ground.bean;

import com.google.gson.annotations.SerializedName;
import com.calmevel.android.project.base.Entity;
import com.calmevel.android.project.map.geotransport.BarrierPoint;
import com.calmevel.android.project.map.geotransport.BorderPoint;
import com.calmevel.android.project.map.geotransport.PolygonBarrierPoint;
import com.calmevel.android.project.map.geotransport.WayPoint;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述：GroundItem --- 作业地
 */
public class GroundItem extends Entity {

    /**
     * Ten distinct codes from 0 to 9; nothing in this class checks the type field against them.
     */
    public static final int TYPE_MANUAL_INPUT = 3;
    public static final int TYPE_EXTERNAL_GPS = 9;
    public static final int TYPE_RTK = 2;
    public static final int TYPE_APP = 1;
    public static final int TYPE_MANUAL = 0;
    public static final int TYPE_FCC_GPS = 4;
    public static final int TYPE_FCC_RTK_NETWORK = 5;
    public static final int TYPE_FCC_RTK_BASE_STATION = 6;
    public static final int TYPE_ROVER_RTK_NETWORK = 7;
    public static final int TYPE_ROVER_RTK_BASE_STATION = 8;

    private float area;

    /**
     * Starts empty so callers can add to it without a null check, unless a setter or Gson reading
     * an explicit JSON null replaces it with null.
     */
    private List<BarrierPoint> barrierPoints = new ArrayList<>();
    private List<BorderPoint> borderPoints = new ArrayList<>();
    private List<BorderPoint> divisionPoints = new ArrayList<>();
    private boolean isChecked = false;

    private String name = "";

    private String _id;
    private String city;

    @SerializedName("barrierPolys")
    private List<PolygonBarrierPoint> polygonBarrierPoints = new ArrayList<>();

    private long createDate;
    private String district;
    private String province;
    private String team;

    @SerializedName("referPoint")
    private com.calmevel.android.project.map.geotransport.ReferencePoint referencePoint;

    private List<WayPoint> routePoints;
    private List<BorderPoint> splitBorderPoints = new ArrayList<>();
    /**
     * Unlike most lists this one starts null, and its getter returns it unchanged, so callers must
     * handle null.
     */
    private List<BasePoint> unPlanPolygonPoints;
    private int type;
    private String url;

    /**
     * Each item gets its own User when it is constructed, and that User holds a reference back to
     * the item.
     */
    private User user = new User(this);

    /**
     * Being a non-static inner class, each User also keeps an implicit reference to the GroundItem
     * that created it, in addition to the explicit groundItem field.
     */
    public class User implements Serializable {

        private String id;
        private String name;
        private GroundItem groundItem;

        public User(GroundItem groundItem) {
            this.groundItem = groundItem;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

    }

    public float getArea() {
        return area;
    }

    public List<BarrierPoint> getBarrierPoints() {
        return barrierPoints;
    }

    public List<BorderPoint> getBorderPoints() {
        return borderPoints;
    }

    public String getCity() {
        return city;
    }

    public long getCreateDate() {
        return createDate;
    }

    public String getDistrict() {
        return district;
    }

    public List<BorderPoint> getDivisionPoints() {
        return divisionPoints;
    }

    public String getName() {
        return name;
    }

    public List<PolygonBarrierPoint> getPolygonBarrierPoints() {
        return polygonBarrierPoints;
    }

    public String getProvince() {
        return province;
    }

    public com.calmevel.android.project.map.geotransport.ReferencePoint getReferencePoint() {
        return referencePoint;
    }

    public List<WayPoint> getRoutePoints() {
        // A null list yields a new empty list on each call; items added to it are not stored, so
        // setRoutePoints is the way to keep route points.
        if (routePoints == null) {
            return new ArrayList<>();
        }
        return routePoints;
    }

    public List<BorderPoint> getSplitBorderPoints() {
        return splitBorderPoints;
    }

    public String getTeam() {
        return team;
    }

    public int getType() {
        return type;
    }

    public List<BasePoint> getUnPlanPolygonPoints() {
        return unPlanPolygonPoints;
    }

    public String getUrl() {
        return url;
    }

    public User getUser() {
        return user;
    }

    public String get_id() {
        return _id;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setArea(float area) {
        this.area = area;
    }

    /**
     * Stores the given list itself, so later changes the caller makes to that list show up in this
     * item.
     */
    public void setBarrierPoints(List<BarrierPoint> barrierPoints) {
        this.barrierPoints = barrierPoints;
    }

    public void setBorderPoints(List<BorderPoint> borderPoints) {
        this.borderPoints = borderPoints;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setDivisionPoints(List<BorderPoint> divisionPoints) {
        this.divisionPoints = divisionPoints;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPolygonBarrierPoints(List<PolygonBarrierPoint> polygonBarrierPoints) {
        this.polygonBarrierPoints = polygonBarrierPoints;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setReferencePoint(com.calmevel.android.project.map.geotransport.ReferencePoint referencePoint) {
        this.referencePoint = referencePoint;
    }

    public void setRoutePoints(List<WayPoint> routePoints) {
        this.routePoints = routePoints;
    }

    public void setSplitBorderPoints(List<BorderPoint> splitBorderPoints) {
        this.splitBorderPoints = splitBorderPoints;
    }

    public void setTeam(String team) {
        this.team = team;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUnPlanPolygonPoints(List<BasePoint> unPlanPolygonPoints) {
        this.unPlanPolygonPoints = unPlanPolygonPoints;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * The replacement's groundItem reference is not updated and still points at whichever item
     * created that User.
     */
    public void setUser(User user) {
        this.user = user;
    }

    public void set_id(String _id) {
        this._id = _id;
    }
}
