/*
 * Builds and reads MAVLink v1 frames. To send, a message's pack() fills the header fields and
 * payload, and encodePacket() sets len from the payload, writes header and payload bytes, then
 * calls generateCRC() and appends the two checksum bytes. On receipt the header fields and payload
 * are filled until payloadIsFilled() is true, and unpack() turns the packet into the message class
 * for its id. generateCRC() recomputes the checksum from the current fields into crc, ending with
 * the byte crcExtra() gives for the id, so a message id needs a case in both switches to
 * round-trip.
 */
package com.MAVLink.Messages;

import com.MAVLink.Messages.ardupilotmega.*;

import java.io.Serializable;

/**
 * One MAVLink v1 frame: 0xFE, len, seq, sysid, compid, msgid, payload, then the
 * CRC-16/MCRF4XX of everything after the STX plus the message's CRC_EXTRA byte.
 * The sender sets seq.
 */
public class MAVLinkPacket implements Serializable {
    private static final long serialVersionUID = 2095947771227815314L;

    /**
     * First byte of every frame; encodePacket writes it, but generateCRC starts after it, so it
     * never enters the checksum.
     */
    public static final int MAVLINK_STX = 0xFE;
    /**
     * Counts STX, len, seq, sysid, compid and msgid; a frame is HEADER_LEN + len + 2 CRC bytes, so
     * a 12-byte payload makes 20 bytes.
     */
    public static final int HEADER_LEN = 6;

    /**
     * Payload length from the header. payloadIsFilled compares against it on receipt, unpack()
     * uses it to tell the battery forms apart, and encodePacket overwrites it with payload.size().
     */
    public int len;
    /**
     * Only the low 8 bits reach the wire and the checksum: 300 goes out as 44.
     */
    public int seq;
    public int sysid;
    public int compid;
    public int msgid;
    /**
     * Created empty by the constructor; its write position is the payload size.
     */
    public MAVLinkPayload payload;
    /**
     * Null until generateCRC first runs, then reused and restarted on each later call.
     */
    public MAVLinkCRC crc;

    /**
     * Leaves crc null and the header fields at 0 until pack() or a receiver fills them.
     */
    public MAVLinkPacket() {
        payload = new MAVLinkPayload();
    }

    /** True once len bytes are in; a full 255-byte payload (LOG_DATA) must not stop at 254. */
    public boolean payloadIsFilled() {
        // With len 0 this is true before any byte arrives, so an empty payload is complete at
        // once; size grows one byte per add, so the equality is met before size can pass len.
        return payload.size() >= MAVLinkPayload.MAX_PAYLOAD_SIZE || payload.size() == len;
    }

    /**
     * Recomputes from scratch each time, so calling it twice gives the same crc; its order must
     * match the header order on the wire after STX.
     */
    public void generateCRC() {
        if (crc == null) {
            crc = new MAVLinkCRC();
        } else {
            crc.start_checksum();
        }
        // Each value is masked to 0..255 inside update_checksum, matching the byte cast in
        // encodePacket.
        crc.update_checksum(len);
        crc.update_checksum(seq);
        crc.update_checksum(sysid);
        crc.update_checksum(compid);
        crc.update_checksum(msgid);
        // getByte advances the read index; without this reset a second call, or a call after
        // unpack, would start past the written bytes and checksum the wrong data.
        payload.resetIndex();
        // Loops to payload.size(), not len; the two agree once payloadIsFilled was met by
        // equality, and encodePacket sets len to size first.
        for (int i = 0; i < payload.size(); i++) {
            crc.update_checksum(payload.getByte());
        }
        // Adds the id's CRC_EXTRA byte last; an id crcExtra does not list adds 0.
        crc.finish_checksum(msgid);
    }

