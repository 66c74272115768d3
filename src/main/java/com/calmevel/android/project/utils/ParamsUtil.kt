/*
 * Routes flight-controller requests (parameter reads and writes, mission control commands, route
 * uploads, spray calibration and stream-rate changes) to one of three links chosen from global
 * flags, and reports outcomes to the user. Most senders check Global.isMulti first and then use
 * the client manager with Global.fcid. Otherwise they use the drone's VehicleApi or MissionApi,
 * and several check Global.isShortBand for a UART manager route in between. The init helpers only
 * put names into a caller's Parameter list, which readP or writeP then wraps in a Parameters
 * object and sends. Mission callbacks add a localized line to the activity's VoicePromptView and
 * may hide a panel or clear Global.isAdjustAb, so the activity and panel passed in must still be
 * usable when the reply arrives.
 */
package com.calmevel.android.project.utils

import android.view.View
import android.widget.LinearLayout

import com.google.gson.GsonBuilder
import com.calmevel.android.project.R
import com.calmevel.android.project.agriculture.ground.mods.BaseModActivity
import com.calmevel.android.project.base.AppPrefs
import com.calmevel.android.project.base.BaseApp
import com.calmevel.android.project.http.modle.entity.GroundItem
import com.calmevel.android.project.http.modle.entity.TaskItem
import com.calmevel.android.project.map.geotransport.WayPoint
import com.calmevel.android.project.view.VoicePromptView
import com.calmevel.android.project.view.dialog.UniDialog
import com.raltatix.android.client.Drone
import com.raltatix.android.client.apis.MissionApi
import com.raltatix.android.client.apis.VehicleApi
import com.raltatix.services.android.lib.drone.property.Parameter
import com.raltatix.services.android.lib.drone.property.Parameters
import com.raltatix.services.android.lib.model.AbstractCommandListener
import com.raltatix.services.android.lib.model.IMissionStateListener

import org.britevel.services.android.impl.communication.model.Global

/**
 * Holds no state of its own; each call reads Global.isMulti, Global.isShortBand and Global.fcid at
 * that moment, so changing those flags between two calls sends them over different links.
 */
object ParamsUtil {

    /**
     * Parameter names requested by initInstallK3P, which adds them in a different order from their
     * declaration here; they are plain vals holding the exact strings sent to the flight
     * controller.
     */
    val AHRS_ORIENTATION = "AHRS_ORIENTATION"
    val COPASS_ORIENT = "COMPASS_ORIENT"
    val AHRS_IMU_LARM_X = "AHRS_IMU_LARM_X"
    val AHRS_IMU_LARM_Y = "AHRS_IMU_LARM_Y"
    val AHRS_IMU_LARM_Z = "AHRS_IMU_LARM_Z"
    /**
     * 读取参数
     */
    fun readP(pmList: MutableList<Parameter>, drone: Drone) {
        // Wraps the caller's list in a new Parameters container; the names in the list decide
        // which values are requested.
        val parameters = Parameters()
        parameters.parametersList = pmList
        // In multi mode the read goes to the client manager for the current Global.fcid with no
        // connection check here; in single mode it goes through the drone's VehicleApi.
        if (Global.isMulti) {
           BaseApp.getInstance().getClientManager().readParams(Global.fcid, parameters)
        } else {
            // In single mode a disconnected drone makes the call a silent no-op: nothing is sent
            // and nothing is reported back to the caller.
            if (drone.isConnected)
                VehicleApi.getApi(drone).readParameters(parameters)
        }
    }

    /**
     * 写参数
     */
    fun writeP(params_send: MutableList<Parameter>, drone: Drone) {
        // Same routing as readP: multi mode writes for Global.fcid, and single mode writes only
        // while the drone is connected, otherwise returning without sending or reporting anything.
        val parameters = Parameters()
        parameters.parametersList = params_send
        if (Global.isMulti) {
            BaseApp.getInstance().getClientManager().writeParams(Global.fcid, parameters)
        } else {
            if (drone.isConnected) {
                VehicleApi.getApi(drone).writeParameters(parameters)
            }
        }
    }

