/*
 * Holds a mutable snapshot of a flight controller's task status, filled from a MAVLink
 * msg_task_status_t by copyData. copyData copies most message fields one to one, widens
 * mission_nav_index to Int and re-encodes line_distance. When the reported version is nonzero and
 * this object's fcid equals Global.fcid, copyData also passes that version to APiData. copyData
 * never writes isRequest, isArmed, isFlying, fcid, the last_* fields, a_angle, b_angle,
 * mission_break_loc_alt or mission_break_flag_last, so other code must keep those.
 */
package com.calmevel.android.k3a.http.modle.entity

import com.MAVLink.Messages.ardupilotmega.msg_task_status_t
import org.britevel.services.android.impl.communication.model.APiData
import org.britevel.services.android.impl.communication.model.Global
import java.math.BigDecimal
import java.math.RoundingMode

class TaskData {
    var isRequest = false
    var isArmed = false
    var isFlying = false
    /**
     * Must be assigned before copyData, because copyData compares it with Global.fcid and never
     * sets it.
     */
    var fcid: String = ""
    var spraying_mode: Byte = 0
    var u_enable: Byte = 0
    var spraying_pwm: Byte = 0
    var spraylink_min_pwm: Byte = 0
    var spraylink_max_pwm: Byte = 0
    var task_speed: Float = 0f
    var spraying_unit: Float = 0f
    /**
     * After copyData this holds the value rounded to tenths, not the raw message value.
     */
    var line_distance: Byte = 0
    var abpoint_direction: Byte = 0
    var abpoint_a_flag: Byte = 0
    var abpoint_b_flag: Byte = 0
    var abpoint_a_lat = 0
    var abpoint_a_lon = 0
    var abpoint_b_lat = 0
    var abpoint_b_lon = 0
    var terrain_alt: Float = 0f
    var terrain_enable: Byte = 0
    var mission_id: Long = 0
    var mission_nav_index = 0
    var fc_type = 0
    var fc_version = 0
    var task_status: Byte = 0
    var last_mode = 0
    var last_task_status = 0
    var main_last_status = 0
    var last_ab_a_flag = 0
    var last_ab_b_flag = 0
    var last_ab_b_flag2 = 0
    var last_a_lat = 0
    var last_a_lng = 0
    var last_b_lat = 0
    var last_b_lng = 0
    var last_a_angle = 0f
    var last_b_angle = 0f
    var last_ab_direction = 0
    var a_angle = 0f
    var b_angle = 0f
    var mission_break_loc_alt = 0f
    var mission_break_flag: Byte = 0
    var abpoint_break_flag: Byte = 0
    var mission_break_flag_last = 0
    var mission_break_lat = 0
    var mission_break_lon = 0
    var abpoint_break_lat = 0
    var abpoint_break_lon = 0
    /**
     * Overwrites fields on each call. It keeps no previous values, so any comparison with older
     * data has to be stored in the last_* fields first.
     */
    fun copyData(taskData: msg_task_status_t) {
        abpoint_a_flag = taskData.abpoint_a_flag
        abpoint_b_flag = taskData.abpoint_b_flag
        abpoint_a_lat = taskData.abpoint_a_lat
        abpoint_a_lon = taskData.abpoint_a_lon
        abpoint_b_lat = taskData.abpoint_b_lat
        abpoint_b_lon = taskData.abpoint_b_lon
        mission_id = taskData.mission_id
        spraying_unit = taskData.spraying_unit
        terrain_alt = taskData.terrain_alt
        mission_break_lat = taskData.mission_break_lat
        mission_break_lon = taskData.mission_break_lon
        abpoint_break_lat = taskData.abpoint_break_lat
        abpoint_break_lon = taskData.abpoint_break_lon
        task_speed = taskData.task_speed
        mission_nav_index = taskData.mission_nav_index.toInt()
        spraying_mode = taskData.spraying_mode
        spraying_pwm = taskData.spraying_pwm
        spraylink_min_pwm = taskData.spraylink_min_pwm
        spraylink_max_pwm = taskData.spraylink_max_pwm
        terrain_enable = taskData.terrain_enable
        mission_break_flag = taskData.mission_break_flag
        abpoint_break_flag = taskData.abpoint_break_flag
        task_status = taskData.task_status
        u_enable = taskData.u_enable
        fc_type = taskData.fc_type
        fc_version = taskData.fc_version
        // Uses the fc_version assigned on the line above. A zero version or a different fcid
        // leaves APiData unchanged.
        if (fc_version!=0&& Global.fcid == fcid){
            APiData.getInstance().setFc_version(fc_version)
        }
        abpoint_direction = taskData.abpoint_direction
        // round to one decimal place, then store in tenths
        val lineDistance = BigDecimal(taskData.line_distance/100.0).setScale(1, RoundingMode.HALF_UP).toDouble()
        line_distance = (lineDistance * 10f).toInt().toByte()
    }

    /**
     * Prints only the id and the spraying settings. Position, mission and flight-state fields are
     * left out.
     */
    override fun toString(): String {
        return "TaskData(fcid=" + fcid + ",spraying_mode=" + spraying_mode + ", spraying_pwm=" + spraying_pwm + ", spraylink_min_pwm=" + spraylink_min_pwm + ", spraylink_max_pwm=" + spraylink_max_pwm + ")"
    }
}