    /**
     * Serializes header, payload and two CRC bytes into a new array; the len set earlier by pack()
     * is replaced by the bytes actually written, e.g. six shorts give 12.
     */
    public byte[] encodePacket() {
        // Must run before generateCRC, which checksums len first, so the header byte and the
        // checksum agree.
        len = payload.size();
        // Sized exactly HEADER_LEN + len + 2, so with len 0 the frame is 8 bytes.
        byte[] buffer = new byte[HEADER_LEN + len + 2];
        int i = 0;
        buffer[i++] = (byte) MAVLINK_STX;
        // The byte casts keep the low 8 bits: sysid 255 becomes Java byte -1, which is 0xFF on the
        // wire.
        buffer[i++] = (byte) len;
        buffer[i++] = (byte) seq;
        buffer[i++] = (byte) sysid;
        buffer[i++] = (byte) compid;
        buffer[i++] = (byte) msgid;
        for (int j = 0; j < len; j++) {
            // Absolute reads from the buffer, so neither the payload's read index nor its write
            // position moves.
            buffer[i++] = payload.payload.get(j);
        }
        generateCRC();
        // Checksum goes out low byte first, the same little-endian order as the payload fields.
        buffer[i++] = (byte) crc.getLSB();
        buffer[i] = (byte) crc.getMSB();
        // Returns a fresh array on each call; seq is written as it stands, so it must be set
        // before each call.
        return buffer;
    }

