/*
 * Builds a list of flight-controller parameter names that depends on the firmware, then uses it to
 * read those parameters from a drone, write values from a JSON object back to it, and save
 * parameter values with firmware details to a file. initKplusData must run first: it stores the
 * drone and fills paramList. importAllParams passes that list to VehicleApi.readParameters, and
 * exportAllParams filters it against the JSON keys before calling writeParameters.
 * convertMapToJson uses whichever drone the last of these calls stored, and does nothing while
 * that drone is null. All callers share one instance through mInstance, so they also share
 * paramList and drone.
 */
package org.britevel.services.android.impl.utils

import com.raltatix.android.client.Drone
import com.raltatix.android.client.apis.VehicleApi
import com.raltatix.android.client.utils.FileUtils
import com.raltatix.services.android.lib.drone.attribute.AttributeType
import com.raltatix.services.android.lib.drone.property.DroneStatus
import com.raltatix.services.android.lib.drone.property.Parameter
import com.raltatix.services.android.lib.drone.property.Parameters
import org.britevel.services.android.impl.communication.model.APiData
import org.json.JSONObject

/**
 * The constructor is private, so the only instance comes from the companion's mInstance, and all
 * callers see the same drone and paramList.
 */
class DataParmsApi private constructor() {

    /**
     * Every public method except convertMapToJson overwrites this field. convertMapToJson only
     * reads it, so it depends on an earlier call having stored a non-null drone.
     */
    var drone: Drone? = null
    /**
     * Filled only by initKplusData, in the order the names are appended there. Each call clears it
     * first, so the list reflects the most recent drone and firmware rather than adding to the old
     * names.
     */
    val paramList = mutableListOf<Parameter>()

    // 将Map对象转换成Json对象并保存到本地文件
     fun convertMapToJson(map: Map<String, Parameter>) {
        // The map keys are never read; each JSON key comes from the Parameter's own name. If two
        // entries share a name, or a parameter is named "fw" or "version", the later put replaces
        // the earlier value in the object.
        val set = map.entries
        // 创建一个空的Json对象
        val jsonObj = JSONObject()

        // If no drone has been stored, the method returns without building or writing anything and
        // reports no error.
        drone?.let {
            val droneStatus: DroneStatus = it.getAttribute(AttributeType.DRONESTATUS)
            val fw = droneStatus.firmwareVersion
            // The firmware string and the version number are written next to the parameter values.
            // exportAllParams later compares the firmware string it is given with the connected
            // drone's firmware before writing anything.
            val version = APiData.getInstance().fc_version

            jsonObj.put("fw", fw)
            jsonObj.put("version", version)
            // 遍历Map集合并将其转换成Json对象的属性
            set.forEach { entry ->
                val value: Parameter = entry.value
                // JSON property order is not guaranteed, so the saved file should not be treated
                // as ordered like the map.
                jsonObj.put(value.name, value.value)
            }
            // 调用保存到本地文件的方法
            FileUtils.writeToFile(jsonObj.toString())
        }
    }

    // 导入参数
     fun importAllParams(drone: Drone?) {
        // This reads parameters from the vehicle; it does not write to it. If initKplusData has
        // not filled paramList, the request goes out with an empty list.
        this.drone = drone
        // 导入参数
        val parameters = Parameters()
        // The count is set before the request so it matches the number of names sent, which is the
        // full size of paramList.
        DataApi.parameters_count = paramList.size
        // paramList itself is handed over, and a later initKplusData call clears and refills that
        // same list object.
        parameters.setParametersList(paramList)
        VehicleApi.getApi(drone).readParameters(parameters)
    }

