/*
 * A work-plot record that Gson can build from JSON and that other code reads and edits through
 * accessors. It groups the plot's geometry point lists, reference point, route points and zones
 * with plot details, mission progress counters and planning strings. arrayGroundListFromData turns
 * a JSON array string into a list of items. Most members are plain get/set pairs with no checks;
 * the exceptions are getRoutePoints, which never returns null, and the two setType overloads,
 * which write different fields. Most list getters hand out the stored list itself, so callers
 * share it.
 */
package com.calmevel.android.project.http.modle.entity;

import com.data.data.kit.algorithm.geometry.OrderedListPolygon;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.calmevel.android.project.agriculture.ground.bean.BasePoint;
import com.calmevel.android.project.base.Entity;
import com.calmevel.android.project.map.geotransport.BarrierPoint;
import com.calmevel.android.project.map.geotransport.BorderPoint;
import com.calmevel.android.project.map.geotransport.PolygonBarrierPoint;
import com.calmevel.android.project.map.geotransport.ReferencePoint;
import com.calmevel.android.project.map.geotransport.WayPoint;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 地块实体
 */
public class GroundItem extends Entity {


	/**
	 * 作业地块区域
	 * 	---边界点集合
	 */
	private List<BorderPoint> borderPoints = new ArrayList<>();

	/**
	 * 作业地块区域
	 * 	---障碍点集合
	 */
	private List<BarrierPoint> barrierPoints = new ArrayList<>();

	/**
	 * Maps the JSON key barrierPolys onto this field; the Java name is not the key.
	 */
	@SerializedName("barrierPolys")
	private List<PolygonBarrierPoint> polygonBarrierPoints = new ArrayList<>();

	/**
	 * 作业地块区域
	 * 	---作业轨迹划分 边界点集合
	 */
	private List<BorderPoint> splitBorderPoints = new ArrayList<>();

	/**
	 * 作业地块区域
	 * 	---作业轨迹直线划分点
	 */
	private List<BorderPoint> divisionPoints = new ArrayList<>();

	/**
	 * JSON key is referPoint; unrelated to the String field referencepoint, whose getter differs
	 * only in letter case.
	 */
	@SerializedName("referPoint")
	private ReferencePoint referencePoint;

	private String mis_break_point;
	/**
	 * 地块实体类
	 */
	private long blockid;          //地块ID
	/**
	 * owerid is used as it stands and is also the JSON key Gson matches.
	 */
	private long owerid;
	/**
	 * Only setType(String) writes this field and no getter returns it; getType reads typeG
	 * instead.
	 */
	private String type;           //作业类型
	private String crop;           //农作物种类
	private int status;
	private int workstatus;        //作业状态
	/**
	 * dis, area, angle, spacing and the map margin values are Strings, so numeric checks and
	 * conversions are up to callers.
	 */
	private String dis;            //作业距离
	private String area;           //作业面积
	private long createDate;       //创建时间
	private String ctime;          //采集时间
	private String username;       //用户名
	private long workId;           //作业ID
	private String angle;          //跟正北方向夹角
	private String contract;       //作业合同信息
	private int chooseindex;       //菜单 地块选中
	private String spacing;        //作业间距
	private int startpoint;        //作业起始方位
	private int startline;         //作业航线方向
	/**
	 * A float keeps about seven significant digits, so a longitude like 113.123456 is stored as
	 * roughly 113.12346.
	 */
	private float  xaxis;          //作业板块地理位置（X）/经度
	private float  yaxis;          //作业板块的地理位置（Y）/纬度
	private String person;         //联系人
	private String phone;          //联系电话

	/**
	 * Starts as the text 0,0 so the getter returns a non-null value before any position is set.
	 */
	private String drone_pos = "0,0";        //作业地块--------飞机所在位置

	/**
	 * -1 until a navigation index is set; the other mission counters start at 0.
	 */
	private int mis_nav_index = -1;        //当前导航点标号
	private int mis_total_num;        //作业地块--------上传任务一共多少个点
	private int mis_index_now;        //当前飞到走了多少个点
	private int mis_task_flag;        //任务是否完成标志
	private int mis_task_lat;
	private int mis_task_lng;

	private int mis_lat_now;        //当前经纬度
	private int mis_lon_now;

	private int planeType;        //飞机标号

	private boolean ismove;
	private String firstpoint;//地图====第一个点
	private String workarea;//地图====作业面积
	private String workmargins;//地图====作业间距
	private String barriermargins;//地图====避障间距
	private String cutoffline;//地图====断点
	private String referencepoint;//参考点
	private String obstaclepoints;//规划――圆形障碍点
	private String obstaclearea;//规划--------规划区域
	/**
	 * Gson matches fields by name, so isCheck and isEditable keep the is prefix in JSON even
	 * though their setters are setCheck and setEditable.
	 */
	private boolean isCheck;//作业地块--------作业障碍点状态
	private int typeG;//规划--------种类
	private int routeType;//规划--------植保、档次
	/**
	 * routePoints and unPlanPolygonPoints start null, unlike the other lists, which start empty.
	 */
	private List<WayPoint> routePoints;
	private List<BasePoint> unPlanPolygonPoints;