    /**
     * 安装校准专用
     */
    fun initInstall(parameterList: MutableList<Parameter>) {
        // Clears the list first, so calling it twice still leaves exactly five names; initParams
        // and the other helpers below only append.
        parameterList.clear()
        parameterList.add(
            Parameter(
                "NAV_COMP_ORIENT"
            )
        )
        parameterList.add(
            Parameter(
                "NAV_IMU_ORIENT"
            )
        )
        parameterList.add(Parameter("NAV_IMU_POS_X"))
        parameterList.add(Parameter("NAV_IMU_POS_Y"))
        parameterList.add(Parameter("NAV_IMU_POS_Z"))
    }

    /**
     * 安装校准专用
     */
    fun initInstallK3P(parameterList: MutableList<Parameter>) {
        // Same clear-then-fill pattern as initInstall but with the names from the constants above;
        // the list ends with these five names in this order whatever it held before.
        parameterList.clear()
        parameterList.add(Parameter(COPASS_ORIENT))
        parameterList.add(Parameter(AHRS_ORIENTATION))
        parameterList.add(Parameter(AHRS_IMU_LARM_X))
        parameterList.add(Parameter(AHRS_IMU_LARM_Y))
        parameterList.add(Parameter(AHRS_IMU_LARM_Z))
    }

    /**
     * 量程校准专用
     */
    fun initParams(parameterList: MutableList<Parameter>) {
        // Appends without clearing: a list holding two entries ends with five, and a second call
        // adds the same three names again as duplicates.
        parameterList.add(
            Parameter("PILOT_VELZ_UP")
        )
        parameterList.add(Parameter("PILOT_VELZ_DOWN"))
        parameterList.add(Parameter("LAND_SPEED"))
    }


    /**
     * 遥控校准专用
     */
    fun initGate(parameterList: MutableList<Parameter>) {
        // Appends the six names FLTMODE1 through FLTMODE6 in order; like initParams it does not
        // clear the list, so callers reset or combine lists themselves.
        parameterList.add(Parameter("FLTMODE1"))
        parameterList.add(Parameter("FLTMODE2"))
        parameterList.add(Parameter("FLTMODE3"))
        parameterList.add(Parameter("FLTMODE4"))
        parameterList.add(Parameter("FLTMODE5"))
        parameterList.add(Parameter("FLTMODE6"))
    }

    /**
     * 电机调试专用
     */
    fun initMotors(parameterList: MutableList<Parameter>) {
        // Adds a single name; a read or write built on this list touches only that parameter
        // unless other helpers appended to the same list.
        parameterList.add(Parameter("MOT_SPIN_ARMED"))
    }

    /**
     * 机架调试专用
     */
    fun initFrame(parameterList: MutableList<Parameter>) {
        // Appends the two names in this order; any earlier contents of the list stay ahead of
        // them.
        parameterList.add(Parameter("SHAPE"))
        parameterList.add(Parameter("FRAME"))
    }

    /**
     * Sends a fixed control command (2f, 0, 20f) rather than one from the caller, and reports the
     * result in the activity's VoicePromptView. Both arguments are nullable, but the callbacks
     * dereference them with !!, so a null one throws when the reply arrives, not at call time. In
     * single mode the command always goes through MissionApi on BaseApp's drone.
     */
    fun doMissionCancel(attachActivity: BaseModActivity?, llPartOne: LinearLayout?) {
        val dpApp = BaseApp.getInstance()
        if (Global.isMulti) {
            dpApp.clientManager.doControlMission(
                Global.fcid,
                2f,
                0.toByte(),
                20f,
                object : AbstractCommandListener() {
                    // Multi-mode success shows the pause_success text, then hides llPartOne and
                    // clears Global.isAdjustAb; failure and timeout only add a prompt.
                    override fun onSuccess() {
                        attachActivity!!.findViewById<VoicePromptView>(R.id.voicePromptView)
                            .addItemData(
                                BaseApp.getResString(R.string.pause_success),
                                3
                            )
                        llPartOne!!.visibility = View.GONE
                        Global.isAdjustAb = false
                    }

                    override fun onError(executionError: Int) {
                        attachActivity!!.findViewById<VoicePromptView>(R.id.voicePromptView)
                            .addItemData(
                                BaseApp.getResString(R.string.pause_fail),
                                3
                            )
                    }

                    override fun onTimeout() {
                        attachActivity!!.findViewById<VoicePromptView>(R.id.voicePromptView)
                            .addItemData(
                                BaseApp.getResString(R.string.pause_timeout),
                                3
                            )
                    }
                })

        } else {
            // The single-mode route has no connection check and no short-band route; the command
            // values are the same fixed 2f, 0, 20f.
            MissionApi.getApi(dpApp.drone)
                .doControlMission(
                    2f,
                    0.toByte(),
                    20f,
                    object : AbstractCommandListener() {
                        // Single-mode success clears Global.isAdjustAb first and shows
                        // cancel_success but leaves llPartOne as it is; its failure and timeout
                        // prompts pass 2 to addItemData where the multi branch passes 3.
                        override fun onSuccess() {
                            Global.isAdjustAb = false
                            attachActivity!!.findViewById<VoicePromptView>(R.id.voicePromptView)
                                .addItemData(
                                    BaseApp.getResString(R.string.cancel_success),
                                    3
                                )
                        }

                        override fun onError(executionError: Int) {
                            attachActivity!!.findViewById<VoicePromptView>(R.id.voicePromptView)
                                .addItemData(
                                    BaseApp.getResString(R.string.cancel_fail),
                                    2
                                )
                        }

                        override fun onTimeout() {
                            attachActivity!!.findViewById<VoicePromptView>(R.id.voicePromptView)
                                .addItemData(
                                    BaseApp.getResString(R.string.cancel_timeout),
                                    2
                                )
                        }
                    })
        }
    }

