/*
 * Holds one status and configuration record whose public fields fastjson fills from JSON keys of
 * the same names; @JSONField maps the keys that cannot be Java identifiers. The fields hold local
 * link values, four peer groups with identical layouts, configuration text, 2.4 and 5.8 channel
 * tables and sixteen RC channel values. The helper methods derive values from these fields: getMcs
 * maps the mcs code to a fixed number, is2G tests cfg_rf_band, and the two power getters parse
 * cfg_rf_power after consulting isFixPower. Each helper checks its source field for null first, so
 * keys missing from the JSON give null or false instead of an exception.
 */
package com.zalvavel.station.chuanyun.entity;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.Arrays;

/**
 * Every field is boxed or an array and has no initializer, so any key absent from the JSON leaves
 * its field null rather than zero. Callers must null-check before unboxing.
 */
public class Status {
    public Integer user_id;
    public int[] bb_conn;

    public Integer pipeline_st;

    public Integer br_freq;
    /**
     * The local frequency and bitrate values are Integer here, while the matching peer fields
     * below are Long.
     */
    public Integer slot_tx_freq;
    public Integer slot_rx_freq;
    public Integer mcs;
    public Integer snr;
    public Integer ldpc_err;
    public Integer target_bitrate;
    public Integer slot_tx_bitrat;
    public int[] rssi;

    /**
     * peer0 through peer3 each repeat the same seventeen fields in the same order, with the
     * frequency and bitrate fields typed Long and the others Integer or int[]. A change to one
     * peer group should be copied to the other three and to toString.
     */
    public int[] peer0_rssi;
    public int[] peer0_br_rssi;
    public int[] peer0_slot_rssi;
    public Integer peer0_status;
    public Integer peer0_mcs;
    public Integer peer0_snr;
    public Long peer0_br_freq;
    public Long peer0_target_bitrate;
    public Long peer0_bb_bitrate;
    public Long peer0_slot_tx_freq;
    public Long peer0_slot_rx_freq;
    public Integer peer0_slot_mcs;
    public Integer peer0_slot_snr;
    public Integer peer0_slot_ldpc_err;
    public Integer peer0_br_snr;
    public Integer peer0_br_ldpc_err;
    public Integer peer0_slot_tx_power;

    public int[] peer1_rssi;
    public int[] peer1_br_rssi;
    public int[] peer1_slot_rssi;
    public Integer peer1_status;
    public Integer peer1_mcs;
    public Integer peer1_snr;
    public Long peer1_br_freq;
    public Long peer1_target_bitrate;
    public Long peer1_bb_bitrate;
    public Long peer1_slot_tx_freq;
    public Long peer1_slot_rx_freq;
    public Integer peer1_slot_mcs;
    public Integer peer1_slot_snr;
    public Integer peer1_slot_ldpc_err;
    public Integer peer1_br_snr;
    public Integer peer1_br_ldpc_err;
    public Integer peer1_slot_tx_power;

    public int[] peer2_rssi;
    public int[] peer2_br_rssi;
    public int[] peer2_slot_rssi;
    public Integer peer2_status;
    public Integer peer2_mcs;
    public Integer peer2_snr;
    public Long peer2_br_freq;
    public Long peer2_target_bitrate;
    public Long peer2_bb_bitrate;
    public Long peer2_slot_tx_freq;
    public Long peer2_slot_rx_freq;
    public Integer peer2_slot_mcs;
    public Integer peer2_slot_snr;
    public Integer peer2_slot_ldpc_err;
    public Integer peer2_br_snr;
    public Integer peer2_br_ldpc_err;
    public Integer peer2_slot_tx_power;

