/*
 * Turns each vehicle command into an Action that carries a string id and an Android Bundle of
 * named extras, then hands it to the Drone this object was built for. Callers get an instance
 * through getApi, which passes a static builder and a static ConcurrentHashMap keyed by Drone to
 * Api.getApi; the constructor is private. Three dispatch paths are used:
 * performAsyncActionOnDroneThread with an AbstractCommandListener that may be null,
 * performAsyncAction with no listener, and performAsyncCommonActionOnHandler with an
 * AbstractReturnListener for the return-point query. No method here returns a value, so outcomes
 * reach the caller only through those listeners. Bundle values are looked up by exact key text, so
 * any key or action id changed here must be changed wherever it is read.
 */
package com.raltatix.android.client.apis;

import android.os.Bundle;

import com.raltatix.android.client.Drone;
import com.raltatix.services.android.lib.coordinate.LatLong;
import com.raltatix.services.android.lib.coordinate.LatLongAlt;
import com.raltatix.services.android.lib.drone.connection.ConnectionParameter;
import com.raltatix.services.android.lib.drone.property.Parameter;
import com.raltatix.services.android.lib.drone.property.Parameters;
import com.raltatix.services.android.lib.drone.property.VehicleMode;
import com.raltatix.services.android.lib.model.AbstractCommandListener;
import com.raltatix.services.android.lib.model.AbstractReturnListener;
import com.raltatix.services.android.lib.model.action.Action;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Public API used to send messages to a drone vehicle.
 */
public class VehicleApi extends Api {

    /**
     * Static map shared by every caller, keyed by Drone and read and written only through
     * Api.getApi; being a ConcurrentHashMap, it can be reached from several threads without
     * outside locking.
     */
    private final static ConcurrentHashMap<Drone, VehicleApi> instances = new ConcurrentHashMap<>();

    /**
     * Factory handed to Api.getApi so that it can create a VehicleApi bound to a given Drone when
     * it needs one.
     */
    private final static Builder<VehicleApi> builder = new Builder<VehicleApi>() {
        @Override
        public VehicleApi build(Drone drone) {
            return new VehicleApi(drone);
        }
    };

    /**
     * Entry point for callers, because the constructor is private; it passes this class's own map
     * and builder to the shared helper in Api.
     */
    public static VehicleApi getApi(Drone drone){
        return Api.getApi(drone, instances, builder);
    }

    /**
     * The single Drone that every command in this object is sent to; it is set once and never
     * reassigned.
     */
    private final Drone drone;
    private VehicleApi(Drone drone){
        this.drone = drone;
    }

    /**
     * Send an ARM message to the drone.
     * @param isArmed Tells whether the drone will be armed.
     */
    public void arm(boolean isArmed){
        // Sends with no listener, so the caller gets no report of success or failure.
        arm(isArmed, null);
    }

    /**
     * Send an ARM message to the drone.
     * @param isArmed Tells whether the drone will be armed.
     * @param listener Listener on the execution status of this command.
     */
    public void arm(final boolean isArmed, AbstractCommandListener listener){
        // Defaults emergencyDisarm to false, so this overload never forces a disarm while the
        // vehicle is flying.
        arm(isArmed, false, listener);
    }

    /**
     * Send an ARM message to the drone.
     * @param isArmed Tells whether the drone will be armed.
     * @param emergencyDisarm Emergency disarm the drone even if it is still flying.
     * @param listener Listener on the execution status of this command.
     */
    public void arm(final boolean isArmed, final boolean emergencyDisarm, AbstractCommandListener listener){
        // Both flags always go into the Bundle; for example, arm(false, true, l) puts
        // extra_arm=false and extra_emergency_disarm=true, and it is the receiver that decides
        // what the pair means.
        Bundle params = new Bundle();
        params.putBoolean("extra_arm", isArmed);
        params.putBoolean("extra_emergency_disarm", emergencyDisarm);

        drone.performAsyncActionOnDroneThread(new Action("com.raltatix.services.android.action.ARM", params), listener);
    }

    /**
     * Packs an int type and a float parameter under the keys active_type and active_param and
     * reports through the listener.
     */
    public void active(final int active_type,final float active_param,  AbstractCommandListener listener){
        Bundle params = new Bundle();
        params.putInt("active_type", active_type);
        params.putFloat("active_param", active_param);

        drone.performAsyncActionOnDroneThread(new Action("com.raltatix.services.android.action.ACTIVE", params), listener);
    }