    /**
     * Sends a caller-chosen control command (cmd, direction, param_type) and, on success, hides
     * llPartOne and shows continue_success. Routes are tried in order: multi mode via the client
     * manager for Global.fcid, then the UART manager when Global.isShortBand is set, then
     * MissionApi on BaseApp's drone. No route checks the connection here. Every callback uses !!
     * on the activity, and success also uses it on the panel, so both must be non-null when a
     * reply arrives.
     */
    fun doMissionControl(
        attachActivity: BaseModActivity?,
        cmd: Float,
        direction : Byte,
        param_type : Float,
        llPartOne: LinearLayout?
    ) {
        val dpApp = BaseApp.getInstance()
        if (Global.isMulti) {
            dpApp.clientManager.doControlMission(
                Global.fcid,
                cmd,
                direction,
                param_type,
                object : AbstractCommandListener() {
                    override fun onSuccess() {
                        // Success hides the panel before adding the prompt and passes 3; failure
                        // and timeout pass 2 and leave the panel as it is.
                        llPartOne!!.visibility = View.GONE
                        attachActivity!!.findViewById<VoicePromptView>(R.id.voicePromptView)
                            .addItemData(
                                BaseApp.getResString(R.string.continue_success),
                                3
                            )
                    }

                    override fun onError(executionError: Int) {
                        attachActivity!!.findViewById<VoicePromptView>(R.id.voicePromptView)
                            .addItemData(
                                BaseApp.getResString(R.string.continue_fail),
                                2
                            )
                    }

                    override fun onTimeout() {
                        attachActivity!!.findViewById<VoicePromptView>(R.id.voicePromptView)
                            .addItemData(
                                BaseApp.getResString(R.string.continue_timeout),
                                2
                            )
                    }
                })
        } else {
            // The short-band flag is checked only after multi mode, so with both flags set the
            // client manager is used.
            if(Global.isShortBand){
                dpApp.uartManager.doControlMission(cmd, direction, param_type, object : AbstractCommandListener(){
                    override fun onSuccess() {
                        llPartOne!!.visibility = View.GONE
                        attachActivity!!.findViewById<VoicePromptView>(R.id.voicePromptView)
                            .addItemData(
                                BaseApp.getResString(R.string.continue_success),
                                3
                            )
                    }

                    override fun onError(executionError: Int) {
                        attachActivity!!.findViewById<VoicePromptView>(R.id.voicePromptView)
                            .addItemData(
                                BaseApp.getResString(R.string.continue_fail),
                                2
                            )
                    }

                    override fun onTimeout() {
                        attachActivity!!.findViewById<VoicePromptView>(R.id.voicePromptView)
                            .addItemData(
                                BaseApp.getResString(R.string.continue_timeout),
                                2
                            )
                    }

                })

            }else{
                MissionApi.getApi(dpApp.drone)
                    .doControlMission(
                        cmd,
                        direction,
                        param_type,
                        object : AbstractCommandListener() {
                            override fun onSuccess() {
                                llPartOne!!.visibility = View.GONE
                                attachActivity!!.findViewById<VoicePromptView>(R.id.voicePromptView)
                                    .addItemData(
                                        BaseApp.getResString(R.string.continue_success),
                                        3
                                    )
                            }
                            override fun onError(executionError: Int) {
                                attachActivity!!.findViewById<VoicePromptView>(R.id.voicePromptView)
                                    .addItemData(
                                        BaseApp.getResString(R.string.continue_fail),
                                        2
                                    )
                            }

                            override fun onTimeout() {
                                attachActivity!!.findViewById<VoicePromptView>(R.id.voicePromptView)
                                    .addItemData(
                                        BaseApp.getResString(R.string.continue_timeout),
                                        2
                                    )
                            }
                        })

            }

        }

    }