    public int[] peer3_rssi;
    public int[] peer3_br_rssi;
    public int[] peer3_slot_rssi;
    public Integer peer3_status;
    public Integer peer3_mcs;
    public Integer peer3_snr;
    public Long peer3_br_freq;
    public Long peer3_target_bitrate;
    public Long peer3_bb_bitrate;
    public Long peer3_slot_tx_freq;
    public Long peer3_slot_rx_freq;
    public Integer peer3_slot_mcs;
    public Integer peer3_slot_snr;
    public Integer peer3_slot_ldpc_err;
    public Integer peer3_br_snr;
    public Integer peer3_br_ldpc_err;
    public Integer peer3_slot_tx_power;

    /**
     * Configuration values are kept as raw text, except cfg_slot_num. Only cfg_rf_power and
     * cfg_rf_band are read by the helper methods below.
     */
    public String cfg_ap_mac;
    public String cfg_dev_mac;
    public String cfg_rf_power;
    public String cfg_rf_band;
    public String cfg_bandwidth;
    public Integer cfg_slot_num;
    /**
     * The JSON key contains a hyphen, so the field cannot share its name and is mapped explicitly.
     */
    @JSONField(name = "getCfg_Mode-C_CSMA")
    public String cfg_Mode_C_CSMA;
    public String cfg_self_adaption;
    public String cfg_up_down_ratio;
    public String cfg_tx_rx_mode;
    public String cfg_lna; // 低噪放大器
    public String cfg_channel;
    public String cfg_mcs;
    public String cfg_video_rate;
    /**
     * The key contains parentheses and a slash, so it is renamed. The value stays one unparsed
     * string.
     */
    @JSONField(name = "cfg_fps(num/den)")
    public String cfg_fps;
    public String cfg_resolution;
    public String cfg_uart0;
    public String cfg_uart2;
    public String cfg_uart3;

    // region 2.4G

    @JSONField(name = "2.4_chan_power")
    public int[] chan_power_2;
    /**
     * Keys in this group start with a digit and contain a dot, so every field is renamed, and the
     * _2 suffix keeps them apart from the matching 5.8 fields with suffix _5. Both groups have the
     * same six fields.
     */
    @JSONField(name = "2.4_band")
    public String band_2;
    @JSONField(name = "2.4_chan_num")
    public Integer chan_num_2;
    @JSONField(name = "2.4_main_chan")
    public Integer main_chan_2;
    @JSONField(name = "2.4_opt_chan")
    public Integer opt_chan_2;

    @JSONField(name = "2.4_MHZ")
    public int[] MHZ_2;
    // endregion

    // region 5.8G
    @JSONField(name = "5.8_chan_power")
    public int[] chan_power_5;
    @JSONField(name = "5.8_band")
    public String band_5;
    @JSONField(name = "5.8_chan_num")
    public Integer chan_num_5;
    @JSONField(name = "5.8_main_chan")
    public Integer main_chan_5;
    @JSONField(name = "5.8_opt_chan")
    public Integer opt_chan_5;

    @JSONField(name = "5.8_MHZ")
    public int[] MHZ_5;
    // endregion

    public Integer RC_CH_0;
    /**
     * RC_CH_0 through RC_CH_15 are sixteen separate fields, one per JSON key. Adding a channel
     * needs a new field and a new line in toString.
     */
    public Integer RC_CH_1;
    public Integer RC_CH_2;
    public Integer RC_CH_3;
    public Integer RC_CH_4;
    public Integer RC_CH_5;
    public Integer RC_CH_6;
    public Integer RC_CH_7;
    public Integer RC_CH_8;
    public Integer RC_CH_9;
    public Integer RC_CH_10;
    public Integer RC_CH_11;
    public Integer RC_CH_12;
    public Integer RC_CH_13;
    public Integer RC_CH_14;
    public Integer RC_CH_15;