    /** The message for this packet's id, or null for an id this code does not know. */
    public MAVLinkMessage unpack() {
        // Each message constructor copies sysid and compid and decodes the payload at once, so
        // every call builds a new object; callers must handle null.
        switch (msgid) {
            // Case labels must be compile-time constants, so each message class's id field is a
            // static final int.
            case msg_heartbeat.MAVLINK_MSG_ID_HEARTBEAT:
                return new msg_heartbeat(this);
            case msg_sys_status.MAVLINK_MSG_ID_SYS_STATUS:
                return new msg_sys_status(this);
            case msg_set_mode.MAVLINK_MSG_ID_SET_MODE:
                return new msg_set_mode(this);
            case msg_gps_raw_int.MAVLINK_MSG_ID_GPS_RAW_INT:
                return new msg_gps_raw_int(this);
            case msg_global_position_int.MAVLINK_MSG_ID_GLOBAL_POSITION_INT:
                return new msg_global_position_int(this);
            case msg_rc_channels_raw.MAVLINK_MSG_ID_RC_CHANNELS_RAW:
                return new msg_rc_channels_raw(this);
            case msg_mission_item.MAVLINK_MSG_ID_MISSION_ITEM:
                return new msg_mission_item(this);
            case msg_mission_request.MAVLINK_MSG_ID_MISSION_REQUEST:
                return new msg_mission_request(this);
            case msg_mission_current.MAVLINK_MSG_ID_MISSION_CURRENT:
                return new msg_mission_current(this);
            case msg_mission_count.MAVLINK_MSG_ID_MISSION_COUNT:
                return new msg_mission_count(this);
            case msg_mission_clear_all.MAVLINK_MSG_ID_MISSION_CLEAR_ALL:
                return new msg_mission_clear_all(this);
            case msg_mission_item_reached.MAVLINK_MSG_ID_MISSION_ITEM_REACHED:
                return new msg_mission_item_reached(this);
            case msg_mission_ack.MAVLINK_MSG_ID_MISSION_ACK:
                return new msg_mission_ack(this);
            case msg_rc_channels.MAVLINK_MSG_ID_RC_CHANNELS:
                return new msg_rc_channels(this);
            case msg_request_data_stream.MAVLINK_MSG_ID_REQUEST_DATA_STREAM:
                return new msg_request_data_stream(this);
            case msg_mission_item_int.MAVLINK_MSG_ID_MISSION_ITEM_INT:
                return new msg_mission_item_int(this);
            case msg_vfr_hud.MAVLINK_MSG_ID_VFR_HUD:
                return new msg_vfr_hud(this);
            case msg_command_long.MAVLINK_MSG_ID_COMMAND_LONG:
                return new msg_command_long(this);
            case msg_command_ack.MAVLINK_MSG_ID_COMMAND_ACK:
                return new msg_command_ack(this);
            case msg_log_entry.MAVLINK_MSG_ID_LOG_ENTRY:
                return new msg_log_entry(this);
            case msg_log_data.MAVLINK_MSG_ID_LOG_DATA:
                return new msg_log_data(this);
            case msg_gps2_raw.MAVLINK_MSG_ID_GPS2_RAW:
                return new msg_gps2_raw(this);
            case mavlink_ap_adc.MAVLINK_MSG_ID_AP_ADC:
                return new mavlink_ap_adc(this);
            case msg_flowvelocity.MAVLINK_MSG_ID_FLOWVELOCITY:
                return new msg_flowvelocity(this);
            case msg_hwstatus.MAVLINK_MSG_ID_HWSTATUS:
                return new msg_hwstatus(this);
            case msg_data64.MAVLINK_MSG_ID_DATA64:
                return new msg_data64(this);
            case mavlink_camera_feedback_t.MAVLINK_MSG_ID_CAMERA_FEEDBACK:
                return new mavlink_camera_feedback_t(this);
            // A switch cannot repeat a case constant, so the two battery classes sharing this id
            // are told apart by length inside one case.
            case msg_smart_battery.MAVLINK_MSG_ID_SMART_BATTERY:
                // Both battery messages use id 181; the two-battery form adds batt_id (37 bytes).
                if (len >= msg_smart_battery2.MAVLINK_MSG_LENGTH) {
                    return new msg_smart_battery2(this);
                }
                // Payloads shorter than that length decode as the single-battery form.
                return new msg_smart_battery(this);
            case __mavlink_debug_data_t.MAVLINK_MSG_ID_DEBUG_DATA:
                return new __mavlink_debug_data_t(this);
            case msg_app_main2_t.MAVLINK_MSG_ID_APP_MAIN2:
                return new msg_app_main2_t(this);
            case msg_link_short.MAVLINK_MSG_ID_LINK_SHORT:
                return new msg_link_short(this);
            case msg_jrtk_status.MAVLINK_MSG_ID_JRTK_STATUS:
                return new msg_jrtk_status(this);
            case msg_app_main.MAVLINK_MSG_ID_APP_MAIN:
                return new msg_app_main(this);
            case msg_set_mission_id.MAVLINK_MSG_ID_SET_MISSION_ID:
                return new msg_set_mission_id(this);
            case msg_kbox_status.MAVLINK_MSG_ID_KBOX_STATUS:
                return new msg_kbox_status(this);
            case msg_rtl_location.MAVLINK_MSG_ID_RTL_LOCATION:
                return new msg_rtl_location(this);
            case msg_request_rtl_location.MAVLINK_MSG_ID_REQUEST_RTL_LOCATION:
                return new msg_request_rtl_location(this);
            case mavlink_rtl_relay_point_t.MAVLINK_MSG_ID_RTL_RELAY_POINT:
                return new mavlink_rtl_relay_point_t(this);
            case msg_task_status_t.MAVLINK_MSG_ID_TASK_STATUS_T:
                return new msg_task_status_t(this);
            case mavlink_set_task_param_t.MAVLINK_MSG_ID_SET_TASK_PARAM:
                return new mavlink_set_task_param_t(this);
            case msg_avoid_backward_radar_status_t.MAVLINK_MSG_ID_AVOID_BACKWARD_RADAR_STATUS_T:
                return new msg_avoid_backward_radar_status_t(this);
            case mavlink_msg_set_square_noflyzone.MAVLINK_MSG_ID_SET_SQUARE_NOFLYZONE:
                return new mavlink_msg_set_square_noflyzone(this);
            case mavlink_set_cloud_polygon_fence_t.MAVLINK_MSG_ID_SET_CLOUD_POLYGON_FENCE:
                return new mavlink_set_cloud_polygon_fence_t(this);
            case msg_statustext.MAVLINK_MSG_ID_STATUSTEXT:
                return new msg_statustext(this);
            case msg_param_request_read.MAVLINK_MSG_ID_PARAM_REQUEST_READ:
                return new msg_param_request_read(this);
            case msg_param_request_list.MAVLINK_MSG_ID_PARAM_REQUEST_LIST:
                return new msg_param_request_list(this);
            case msg_param_value.MAVLINK_MSG_ID_PARAM_VALUE:
                return new msg_param_value(this);
            case msg_param_set.MAVLINK_MSG_ID_PARAM_SET:
                return new msg_param_set(this);
            case msg_mission_set_current.MAVLINK_MSG_ID_MISSION_SET_CURRENT:
                return new msg_mission_set_current(this);
            case msg_mission_request_list.MAVLINK_MSG_ID_MISSION_REQUEST_LIST:
                return new msg_mission_request_list(this);
            case msg_mission_request_int.MAVLINK_MSG_ID_MISSION_REQUEST_INT:
                return new msg_mission_request_int(this);
            case msg_log_request_list.MAVLINK_MSG_ID_LOG_REQUEST_LIST:
                return new msg_log_request_list(this);
            case msg_log_request_data.MAVLINK_MSG_ID_LOG_REQUEST_DATA:
                return new msg_log_request_data(this);
            case msg_log_request_end.MAVLINK_MSG_ID_LOG_REQUEST_END:
                return new msg_log_request_end(this);
            // unpack() does not check the checksum; ids without a case return null.
            default:
                return null;
        }
    }