    /**
     * Same three-way routing as doMissionControl, but every callback shows a pause text and passes
     * 3 to addItemData for success, failure and timeout alike. On success each branch adds the
     * prompt first and hides llPartOne after. doMissionCancel, by contrast, fixes the command to
     * 2f, 0, 20f and has no short-band route.
     */
    fun doMissionPause(
        attachActivity: BaseModActivity?,
        cmd: Float,
        direction: Byte,
        param_type: Float,
        llPartOne: LinearLayout?
    ) {
        val dpApp = BaseApp.getInstance()
        if (Global.isMulti) {
            dpApp.clientManager.doControlMission(
                Global.fcid,
                cmd,
                direction,
                param_type,
                object : AbstractCommandListener() {
                    override fun onSuccess() {
                        attachActivity!!.findViewById<VoicePromptView>(R.id.voicePromptView)
                            .addItemData(
                                BaseApp.getResString(R.string.pause_success),
                                3
                            )
                        llPartOne!!.visibility = View.GONE
                    }

                    // Failure and timeout show their own texts but keep llPartOne visible, so only
                    // a confirmed pause changes the layout.
                    override fun onError(executionError: Int) {
                        attachActivity!!.findViewById<VoicePromptView>(R.id.voicePromptView)
                            .addItemData(
                                BaseApp.getResString(R.string.pause_fail),
                                3
                            )
                    }

                    override fun onTimeout() {
                        attachActivity!!.findViewById<VoicePromptView>(R.id.voicePromptView)
                            .addItemData(
                                BaseApp.getResString(R.string.pause_timeout),
                                3
                            )
                    }
                })

        } else {
            if(Global.isShortBand){
                dpApp.uartManager.doControlMission(cmd, direction, param_type, object : AbstractCommandListener(){
                    override fun onSuccess() {
                        attachActivity!!.findViewById<VoicePromptView>(R.id.voicePromptView)
                            .addItemData(
                                BaseApp.getResString(R.string.pause_success),
                                3
                            )
                        llPartOne!!.visibility = View.GONE
                    }

                    override fun onError(executionError: Int) {
                        attachActivity!!.findViewById<VoicePromptView>(R.id.voicePromptView)
                            .addItemData(
                                BaseApp.getResString(R.string.pause_fail),
                                3
                            )

                    }

                    override fun onTimeout() {
                        attachActivity!!.findViewById<VoicePromptView>(R.id.voicePromptView)
                            .addItemData(
                                BaseApp.getResString(R.string.pause_timeout),
                                3
                            )

                    }

                })

            }else{
                // With neither flag set the command goes through MissionApi on BaseApp's drone
                // without a connection check, unlike the matching route in doMissionEnd.
                MissionApi.getApi(dpApp.drone)
                    .doControlMission(
                        cmd,
                        direction,
                        param_type,
                        object : AbstractCommandListener() {
                            override fun onSuccess() {
                                attachActivity!!.findViewById<VoicePromptView>(R.id.voicePromptView)
                                    .addItemData(
                                        BaseApp.getResString(R.string.pause_success),
                                        3
                                    )
                                llPartOne!!.visibility = View.GONE
                            }

                            override fun onError(executionError: Int) {
                                attachActivity!!.findViewById<VoicePromptView>(R.id.voicePromptView)
                                    .addItemData(
                                        BaseApp.getResString(R.string.pause_fail),
                                        3
                                    )

                            }

                            override fun onTimeout() {
                                attachActivity!!.findViewById<VoicePromptView>(R.id.voicePromptView)
                                    .addItemData(
                                        BaseApp.getResString(R.string.pause_timeout),
                                        3
                                    )

                            }
                        })

            }
        }
    }

