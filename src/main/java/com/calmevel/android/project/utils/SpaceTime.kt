/*
 * Extends a latitude, longitude and altitude point with a timestamp in milliseconds. Equality,
 * hashing, copying and the string form all cover both the position and the time. Reading from a
 * Parcel expects the object to have been written as a Serializable.
 */
package com.calmevel.android.project.utils

import android.os.Parcel
import android.os.Parcelable

import com.raltatix.services.android.lib.coordinate.LatLongAlt

// 经纬度信息、时间信息(毫秒)
class SpaceTime(
        latitude: Double,
        longitude: Double,
        altitude: Double,
        var timeInMs: Long)
    : LatLongAlt(latitude, longitude, altitude) {

    constructor(space: LatLongAlt, timeInMs: Long) : this(
            space.latitude,
            space.longitude,
            space.altitude,
            timeInMs
    )

    constructor(spaceTime: SpaceTime) : this(
            spaceTime.latitude,
            spaceTime.longitude,
            spaceTime.altitude,
            spaceTime.timeInMs
    )

    /**
     * Two points at the same place but with different timeInMs are unequal, and a plain LatLongAlt
     * never equals a SpaceTime here.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SpaceTime) return false

        if (!super.equals(other)) return false

        return timeInMs == other.timeInMs
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        // Adds timeInMs to the parent hash with the usual 31 multiplier, keeping hashing
        // consistent with equals.
        result = 31 * result + timeInMs.hashCode()
        return result
    }


    /**
     * Copies the position through the parent set and then the time, changing this object in place.
     */
    fun set(reference: SpaceTime) {
        super.set(reference)
        timeInMs = reference.timeInMs
    }

    override fun toString(): String {
        val superStr = super.toString()
        return "SpaceTime{" +
                superStr +
                ", time=" + timeInMs +
                '}'
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SpaceTime> = object : Parcelable.Creator<SpaceTime> {
            override fun createFromParcel(source: Parcel): SpaceTime {
                // Throws ClassCastException if the serialized value is not a SpaceTime.
                return source.readSerializable() as SpaceTime
            }

            override fun newArray(size: Int): Array<SpaceTime?> {
                return arrayOfNulls(size)
            }
        }
    }
}