    /**
     * Carries only one float, under active_param2, and uses a different action id from active.
     */
    public void active2(final float active_param2, AbstractCommandListener listener){
        Bundle params = new Bundle();
        params.putFloat("active_param2", active_param2);

        drone.performAsyncActionOnDroneThread(new Action("com.raltatix.services.android.action.ACTIVE2", params), listener);
    }



    /**
     * Sends one int under argc_param; the listener gets the execution status.
     */
    public void openArgc(final int argc_param,  AbstractCommandListener listener){
        Bundle params = new Bundle();
        params.putInt("argc_param", argc_param);

        drone.performAsyncActionOnDroneThread(new Action("com.raltatix.services.android.argc.ACTIVE", params), listener);
    }
    /**
     * Connect to a drone.
     * @param connParams Parameters for establishing a connection with the drone.
     */
    public void connect(ConnectionParameter connParams) {
        // The connection parameters travel as a Parcelable, so ConnectionParameter must be
        // parcelable for the Bundle to hold it.
        Bundle extras = new Bundle();
        extras.putParcelable("extra_connect_parameter", connParams);
        Action connectAction = new Action("com.raltatix.services.android.action.CONNECT", extras);
        drone.performAsyncAction(connectAction);
    }

    /**
     * Disconnect from the connected drone.
     */
    public void disconnect(){
        // Builds the Action without a Bundle and sends it with no listener.
        drone.performAsyncAction(new Action("com.raltatix.services.android.action.DISCONNECT"));
    }


    /**
     * Sends an empty Bundle and a null listener, so the caller is never told whether the refresh
     * took place.
     */
    public void refreshLogs() {
        Bundle extras = new Bundle();
        drone.performAsyncActionOnDroneThread(new Action("com.raltatix.services.android.action.REFRESH_LOG", extras), null);
    }

    /**
     * Asks for one slice of a log: the log id is stored as a short and the offset and count as
     * ints; for example, (3, 0, 90, l) puts extra_log_id=3, extra_log_ofs=0 and
     * extra_log_count=90.
     */
    public void sendDownloadLog(short logId,int ofs,int count, AbstractCommandListener listener) {
        Bundle extras = new Bundle();
        extras.putShort("extra_log_id", logId);
        extras.putInt("extra_log_ofs", ofs);
        extras.putInt("extra_log_count", count);
        drone.performAsyncActionOnDroneThread(new Action("com.raltatix.services.android.action.GET_LOGS", extras), listener);
    }


    /**
     * Like refreshLogs, this sends an empty Bundle with no listener.
     */
    public void endLog() {
        Bundle extras = new Bundle();
        drone.performAsyncActionOnDroneThread(new Action("com.raltatix.services.android.action.END_LOG", extras), null);
    }

    /**
     * Refresh current drone parameters.
     */
    public void refreshParameters(){
        drone.performAsyncAction(new Action("com.raltatix.services.android.action.REFRESH_PARAMETERS"));
    }

    /**
     * Retrieve drone parameters.
     * @param parameters List of parameters to read from the drone.
     */
    public void readParameters(Parameters parameters){
        Bundle extras = new Bundle();
        extras.putParcelable("extra_parameters", parameters);
        drone.performAsyncAction(new Action("com.raltatix.services.android.action.READ_PARAMETERS", extras));
    }

    /**
     * Read remote controller parameters.
     * @param parameters List of parameters to read.
     */
    public void readRemoteParameters(Parameters parameters){
        // Remote parameters use the key extra_parameters_remote, which is shared with
        // readAndWriteRemoteParameters and writeRemoteParameters; only the action id tells the
        // three apart.
        Bundle extras = new Bundle();
        extras.putParcelable("extra_parameters_remote", parameters);
        drone.performAsyncAction(new Action("com.raltatix.services.android.action.READ__REMOTE_PARAMETERS", extras));
    }
    /**
     * Same payload and key as readRemoteParameters, sent under its own action id and with no
     * listener.
     */
    public void readAndWriteRemoteParameters(Parameters parameters){
        Bundle extras = new Bundle();
        extras.putParcelable("extra_parameters_remote", parameters);
        drone.performAsyncAction(new Action("com.raltatix.services.android.action.READ__WRITE_REMOTE_PARAMETERS", extras));
    }
    /**
     * change drone mode.
     * @param mode New drone mode.
     */
    public void setVehicleMode(VehicleMode mode){
        // Delegates with a null listener, so the mode change gets no status callback.
        setVehicleMode(mode, null);
    }

