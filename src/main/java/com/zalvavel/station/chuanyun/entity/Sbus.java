/*
 * Holds channel settings as parallel arrays indexed by channel number, alongside scalar settings,
 * and offers two checks on a single channel plus a toString.
 */
package com.zalvavel.station.chuanyun.entity;

import com.rallenor.zalvavel.workers.ArrayFormatter;

import java.util.Arrays;

public class Sbus {
    public Integer action;

    public int[] sbus_protect;

    public Integer sbus_lost_t;

    // channel设置
    public int[] ch_offset;
    public int[] ch_min;
    public int[] ch_max;
    public int[] ch_direction;
    public int[] ch_lock;
    public Integer ch_jp_am;
    public int[] ch_remap;
    public String[] ch_name;
    public String rc_name;
    public int[] ch_now_value;
    public Integer cal_offset;
    public Integer dead_area;

    public boolean isDirectionReverse(int chanel) {
        // A null array or an index at or past the end gives false instead of throwing, but a
        // negative index still throws. With ch_direction {1, -1}, channel 1 gives true and channel
        // 2 gives false.
        return ch_direction != null && ch_direction.length > chanel && ch_direction[chanel] == -1;
    }

    public boolean isLocked(int chanel) {
        // Only the value 1 counts as locked, so 0, -1 or any other value reads as unlocked.
        return ch_lock != null && ch_lock.length > chanel && ch_lock[chanel] == 1;
    }

    @Override
    public String toString() {
        // Follows the same appendArray pattern as RFConfig, passing the next label as the third
        // argument.
        StringBuilder sb = new StringBuilder("Sbus{");
        sb.append("action=").append(action);

        sb.append(", sbus_protect=");
        sb = ArrayFormatter.appendArray(sbus_protect, sb, ", sbus_lost_t=");

        sb.append(sbus_lost_t);

        sb.append(", ch_offset=");
        sb = ArrayFormatter.appendArray(ch_offset, sb, ", ch_min=");
        sb = ArrayFormatter.appendArray(ch_min, sb, ", ch_max=");
        sb = ArrayFormatter.appendArray(ch_max, sb, ", ch_direction=");
        sb = ArrayFormatter.appendArray(ch_direction, sb, ", ch_lock=");
        sb = ArrayFormatter.appendArray(ch_lock, sb, ", ch_jp_am=");

        sb.append(ch_jp_am);

        sb.append(", ch_remap=");
        sb = ArrayFormatter.appendArray(ch_remap, sb, ", rc_name='");

        sb.append(rc_name).append('\'');
        // ch_name is a String array, so it goes through Arrays.toString, which prints "null" for a
        // null array.
        sb.append(", ch_name=").append(Arrays.toString(ch_name));

        sb.append(", ch_now_value=");
        sb = ArrayFormatter.appendArray(ch_now_value, sb, ", cal_offset=");

        sb.append(cal_offset);
        sb.append(", dead_area=").append(dead_area);
        sb.append('}');
        return sb.toString();
    }
}