    // 导出参数
     fun exportAllParams(drone: Drone?, jobj: JSONObject, fw: String): Int {
        // Writes values to the vehicle. It returns 1 when the drone's firmware string contains fw
        // and 0 when it does not. A null drone throws at the !! below rather than returning 0.
        this.drone = drone
        val lst = mutableListOf<Parameter>()

        // Because the drone is dereferenced with !!, a null drone throws a NullPointerException
        // before the firmware check.
        val droneStatus: DroneStatus = drone!!.getAttribute(AttributeType.DRONESTATUS)
        val firewrm = droneStatus.firmwareVersion

        // This is a substring test. For example, fw "K++" matches a firmware string "K++ V2.1",
        // and an empty fw matches any firmware.
        if (firewrm.contains(fw)) {
            for (param in paramList) {
                val key = param.name

                // optDouble returns NaN when the key is missing or its value cannot be read as a
                // number. For example, {"FRAME": 2} yields 2.0, while a missing "SHAPE" yields NaN
                // and is skipped.
                val parValue = jobj.optDouble(key)
                // Only names that are in paramList and also have a numeric value in the JSON reach
                // the vehicle. Keys in the JSON that are not in paramList are ignored.
                if (!parValue.isNaN()) {
                    val p = Parameter(key)
                    p.value = parValue
                    lst.add(p)
                }
            }
            // The count is the number of values actually sent, which can be smaller than
            // paramList.
            DataApi.parameters_count = lst.size
            val parameters = Parameters()
            parameters.setParametersList(lst)
            VehicleApi.getApi(drone).writeParameters(parameters)
            // 1 is returned even when no keys matched, in which case an empty list has already
            // been sent to writeParameters.
            return 1
        }

        // When the firmware does not match, nothing is sent, and DataApi.parameters_count keeps
        // its earlier value.
        return 0
    }