    /**
     * Update drone mode.
     * @param mode New drone mode.
     * @param listener Notifies on the execution status of this command.
     */
    public void setVehicleMode(VehicleMode mode, AbstractCommandListener listener){
        Bundle extras = new Bundle();
        extras.putParcelable("extra_vehicle_mode", mode);

        drone.performAsyncActionOnDroneThread(new Action("com.raltatix.services.android.action.SET_VEHICLE_MODE", extras),
                listener);
    }

    /**
     * Update the drone home location.
     * @param homeCoord Drone home coordinate
     * @param listener Notifies on the execution status of this command.
     *
     */
    public void setVehicleHome(LatLongAlt homeCoord, AbstractCommandListener listener){
        Bundle extras = new Bundle();
        extras.putParcelable("extra_vehicle_home_location", homeCoord);

        drone.performAsyncActionOnDroneThread(new Action("com.raltatix.services.android.action.SET_VEHICLE_HOME", extras),
                listener);
    }

    /**
     * Stores the enable flag as a boolean, so passing false sends an explicit disable rather than
     * leaving the key out.
     */
    public void enableReturnToMe(boolean enable, AbstractCommandListener listener){
        Bundle extras = new Bundle();
        extras.putBoolean("extra_is_return_to_me_enabled", enable);

        drone.performAsyncActionOnDroneThread(new Action("com.raltatix.services.android.action.ENABLE_RETURN_TO_ME", extras),
                listener);
    }


    /**
     * Both values are plain ints under separate keys; the listener reports the outcome.
     */
    public void setBaudRate(int baudType,int baudrate, AbstractCommandListener listener){
        Bundle extras = new Bundle();
        extras.putInt("extra_baud_type", baudType);
        extras.putInt("extra_baud", baudrate);
        drone.performAsyncActionOnDroneThread(new Action("com.raltatix.services.android.action.SET_BAUD", extras),
                listener);
    }


    /**
     * The reboot request has no arguments and sends an empty Bundle with the given listener.
     */
    public void reboot(AbstractCommandListener listener){
        Bundle extras = new Bundle();
        drone.performAsyncActionOnDroneThread(new Action("com.raltatix.services.android.action.REBOOT", extras),
                listener);
    }


    /**
     * The only method that uses performAsyncCommonActionOnHandler, and so the only one whose
     * listener is an AbstractReturnListener instead of an AbstractCommandListener.
     */
    public void getReturnPoint(final byte returnType, AbstractReturnListener listener){
        Bundle extras = new Bundle();
        extras.putByte("extra_return_type", returnType);

        drone.performAsyncCommonActionOnHandler(new Action("com.raltatix.services.android.action.RETURN", extras),listener);
    }

    /**
     * The arguments come in as min then max but are stored by key, so the order of the puts does
     * not matter; for example, (pts, 5f, 120f, l) stores fence_alt_max=120 and fence_alt_min=5
     * along with the point list.
     */
    public void sendFenceRegion(ArrayList<LatLong> fencePoint,float min,float max, AbstractCommandListener listener){
        Bundle extras = new Bundle();
        extras.putParcelableArrayList("fence_point", fencePoint);
        extras.putFloat("fence_alt_max", max);
        extras.putFloat("fence_alt_min", min);
        drone.performAsyncActionOnDroneThread(new Action("com.raltatix.services.android.action.SET_FENCE", extras),
                listener);
    }

    /**
     * Sends only the polygon points, as a parcelable list, with no altitude limits.
     */
    public void sendNoFlyZone(ArrayList<LatLong> noFlyPoint, AbstractCommandListener listener){
        Bundle extras = new Bundle();
        extras.putParcelableArrayList("no_fly_point", noFlyPoint);
        drone.performAsyncActionOnDroneThread(new Action("com.raltatix.services.android.action.SET_NOFLY", extras),
                listener);
    }




    /**
     * The rate goes in as an int and is dispatched with the listener for status.
     */
    public void updateVehicleDataStreamRate(int rate, AbstractCommandListener listener){
        Bundle extras = new Bundle();
        extras.putInt("extra_vehicle_data_stream_rate", rate);

        drone.performAsyncActionOnDroneThread(new Action("com.raltatix.services.android.lib.drone.action.state.action.UPDATE_VEHICLE_DATA_STREAM_RATE", extras),
                listener);
    }