	private boolean isEditable;
	/**
	 * startIndex and endIndex start at -1 until set.
	 */
	private int startIndex = -1;
	private int endIndex = -1;
	private List<OrderedListPolygon> zoneList = new ArrayList<>();
	/**
	 * Gson creates each element through the no-argument constructor, so keys absent from the JSON
	 * keep these initial values, e.g. an empty borderPoints list or drone_pos 0,0; returns null
	 * for null or empty input, and malformed JSON throws JsonSyntaxException.
	 */
	public static List<GroundItem> arrayGroundListFromData(String str) {

		// The TypeToken subclass keeps GroundItem as the element type at runtime so Gson builds
		// GroundItem objects rather than maps.
		Type listType = new TypeToken<ArrayList<GroundItem>>() {
		}.getType();

		return new Gson().fromJson(str, listType);
	}

	public String getAngle() {
		return angle;
	}

	public String getArea() {
		return area;
	}

	/**
	 * Returns the live list; adding to it changes this item.
	 */
	public List<BarrierPoint> getBarrierPoints() {
		return barrierPoints;
	}

	public String getBarriermargins() {
		return barriermargins;
	}

	public long getBlockid() {
		return blockid;
	}

	/**
	 * Like every list getter except getRoutePoints, returns the stored reference itself.
	 */
	public List<BorderPoint> getBorderPoints() {
		return borderPoints;
	}

	public int getChooseindex() {
		return chooseindex;
	}

	public String getContract() {
		return contract;
	}

	public long getCreateDate() {
		return createDate;
	}