    /**
     * Maps the mcs codes 0 to 4 to fixed values. For example, mcs = 3 returns 19.5 and mcs = 0
     * returns 2.44. Any other code, such as 5 or -1, falls through the default branch and returns
     * null, the same as an absent mcs.
     */
    public Double getMcs() {
        if (mcs == null) {
            return null;
        }

        // Switching on an Integer unboxes it, so the null check above is required; a null mcs here
        // would throw NullPointerException.
        switch (mcs){
            case 4: {
                return 29.25;
            }
            case 3: {
                return 19.5;
            }
            case 2: {
                return 9.75;
            }
            case 1: {
                return 4.87;
            }
            case 0: {
                return 2.44;
            }
            default:
        }

        return null;
    }

    /**
     * Exact, case-sensitive match against "2.4G". Calling equals on the literal keeps a null band
     * safe and returns false, as does any other text.
     */
    public boolean is2G() {
        return "2.4G".equals(cfg_rf_band);
    }

    /**
     * 非自适应/自动模式下的，2.4G 功率值
     */
    @Nullable
    public Float getPower2WhenNoAuto() {
        // Parses the first comma-separated value after the first space. With cfg_rf_power = "fix
        // 20dbm,23dbm" the result is 20.0.
        if (cfg_rf_power == null) {
            return null;
        }

        // cfg_rf_power is non-null here, so isFixPower gives true or false and never null. Without
        // "fix" in the text there is no fixed value to parse, so the method returns null.
        // Boolean.FALSE.equals avoids unboxing the result.
        if (Boolean.FALSE.equals(isFixPower())) {
            return null;
        }

        // The text must contain a space with something after it, or array[1] throws
        // ArrayIndexOutOfBoundsException. A plain single space is the separator because split
        // takes a regex.
        String[] array = cfg_rf_power.split(" ");
        String[] array2 = array[1].split(",");

        // Only the lower-case suffix "dbm" is removed. Any other leftover text makes parseFloat
        // throw NumberFormatException.
        return Float.parseFloat(array2[0].replace("dbm", ""));
    }

    /**
     * Same parsing as getPower2WhenNoAuto, but it takes the part after the comma: "fix
     * 20dbm,23dbm" gives 23.0. The second token must contain a comma, or array2[1] throws
     * ArrayIndexOutOfBoundsException.
     */
    @Nullable
    public Float getPower5WhenNoAuto() {
        if (cfg_rf_power == null) {
            return null;
        }

        // As in the 2.4G getter, this returns null when cfg_rf_power does not contain "fix".
        if (Boolean.FALSE.equals(isFixPower())) {
            return null;
        }

        String[] array = cfg_rf_power.split(" ");
        String[] array2 = array[1].split(",");

        return Float.parseFloat(array2[1].replace("dbm", ""));
    }

    /**
     * Three-state result: null when cfg_rf_power is unset, true when "fix" appears anywhere in it
     * (case-sensitive), and false otherwise. Both power getters depend on this distinction.
     */
    @Nullable
    public Boolean isFixPower() {
        if (cfg_rf_power == null) {
            return null;
        }

        return cfg_rf_power.contains("fix");
    }