    /**
     * Latitude and longitude are passed as ints and stored as they are, with no conversion here.
     */
    public void setBackHelpPoint(int lat,int lon, AbstractCommandListener listener){
        Bundle extras = new Bundle();
        extras.putInt("back_lat", lat);
        extras.putInt("back_lon", lon);
        drone.performAsyncActionOnDroneThread(new Action("com.raltatix.services.android.action.SET_BACK_POINT", extras),
                listener);
    }

    /**
     * Sends an empty Bundle under the CRUISE action id with the given listener.
     */
    public void closeCruise(AbstractCommandListener listener){
        Bundle extras = new Bundle();

        drone.performAsyncActionOnDroneThread(new Action("com.raltatix.services.android.action.CRUISE", extras),
                listener);
    }

    /**
     * A single Parameter goes under extra_parameter; writeParameters uses the plural key for a
     * Parameters set.
     */
    public void writeParameter(Parameter parameter){
        Bundle extras = new Bundle();
        extras.putParcelable("extra_parameter", parameter);
        drone.performAsyncAction(new Action("com.raltatix.services.android.action.WRITE_PARAMETER", extras));
    }

    public void writeParameters(Parameters parameters){
        Bundle extras = new Bundle();
        extras.putParcelable("extra_parameters", parameters);
        drone.performAsyncAction(new Action("com.raltatix.services.android.action.WRITE_PARAMETERS", extras));
    }

    /**
     * Sent through performAsyncAction, so the write gets no listener and no status report.
     */
    public void writeRemoteParameters(Parameters parameters){
        Bundle extras = new Bundle();
        extras.putParcelable("extra_parameters_remote", parameters);
        drone.performAsyncAction(new Action("com.raltatix.services.android.action.WRITE_REMOTE_PARAMETERS", extras));
    }
    /**
     * The int command goes under extra_dot_cmd with no listener.
     */
    public void sendDotCmd(int dotCmd){
        Bundle extras = new Bundle();
        extras.putInt("extra_dot_cmd",dotCmd);
        drone.performAsyncAction(new Action("extra_parameters_command_dot_mode", extras));
    }
    /**
     * The rate is stored as a byte, so it must fit in -128 to 127.
     */
    public void setUsbBaudRate(byte baudRate){
        Bundle extras = new Bundle();
        extras.putByte("extra_remote_baudrate",baudRate);
        drone.performAsyncAction(new Action("extra_parameters_command_remote_baud", extras));
    }
    /**
     * Puts the float under extra_parameters_command_bat and sends it under the shared
     * COMMAND_PARAMETERS action id, reporting through the listener.
     */
    public void setCalbrationBat(float bat,AbstractCommandListener listener){
        Bundle extras = new Bundle();
        extras.putFloat("extra_parameters_command_bat",bat);
        drone.performAsyncActionOnDroneThread(new Action("com.raltatix.services.android.action.COMMAND_PARAMETERS", extras),
                listener);
    }

    /**
     * The listener comes first in the argument list, unlike the other methods here; the pump speed
     * goes in as a float and the mode as an int.
     */
    public void startSprayCalbration(AbstractCommandListener listener,float pumpSpeed, int sprayMode){
        Bundle extras = new Bundle();
        extras.putFloat("extra_parameters_command_spray_unit",pumpSpeed);
        extras.putInt("extra_parameters_command_type", sprayMode);
        drone.performAsyncActionOnDroneThread(new Action("extra_parameters_command_spray", extras),
                listener);
    }

    /**
     * Builds the Action without a Bundle, since this command carries no arguments.
     */
    public void startRemoteCalbration(AbstractCommandListener listener){
        drone.performAsyncActionOnDroneThread(new Action("extra_parameters_command_remote_cal"),
                listener);
    }
    /**
     * The command text goes under extra_remote_cmd, and the action is sent with no listener.
     */
    public void swichRemoteMode(String cmd){
        Bundle extras = new Bundle();
        extras.putString("extra_remote_cmd",cmd);
        drone.performAsyncAction(new Action("extra_parameters_command_remote_mode", extras));
    }

    /**
     * Like startRemoteCalbration, it sends no Bundle and only reports back through the listener.
     */
    public void exttRemoteCalbration(AbstractCommandListener listener){
        drone.performAsyncActionOnDroneThread(new Action("extra_parameters_command_remote_exit"),
                listener);
    }
}
