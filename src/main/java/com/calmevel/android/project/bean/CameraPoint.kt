/*
 * Holds one camera point record as mutable fields; toString prints lat and lng divided by 1.0E7
 * and both altitudes divided by 100, so lat 315000000 prints as 31.5.
 */
package com.calmevel.android.project.bean

class CameraPoint {
    var yaw = 0f
    var alt_msl = 0f
    var hang_time = 0f
    var alt_rel = 0f
    var point_index = 0
    var roll = 0f
    var img_idx = 0f
    var lat = 0
    var pitch = 0f
    var lng = 0
    var dateTime = ""

    override fun toString(): String {
        return "CameraPoint(dateTime='$dateTime', img_idx=$img_idx, point_index=$point_index, lat=${lat / 1.0E7}, lng=${lng / 1.0E7}, alt_msl=${alt_msl / 100f}, alt_rel=${alt_rel / 100f}, roll=$roll, pitch=$pitch, yaw=$yaw, hang_time=$hang_time)"
    }


}