    /**
     * The CRC_EXTRA byte of each message id. Ids of the common/ardupilotmega dialect keep the
     * dialect's value even where this firmware changed the layout (120, 171, 181, 182, 183).
     * Ids the dialect leaves free use the value MAVLink's generator rule gives for this code's own
     * field list (message name, then each field's C type, name and array length in wire order).
     */
    public static int crcExtra(int msgid) {
        // Lists the same ids as unpack(), in the same order; a new message needs a case in both,
        // or its frames checksum with 0.
        switch (msgid) {
            case msg_heartbeat.MAVLINK_MSG_ID_HEARTBEAT:
                return 50;
            case msg_sys_status.MAVLINK_MSG_ID_SYS_STATUS:
                return 124;
            // Extra values need not be unique: 89 returns here and for JRTK_STATUS, 28, 134 and
            // 143 also appear twice, and the checksummed msgid byte still tells such ids apart.
            case msg_set_mode.MAVLINK_MSG_ID_SET_MODE:
                return 89;
            case msg_gps_raw_int.MAVLINK_MSG_ID_GPS_RAW_INT:
                return 24;
            case msg_global_position_int.MAVLINK_MSG_ID_GLOBAL_POSITION_INT:
                return 104;
            case msg_rc_channels_raw.MAVLINK_MSG_ID_RC_CHANNELS_RAW:
                return 244;
            case msg_mission_item.MAVLINK_MSG_ID_MISSION_ITEM:
                return 254;
            case msg_mission_request.MAVLINK_MSG_ID_MISSION_REQUEST:
                return 230;
            case msg_mission_current.MAVLINK_MSG_ID_MISSION_CURRENT:
                return 28;
            case msg_mission_count.MAVLINK_MSG_ID_MISSION_COUNT:
                return 221;
            case msg_mission_clear_all.MAVLINK_MSG_ID_MISSION_CLEAR_ALL:
                return 232;
            case msg_mission_item_reached.MAVLINK_MSG_ID_MISSION_ITEM_REACHED:
                return 11;
            case msg_mission_ack.MAVLINK_MSG_ID_MISSION_ACK:
                return 153;
            case msg_rc_channels.MAVLINK_MSG_ID_RC_CHANNELS:
                return 118;
            case msg_request_data_stream.MAVLINK_MSG_ID_REQUEST_DATA_STREAM:
                return 148;
            case msg_mission_item_int.MAVLINK_MSG_ID_MISSION_ITEM_INT:
                return 38;
            case msg_vfr_hud.MAVLINK_MSG_ID_VFR_HUD:
                return 20;
            case msg_command_long.MAVLINK_MSG_ID_COMMAND_LONG:
                return 152;
            case msg_command_ack.MAVLINK_MSG_ID_COMMAND_ACK:
                return 143;
            case msg_log_entry.MAVLINK_MSG_ID_LOG_ENTRY:
                return 56;
            case msg_log_data.MAVLINK_MSG_ID_LOG_DATA:
                return 134;
            case msg_gps2_raw.MAVLINK_MSG_ID_GPS2_RAW:
                return 87;
            case mavlink_ap_adc.MAVLINK_MSG_ID_AP_ADC:
                return 188;
            case msg_flowvelocity.MAVLINK_MSG_ID_FLOWVELOCITY:
                return 62;
            case msg_hwstatus.MAVLINK_MSG_ID_HWSTATUS:
                return 21;
            case msg_data64.MAVLINK_MSG_ID_DATA64:
                return 181;
            case mavlink_camera_feedback_t.MAVLINK_MSG_ID_CAMERA_FEEDBACK:
                return 52;
            case msg_smart_battery.MAVLINK_MSG_ID_SMART_BATTERY:
                // One value serves both battery forms, since the lookup takes only the id.
                return 174;
            case __mavlink_debug_data_t.MAVLINK_MSG_ID_DEBUG_DATA:
                return 229;
            case msg_app_main2_t.MAVLINK_MSG_ID_APP_MAIN2:
                return 85;
            case msg_link_short.MAVLINK_MSG_ID_LINK_SHORT:
                return 23;
            case msg_jrtk_status.MAVLINK_MSG_ID_JRTK_STATUS:
                return 89;
            case msg_app_main.MAVLINK_MSG_ID_APP_MAIN:
                return 31;
            case msg_set_mission_id.MAVLINK_MSG_ID_SET_MISSION_ID:
                return 98;
            case msg_kbox_status.MAVLINK_MSG_ID_KBOX_STATUS:
                return 47;
            case msg_rtl_location.MAVLINK_MSG_ID_RTL_LOCATION:
                return 169;
            case msg_request_rtl_location.MAVLINK_MSG_ID_REQUEST_RTL_LOCATION:
                return 86;
            case mavlink_rtl_relay_point_t.MAVLINK_MSG_ID_RTL_RELAY_POINT:
                return 150;
            case msg_task_status_t.MAVLINK_MSG_ID_TASK_STATUS_T:
                return 143;
            case mavlink_set_task_param_t.MAVLINK_MSG_ID_SET_TASK_PARAM:
                return 134;
            case msg_avoid_backward_radar_status_t.MAVLINK_MSG_ID_AVOID_BACKWARD_RADAR_STATUS_T:
                return 218;
            case mavlink_msg_set_square_noflyzone.MAVLINK_MSG_ID_SET_SQUARE_NOFLYZONE:
                return 46;
            case mavlink_set_cloud_polygon_fence_t.MAVLINK_MSG_ID_SET_CLOUD_POLYGON_FENCE:
                return 167;
            case msg_statustext.MAVLINK_MSG_ID_STATUSTEXT:
                return 83;
            case msg_param_request_read.MAVLINK_MSG_ID_PARAM_REQUEST_READ:
                return 214;
            case msg_param_request_list.MAVLINK_MSG_ID_PARAM_REQUEST_LIST:
                return 159;
            case msg_param_value.MAVLINK_MSG_ID_PARAM_VALUE:
                return 220;
            case msg_param_set.MAVLINK_MSG_ID_PARAM_SET:
                return 168;
            case msg_mission_set_current.MAVLINK_MSG_ID_MISSION_SET_CURRENT:
                return 28;
            case msg_mission_request_list.MAVLINK_MSG_ID_MISSION_REQUEST_LIST:
                return 132;
            case msg_mission_request_int.MAVLINK_MSG_ID_MISSION_REQUEST_INT:
                return 196;
            case msg_log_request_list.MAVLINK_MSG_ID_LOG_REQUEST_LIST:
                return 128;
            case msg_log_request_data.MAVLINK_MSG_ID_LOG_REQUEST_DATA:
                return 116;
            case msg_log_request_end.MAVLINK_MSG_ID_LOG_REQUEST_END:
                return 203;
            default:
                // Unlisted ids fold 0 into the checksum, so their frames only match a peer that
                // also uses 0 for them.
                return 0;
        }
    }
}