     fun initKplusData(drone: Drone?) {
        // The drone is stored before the null check, so calling with null clears the stored drone.
        // paramList keeps its previous contents in that case.
        this.drone = drone
        // With a null drone the method returns early. paramList is not cleared, and
        // convertMapToJson will then do nothing.
        if (drone == null) return

        val version = APiData.getInstance().fc_version
        val droneStatus: DroneStatus = drone.getAttribute(AttributeType.DRONESTATUS)
        val fw = droneStatus.firmwareVersion

        // Clearing before rebuilding means a switch to another firmware drops names the new
        // firmware should not get.
        paramList.clear()

        // Most additions below depend on two things: fc_version compared numerically with a
        // threshold, and whether the firmware string contains "K++" or "K3A". For example, version
        // 190810 on "K++" firmware gets NAV_YAW_SOURCE (at least 190527) but not ATC_GAIN_AT_YAW
        // (needs at least 190812).
        if (version >= 200211 && fw.contains("K++")) {
            paramList.add(Parameter(TRIP_RADR_ANGLE))
            paramList.add(Parameter(TRIP_RADR_POS))
        }

        if (version >= 190814 && fw.contains("K++")) {
            paramList.add(Parameter(LSF_FACTOR))
            paramList.add(Parameter(SPRAY_OUPUT_MIN))
            paramList.add(Parameter(SPRAY_OUPUT_MAX))
            paramList.add(Parameter(SPRAY_SP_MIN))
            paramList.add(Parameter(SPRAY_FVEL_MIN))
            paramList.add(Parameter(SPRAY_FVEL_MAX))
            paramList.add(Parameter(SPRAY_VEL_KP))
        }

        // Conditions that test only the version apply to any firmware string, including strings
        // that contain neither marker.
        if (version >= 190705) paramList.add(Parameter(FACTORY_ENABLE))
        if (version >= 190527 && fw.contains("K++")) paramList.add(Parameter(NAV_YAW_SOURCE))
        if (version >= 190812) paramList.add(Parameter(ATC_GAIN_AT_YAW))
        if (version >= 190812 && fw.contains("K++")) paramList.add(Parameter(WPNAV_RADIUS_XY))
        if (version >= 190820 && fw.contains("K++")) paramList.add(Parameter(NAV_YAW_PROTECT))

        // Entries added without a condition appear for every drone that passes the null check.
        paramList.add(Parameter(NO_FLY_ACTION))

        if (version >= 191030 && fw.contains("K++")) paramList.add(Parameter(CLOUD_FENCE_EN))
        if (version >= 190710 && fw.contains("K++")) paramList.add(Parameter(GAIN_POS_XY))
        if (version >= 190809 && fw.contains("K++")) paramList.add(Parameter(GAIN_VEL_WP))
        if (version >= 191030 && fw.contains("K++")) paramList.add(Parameter(GAIN_VEL_WP_FWD))
        if (version >= 191211 && fw.contains("K++")) paramList.add(Parameter(MOT_SATU_SENST))

        paramList.add(Parameter(SERIAL2_BAUD))
        paramList.add(Parameter(SPRAY_MAUAL_PWM))
        paramList.add(Parameter(WP_YAW_BEHAVIOR))
        paramList.add(Parameter(POSCON_RADR_SEN))
        paramList.add(Parameter(AVOID_ENABLE))

        if (fw.contains("K++")) paramList.add(Parameter(AVOID_BEHAVIOR))
        if (version >= 190731 && fw.contains("K++")) paramList.add(Parameter(AVOID_SENSITY))
        if (version >= 191225 && fw.contains("K++")) paramList.add(Parameter(AVOID_FWD_DIST))
        if (version >= 191225 && fw.contains("K++")) paramList.add(Parameter(AVOID_MARGIN))
        if (version >= 190705) paramList.add(Parameter(MISSION_END_ACT))
        if (version >= 190806 && fw.contains("K++")) paramList.add(Parameter(NAV_RTK_MODE))

        // The two families use different boundaries. With "K++", 190617 is excluded and 190618 is
        // included (strictly greater). With "K3A", 190620 itself is included.
        if ((version > 190617 && fw.contains("K++")) ||
                (version >= 190620 && fw.contains("K3A"))) {
            paramList.add(Parameter(SPRAY_AUTO_PUMP))
        }

        paramList.add(Parameter(FRAME))
        paramList.add(Parameter(SHAPE))

        // The two blocks below are tested separately, so a firmware string containing both "K++"
        // and "K3A" receives both groups.
        if (fw.contains("K++")) {
            paramList.add(Parameter(NAV_IMU_ORIENT))
            paramList.add(Parameter(NAV_IMU_POS_X))
            paramList.add(Parameter(NAV_IMU_POS_Y))
            paramList.add(Parameter(NAV_IMU_POS_Z))
            paramList.add(Parameter(NAV_COMP_ORIENT))
            paramList.add(Parameter(NAV_GPS3_POS_X))
            paramList.add(Parameter(NAV_GPS3_POS_Y))
            paramList.add(Parameter(NAV_GPS3_POS_Z))
            paramList.add(Parameter(FS_PMU_ENABLE))
            paramList.add(Parameter(NAV_IMU_SOURCE))
        }

        // These names are added only for "K3A" firmware, with no version threshold.
        if (fw.contains("K3A")) {
            paramList.add(Parameter(AHRS_ORIENTATION))
            paramList.add(Parameter(COPASS_ORIENT))
            paramList.add(Parameter(AHRS_IMU_LARM_X))
            paramList.add(Parameter(AHRS_IMU_LARM_Y))
            paramList.add(Parameter(AHRS_IMU_LARM_Z))
        }

        // The OA_ names need at least 200205, while LSF_TYPE needs at least 200211, matching the
        // TRIP_RADR_ names added first.
        if (fw.contains("K++") && version >= 200205) paramList.add(Parameter(OA_MARGIN_MAX))
        if (fw.contains("K++") && version >= 200205) paramList.add(Parameter(OA_LOOKAHEAD))
        if (fw.contains("K++") && version >= 200205) paramList.add(Parameter(OA_RETURN_DIST))
        if (fw.contains("K++") && version >= 200211) paramList.add(Parameter(LSF_TYPE))

        // This block and the channel and camera names below are added for every drone, so they
        // appear in every read and export.
        paramList.add(Parameter(RC_TYPE))
        paramList.add(Parameter(FS_THR_ENABLE))
        paramList.add(Parameter(FLTMODE1))
        paramList.add(Parameter(FLTMODE2))
        paramList.add(Parameter(FLTMODE3))
        paramList.add(Parameter(FLTMODE4))
        paramList.add(Parameter(FLTMODE5))
        paramList.add(Parameter(FLTMODE6))
        paramList.add(Parameter(THR_DZ))
        paramList.add(Parameter(RC_FS_CONTINUE))
        paramList.add(Parameter(GAIN_BASIC_R_PI))
        paramList.add(Parameter(GAIN_BASIC_R_D))
        paramList.add(Parameter(GAIN_BASIC_P_PI))
        paramList.add(Parameter(GAIN_BASIC_P_D))
        paramList.add(Parameter(GAIN_BASIC_YAW))
        paramList.add(Parameter(GAIN_CONTROL_RP))
        paramList.add(Parameter(GAIN_CONTROL_YAW))
        paramList.add(Parameter(GAIN_CONTROL_THR))
        paramList.add(Parameter(GAIN_CONTROL_BRA))
        paramList.add(Parameter(PILOT_VELZ_UP))
        paramList.add(Parameter(PILOT_VELZ_DOWN))
        paramList.add(Parameter(WPNAV_LOIT_SPEED))
        paramList.add(Parameter(ANGLE_MAX))
        paramList.add(Parameter(MOT_SPIN_ARMED))
        paramList.add(Parameter(FS_BATT_WARNING))
        paramList.add(Parameter(FS_BATT_VOLTAGE))
        paramList.add(Parameter(FS_BATT_ENABLE))
        paramList.add(Parameter(FS_RTK_ENABLE))
        paramList.add(Parameter(RTL_ALT))
        paramList.add(Parameter(LAND_SPEED))
        paramList.add(Parameter(SPRAY_PUMP_TYPE))
        paramList.add(Parameter(LIQUID_TYPE))
        paramList.add(Parameter(FS_LIQ_ENABLE))
        paramList.add(Parameter(ABPOINT_DIS))
        paramList.add(Parameter(ABPOINT_SPEED))
        paramList.add(Parameter(GAIN_CONTROL_WP))
        paramList.add(Parameter(WPNAV_ENABLE_U))
        paramList.add(Parameter(FENCE_TYPE))
        paramList.add(Parameter(FENCE_ALT_MAX))
        paramList.add(Parameter(FENCE_RADIUS))
        paramList.add(Parameter(FENCE_ACTION))

        // RTK_ANTI_DEG depends only on the firmware containing "K++". It sits between
        // unconditional groups, so its position in the list shifts the order of later names.
        if (fw.contains("K++")) paramList.add(Parameter(RTK_ANTI_DEG))

        paramList.add(Parameter(CH6_OPT))
        paramList.add(Parameter(CH7_OPT))
        paramList.add(Parameter(CH8_OPT))
        paramList.add(Parameter(CH9_OPT))
        paramList.add(Parameter(CH10_OPT))
        paramList.add(Parameter(CH11_OPT))
        paramList.add(Parameter(CH12_OPT))
        paramList.add(Parameter(GAIN_PERFORMANCE))
        paramList.add(Parameter(GAIN_SEN_ATT))
        paramList.add(Parameter(GAIN_BASIC_THR))
        paramList.add(Parameter(GAIN_VEL_XY))
        paramList.add(Parameter(GAIN_VEL_Z))
        paramList.add(Parameter(GAIN_CONTROL_SCA))
        paramList.add(Parameter(GAIN_CONTROL_MOV))
        paramList.add(Parameter(REG_ENABLE))
        paramList.add(Parameter(GAIN_CONTROL_TKO))
        paramList.add(Parameter(RTL_SPEED))
        paramList.add(Parameter(GUIDED_SPEED))
        paramList.add(Parameter(CAM_TRIGG_TYPE))
        paramList.add(Parameter(CAM_DURATION))
        paramList.add(Parameter(CAM_SERVO_OFF))
        paramList.add(Parameter(CAM_SERVO_ON))
        paramList.add(Parameter(CAM_PIC_TYPE))
        paramList.add(Parameter(CAM_TRIGG_DIST))
        paramList.add(Parameter(CAM_TRIGG_TIME))
        paramList.add(Parameter(CAM_MIN_TIM))
    }