    /**
     * Sends a caller-chosen end command and reports end_success, end_fail or end_timeout, always
     * passing 3 to addItemData. Unlike doMissionControl and doMissionPause it never changes the
     * layout. attachActivity must be non-null by the time a reply arrives.
     */
    fun doMissionEnd(attachActivity: BaseModActivity?, cmd: Float, direction: Byte, param_type: Float) {
        val dpApp = BaseApp.getInstance()
        if (Global.isMulti) {
            // Multi mode sends only while BaseApp reports the multi link connected; otherwise the
            // method returns with no command and no prompt.
            if(dpApp.isMultiConnected()){
                dpApp.clientManager.doControlMission(
                    Global.fcid,
                    cmd,
                    direction,
                    param_type,
                    object : AbstractCommandListener() {
                        override fun onSuccess() {
                            attachActivity!!.findViewById<VoicePromptView>(R.id.voicePromptView).addItemData(
                                BaseApp.getResString(R.string.end_success),
                                3
                            )
                        }

                        override fun onError(executionError: Int) {
                            attachActivity!!.findViewById<VoicePromptView>(R.id.voicePromptView).addItemData(
                                BaseApp.getResString(R.string.end_fail),
                                3
                            )
                        }

                        override fun onTimeout() {
                            attachActivity!!.findViewById<VoicePromptView>(R.id.voicePromptView).addItemData(
                                BaseApp.getResString(R.string.end_timeout),
                                3
                            )
                        }
                    })
            }
        } else {
            // The short-band route sends with no connection check here.
            if(Global.isShortBand){
                dpApp.uartManager.doControlMission(cmd, direction, param_type, object : AbstractCommandListener(){
                    override fun onSuccess() {
                        attachActivity!!.findViewById<VoicePromptView>(R.id.voicePromptView)
                            .addItemData(
                                BaseApp.getResString(R.string.end_success),
                                3
                            )
                    }

                    override fun onError(executionError: Int) {
                        attachActivity!!.findViewById<VoicePromptView>(R.id.voicePromptView)
                            .addItemData(
                                BaseApp.getResString(R.string.end_fail),
                                3
                            )
                    }

                    override fun onTimeout() {
                        attachActivity!!.findViewById<VoicePromptView>(R.id.voicePromptView)
                            .addItemData(
                                BaseApp.getResString(R.string.end_timeout),
                                3
                            )
                    }

                })
            }else{
                // Returns before MissionApi is reached, so a disconnected drone produces neither a
                // command nor a prompt.
                if (!dpApp.drone.isConnected()) {
                    return
                }
                MissionApi.getApi(dpApp.drone)
                    .doControlMission(
                        cmd,
                        direction,
                        param_type,
                        object : AbstractCommandListener() {
                            override fun onSuccess() {
                                attachActivity!!.findViewById<VoicePromptView>(R.id.voicePromptView)
                                    .addItemData(
                                        BaseApp.getResString(R.string.end_success),
                                        3
                                    )
                            }

                            override fun onError(executionError: Int) {
                                attachActivity!!.findViewById<VoicePromptView>(R.id.voicePromptView)
                                    .addItemData(
                                        BaseApp.getResString(R.string.end_fail),
                                        3
                                    )
                            }

                            override fun onTimeout() {
                                attachActivity!!.findViewById<VoicePromptView>(R.id.voicePromptView)
                                    .addItemData(
                                        BaseApp.getResString(R.string.end_timeout),
                                        3
                                    )
                            }
                        })
            }
        }
    }

