/*
 * Holds radio and port settings that fastjson maps to and from JSON. Every field is a reference
 * type, so an unset field stays null. Each static factory returns a new instance with exactly one
 * field set and every other field left null, and fastjson leaves null fields out when it
 * serializes by default. toString prints every field, the power fields first.
 */
package com.zalvavel.station.chuanyun.entity;

import com.alibaba.fastjson.annotation.JSONField;
import com.rallenor.zalvavel.workers.ArrayFormatter;

public class RFConfig {

    public String cfg_bandwidth;
    public String cfg_up_down_ratio;
    public String cfg_rf_band;
    public Integer cfg_banhop;
    /**
     * JSONField maps the JSON key, which starts with a digit and holds a dot, to a legal Java
     * field name.
     */
    @JSONField(name = "2.4_MHZ")
    public int[] MHZ_2;
    @JSONField(name = "5.8_MHZ")
    public int[] MHZ_5;
    public String cfg_video_rate;
    /**
     * Boxed types let null mean unset, where an int would default to 0.
     */
    public Integer cfg_slot_num;
    public String cfg_tx_rx_mode;

    public String cfg_uart0;
    public String cfg_uart1;
    public String cfg_uart2;

    /**
     * The JSON key contains a hyphen, which the field name cannot, so the annotation supplies it.
     */
    @JSONField(name = "ver_hw_p301-d")
    public String ver_hw_p301_d;

    public String power_mode;
    public Integer power_2G;

    public Integer power_5G;

    public static RFConfig FixPower(boolean on){
        RFConfig config = new RFConfig();
        // true gives "fix" and false gives "auto"; no other value can be produced.
        config.power_mode = on?"fix":"auto";
        return config;
    }

    public static RFConfig Power2G( int i ) {
        RFConfig config = new RFConfig();
        // The int is boxed, so a config built here always has power_2G non-null.
        config.power_2G = i;
        return config;
    }

    public static RFConfig Power5G( int i ){
        RFConfig config = new RFConfig();
        config.power_5G = i;
        return config;
    }

    public static RFConfig TxRxMode( String i ) {
        RFConfig config = new RFConfig();
        config.cfg_tx_rx_mode = i;
        return config;
    }

    public static RFConfig BandWidth( String i ) {
        RFConfig config = new RFConfig();
        config.cfg_bandwidth = i;
        return config;
    }

    public static RFConfig Banhop( Integer i ) {
        RFConfig config = new RFConfig();
        // Takes an Integer, so passing null gives a config with every field null.
        config.cfg_banhop = i;
        return config;
    }

    public static RFConfig UpDownRatio( String i ) {
        RFConfig config = new RFConfig();
        config.cfg_up_down_ratio = i;
        return config;
    }

    public static RFConfig VideoRate( String i ) {
        RFConfig config = new RFConfig();
        config.cfg_video_rate = i;
        return config;
    }

    public static RFConfig Mhz2( int[] i ) {
        RFConfig config = new RFConfig();
        // The caller's array reference is stored, not copied, so later changes to that array show
        // in this config.
        config.MHZ_2 = i;
        return config;
    }

    public static RFConfig Mhz5( int[] i ) {
        RFConfig config = new RFConfig();
        config.MHZ_5 = i;
        return config;
    }

    public static RFConfig Uart0( String i ) {
        RFConfig config = new RFConfig();
        config.cfg_uart0 = i;
        return config;
    }

    public static RFConfig Uart1( String i ) {
        RFConfig config = new RFConfig();
        config.cfg_uart1 = i;
        return config;
    }

    public static RFConfig Uart2( String i ) {
        RFConfig config = new RFConfig();
        config.cfg_uart2 = i;
        return config;
    }

    public static RFConfig SlotNum( Integer i ) {
        RFConfig config = new RFConfig();
        config.cfg_slot_num = i;
        return config;
    }

    public static RFConfig RfBand( String i ) {
        RFConfig config = new RFConfig();
        config.cfg_rf_band = i;
        return config;
    }

    public static RFConfig VerHwP301D( String i ) {
        RFConfig config = new RFConfig();
        config.ver_hw_p301_d = i;
        return config;
    }

    @Override
    public String toString() {
        // Each appendArray call is passed the label of the field that follows as its third
        // argument, no separate append for that label follows, and the builder it returns is used
        // from then on.
        StringBuilder sb = new StringBuilder("RFConfig{");
        sb.append("power_mode='").append(power_mode).append('\'');
        sb.append(", power_2G=").append(power_2G);
        sb.append(", power_5G=").append(power_5G);
        sb.append(", cfg_bandwidth='").append(cfg_bandwidth).append('\'');
        sb.append(", cfg_up_down_ratio='").append(cfg_up_down_ratio).append('\'');
        sb.append(", cfg_rf_band='").append(cfg_rf_band).append('\'');
        sb.append(", cfg_banhop=").append(cfg_banhop);

        sb.append(", MHZ_2=");
        sb = ArrayFormatter.appendArray(MHZ_2, sb, ", MHZ_5=");
        sb = ArrayFormatter.appendArray(MHZ_5, sb, ", cfg_video_rate='");

        // Only the value and closing quote are appended here, because the label and opening quote
        // were passed to the MHZ_5 call.
        sb.append(cfg_video_rate).append('\'');
        sb.append(", cfg_slot_num=").append(cfg_slot_num);
        sb.append(", cfg_tx_rx_mode='").append(cfg_tx_rx_mode).append('\'');
        sb.append(", cfg_uart0='").append(cfg_uart0).append('\'');
        sb.append(", cfg_uart1='").append(cfg_uart1).append('\'');
        sb.append(", cfg_uart2='").append(cfg_uart2).append('\'');
        sb.append(", ver_hw_p301_d='").append(ver_hw_p301_d).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