    /**
     * Prints every field in one line. Arrays go through Arrays.toString, so their contents appear,
     * and a null array prints as "null". String config values are wrapped in single quotes. In
     * each peer group slot_tx_power is printed right after snr, not in declaration order, and each
     * band group prints band before chan_power.
     */
    @Override
    public String toString() {
        return "Status{" +
                "user_id=" + user_id +
                ", bb_conn=" + Arrays.toString(bb_conn) +

                ", pipeline_st=" + pipeline_st +

                ", br_freq=" + br_freq +
                ", slot_tx_freq=" + slot_tx_freq +
                ", slot_rx_freq=" + slot_rx_freq +
                ", mcs=" + mcs +
                ", snr=" + snr +
                ", ldpc_err=" + ldpc_err +
                ", target_bitrate=" + target_bitrate +
                ", slot_tx_bitrat=" + slot_tx_bitrat +
                ", rssi=" + Arrays.toString(rssi) +

                ", peer0_rssi=" + Arrays.toString(peer0_rssi) +
                ", peer0_br_rssi=" + Arrays.toString(peer0_br_rssi) +
                ", peer0_slot_rssi=" + Arrays.toString(peer0_slot_rssi) +
                ", peer0_status=" + peer0_status +
                ", peer0_mcs=" + peer0_mcs +
                ", peer0_snr=" + peer0_snr +
                ", peer0_slot_tx_power=" + peer0_slot_tx_power +

                ", peer0_br_freq=" + peer0_br_freq +
                ", peer0_target_bitrate=" + peer0_target_bitrate +
                ", peer0_bb_bitrate=" + peer0_bb_bitrate +
                ", peer0_slot_tx_freq=" + peer0_slot_tx_freq +
                ", peer0_slot_rx_freq=" + peer0_slot_rx_freq +
                ", peer0_slot_mcs=" + peer0_slot_mcs +
                ", peer0_slot_snr=" + peer0_slot_snr +
                ", peer0_slot_ldpc_err=" + peer0_slot_ldpc_err +
                ", peer0_br_snr=" + peer0_br_snr +
                ", peer0_br_ldpc_err=" + peer0_br_ldpc_err +

                ", peer1_rssi=" + Arrays.toString(peer1_rssi) +
                ", peer1_br_rssi=" + Arrays.toString(peer1_br_rssi) +
                ", peer1_slot_rssi=" + Arrays.toString(peer1_slot_rssi) +
                ", peer1_status=" + peer1_status +
                ", peer1_mcs=" + peer1_mcs +
                ", peer1_snr=" + peer1_snr +
                ", peer1_slot_tx_power=" + peer1_slot_tx_power +

                ", peer1_br_freq=" + peer1_br_freq +
                ", peer1_target_bitrate=" + peer1_target_bitrate +
                ", peer1_bb_bitrate=" + peer1_bb_bitrate +
                ", peer1_slot_tx_freq=" + peer1_slot_tx_freq +
                ", peer1_slot_rx_freq=" + peer1_slot_rx_freq +
                ", peer1_slot_mcs=" + peer1_slot_mcs +
                ", peer1_slot_snr=" + peer1_slot_snr +
                ", peer1_slot_ldpc_err=" + peer1_slot_ldpc_err +
                ", peer1_br_snr=" + peer1_br_snr +
                ", peer1_br_ldpc_err=" + peer1_br_ldpc_err +

                ", peer2_rssi=" + Arrays.toString(peer2_rssi) +
                ", peer2_br_rssi=" + Arrays.toString(peer2_br_rssi) +
                ", peer2_slot_rssi=" + Arrays.toString(peer2_slot_rssi) +
                ", peer2_status=" + peer2_status +
                ", peer2_mcs=" + peer2_mcs +
                ", peer2_snr=" + peer2_snr +
                ", peer2_slot_tx_power=" + peer2_slot_tx_power +

                ", peer2_br_freq=" + peer2_br_freq +
                ", peer2_target_bitrate=" + peer2_target_bitrate +
                ", peer2_bb_bitrate=" + peer2_bb_bitrate +
                ", peer2_slot_tx_freq=" + peer2_slot_tx_freq +
                ", peer2_slot_rx_freq=" + peer2_slot_rx_freq +
                ", peer2_slot_mcs=" + peer2_slot_mcs +
                ", peer2_slot_snr=" + peer2_slot_snr +
                ", peer2_slot_ldpc_err=" + peer2_slot_ldpc_err +
                ", peer2_br_snr=" + peer2_br_snr +
                ", peer2_br_ldpc_err=" + peer2_br_ldpc_err +

                ", peer3_rssi=" + Arrays.toString(peer3_rssi) +
                ", peer3_br_rssi=" + Arrays.toString(peer3_br_rssi) +
                ", peer3_slot_rssi=" + Arrays.toString(peer3_slot_rssi) +
                ", peer3_status=" + peer3_status +
                ", peer3_mcs=" + peer3_mcs +
                ", peer3_snr=" + peer3_snr +
                ", peer3_slot_tx_power=" + peer3_slot_tx_power +

                ", peer3_br_freq=" + peer3_br_freq +
                ", peer3_target_bitrate=" + peer3_target_bitrate +
                ", peer3_bb_bitrate=" + peer3_bb_bitrate +
                ", peer3_slot_tx_freq=" + peer3_slot_tx_freq +
                ", peer3_slot_rx_freq=" + peer3_slot_rx_freq +
                ", peer3_slot_mcs=" + peer3_slot_mcs +
                ", peer3_slot_snr=" + peer3_slot_snr +
                ", peer3_slot_ldpc_err=" + peer3_slot_ldpc_err +
                ", peer3_br_snr=" + peer3_br_snr +
                ", peer3_br_ldpc_err=" + peer3_br_ldpc_err +

                ", cfg_ap_mac='" + cfg_ap_mac + '\'' +
                ", cfg_dev_mac='" + cfg_dev_mac + '\'' +
                ", cfg_rf_power='" + cfg_rf_power + '\'' +
                ", cfg_rf_band='" + cfg_rf_band + '\'' +
                ", cfg_bandwidth='" + cfg_bandwidth + '\'' +
                ", cfg_slot_num=" + cfg_slot_num +
                ", cfg_Mode_C_CSMA='" + cfg_Mode_C_CSMA + '\'' +
                ", cfg_self_adaption='" + cfg_self_adaption + '\'' +
                ", cfg_up_down_ratio='" + cfg_up_down_ratio + '\'' +
                ", cfg_tx_rx_mode='" + cfg_tx_rx_mode + '\'' +
                ", cfg_lna='" + cfg_lna + '\'' +
                ", cfg_channel='" + cfg_channel + '\'' +
                ", cfg_mcs='" + cfg_mcs + '\'' +
                ", cfg_video_rate='" + cfg_video_rate + '\'' +
                ", cfg_fps='" + cfg_fps + '\'' +
                ", cfg_resolution='" + cfg_resolution + '\'' +
                ", cfg_uart0='" + cfg_uart0 + '\'' +
                ", cfg_uart2='" + cfg_uart2 + '\'' +
                ", cfg_uart3='" + cfg_uart3 + '\'' +

                ", band_2='" + band_2 + '\'' +
                ", chan_num_2=" + chan_num_2 +
                ", main_chan_2=" + main_chan_2 +
                ", opt_chan_2=" + opt_chan_2 +
                ", MHZ_2=" + Arrays.toString(MHZ_2) +
                ", chan_power_2=" + Arrays.toString(chan_power_2) +

                ", band_5='" + band_5 + '\'' +
                ", chan_num_5=" + chan_num_5 +
                ", main_chan_5=" + main_chan_5 +
                ", opt_chan_5=" + opt_chan_5 +
                ", MHZ_5=" + Arrays.toString(MHZ_5) +
                ", chan_power_5=" + Arrays.toString(chan_power_5) +

                ", RC_CH_0=" + RC_CH_0 +
                ", RC_CH_1=" + RC_CH_1 +
                ", RC_CH_2=" + RC_CH_2 +
                ", RC_CH_3=" + RC_CH_3 +
                ", RC_CH_4=" + RC_CH_4 +
                ", RC_CH_5=" + RC_CH_5 +
                ", RC_CH_6=" + RC_CH_6 +
                ", RC_CH_7=" + RC_CH_7 +
                ", RC_CH_8=" + RC_CH_8 +
                ", RC_CH_9=" + RC_CH_9 +
                ", RC_CH_10=" + RC_CH_10 +
                ", RC_CH_11=" + RC_CH_11 +
                ", RC_CH_12=" + RC_CH_12 +
                ", RC_CH_13=" + RC_CH_13 +
                ", RC_CH_14=" + RC_CH_14 +
                ", RC_CH_15=" + RC_CH_15 +
                '}';
    }
}
