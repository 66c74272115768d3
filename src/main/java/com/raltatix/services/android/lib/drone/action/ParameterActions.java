package com.raltatix.services.android.lib.drone.action;

/**
 * Describes action available to retrieve, refresh, and update the vehicle's parameters.
 */
public class ParameterActions {

    /**
     * This class only holds constants and is never instantiated.
     */
    private ParameterActions() {
    }

    /**
     * Requests the vehicle's parameters to be refreshed.
     */
    public static final String ACTION_REFRESH_PARAMETERS = "com.raltatix.services.android.action.REFRESH_PARAMETERS";

    /**
     * Action and extra values travel as exact strings. Senders and receivers match on the string
     * value, not the constant name, so changing any value breaks code built against the old one.
     */
    public static final String ACTION_READ_PARAMETERS = "com.raltatix.services.android.action.READ_PARAMETERS";
    /**
     * These two values contain a double underscore. Other code has to use the same string exactly.
     */
    public static final String ACTION_READ_REMOTE_PARAMETERS = "com.raltatix.services.android.action.READ__REMOTE_PARAMETERS";
    public static final String ACTION_READ_WRITE_REMOTE_PARAMETERS = "com.raltatix.services.android.action.READ__WRITE_REMOTE_PARAMETERS";

    /**
     * Parameter on which the action will execute.<br/>
     * Extra data type: {@link com.raltatix.services.android.lib.drone.property.Parameter}.
     */
    public static final String EXTRA_PARAMETER = "extra_parameter";

    /**
     * List of parameters over which the action will execute.<br/>
     * Extra data type: {@link com.raltatix.services.android.lib.drone.property.Parameters}
     */
    public static final String EXTRA_PARAMETERS = "extra_parameters";

    /**
     * List of remote parameters over which the action will execute.
     */
    public static final String EXTRA_PARAMETERS_REMOTE = "extra_parameters_remote";

    /**
     * Updates the specified parameter on the vehicle.<br/>
     * {@link #EXTRA_PARAMETER}: parameter to update on the vehicle.
     */
    public static final String ACTION_WRITE_PARAMETER = "com.raltatix.services.android.action.WRITE_PARAMETER";

    /**
     * Updates a list of parameters on the vehicle.<br/>
     * {@link #EXTRA_PARAMETERS}: List of parameters to update on the vehicle.
     */
    public static final String ACTION_WRITE_PARAMETERS = "com.raltatix.services.android.action.WRITE_PARAMETERS";
    /**
     * The extras at the next lines carry the inputs for remote writes. Each key must stay distinct
     * from every other extra in this class.
     */
    public static final String ACTION_WRITE_REMOTE_PARAMETERS = "com.raltatix.services.android.action.WRITE_REMOTE_PARAMETERS";
    public static final String EXTRA_REMOTE_CMD = "extra_remote_cmd";
    public static final String EXTRA_REMOTE_BAUDRATE = "extra_remote_baudrate";
    public static final String EXTRA_DOT_CMD = "extra_dot_cmd";

    /**
     * The baud value and its type go in EXTRA_BAUD and EXTRA_BAUD_TYPE.
     */
    public static final String ACTION_SET_BAUD = "com.raltatix.services.android.action.SET_BAUD";
    public static final String ACTION_COMMAND = "com.raltatix.services.android.action.COMMAND_PARAMETERS";
    public static final String ACTION_GET_LOGS = "com.raltatix.services.android.action.GET_LOGS";
    public static final String ACTION_END_LOG = "com.raltatix.services.android.action.END_LOG";
    public static final String ACTION_REFRESH_LOG = "com.raltatix.services.android.action.REFRESH_LOG";
    public static final String ACTION_REBOOT = "com.raltatix.services.android.action.REBOOT";

    /**
     * These keys share the extra_parameters_command_ prefix, so each suffix must stay unique to
     * avoid clashing in the same extras.
     */
    public static final String EXTRA_COMMAND_REMOTE_CAL = "extra_parameters_command_remote_cal";
    public static final String EXTRA_COMMAND_REMOTE_MODE = "extra_parameters_command_remote_mode";
    public static final String EXTRA_COMMAND_REMOTE_EXIT = "extra_parameters_command_remote_exit";
    public static final String EXTRA_COMMAND_REMOTE_BAUDRATE = "extra_parameters_command_remote_baud";

    /**
     * The value leaves out the word spray, unlike the constant name. Only the string is matched.
     */
    public static final String EXTRA_COMMAND_SPRAY_TYPE = "extra_parameters_command_type";
    public static final String EXTRA_CLEAR_SPRAY_TYPE = "extra_parameters_clear_spray";
    public static final String EXTRA_COMMAND_SPRAY = "extra_parameters_command_spray";
    public static final String EXTRA_COMMAND_SPRAY_UNIT = "extra_parameters_command_spray_unit";
    public static final String EXTRA_COMMAND_BATTERY = "extra_parameters_command_bat";
    public static final String EXTRA_COMMAND_DOT_MODE = "extra_parameters_command_dot_mode";
    public static final String EXTRA_BAUD = "extra_baud";
    public static final String EXTRA_BAUD_TYPE = "extra_baud_type";

    /**
     * @hide
     */
    public static final String EXTRA_LOG_COUNT = "extra_log_count";

    /**
     * @hide
     */
    public static final String EXTRA_LOG_OFS = "extra_log_ofs";

    /**
     * @hide
     */
    public static final String EXTRA_LOG_ID = "extra_log_id";
}