    /**
     * Sends the fixed command 3f with 21f and the caller's direction byte, and ignores the
     * outcome: all three callbacks are empty, so success, failure and timeout look the same to the
     * caller. Single mode uses the drone passed in rather than BaseApp's drone, with no connection
     * check and no short-band route.
     */
    fun startMission(drone: Drone, dir: Byte) {
        if (Global.isMulti) {
            BaseApp.getInstance().clientManager.doControlMission(
                Global.fcid,
                3f,
                dir,
                21f, object : AbstractCommandListener() {
                    override fun onSuccess() {
                    }

                    override fun onError(executionError: Int) {
                    }

                    override fun onTimeout() {
                    }
                })
        } else {
            MissionApi.getApi(drone)
                .doControlMission(
                    3f,
                    dir,
                    21f,
                    object : AbstractCommandListener() {
                        override fun onSuccess() {
                        }

                        override fun onError(executionError: Int) {
                        }

                        override fun onTimeout() {
                        }
                    })
        }
    }

    /**
     * Starts a calibration with dose_value and a fixed 0, through the client manager's
     * doPumpCalibration for Global.fcid in multi mode or the drone's VehicleApi otherwise. Each
     * outcome shows a short toast. Only success dismisses setTaskTwoDialog, so after an error or
     * timeout the dialog stays open. onSuccess dereferences the dialog with !!, so a null dialog
     * throws only when a success reply arrives.
     */
    fun startSprayCalbration(
        dose_value: Float,
        setTaskTwoDialog: UniDialog?,
        drone: Drone
    ) {
        if (Global.isMulti) {
            BaseApp.getInstance().getClientManager().doPumpCalibration(
                Global.fcid,
                dose_value,
                0,
                object : AbstractCommandListener() {
                    override fun onSuccess() {
                        BaseApp.toastShort(BaseApp.getResString(R.string.spray_2))
                        setTaskTwoDialog!!.dismiss()
                    }

                    override fun onError(executionError: Int) {
                        BaseApp.toastShort(BaseApp.getResString(R.string.spray_4))
                    }

                    override fun onTimeout() {
                        BaseApp.toastShort(BaseApp.getResString(R.string.spray_6))
                    }
                })
        } else {
            // VehicleApi takes the listener first and the dose and fixed 0 after it, the reverse
            // of the multi-mode argument order.
            VehicleApi.getApi(drone)
                .startSprayCalbration(
                    object : AbstractCommandListener() {
                        override fun onSuccess() {
                            BaseApp.toastShort(BaseApp.getResString(R.string.spray_2))
                            setTaskTwoDialog!!.dismiss()
                        }

                        override fun onError(executionError: Int) {
                            BaseApp.toastShort(BaseApp.getResString(R.string.spray_4))
                        }

                        override fun onTimeout() {
                            BaseApp.toastShort(BaseApp.getResString(R.string.spray_6))
                        }
                    }, dose_value, 0
                )
        }
    }

