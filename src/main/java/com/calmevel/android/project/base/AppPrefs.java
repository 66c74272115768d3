/*
 * Keeps the app's settings and cached session data in the default SharedPreferences and gives
 * typed getters and setters for them. A single instance, created lazily by getInstance from the
 * application context, holds the one preferences handle that every method reads or writes. Simple
 * values go in as native booleans, ints, floats and longs; several numeric settings are kept as
 * strings and parsed on read; objects such as the logged-in user, positions, mission data and
 * device records are stored as Gson JSON strings, with an empty string meaning "none". Each write
 * uses apply(), so it lands in memory at once and reaches disk in the background.
 */
package com.calmevel.android.project.base;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calmevel.android.project.http.modle.entity.BData;
import com.calmevel.android.project.http.modle.entity.GpsPoint;
import com.calmevel.android.project.http.modle.entity.GroundItem;
import com.calmevel.android.project.http.modle.entity.HomeData;
import com.calmevel.android.project.http.modle.entity.IotData;
import com.calmevel.android.project.http.modle.entity.RtkBean;
import com.calmevel.android.project.http.modle.entity.TaskItem;
import com.calmevel.android.project.http.modle.entity.TestData;
import com.calmevel.android.project.http.modle.entity.UserInfo;
import com.calmevel.android.project.http.modle.entity.UserNtrip;
import com.calmevel.android.project.http.util.JsonUtil;
import com.calmevel.android.project.maps.providers.DPMapProvider;
import com.calmevel.android.project.utils.AutoPanMode;
import com.calmevel.android.project.utils.OSUtil;
import com.raltatix.services.android.lib.coordinate.LatLong;
import com.raltatix.services.android.lib.drone.mission.item.complex.SurveyDetail;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.britevel.services.android.impl.communication.model.Global;

public class AppPrefs {

    /**
     * Lazily created by getInstance; it stays null until the application context is available.
     */
    private static AppPrefs instance;

    /**
     * Kept as strings because the matching settings are stored as strings and parsed on read, so
     * the default must be parseable too: "0" parses to 0.
     */
    public static final String DEFAULT_CONNECTION_TYPE = String.valueOf(0);
    public static final String DEFAULT_SPEECH_PERIOD = String.valueOf(0);
    /**
     * Read by isEnglishDefaultLanguage when the key has never been written.
     */
    public static final boolean DEFAULT_PREF_UI_LANGUAGE = false;//是否默认是英文
    public static final boolean DEFAULT_VEHICLE_HOME_UPDATE_WARNING = true;
    public static final boolean DEFAULT_TTS_WARNING_LOST_SIGNAL = true;
    public static final boolean DEFAULT_TTS_WARNING_LOW_SIGNAL = false;
    public static final boolean DEFAULT_TTS_WARNING_AUTOPILOT_WARNING = true;
    public static final boolean DEFAULT_MAX_ALT_WARNING = false;
    public static final boolean DEFAULT_RETURN_TO_ME = false;
    /**
     * Map provider default names are chosen at read time by getMapProviderName according to
     * whether the app reports a Chinese locale.
     */
    private static final String defaultMapProviderName = DPMapProvider.DEFAULT_MAP_PROVIDER.name();
    private static final String defaultMapProviderEnName = DPMapProvider.DEFAULT_MAP_PROVIDER_EN.name();
    /**
     * Used both as the stored default name and as the fallback when a stored name no longer
     * matches any AutoPanMode constant.
     */
    private static final AutoPanMode defaultAutoPanMode = AutoPanMode.USER;

    /**
     * Keys declared public so other code can read or write the same entries directly through
     * prefs.
     */
    public static final String PREF_TCP_SERVER_IP = "pref_server_ip";
    public static final String PREF_TCP_SERVER_PORT = "pref_server_port";
    public static final String PREF_USB_BAUD_RATE = "pref_baud_type";
    public static final String PREF_MAPS_PROVIDERS = "pref_maps_providers_key";
    public static final String PREF_MAPS_URL = "pref_maps_providers_url";
    public static final String PREF_ENABLE_MAP_ROTATION = "pref_map_enable_rotation";
    public static final String PREF_CONNECTION_TYPE = "pref_connection_param_type";
    public static final String PREF_UDP_SERVER_PORT = "pref_udp_server_port";
    public static final String PREF_ALT_DEFAULT_VALUE = "pref_alt_default_value";
    public static final String PREF_ALT_MAX_VALUE = "pref_alt_max_value";
    public static final String PREF_VEHICLE_DEFAULT_SPEED = "pref_vehicle_default_speed";
    public static final String PREF_VEHICLE_HOME_UPDATE_WARNING = "pref_vehicle_home_update_warning";
    public static final String PREF_TTS_LOST_SIGNAL = "tts_lost_signal";
    public static final String PREF_TTS_LOW_SIGNAL = "tts_low_signal";
    public static final String PREF_TTS_AUTOPILOT_WARNING = "tts_autopilot_warning";
    public static final String PREF_TTS_PERIODIC_BAT_VOLT = "tts_periodic_bat_volt";
    public static final String PREF_TTS_PERIODIC_ALT = "tts_periodic_alt";
    public static final String PREF_TTS_PERIODIC_AIRSPEED = "tts_periodic_airspeed";
    public static final String PREF_TTS_PERIODIC_RSSI = "tts_periodic_rssi";
    public static final String PREF_TTS_PERIODIC = "tts_periodic";
    public static final String PREF_MAX_ALT_WARNING = "pref_max_alt_warning";
    public static final String PREF_ENABLE_UDP_PING = "pref_enable_udp_server_ping";
    public static final String PREF_UDP_PING_RECEIVER_IP = "pref_udp_ping_receiver_ip";
    public static final String PREF_UDP_PING_RECEIVER_PORT = "pref_udp_ping_receiver_port";
    public static final String PREF_RETURN_TO_ME = "pref_enable_return_to_me";