	public String getCrop() {
		return crop;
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

	public List<BorderPoint> getDivisionPoints() {
		return divisionPoints;
	}

	public String getDrone_pos() {
		return drone_pos;
	}

	/**
	 * Returns -1 unless setEndIndex stored another value.
	 */
	public int getEndIndex() {
		return endIndex;
	}

	public String getFirstpoint() {
		return firstpoint;
	}

	public String getMis_break_point() {
		return mis_break_point;
	}

	public int getMis_index_now() {
		return mis_index_now;
	}

	public int getMis_lat_now() {
		return mis_lat_now;
	}

	public int getMis_lon_now() {
		return mis_lon_now;
	}

	public int getMis_nav_index() {
		return mis_nav_index;
	}

	public int getMis_task_flag() {
		return mis_task_flag;
	}

	public int getMis_task_lat() {
		return mis_task_lat;
	}

	public int getMis_task_lng() {
		return mis_task_lng;
	}

	public int getMis_total_num() {
		return mis_total_num;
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

	public long getOwerid() {
		return owerid;
	}

	public String getPerson() {
		return person;
	}

	public String getPhone() {
		return phone;
	}

	public int getPlaneType() {
		return planeType;
	}

	public List<PolygonBarrierPoint> getPolygonBarrierPoints() {
		return polygonBarrierPoints;
	}

	/**
	 * Returns the referPoint object; getReferencepoint below returns the separate String field.
	 */
	public ReferencePoint getReferencePoint() {
		return referencePoint;
	}

	public String getReferencepoint() {
		return referencepoint;
	}

	public List<WayPoint> getRoutePoints() {
		// When routePoints is null, returns a fresh empty list that is not stored, so adding to it
		// is lost; use setRoutePoints to attach a list.
		return routePoints == null ? new ArrayList<WayPoint>() : routePoints;
	}

	public int getRouteType() {
		return routeType;
	}

	public String getSpacing() {
		return spacing;
	}

	public List<BorderPoint> getSplitBorderPoints() {
		return splitBorderPoints;
	}

	public int getStartIndex() {
		return startIndex;
	}

	public int getStartline() {
		return startline;
	}

	public int getStartpoint() {
		return startpoint;
	}

	public int getStatus() {
		return status;
	}

	/**
	 * Returns typeG, the int set by setType(int), not the String type field.
	 */
	public int getType() {
		return typeG;
	}

	/**
	 * May return null; this list has no initial value.
	 */
	public List<BasePoint> getUnPlanPolygonPoints() {
		return unPlanPolygonPoints;
	}

	public String getUsername() {
		return username;
	}

	public long getWorkId() {
		return workId;
	}

	public String getWorkarea() {
		return workarea;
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

	/**
	 * Returns the stored list, which starts empty.
	 */
	public List<OrderedListPolygon> getZoneList() {
		return zoneList;
	}

	public boolean isCheck() {
		return isCheck;
	}

	public boolean isEditable() {
		return isEditable;
	}

	/**
	 * Getter is isIsmove because the field itself is named ismove.
	 */
	public boolean isIsmove() {
		return ismove;
	}

	public void setAngle(String angle) {
		this.angle = angle;
	}

	public void setArea(String area) {
		this.area = area;
	}

	/**
	 * Setters store the given list reference without copying, so later changes by the caller show
	 * up here; passing null replaces the initial empty list with null.
	 */
	public void setBarrierPoints(List<BarrierPoint> barrierPoints) {
		this.barrierPoints = barrierPoints;
	}

	public void setBarriermargins(String barriermargins) {
		this.barriermargins = barriermargins;
	}

	public void setBlockid(long blockid) {
		this.blockid = blockid;
	}

	public void setBorderPoints(List<BorderPoint> borderPoints) {
		this.borderPoints = borderPoints;
	}

	public void setCheck(boolean check) {
		isCheck = check;
	}

	public void setChooseindex(int chooseindex) {
		this.chooseindex = chooseindex;
	}

	public void setContract(String contract) {
		this.contract = contract;
	}

	public void setCreateDate(long createDate) {
		this.createDate = createDate;
	}

	public void setCrop(String crop) {
		this.crop = crop;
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

	public void setDivisionPoints(List<BorderPoint> divisionPoints) {
		this.divisionPoints = divisionPoints;
	}

	/**
	 * Accepts any text; nothing checks it against the 0,0 form.
	 */
	public void setDrone_pos(String drone_pos) {
		this.drone_pos = drone_pos;
	}

	public void setEditable(boolean editable) {
		isEditable = editable;
	}

	public void setEndIndex(int endIndex) {
		this.endIndex = endIndex;
	}

	public void setFirstpoint(String firstpoint) {
		this.firstpoint = firstpoint;
	}

	public void setIsmove(boolean ismove) {
		this.ismove = ismove;
	}

	public void setMis_break_point(String mis_break_point) {
		this.mis_break_point = mis_break_point;
	}

	public void setMis_index_now(int mis_index_now) {
		this.mis_index_now = mis_index_now;
	}

	public void setMis_lat_now(int mis_lat_now) {
		this.mis_lat_now = mis_lat_now;
	}

	public void setMis_lon_now(int mis_lon_now) {
		this.mis_lon_now = mis_lon_now;
	}

	/**
	 * No range check; -1 is the initial value.
	 */
	public void setMis_nav_index(int mis_nav_index) {
		this.mis_nav_index = mis_nav_index;
	}

	public void setMis_task_flag(int mis_task_flag) {
		this.mis_task_flag = mis_task_flag;
	}

	public void setMis_task_lat(int mis_task_lat) {
		this.mis_task_lat = mis_task_lat;
	}

	public void setMis_task_lng(int mis_task_lng) {
		this.mis_task_lng = mis_task_lng;
	}

	public void setMis_total_num(int mis_total_num) {
		this.mis_total_num = mis_total_num;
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

	public void setOwerid(long owerid) {
		this.owerid = owerid;
	}

	public void setPerson(String person) {
		this.person = person;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setPlaneType(int planeType) {
		this.planeType = planeType;
	}

	public void setPolygonBarrierPoints(List<PolygonBarrierPoint> polygonBarrierPoints) {
		this.polygonBarrierPoints = polygonBarrierPoints;
	}

	public void setReferencePoint(ReferencePoint referencePoint) {
		this.referencePoint = referencePoint;
	}

	public void setReferencepoint(String referencepoint) {
		this.referencepoint = referencepoint;
	}

	/**
	 * A null here is hidden by getRoutePoints, which then returns an empty list.
	 */
	public void setRoutePoints(List<WayPoint> routePoints) {
		this.routePoints = routePoints;
	}

	public void setRouteType(int routeType) {
		this.routeType = routeType;
	}

	public void setSpacing(String spacing) {
		this.spacing = spacing;
	}

	public void setSplitBorderPoints(List<BorderPoint> splitBorderPoints) {
		this.splitBorderPoints = splitBorderPoints;
	}

	public void setStartIndex(int startIndex) {
		this.startIndex = startIndex;
	}

	public void setStartline(int startline) {
		this.startline = startline;
	}

	public void setStartpoint(int startpoint) {
		this.startpoint = startpoint;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * setType(int) writes typeG and is what getType returns.
	 */
	public void setType(int typeG) {
		this.typeG = typeG;
	}

	public void setUnPlanPolygonPoints(List<BasePoint> unPlanPolygonPoints) {
		this.unPlanPolygonPoints = unPlanPolygonPoints;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setWorkId(long workId) {
		this.workId = workId;
	}

	public void setWorkarea(String workarea) {
		this.workarea = workarea;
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

	public void setZoneList(List<OrderedListPolygon> zoneList) {
		this.zoneList = zoneList;
	}

	/**
	 * setType(String) writes the separate type field, which getType does not read; passing a
	 * String argument picks this overload.
	 */
	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Declared last but serialized and read like the other fields.
	 */
	private String name;

}
