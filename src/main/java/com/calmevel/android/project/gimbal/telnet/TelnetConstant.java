/*
 * Fixed values for the telnet dialogue with the device: connection settings, default login values,
 * the prompt and status texts matched against replies, the AT command texts, and the integer
 * command ids that RainbowTelnet's parser switches on. The SET_ command texts end in "=" because
 * the request builder appends the parameter directly after the name.
 */
package com.calmevel.android.project.gimbal.telnet;

/**
 * telnet相关常量
 **/
public class TelnetConstant {
    /**
     * Standard telnet port, used by TelnetUtil.connect.
     */
    public static final int DEFAULT_PORT = 23;

    public static final String DEFAULT_USER = "admin";

    public static final String DEFAULT_TERMTYPE = "vt200";

    /**
     * In milliseconds; TelnetUtil passes it to setDefaultTimeout, which bounds the connect
     * attempt.
     */
    public static final int DEFAULT_TIMEOUT = 5000;

    public static final String DEFAULT_PWD = "12345";

    public static final String TELNET_OK = "OK";

    public static final String TELNET_ERROR = "ERROR:";

    /**
     * RainbowTelnet matches these prompt texts against the start or end of a trimmed reply, so
     * they must match the device's output exactly.
     */
    public static final String INPUT_USER_TIP = "UserDevice login:";

    public static final String INPUT_PASSWORD_TIP = "Password:";

    public static final String LOGIN_FAILURE = "Login incorrect";

    public static final String INPUT_SYMBOL = "UserDevice>";

    public static final String SET_TXPOWER_REQUEST = "AT+MWTXPOWER=";

    public static final String GET_TXPOWER_REQUEST = "AT+MWTXPOWER";

    public static final String SET_BANDWIDTH_REQUEST = "AT+MWBAND=";

    public static final String GET_BANDWIDTH_REQUEST = "AT+MWBAND";

    public static final String SET_FREQUENCY_REQUEST = "AT+MWFREQ=";

    public static final String GET_FREQUENCY_REQUEST = "AT+MWFREQ";

    public static final String GET_WIRELESS_STATUS = "AT+MWSTATUS";

    /**
     * The ids of the get commands must equal the cases in RainbowTelnet.parseResponse, or their
     * replies fall into the default failure branch.
     */
    public static final int ID_GET_TXPOWER = 1;

    public static final int ID_SET_TXPOWER = 2;

    public static final int ID_GET_BANDWIDTH = 3;

    public static final int ID_SET_BANDWIDTH = 4;

    public static final int ID_GET_FREQUENCY = 5;

    public static final int ID_SET_FREQUENCY = 6;

    public static final int ID_GET_WIRELESS_STATUS = 7;

}