    /**
     * Returns a new Parameter named SYSID_SW_MREV without sending anything; each call gives a
     * separate object.
     */
    fun resetData(): Parameter {
        return Parameter("SYSID_SW_MREV")
    }
    /**
     * Returns the parameter set held by the active link: the client manager's in multi mode, or
     * the drone attribute found under the full key string in single mode. The return type is
     * nullable, so callers must check the result before use.
     */
    fun getParameters(drone: Drone): Parameters? {
        if (Global.isMulti) {
            return BaseApp.getInstance().getClientManager().parameters
        } else {
            return drone.getAttribute<Parameters>("com.raltatix.services.android.lib.attribute.PARAMETERS")
        }
    }
    /**
     * 保存断点记录
     */
    fun saveOffineRoute(
        groundItem: GroundItem?,
        mis_task_lat: Int,
        mis_task_lng: Int,
        mission_break_loc_alt: Float,
        mis_task_nav: Int
    ) {
        // Builds a TaskItem from groundItem and stores it through AppPrefs; groundItem is nullable
        // but is dereferenced with !! on the next line, so a null throws before anything is saved.
        val taskItem = TaskItem()
        taskItem.ismove = groundItem!!.isIsmove
        taskItem.drone_pos = groundItem.drone_pos
        taskItem.beginpoint = groundItem.startIndex
        taskItem.endpoint = groundItem.endIndex
        taskItem.xaxis = groundItem.xaxis
        taskItem.yaxis = groundItem.yaxis
        // This Gson writes only fields marked with @Expose, so any fields of referencePoint and
        // divisionPoints without that annotation are left out of the stored JSON.
        val gson = GsonBuilder()
            .excludeFieldsWithoutExposeAnnotation().create()
        taskItem.referencePoint = gson.toJson(groundItem.referencePoint)
        taskItem.misTotalNum = groundItem.mis_total_num
        //判断标识
        if (!Global.isSplitRoute) {
            taskItem.breakflg = groundItem.mis_task_flag
            taskItem.mis_break_point = groundItem.mis_break_point
            taskItem.mis_nav_index = groundItem.mis_nav_index
        } else {
            taskItem.breakflg = 0
            taskItem.mis_break_point = "0,0"
            taskItem.mis_nav_index = 0
        }
        taskItem.chooseindex = groundItem.chooseindex
        taskItem.blockid = groundItem.blockid
        taskItem.type = groundItem.crop
        taskItem.workid = groundItem.workId
        taskItem.area = groundItem.area
        taskItem.workarea = groundItem.workarea
        taskItem.obstaclearea = groundItem.obstaclearea
        taskItem.obstaclepoints = groundItem.obstaclepoints
        taskItem.workmargins = groundItem.workmargins
        taskItem.angle = groundItem.angle
        taskItem.contract = groundItem.contract
        taskItem.spacing = groundItem.spacing
        taskItem.startline = groundItem.startline
        taskItem.barriermargins = groundItem.barriermargins
        taskItem.startpoint = groundItem.startpoint
        taskItem.workstatus = groundItem.workstatus
        // Stores the division points as JSON in cutoffline, using the same @Expose-only Gson.
        taskItem.cutoffline = gson.toJson(groundItem.divisionPoints)
        //中断点部分
        taskItem.mis_break_point = "$mis_task_lat,$mis_task_lng,$mission_break_loc_alt"
        taskItem.mis_nav_index = mis_task_nav
        taskItem.name = groundItem.name
        taskItem.missiontype = groundItem.planeType
        // AppPrefs receives the whole record in one call; this method returns nothing and reports
        // no result.
        AppPrefs.getInstance()
            .saveMissionInfo(taskItem)
    }

    /**
     * Loads the waypoints into the active link's mission proxy with mPlanType, then uploads them
     * and reports progress through missionStateListener. Global.isShortBand is checked before
     * Global.isMulti here, the reverse of the control methods, so with both flags set the UART
     * manager is used. The send calls take no waypoints themselves, so each branch depends on
     * adding them first; latLongs is passed on as given, including null.
     */
    fun sendRoutes(latLongs: List<WayPoint>?, dpApp: BaseApp, mPlanType: Int, missionStateListener: IMissionStateListener) {
        if(Global.isShortBand){
            val manager = dpApp.uartManager
            manager.missionProxy.addWaypoints(latLongs, mPlanType)
            manager.sendMisson(missionStateListener)
        }else{
            if (Global.isMulti) {
                val clientManager = dpApp.clientManager
                clientManager.missionProxy.addWaypoints(latLongs, mPlanType)
                clientManager.sendMisson(Global.fcid, missionStateListener)
            } else {
                // Single mode uses BaseApp's own mission proxy and sends to BaseApp's drone, with
                // no connection check here.
                val missionProxy = dpApp.missionProxy
                missionProxy.addWaypoints(latLongs, mPlanType)
                missionProxy.sendMission(dpApp.drone, missionStateListener)
            }
        }
    }

    /**
     * Asks the active link to change the vehicle data stream rate to rate: multi mode targets
     * Global.fcid, single mode uses VehicleApi on BaseApp's drone. All callbacks are empty, so a
     * rejected or timed-out change is neither retried nor reported, and there is no short-band
     * route.
     */
    fun updateStream(rate: Int) {
        val dpApp = BaseApp.getInstance()
        if (Global.isMulti) {
            dpApp.clientManager.updateStream(
                rate,
                Global.fcid,
                object : AbstractCommandListener() {
                    override fun onSuccess() {
                    }

                    override fun onError(executionError: Int) {
                    }

                    override fun onTimeout() {
                    }
                })
        } else {
            VehicleApi.getApi(dpApp.drone)
                .updateVehicleDataStreamRate(rate, object : AbstractCommandListener() {
                    override fun onSuccess() {
                    }

                    override fun onError(executionError: Int) {
                    }

                    override fun onTimeout() {
                    }
                })
        }
    }

}
