/*
 * Decodes a received packet into one of several field layouts and does not encode. Construction
 * copies the message id, system id and component id, then calls unpack on the packet's payload.
 * unpack reads three header bytes, then uses the third one, stored in id, to choose which fields
 * to read next in payload order. Fields outside the chosen layout are not touched by that call.
 * pack returns null.
 */
package com.MAVLink.Messages.ardupilotmega

import com.MAVLink.Messages.MAVLinkMessage
import com.MAVLink.Messages.MAVLinkPacket
import com.MAVLink.Messages.MAVLinkPayload

class msg_data64 (mavLinkPacket: MAVLinkPacket) : MAVLinkMessage(){
    
    companion object {
        private const val serialVersionUID = 171L
        const val MAVLINK_MSG_ID_DATA64 = 171
        /**
         * This equals the byte count of the 0x14 layout: 3 header bytes, 5 shorts (10), 7 ints
         * (28) and 25 data bytes, giving 66.
         */
        const val MAVLINK_MSG_LENGTH = 66
    }
	private var type:Byte = 0
	private var len:Byte = 0
	@JvmField var id:Byte = 0
	var length:Short = 0
	@JvmField var vol:Short = 0
	@JvmField var remain:Short = 0
	@JvmField var batt_status:Short = 0
	@JvmField var cycle:Short = 0
	@JvmField var SN_1 = 0
	@JvmField var SN_2 = 0
	@JvmField var SN_3 = 0
	@JvmField var SN_4 = 0
	@JvmField var manufac = 0
	@JvmField var hardware = 0
	@JvmField var software = 0
	/**
	 * Array sizes here and below set how many bytes unpack copies, so resizing one shifts every
	 * later read in that branch.
	 */
	var data: ByteArray = ByteArray(25)
	@JvmField var rtk_status:Byte = 0
	@JvmField var rtk_sat:Byte = 0
	@JvmField var sacc:Short = 0
	@JvmField var diff_age:Short = 0
	@JvmField var rtk_period:Byte = 0
	@JvmField var heading_yaw2:Short = 0
	@JvmField var heading_kf9:Short = 0
	@JvmField var index_vot_bad:Byte = 0
	@JvmField var index_vot:Byte = 0
	@JvmField var compass_length1:Short = 0
	@JvmField var compass_length2:Short = 0
	@JvmField var sacc2:Float = 0.toFloat()
	@JvmField var rtk_sn: ByteArray = ByteArray(20)
	@JvmField var compile_time: ByteArray = ByteArray(20)
	private val imu_status: ByteArray = ByteArray(3)
	private val baro_status: ByteArray = ByteArray(2)
	private val gps_status: ByteArray = ByteArray(2)
	private val compass_status: ByteArray = ByteArray(2)
	@JvmField var terrain_status:Byte = 0
	@JvmField var avoid_status_1:Byte = 0
	@JvmField var avoid_status_2:Byte = 0
	var rFSn:ByteArray=ByteArray(16)
	var mRSN:ByteArray=ByteArray(16)
	var bRSn:ByteArray=ByteArray(16)
	var rASn:ByteArray=ByteArray(16)
	var bASn:ByteArray=ByteArray(16)

    /**
     * Ids are set before unpack so they are in place even if decoding stops partway.
     */
    init {
        this.msgid = MAVLINK_MSG_ID_DATA64
        this.sysid = mavLinkPacket.sysid
        this.compid = mavLinkPacket.compid
        
        unpack(mavLinkPacket.payload)        
    }

    

    /**
    * Decode a data64 message into this class fields
    *
    * @param payload The message to decode
    */
    override fun unpack(payload: MAVLinkPayload) {
        // Rewinding makes decoding start at byte 0, even if this payload was already read.
        payload.resetIndex()
		
        type = payload.getByte()
		
        len = payload.getByte()
		
        id = payload.getByte()
		
		// An id that matches no branch consumes only the three header bytes. Fields from other
		// branches keep their earlier values, which are the defaults right after construction.
		if(id.toInt() == 0x14)
		{
			length = payload.getShort()
			
			vol = payload.getShort()
			
			remain = payload.getShort()
			
			batt_status = payload.getShort()
			
			cycle = payload.getShort()
			
			SN_1 = payload.getInt()
			
			SN_2 = payload.getInt()
			
			SN_3 = payload.getInt()
			
			SN_4 = payload.getInt()
			
			manufac = payload.getInt()
			
			hardware = payload.getInt()
			
			software = payload.getInt()
			
			// Copies exactly data.size (25) bytes after the seven ints.
			for(i in data.indices){
				data[i] = payload.getByte()
			}
		}
		else if(id.toInt() == 0x1E ||
			id.toInt() == 0x23 ||
			id.toInt() == 0x24 ||
			id.toInt() == 0x25 ||
			id.toInt() == 0x26
		)
		{
			// These five ids share one layout: a short, then 20 and 20 bytes, which with the
			// header is 45 bytes.
			length = payload.getShort()
			for(i in rtk_sn.indices){
				rtk_sn[i] = payload.getByte()
			}
			for(i in compile_time.indices){
				compile_time[i] = payload.getByte()
			}
		}
		else if(id.toInt() == 0x28)
		{
			// 0x28 reads 12 bytes in all.
			length = payload.getShort()
			
			rtk_status = payload.getByte()
			
			rtk_sat = payload.getByte()
			
			sacc = payload.getShort()
			
			diff_age = payload.getShort()
			
			rtk_period = payload.getByte()
		}
		else if(id.toInt() == 0x32)
		{
			// 0x32 reads 19 bytes in all, ending with a 4-byte float.
			length = payload.getShort()
			
			heading_yaw2 = payload.getShort()
			
			heading_kf9 = payload.getShort()
			
			index_vot_bad = payload.getByte()
			
			index_vot = payload.getByte()
			
			compass_length1 = payload.getShort()
			
			compass_length2 = payload.getShort()
			
			sacc2 = payload.getFloat()
		}
		else if(id.toInt() == 0x3C)
		{
			// Status arrays are read in the order 3, 2, 2, 2, then three single bytes, giving 17
			// bytes with the header.
			length = payload.getShort()
			for(i in imu_status.indices){
				imu_status[i] = payload.getByte()
			}
			for(i in baro_status.indices){
				baro_status[i] = payload.getByte()
			}
			for(i in gps_status.indices){
				gps_status[i] = payload.getByte()
			}
			for(i in compass_status.indices){
				compass_status[i] = payload.getByte()
			}
			terrain_status = payload.getByte()
			avoid_status_1 = payload.getByte()
			avoid_status_2 = payload.getByte()
		}
		else if(id.toInt() == 0x0A)
		{
			// The 0x0A to 0x0E branches read no length short. Each copies 16 bytes straight after
			// the id into its own array.
			for(i in rFSn.indices){
				rFSn[i] = payload.getByte()
			}
		}
		else if(id.toInt() == 0x0B)
		{
			for(i in mRSN.indices){
				mRSN[i] = payload.getByte()
			}
		}
		else if(id.toInt() == 0x0C)
		{
			for(i in bRSn.indices){
				bRSn[i] = payload.getByte()
			}
		}
		else if(id.toInt() == 0x0D)
		{
			for(i in rASn.indices){
				rASn[i] = payload.getByte()
			}
		}
		else if(id.toInt() == 0x0E)
		{
			for(i in bASn.indices){
				bASn[i] = payload.getByte()
			}
		}
    }
    
    /**
    * Packing is not supported for this message type
    * @return always null
    */
    override fun pack(): MAVLinkPacket? {
        // With no encoder, callers can't send this message. They must handle the null result.
        return null
    }
}