    /**
     * Each constant is both the name sent in a Parameter and the JSON key that exportAllParams
     * looks up. The name's string must therefore match the key used in a saved or imported file
     * exactly.
     */
    companion object {
        val FRAME = "FRAME"
        val SHAPE = "SHAPE"
        val NAV_IMU_ORIENT = "NAV_IMU_ORIENT"
        val NAV_IMU_POS_X = "NAV_IMU_POS_X"
        val NAV_IMU_POS_Y = "NAV_IMU_POS_Y"
        val NAV_IMU_POS_Z = "NAV_IMU_POS_Z"
        val NAV_COMP_ORIENT = "NAV_COMP_ORIENT"
        val NAV_GPS3_POS_X = "NAV_GPS3_POS_X"
        val NAV_GPS3_POS_Y = "NAV_GPS3_POS_Y"
        val NAV_GPS3_POS_Z = "NAV_GPS3_POS_Z"
        val RC_TYPE = "RC_TYPE"
        val FS_THR_ENABLE = "FS_THR_ENABLE"
        val FLTMODE1 = "FLTMODE1"
        val FLTMODE2 = "FLTMODE2"
        val FLTMODE3 = "FLTMODE3"
        val FLTMODE4 = "FLTMODE4"
        val FLTMODE5 = "FLTMODE5"
        val FLTMODE6 = "FLTMODE6"
        val THR_DZ = "THR_DZ"
        val RC_FS_CONTINUE = "RC_FS_CONTINUE"
        val GAIN_BASIC_R_PI = "GAIN_BASIC_R_PI"
        val GAIN_BASIC_R_D = "GAIN_BASIC_R_D"
        val GAIN_BASIC_P_PI = "GAIN_BASIC_P_PI"
        val GAIN_BASIC_P_D = "GAIN_BASIC_P_D"
        val GAIN_BASIC_YAW = "GAIN_BASIC_YAW"
        val GAIN_CONTROL_RP = "GAIN_CONTROL_RP"
        val GAIN_CONTROL_YAW = "GAIN_CONTROL_YAW"
        val GAIN_CONTROL_THR = "GAIN_CONTROL_THR"
        val GAIN_CONTROL_BRA = "GAIN_CONTROL_BRA"
        val PILOT_VELZ_UP = "PILOT_VELZ_UP"
        val PILOT_VELZ_DOWN = "PILOT_VELZ_DOWN"
        val WPNAV_LOIT_SPEED = "WPNAV_LOIT_SPEED"
        val ANGLE_MAX = "ANGLE_MAX"
        val MOT_SPIN_ARMED = "MOT_SPIN_ARMED"
        val FS_BATT_WARNING = "FS_BATT_WARNING"
        val FS_BATT_VOLTAGE = "FS_BATT_VOLTAGE"
        val FS_BATT_ENABLE = "FS_BATT_ENABLE"
        val FS_PMU_ENABLE = "FS_PMU_ENABLE"
        val RTL_ALT = "RTL_ALT"
        val LAND_SPEED = "LAND_SPEED"
        val SPRAY_PUMP_TYPE = "SPRAY_PUMP_TYPE"
        val LIQUID_TYPE = "LIQUID_TYPE"
        val FS_LIQ_ENABLE = "FS_LIQ_ENABLE"
        val ABPOINT_DIS = "ABPOINT_DIS"
        val ABPOINT_SPEED = "ABPOINT_SPEED"
        val GAIN_CONTROL_WP = "GAIN_CONTROL_WP"
        val WPNAV_ENABLE_U = "WPNAV_ENABLE_U"
        val FENCE_TYPE = "FENCE_TYPE"
        val FENCE_ALT_MAX = "FENCE_ALT_MAX"
        val FENCE_RADIUS = "FENCE_RADIUS"
        val FENCE_ACTION = "FENCE_ACTION"
        val RTK_ANTI_DEG = "RTK_ANTI_DEG"
        val CH6_OPT = "CH6_OPT"
        val CH7_OPT = "CH7_OPT"
        val CH8_OPT = "CH8_OPT"
        val CH9_OPT = "CH9_OPT"
        val CH10_OPT = "CH10_OPT"
        val CH11_OPT = "CH11_OPT"
        val CH12_OPT = "CH12_OPT"
        val GAIN_PERFORMANCE = "GAIN_PERFORMANCE"
        val NAV_IMU_SOURCE = "NAV_IMU_SOURCE"
        val GAIN_SEN_ATT = "GAIN_SEN_ATT"
        val GAIN_BASIC_THR = "GAIN_BASIC_THR"
        val GAIN_VEL_XY = "GAIN_VEL_XY"
        val GAIN_VEL_Z = "GAIN_VEL_Z"
        val GAIN_CONTROL_SCA = "GAIN_CONTROL_SCA"
        val GAIN_CONTROL_MOV = "GAIN_CONTROL_MOV"
        val REG_ENABLE = "REG_ENABLE"
        val GAIN_CONTROL_TKO = "GAIN_CONTROL_TKO"
        val FACTORY_ENABLE = "FACTORY_ENABLE"
        val NAV_YAW_SOURCE = "NAV_YAW_SOURCE"
        val ATC_GAIN_AT_YAW = "ATC_GAIN_AT_YAW"
        val WPNAV_RADIUS_XY = "WPNAV_RADIUS_XY"
        val NAV_YAW_PROTECT = "NAV_YAW_PROTECT"
        val NO_FLY_ACTION = "NO_FLY_ACTION"
        val CLOUD_FENCE_EN = "CLOUD_FENCE_EN"
        val GAIN_POS_XY = "GAIN_POS_XY"
        val GAIN_VEL_WP = "GAIN_VEL_WP"
        val GAIN_VEL_WP_FWD = "GAIN_VEL_WP_FWD"
        val MOT_SATU_SENST = "MOT_SATU_SENST"
        val SERIAL2_BAUD = "SERIAL2_BAUD"
        val SPRAY_MAUAL_PWM = "SPRAY_MAUAL_PWM"
        val WP_YAW_BEHAVIOR = "WP_YAW_BEHAVIOR"
        val POSCON_RADR_SEN = "POSCON_RADR_SEN"
        val AVOID_ENABLE = "AVOID_ENABLE"
        val AVOID_BEHAVIOR = "AVOID_BEHAVIOR"
        val AVOID_SENSITY = "AVOID_SENSITY"
        val AVOID_FWD_DIST = "AVOID_FWD_DIST"
        val AVOID_MARGIN = "AVOID_MARGIN"
        val MISSION_END_ACT = "MISSION_END_ACT"
        val NAV_RTK_MODE = "NAV_RTK_MODE"
        val SPRAY_AUTO_PUMP = "SPRAY_AUTO_PUMP"
        val LSF_FACTOR = "LSF_FACTOR"
        val SPRAY_OUPUT_MIN = "SPRAY_OUPUT_MIN"
        val SPRAY_OUPUT_MAX = "SPRAY_OUPUT_MAX"
        val SPRAY_SP_MIN = "SPRAY_SP_MIN"
        val SPRAY_FVEL_MIN = "SPRAY_FVEL_MIN"
        val SPRAY_FVEL_MAX = "SPRAY_FVEL_MAX"
        val SPRAY_VEL_KP = "SPRAY_VEL_KP"
        val AHRS_ORIENTATION = "AHRS_ORIENTATION"
        val COPASS_ORIENT = "COMPASS_ORIENT"
        val AHRS_IMU_LARM_X = "AHRS_IMU_LARM_X"
        val AHRS_IMU_LARM_Y = "AHRS_IMU_LARM_Y"
        val AHRS_IMU_LARM_Z = "AHRS_IMU_LARM_Z"
        val OA_MARGIN_MAX = "OA_MARGIN_MAX"
        val OA_LOOKAHEAD = "OA_LOOKAHEAD"
        val OA_RETURN_DIST = "OA_RETURN_DIST"
        val LSF_TYPE = "LSF_TYPE"
        val TRIP_RADR_ANGLE = "TRIP_RADR_ANGLE"
        val TRIP_RADR_POS = "TRIP_RADR_POS"
        val FS_RTK_ENABLE = "FS_RTK_ENABLE"
        val RTL_SPEED = "RTL_SPEED"
        val GUIDED_SPEED = "GUIDED_SPEED"
        val CAM_TRIGG_TYPE = "CAM_TRIGG_TYPE"
        val CAM_DURATION = "CAM_DURATION"
        val CAM_SERVO_OFF = "CAM_SERVO_OFF"
        val CAM_SERVO_ON = "CAM_SERVO_ON"
        val CAM_PIC_TYPE = "CAM_PIC_TYPE"
        val CAM_TRIGG_DIST = "CAM_TRIGG_DIST"
        val CAM_TRIGG_TIME = "CAM_TRIGG_TIME"
        val CAM_MIN_TIM = "CAM_MIN_TIM"
        /**
         * LazyThreadSafetyMode.NONE creates the instance on first access without any locking.
         */
        private val lazyInstance = lazy(LazyThreadSafetyMode.NONE) { DataParmsApi() }

         /**
          * Every read returns the single lazily created DataParmsApi.
          */
         val mInstance: DataParmsApi
            get() = lazyInstance.value

    }

}