    /**
     * Public handle shared by every accessor here; callers may also use it directly with the PREF_
     * keys.
     */
    public final SharedPreferences prefs;

    private AppPrefs(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Reads a double that is stored as a string, trimming spaces first; a missing, empty or
     * unparseable value yields the default, e.g. " 25.5 " gives 25.5, while "abc" or "" gives
     * prefDefaultValue.
     */
    private double getDoublePref(final String prefKey, double prefDefaultValue) {
        final String prefStringValue = prefs.getString(prefKey, null);
        if (TextUtils.isEmpty(prefStringValue)) {
            return prefDefaultValue;
        }

        try {
            return Double.parseDouble(prefStringValue.trim());
        } catch (Exception e) {
            return prefDefaultValue;
        }
    }

    /**
     * Synchronized so concurrent first calls build only one instance; if BaseApp.context() is
     * still null the method returns null and a later call tries again.
     */
    public static synchronized AppPrefs getInstance() {
        if (instance == null) {
            Application context = BaseApp.context();
            if (context != null) {
                instance = new AppPrefs(context);
            }
        }
        return instance;
    }


    /**
     * The port is stored as a string; unlike getDoublePref, text that is not an integer after
     * trimming makes parseInt throw NumberFormatException to the caller.
     */
    public int getTcpServerPort() {
        return Integer.parseInt(prefs.getString(PREF_TCP_SERVER_PORT, "14551").trim());
    }

    public int getUdpServerPort() {
        return Integer.parseInt(prefs.getString(PREF_UDP_SERVER_PORT, "14550").trim());
    }

    public int getUsbBaudRate() {
        return Integer.parseInt(prefs.getString(PREF_USB_BAUD_RATE, "57600").trim());
    }

    /**
     * Returns null when nothing is stored or the user was cleared (empty string); otherwise
     * decodes the JSON, and malformed JSON makes Gson throw.
     */
    public UserInfo getLoginInfo() {
        String data = prefs.getString("login_user", "");
        if (TextUtils.isEmpty(data)) {
            return null;
        } else {
            return new Gson().fromJson(data, UserInfo.class);
        }
    }

    /**
     * Second copy of the user, written by setLoginInfo2; it is not emptied when setLoginInfo(null)
     * clears the main entry, so it can still return the last user after clearUserAccount.
     */
    public UserInfo getLoginInfo2() {
        String data = prefs.getString("login_user2", "");
        if (TextUtils.isEmpty(data)) {
            return null;
        } else {
            return new Gson().fromJson(data, UserInfo.class);
        }
    }

    /**
     * Has a side effect: a stored user whose mode is 1 sets Global.isOffline to true; it never
     * sets the flag back to false, so a later non-offline user leaves it as it was.
     */
    public boolean isLogin() {
        UserInfo result = getLoginInfo();
        if(result != null && result.getMode() == 1){
            Global.isOffline  = true;
        }

        return result != null;
    }

    /**
     * Clears only the "login_user" entry, so isLogin then returns false while "login_user2" keeps
     * its value.
     */
    public void clearUserAccount() {
        setLoginInfo(null);
    }

    /**
     * Writes "no", the same value getNoFlyZone returns when the key was never set, so a cleared
     * zone and an unset one read the same.
     */
    public void clearNoflyZone(){
        prefs.edit().putString("map_nofly", "no").apply();
    }


    /**
     * A non-null user is written to both "login_user2" and "login_user"; a null user empties only
     * "login_user".
     */
    public void setLoginInfo(UserInfo user) {
        if (user == null) {
            prefs.edit().putString("login_user", "").apply();
        } else {
            setLoginInfo2(user);
            prefs.edit().putString("login_user", new Gson().toJson(user)).apply();
        }
    }

    public void setLoginInfo2(UserInfo user) {
        if (user == null) {
            prefs.edit().putString("login_user2", "").apply();
        } else {
            prefs.edit().putString("login_user2", new Gson().toJson(user)).apply();
        }
    }

    public void setUserName(String userName) {
        prefs.edit().putString("username", userName).apply();
    }

    /**
     * Shares the "reg_psw" key with savePsw and getPsw; getPassword defaults to an empty string
     * while getPsw defaults to a fixed string, so the two getters differ only when nothing was
     * saved.
     */
    public void setPassword(String psd) {
        prefs.edit().putString("reg_psw", psd).apply();
    }

    public String getPassword() {
        return prefs.getString("reg_psw", "");
    }

    /**
     * Null is stored as an empty string so getPosition reports it as null rather than decoding it.
     */
    public void setPosition(LatLong latLong) {
        if (latLong == null) {
            prefs.edit().putString("origin_pos", "").apply();
        } else {
            prefs.edit().putString("origin_pos", new Gson().toJson(latLong)).apply();
        }
    }

    public LatLong getPosition() {
        String data = prefs.getString("origin_pos", "");
        if (TextUtils.isEmpty(data)) {
            return null;
        } else {
            return new Gson().fromJson(data, LatLong.class);
        }
    }

    /**
     * Same JSON-or-empty scheme as setPosition, under its own key.
     */
    public void setSdr(LatLong latLong) {
        if (latLong == null) {
            prefs.edit().putString("sdr_pos", "").apply();
        } else {
            prefs.edit().putString("sdr_pos", new Gson().toJson(latLong)).apply();
        }
    }

    public LatLong getSdr() {
        String data = prefs.getString("sdr_pos", "");
        if (TextUtils.isEmpty(data)) {
            return null;
        } else {
            return new Gson().fromJson(data, LatLong.class);
        }
    }

    public void setCameraPos(int pos) {
        prefs.edit().putInt("camera_info_pos", pos).apply();
    }

    public int getCameraPos() {
        return prefs.getInt("camera_info_pos", 0);
    }

    /**
     * Stored as a JSON array; null clears it and getSurveyDetails then returns null.
     */
    public void setSurveyDetails(List<SurveyDetail> surveyDetails){
        if (surveyDetails == null) {
            prefs.edit().putString("camera_info_list", "").apply();
        } else {
            prefs.edit().putString("camera_info_list", new Gson().toJson(surveyDetails)).apply();
        }
    }

    /**
     * The TypeToken keeps the element type so the JSON array is rebuilt as SurveyDetail objects
     * instead of generic maps; the cast is unchecked.
     */
    public List<SurveyDetail> getSurveyDetails() {
        String data = prefs.getString("camera_info_list", "");
        if (TextUtils.isEmpty(data)) {
            return null;
        } else {
            return (List<SurveyDetail>) JsonUtil.json2Any(data, new TypeToken<List<SurveyDetail>>() {}.getType());
        }

    }

    public void setGimalType(int type) {
        prefs.edit().putInt("gimbal_type", type).apply();
    }

    public int getGimalType() {
        return prefs.getInt("gimbal_type", 0);
    }

    public void setGimalSource(int type) {
        prefs.edit().putInt("gimbal_source", type).apply();
    }

    public int getGimalSource() {
        return prefs.getInt("gimbal_source", 0);
    }

    public void setT20Source(int type) {
        prefs.edit().putInt("t20_source", type).apply();
    }

    public int getT20Source() {
        return prefs.getInt("t20_source", 0);
    }

    /**
     * Stored as a float; getAlt returns 3 until this is first called.
     */
    public void setAlt(float alt) {
        prefs.edit().putFloat("take_off_alt", alt).apply();
    }

    public float getAlt() {
        return prefs.getFloat("take_off_alt", 3f);
    }

    public void save3DAlt(float alt) {
        prefs.edit().putFloat("data_alt", alt).apply();
    }

    /**
     * Returns 5 when no value has been saved by save3DAlt.
     */
    public float get3DAlt() {
        return prefs.getFloat("data_alt", 5f);
    }

    public void saveHomeAlt(float alt) {
        prefs.edit().putFloat("home_alt", alt).apply();
    }

    public float getHomeAlt() {
        return prefs.getFloat("home_alt", 0f);
    }

    public void saveDotAlt(float alt) {
        prefs.edit().putFloat("dot_alt", alt).apply();
    }

    public float getDotAlt() {
        return prefs.getFloat("dot_alt", 0f);
    }

    /**
     * Interval in milliseconds as a long; getVoiceInterval4 defaults to 30000, that is 30 seconds.
     */
    public void setVoiceInterval4(long interval) {
        prefs.edit().putLong("voice_interval_4", interval).apply();
    }

    public long getVoiceInterval4() {
        return prefs.getLong("voice_interval_4", 30000l);
    }

    public void setRealData(boolean realData) {
        prefs.edit().putBoolean("real_data", realData).apply();
    }

    public boolean getRealData() {
        return prefs.getBoolean("real_data", false);
    }

    public void setAvoidEnable(boolean enable) {
        prefs.edit().putBoolean("avoid_enable", enable).apply();
    }

    public boolean isAvoidEnable() {
        return prefs.getBoolean("avoid_enable", false);
    }

    public void setFenceEnable(boolean enable) {
        prefs.edit().putBoolean("fence_enable", enable).apply();
    }

    public boolean isFenceEnable() {
        return prefs.getBoolean("fence_enable", false);
    }

    /**
     * Shares the "voice_switch" key with getVoiceSwitch and setVoiceSwitch, so either pair reads
     * and changes the same flag, default true.
     */
    public boolean isVoiceEnable() {
        return prefs.getBoolean("voice_switch", true);
    }

    public void setVoiceEnable(boolean enable) {
        prefs.edit().putBoolean("voice_switch", enable).apply();
    }

    public boolean isOfflineMEnable() {
        return prefs.getBoolean("offline_mode", false);
    }

    public void setOfflineEnable(boolean enable) {
        prefs.edit().putBoolean("offline_mode", enable).apply();
    }

    /**
     * 存储地图场地信息
     */
    public void setStationPoint(GpsPoint point) {
        // Null is saved as an empty string, which getStationPoint reads back as null.
        if (point == null) {
            prefs.edit().putString("station_point", "").apply();
        } else {
            prefs.edit().putString("station_point", new Gson().toJson(point)).apply();
        }
    }

    public GpsPoint getStationPoint() {
        String data = prefs.getString("station_point", "");
        if (TextUtils.isEmpty(data)) {
            return null;
        } else {
            return new Gson().fromJson(data, GpsPoint.class);
        }
    }

    /**
     * 存储任务信息
     */
    public void saveMissionInfo(TaskItem info) {
        if (info == null) {
            prefs.edit().putString("mission_info", "").apply();
        } else {
            prefs.edit().putString("mission_info", new Gson().toJson(info)).apply();
        }
    }

    /**
     * Empty or absent data gives null; otherwise the JSON is decoded into a TaskItem.
     */
    public TaskItem getMissionInfo() {
        String data = prefs.getString("mission_info", "");
        return !TextUtils.isEmpty(data) ? (new Gson()).fromJson(data, TaskItem.class) : null;
    }

    public void saveGroundInfo(GroundItem info) {
        if (info == null) {
            prefs.edit().putString("ground_info", "").apply();
        } else {
            prefs.edit().putString("ground_info", new Gson().toJson(info)).apply();
        }
    }

    /**
     * Same empty-means-null rule as getMissionInfo, for the ground record.
     */
    public GroundItem getGroundInfo() {
        String data = prefs.getString("ground_info", "");
        return !TextUtils.isEmpty(data) ? (new Gson()).fromJson(data, GroundItem.class) : null;
    }

    /**
     * Stored as a string and parsed on read; with nothing stored it parses
     * DEFAULT_CONNECTION_TYPE, giving 0.
     */
    public int getConnectionParameterType() {
        return Integer.parseInt(prefs.getString(PREF_CONNECTION_TYPE, DEFAULT_CONNECTION_TYPE).trim());
    }

    /**
     * Writes the int as its string form so getConnectionParameterType can parse it back, e.g. 2 is
     * stored as "2".
     */
    public void setConnectionParameterType(int type) {
        prefs.edit().putString(PREF_CONNECTION_TYPE, String.valueOf(type)).apply();
    }

    public String getTcpServerIp() {
        return prefs.getString(PREF_TCP_SERVER_IP, "192.168.144.101");
    }

    public boolean getUsUnits() {
        return prefs.getBoolean("us_units", false);
    }

    public void setUsUnits(boolean bln) {
        prefs.edit().putBoolean("us_units", bln).apply();
    }

    public boolean isTtsEnabled() {
        return prefs.getBoolean("pref_enable_tts", false);
    }

    public void setTtsEnable(boolean bln) {
        prefs.edit().putBoolean("pref_enable_tts", bln).apply();
    }

    public boolean isRealtimeFootprintsEnabled() {
        return prefs.getBoolean("pref_ui_realtime_footprints_key", false);
    }

    /**
     * A null name falls back to the default provider; any other name is resolved by
     * DPMapProvider.getMapProvider.
     */
    public DPMapProvider getMapProvider() {
        String mapProviderName = getMapProviderName();
        if (mapProviderName == null) {
            return DPMapProvider.DEFAULT_MAP_PROVIDER;
        } else {
            return DPMapProvider.getMapProvider(mapProviderName);
        }
    }

    /**
     * A stored name wins regardless of language; only when nothing is stored does the locale pick
     * the default, the Chinese default when isZH is true and the English one otherwise.
     */
    public String getMapProviderName() {
        if (BaseApp.getInstance().isZH()){
            return prefs.getString(PREF_MAPS_PROVIDERS, defaultMapProviderName);
        } else {
            return prefs.getString(PREF_MAPS_PROVIDERS, defaultMapProviderEnName);
        }
    }

    public void setMapProviderName(String name) {
        prefs.edit().putString(PREF_MAPS_PROVIDERS, name).apply();
    }

    public boolean getMapReactifySwitch() {
        return prefs.getBoolean("map_reactify", true);
    }

    public void setMapReactifySwitch(boolean reactify) {
        prefs.edit().putBoolean("map_reactify", reactify).apply();
    }

    /**
     * Builds nothing from prefs: it returns a fixed tile URL template chosen by locale and type,
     * with type 0 selecting one layer and any other value the second. The Chinese-locale templates
     * take three %d values, x, y and z, while the others take four, the first filling the server
     * number before x, y and z.
     */
    public String getMapUrl(int type) {
        if (BaseApp.getInstance().isZH()){
            return type == 0 ? "http://map.tiles.example/maps/vt/lyrs=y&hl=zh-CN&gl=cn&scale=2&x=%d&y=%d&z=%d" : "http://map.tiles.example/maps/vt/lyrs=m&hl=zh-CN&gl=cn&scale=2&x=%d&y=%d&z=%d";
        }

        return type == 0 ? "https://mt%d.google.com/vt/lyrs=y&hl=zh-CN&gl=cn&x=%d&y=%d&z=%d&s=Galile" : "https://mt%d.google.com/vt/lyrs=m&hl=zh-CN&gl=cn&x=%d&y=%d&z=%d&s=Galile";
    }

    public void setMapUrl(String url) {
        prefs.edit().putString(PREF_MAPS_URL, url).apply();
    }

    public boolean isMapRotationEnabled() {
        return prefs.getBoolean(PREF_ENABLE_MAP_ROTATION, true);
    }

    /**
     * Stored as a string and parsed by getDoublePref, so bad text falls back to 20.
     */
    public double getDefaultAltitude() {
        return getDoublePref(PREF_ALT_DEFAULT_VALUE, 20.0);
    }

    /**
     * Also the ceiling used by hasExceededMaxAltitude; defaults to 200 when missing or
     * unparseable.
     */
    public double getMaxAltitude() {
        return getDoublePref(PREF_ALT_MAX_VALUE, 200);
    }

    /**
     * Reads a float and widens it to double; with nothing stored it returns 5.0.
     */
    public double getVehicleDefaultSpeed() {
        return prefs.getFloat(PREF_VEHICLE_DEFAULT_SPEED, 5f);
    }

    /**
     * 用户偏好-界面语言
     */
    public boolean isEnglishDefaultLanguage() {
        return prefs.getBoolean("pref_ui_language_english", DEFAULT_PREF_UI_LANGUAGE);
    }

    /**
     * 启动首次提示
     */
    public boolean hasViewGuide() {
        // The key embeds the app version name, so the guide flag starts false again after each
        // version change.
        String appVersion = OSUtil.getVersionName();
        return prefs.getBoolean("has_view_guide_" + appVersion, false);
    }

    /**
     * Marks the guide as seen only for the version currently running.
     */
    public void setHasViewGuide() {
        String appVersion = OSUtil.getVersionName();
        prefs.edit().putBoolean("has_view_guide_" + appVersion, true).apply();
    }

    public boolean isFirstEnterApp() {
        return prefs.getBoolean("first", true);
    }

    public void setFirstEnterApp( boolean enable) {
        prefs.edit().putBoolean("first", enable).apply();
    }

    public boolean isUdpPingEnabled() {
        return prefs.getBoolean(PREF_ENABLE_UDP_PING, false);
    }

    /**
     * Returns null when no receiver address has been saved.
     */
    public String getUdpPingReceiverIp() {
        return prefs.getString(PREF_UDP_PING_RECEIVER_IP, null);
    }

    /**
     * Parsed from a string like the server ports, so non-numeric text throws
     * NumberFormatException.
     */
    public int getUdpPingReceiverPort() {
        return Integer.parseInt(prefs.getString(PREF_UDP_PING_RECEIVER_PORT, "14550").trim());
    }

    public boolean getWarningOnVehicleHomeUpdate() {
        return prefs.getBoolean(PREF_VEHICLE_HOME_UPDATE_WARNING, DEFAULT_VEHICLE_HOME_UPDATE_WARNING);
    }

    public boolean getWarningOnLostOrRestoredSignal() {
        return prefs.getBoolean(PREF_TTS_LOST_SIGNAL, DEFAULT_TTS_WARNING_LOST_SIGNAL);
    }

    public boolean getWarningOnLowSignalStrength() {
        return prefs.getBoolean(PREF_TTS_LOW_SIGNAL, DEFAULT_TTS_WARNING_LOW_SIGNAL);
    }

    public boolean getWarningOnAutopilotWarning() {
        return prefs.getBoolean(PREF_TTS_AUTOPILOT_WARNING, DEFAULT_TTS_WARNING_AUTOPILOT_WARNING);
    }

    /**
     * Builds a new map on each call, keyed by the four PREF_TTS_PERIODIC_ keys, with each entry
     * true unless the user turned it off.
     */
    public Map<String, Boolean> getPeriodicSpeechPrefs() {
        Map<String, Boolean> prefsMap = new HashMap<>();
        prefsMap.put(PREF_TTS_PERIODIC_BAT_VOLT, prefs.getBoolean(PREF_TTS_PERIODIC_BAT_VOLT, true));
        prefsMap.put(PREF_TTS_PERIODIC_ALT, prefs.getBoolean(PREF_TTS_PERIODIC_ALT, true));
        prefsMap.put(PREF_TTS_PERIODIC_AIRSPEED, prefs.getBoolean(PREF_TTS_PERIODIC_AIRSPEED, true));
        prefsMap.put(PREF_TTS_PERIODIC_RSSI, prefs.getBoolean(PREF_TTS_PERIODIC_RSSI, true));
        return prefsMap;
    }

    /**
     * Stored as a string; the default "0" parses to 0.
     */
    public int getSpokenStatusInterval() {
        return Integer.parseInt(prefs.getString("tts_periodic_status_period", DEFAULT_SPEECH_PERIOD).trim());
    }

    /**
     * Only checks altitude while the warning preference is on, which is off by default. Example:
     * with the warning on and no stored maximum, 250 exceeds the default 200 and returns true,
     * while 150 returns false.
     */
    public boolean hasExceededMaxAltitude(double altitude) {
        if (!prefs.getBoolean(PREF_MAX_ALT_WARNING, DEFAULT_MAX_ALT_WARNING)) {
            return false;
        }
        return altitude > getMaxAltitude();
    }

    public boolean isReturnToMeEnabled() {
        return prefs.getBoolean(PREF_RETURN_TO_ME, DEFAULT_RETURN_TO_ME);
    }

    /**
     * A stored name that matches no enum constant makes valueOf throw IllegalArgumentException,
     * which is caught to return USER.
     */
    public AutoPanMode getAutoPanMode() {
        String autoPanModeName = prefs.getString("pref_auto_pan_mode", defaultAutoPanMode.name());
        try {
            return AutoPanMode.valueOf(autoPanModeName);
        } catch (IllegalArgumentException e) {
            return defaultAutoPanMode;
        }
    }

    /**
     * Stores the enum name so getAutoPanMode can resolve it with valueOf; a null mode throws on
     * name().
     */
    public void setAutoPanMode(AutoPanMode autoPanMode) {
        prefs.edit().putString("pref_auto_pan_mode", autoPanMode.name()).apply();
    }

    /**
     * Empty or absent data gives null; otherwise the JSON is decoded into a UserNtrip.
     */
    public UserNtrip getNtrip() {
        String data = prefs.getString("user_ntrip", "");
        if (TextUtils.isEmpty(data)) {
            return null;
        } else {
            return new Gson().fromJson(data, UserNtrip.class);
        }
    }

    public void setNtrip(UserNtrip bean) {
        if (bean == null) {
            prefs.edit().putString("user_ntrip", "").apply();
        } else {
            prefs.edit().putString("user_ntrip", new Gson().toJson(bean)).apply();
        }
    }

    public String getRtkSn() {
        return prefs.getString("rtk_sn_data", "");
    }

    public void saveRtkSn(String sn) {
        prefs.edit().putString("rtk_sn_data", sn).apply();
    }

    public String getRtkDotSn() {
        return prefs.getString("rtk_dot_sn", "");
    }

    public void saveRtkDotSn(String sn) {
        prefs.edit().putString("rtk_dot_sn", sn).apply();
    }

    public int getIVType() {
        return prefs.getInt("iv_type", 0);
    }

    public void setIVType(int type) {
        prefs.edit().putInt("iv_type", type).apply();
    }

    public boolean getPower() {
        return prefs.getBoolean("phone_power", false);
    }

    public void setPower(boolean power) {
        prefs.edit().putBoolean("phone_power", power).apply();
    }

    public boolean getVoiceSwitch1() {
        return prefs.getBoolean("voice_switch_1", true);
    }

    public boolean getVoiceSwitch2() {
        return prefs.getBoolean("voice_switch_2", true);
    }


    public boolean getVoiceSwitch3() {
        return prefs.getBoolean("voice_switch_3", true);
    }


    public boolean getVoiceSwitch4() {
        return prefs.getBoolean("voice_switch_4", true);
    }

    /**
     * Takes a boxed Boolean, so passing null throws when it is unboxed for putBoolean.
     */
    public void setVoiceSwitch1(Boolean state) {
        prefs.edit().putBoolean("voice_switch_1", state).apply();
    }

    public void setVoiceSwitch2(Boolean state) {
        prefs.edit().putBoolean("voice_switch_2", state).apply();
    }

    public void setVoiceSwitch3(Boolean state) {
        prefs.edit().putBoolean("voice_switch_3", state).apply();
    }

    public void setVoiceSwitch4(Boolean state) {
        prefs.edit().putBoolean("voice_switch_4", state).apply();
    }


    public void setVoiceSwitch(boolean state) {
        prefs.edit().putBoolean("voice_switch", state).apply();
    }

    public boolean getVoiceSwitch() {
        return prefs.getBoolean("voice_switch", true);
    }

    /**
     * Flag paired with getRealVoiceTime, whose default is 5.
     */
    public boolean getRealVoice() {
        return prefs.getBoolean("real_voice", false);
    }

    public void setRealVoice(boolean bool) {
        prefs.edit().putBoolean("real_voice", bool).apply();
    }

    public int getRealVoiceTime() {
        return prefs.getInt("real_voice_time", 5);
    }

    public void setRealVoiceTime(int time) {
        prefs.edit().putInt("real_voice_time", time).apply();
    }

    /**
     * Read together with setBDEnable, which writes the same "bd_enable" key.
     */
    public boolean getBDState() {
        return prefs.getBoolean("bd_enable", false);
    }

    public boolean getIOTState() {
        return prefs.getBoolean("iot_enable", false);
    }


    /**
     * Stored as JSON under "bd_test"; null empties it so getBDInfo returns null.
     */
    public void setBDInfo(BData bData) {
        if (bData == null) {
            prefs.edit().putString("bd_test", "").apply();
        } else {
            prefs.edit().putString("bd_test", new Gson().toJson(bData)).apply();
        }

    }

    public BData getBDInfo() {
        String data = prefs.getString("bd_test", "");
        if (TextUtils.isEmpty(data)) {
            return null;
        } else {
            return new Gson().fromJson(data, BData.class);
        }
    }


    /**
     * Same scheme as setBDInfo, under "iot_test".
     */
    public void setIOTInfo(IotData data) {
        if (data == null) {
            prefs.edit().putString("iot_test", "").apply();
        } else {
            prefs.edit().putString("iot_test", new Gson().toJson(data)).apply();
        }

    }

    public IotData getIOTInfo() {
        String data = prefs.getString("iot_test", "");
        if (TextUtils.isEmpty(data)) {
            return null;
        } else {
            return new Gson().fromJson(data, IotData.class);
        }
    }


    public void setBDEnable(boolean bool) {
        prefs.edit().putBoolean("bd_enable", bool).apply();
    }

    public void setIOTEnable(boolean bool) {
        prefs.edit().putBoolean("iot_enable", bool).apply();
    }


    public void enableRadar(boolean bool) {
        prefs.edit().putBoolean("enable_radar", bool).apply();
    }

    public boolean isRadar() {
        return prefs.getBoolean("enable_radar", false);
    }

    public boolean isVideoEnable() {
        return prefs.getBoolean("video_enable", true);
    }

    public void setVideoEnable(boolean enable) {
        prefs.edit().putBoolean("video_enable", enable).apply();
    }

    public void setBluetoothDeviceAddress(String address){
        prefs.edit().putString("pref_bluetooth_device_address", address).apply();
    }

    /**
     * Returns null, not an empty string, when no device address has been saved.
     */
    public String getBluetoothDeviceAddress(){
        return prefs.getString("pref_bluetooth_device_address", null);
    }

    public void setBluetoothDeviceName(String name){
        prefs.edit().putString("pref_bluetooth_device_name", name).apply();
    }

    /**
     * Despite the boolean-style name, returns the stored int, 0 when unset.
     */
    public int isBtEnable() {
        return prefs.getInt("bt_enable", 0);
    }

    public void setBtEnable(int enable) {
        prefs.edit().putInt("bt_enable", enable).apply();
    }


    /**
     * Stored as a string so getUsbBaudRate can parse it back; nothing stored parses "57600".
     */
    public void setUsbBaudRate(int baudRate){
        prefs.edit().putString(PREF_USB_BAUD_RATE, String.valueOf(baudRate)).apply();
    }

    public boolean getRemote() {
        return prefs.getBoolean("test_remote", false);
    }

    public void setRemote(boolean bln) {
        prefs.edit().putBoolean("test_remote", bln).apply();
    }

    public boolean isRemoteEnable() {
        return prefs.getBoolean("remote_open", false);
    }

    public void setRemoteEnable(boolean enable) {
        prefs.edit().putBoolean("remote_open", enable).apply();
    }

    /**
     * Returns true without reading any stored value, so the flag written by setFactoryMode has no
     * effect on this getter.
     */
    public boolean isFactory() {
        return true;
    }

    public void setFactoryMode(boolean isFactoryMode) {
        prefs.edit().putBoolean("factory_mode", isFactoryMode).apply();
    }

    /**
     * Returns null when no serial has been saved.
     */
    public String getBoxSn() {
        return prefs.getString("box_sn", null);
    }

    public void savBoxSn(String sn) {
        prefs.edit().putString("box_sn", sn).apply();
    }


    public boolean isRTCMEnable() {
        return prefs.getBoolean("rtcm_switch", false);
    }

    public void setRTCMEnable(boolean enable) {
        prefs.edit().putBoolean("rtcm_switch", enable).apply();
    }


    public boolean getNoWarn() {
        return prefs.getBoolean("nofly_warn", false);
    }


    /**
     * Returns "no" when nothing has been set, the same value clearNoflyZone writes.
     */
    public String getNoFlyZone() {
        return prefs.getString("map_nofly", "no");
    }



    public void setNoFlyZone(String s) {
        prefs.edit().putString("map_nofly", s).apply();
    }


    public void setNoWarn(boolean b) {
        prefs.edit().putBoolean("nofly_warn", b).apply();
    }


    public int getRemoteType() {
        return prefs.getInt("remote_type", 0);
    }

    public void setRemoteType(int type) {
        prefs.edit().putInt("remote_type", type).apply();
    }


    public String getIMEI() {
        return prefs.getString("imei_data", "");
    }

    public void saveIMEI(String imei) {
        prefs.edit().putString("imei_data", imei).apply();
    }

    /**
     * Decodes the stored JSON, or returns null when the entry is empty.
     */
    public HomeData getHomeInfo() {
        String data = prefs.getString("home_data", "");
        if (TextUtils.isEmpty(data)) {
            return null;
        } else {
            return new Gson().fromJson(data, HomeData.class);
        }
    }

    public void setHomeInfo(HomeData homeData) {
        if (homeData == null) {
            prefs.edit().putString("home_data", "").apply();
        } else {
            prefs.edit().putString("home_data", new Gson().toJson(homeData)).apply();
        }

    }
    /**
     * Stored separately from home_data; null means no home position was saved or it was cleared.
     */
    public LatLong getHome() {
        String data = prefs.getString("home_pos", "");
        if (TextUtils.isEmpty(data)) {
            return null;
        } else {
            return new Gson().fromJson(data, LatLong.class);
        }
    }

    public void setHome(LatLong home) {
        if (home == null) {
            prefs.edit().putString("home_pos", "").apply();
        } else {
            prefs.edit().putString("home_pos", new Gson().toJson(home)).apply();
        }
    }

    /**
     * Returns the value boxed as a Long; 0 means saveToLocal has never stored a time.
     */
    public Long getLoginTime() {
        return prefs.getLong("logintime", 0);
    }


    public boolean isMultiEnable() {
        return prefs.getBoolean("multi_enable", false);
    }

    public void setMultiEnable(boolean enable) {
        prefs.edit().putBoolean("multi_enable", enable).apply();
    }

    public String getUserId() {
        return prefs.getString("userId", "");
    }

    public String getUserName() {
        return prefs.getString("username", "");
    }

    /**
     * Writes six entries with separate apply calls, so they are not one atomic change; a null info
     * throws on the first getter. The login time is the current system clock in milliseconds, and
     * the user id is turned into a string by concatenation, e.g. 42 becomes "42", which getUserId
     * returns.
     */
    public void saveToLocal(UserInfo info) {
        prefs.edit().putString("username", info.getUserName()).apply();
        prefs.edit().putBoolean("login", true).apply();
        prefs.edit().putLong("logintime", System.currentTimeMillis()).apply();
        prefs.edit().putInt("userGroupid", info.getGroupid()).apply();
        prefs.edit().putString("usersAvatar", info.getUserAvatar()).apply();
        prefs.edit().putString("userId", "" + info.getUserId()).apply();
    }

    /**
     * The remote serial record is kept as JSON and decoded into an RtkBean, or null when empty.
     */
    public RtkBean getRemoteSn(){
        String data = prefs.getString("remote_sn", "");
        if(TextUtils.isEmpty(data)){
            return null;
        }else {
            return new Gson().fromJson(data, RtkBean.class);
        }
    }

    public void saveRemoteSn(RtkBean rtkBean){
        if (rtkBean == null) {
            prefs.edit().putString("remote_sn", "").apply();
        } else {
            prefs.edit().putString("remote_sn", new Gson().toJson(rtkBean)).apply();
        }
    }

    /**
     * 获取设备sn
     */
    public String getGimalSn() {
        return prefs.getString("gimal_sn", "");
    }

    /**
     * 保存设备sn
     */
    public void saveGimalSn(String sn) {
        prefs.edit().putString("gimal_sn", sn).apply();
    }


    public String getMultiSn(){
        return prefs.getString("data_multi_sn", "");
    }


    public void saveMultiSn(String sn){
        prefs.edit().putString("data_multi_sn", sn).apply();
    }

    // 保存飞控固件版本号
    public void saveFirmWare(String firmware){
        prefs.edit().putString("data_firmware", firmware).apply();
    }
    // 保存硬件型号
    public void saveFactory(String factory){
        prefs.edit().putString("data_factory", factory).apply();
    }
    // 获取飞控固件版本号
    public String getFirmWare(){
        // With no saved firmware string, returns a fixed default string rather than an empty one.
        return prefs.getString("data_firmware", "123456");
    }
    // 获取硬件型号
    public String getFactory(){
        return prefs.getString("data_factory", "123456");
    }

    public String getPsw(){
        return prefs.getString("reg_psw", "123456");
    }

    public void savePsw(String psw){
        prefs.edit().putString("reg_psw", psw).apply();
    }

    /**
     * Returns "K++V2" until setFcType stores another value.
     */
    public String getFcType(){
        return prefs.getString("is_kpro", "K++V2");
    }

    public void setFcType(String fcType){
        prefs.edit().putString("is_kpro", fcType).apply();
    }

    public String getRtspUrl(){
        return prefs.getString("rtsp_url", "");
    }

    public void savRtspUrl(String rtsp_url){
        prefs.edit().putString("rtsp_url", rtsp_url).apply();
    }

    public String getP3(){
        return prefs.getString("p3_user", "");
    }

    public void savP3(String p3){
        prefs.edit().putString("p3_user", p3).apply();
    }

    public String getBRcSn(){
        return prefs.getString("batt_rc_sn", "");
    }

    public void savBRcSn(String batt_rc_sn){
        prefs.edit().putString("batt_rc_sn", batt_rc_sn).apply();
    }

    /**
     * Empty or absent data gives null; otherwise the JSON is decoded into TestData.
     */
    public TestData getTestInfo() {
        String data = prefs.getString("data_test", "");
        if (TextUtils.isEmpty(data)) {
            return null;
        } else {
            return new Gson().fromJson(data, TestData.class);
        }
    }

    /**
     * Null is stored as an empty string so getTestInfo returns null.
     */
    public void setTestInfo(TestData testData) {
        if (testData == null) {
            prefs.edit().putString("data_test", "").apply();
        } else {
            prefs.edit().putString("data_test", new Gson().toJson(testData)).apply();
        }
    }


}
