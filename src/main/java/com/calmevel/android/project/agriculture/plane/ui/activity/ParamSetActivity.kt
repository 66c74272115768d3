/*
 * Moves flight-controller parameters between a connected drone and a JSON data file, shares that
 * file with other apps, and runs a KML task whose text result is shown in tv_content. The buttons
 * wired in initData call private handlers. The import and export handlers go through the
 * DataParmsApi instance taken in initView. onResume asks for the data file again each time the
 * screen returns. KmlTask reports back through onSubscribe, which hands its Disposable to the base
 * class, and through onSuccess.
 */
package com.calmevel.android.project.agriculture.plane.ui.activity

import android.content.Intent
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.calmevel.android.project.R
import com.calmevel.android.project.base.BaseActivity
import com.calmevel.android.project.base.BaseApp
import com.calmevel.android.project.http.util.FileProvider7
import com.calmevel.android.project.tts.BDSpeaker
import com.calmevel.android.project.utils.kml.KmlTask
import com.raltatix.android.client.utils.FileUtils

import io.reactivex.disposables.Disposable

import org.britevel.services.android.impl.utils.DataParmsApi
import org.json.JSONException
import org.json.JSONObject

class ParamSetActivity : BaseActivity(), KmlTask.KmlCallBack {

    /**
     * Set from DataParmsApi.mInstance in initView and null before that; both parameter handlers
     * dereference it with !!, so they throw if it is still null.
     */
    var mInstance: DataParmsApi? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_params_set
    }

    override fun initData() {
        super.initData()
        findViewById<Toolbar>(R.id.toolbar).setOnClickListener { v: View -> closePage(this, v) }
        findViewById<TextView>(R.id.import_params).setOnClickListener { v: View -> importParams(this, v) }
        findViewById<TextView>(R.id.export_params).setOnClickListener { v: View -> exportParams(this, v) }
        findViewById<TextView>(R.id.share_file).setOnClickListener { v: View -> shareFile(this, v) }
        findViewById<TextView>(R.id.parse_kml).setOnClickListener { v: View -> parseKml(this, v) }
    }

    private fun importParams(activity: ParamSetActivity, v: View) {
        // When the drone is not connected the tap does nothing and shows no message.
        if (activity.drone.isConnected) {
            // initKplusData runs before importAllParams here, and before exportAllParams in the
            // export handler.
            mInstance!!.initKplusData(activity.drone)
            mInstance!!.importAllParams(activity.drone)
            activity.findViewById<TextView>(R.id.tv_content).text = activity.getString(R.string.export_warn)
        }
    }

    /**
     * Reads the data file as JSON. A null read or text that is not JSON ends the export there.
     * A missing "fw" gives an empty string and a missing "version" gives 0.
     */
    private fun exportParams(activity: ParamSetActivity, v: View) {
        if (activity.drone.isConnected) {
            mInstance!!.initKplusData(activity.drone)
            val data = FileUtils.readFromFile()
            val dataObj = try { JSONObject(data ?: return) } catch (e: JSONException) { return }
            val fwString = dataObj.optString("fw")
            val version = dataObj.optInt("version")
            // The format gets fw first, then version; with both keys missing that is an empty
            // string and 0.
            activity.findViewById<TextView>(R.id.tv_content).text = String.format(activity.getString(R.string.import_warn), fwString, version)
            val result = mInstance!!.exportAllParams(activity.drone, dataObj, fwString)
            // Only a result of 0 is handled: it is spoken, toasted and replaces the text set
            // above. Any other result leaves the import_warn text in place.
            if (result == 0) {
                BDSpeaker.instance?.push(activity.getString(R.string.fc_version_warn), 3)
                BaseApp.toastShort(activity.getString(R.string.fc_version_warn))
                activity.findViewById<TextView>(R.id.tv_content).text = activity.getString(R.string.fc_version_warn)
            }
        }
    }

    private fun shareFile(activity: ParamSetActivity, v: View) {
        // With no data file the user is told by speech and toast, and no chooser opens.
        if (FileUtils.isDataFileExist) {
            startShareIntent()
        } else {
            BDSpeaker.instance?.push(activity.getString(R.string.file_not_exist), 3)
            BaseApp.toastShort(activity.getString(R.string.file_not_exist))
        }
    }

    private fun parseKml(activity: ParamSetActivity, v: View) {
        // The activity is passed as the callback, so the task's results come back through
        // onSubscribe and onSuccess.
        val task = KmlTask(activity)
        task.context = activity
        task.execute()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the data file is requested again before share or export can be
        // tapped.
        FileUtils.createDataFile()
    }

    override fun onSubscribe(disposable: Disposable) {
        addSubscription(disposable)
    }

    override fun onSuccess(content: String) {
        // post queues the update on the view's UI thread, so onSuccess may be called from any
        // thread.
        findViewById<TextView>(R.id.tv_content).post { setContent(content) }
    }

    fun setContent(str: String) {
        findViewById<TextView>(R.id.tv_content).text = str
    }

    override fun initView() {
        super.initView()
        mInstance = DataParmsApi.mInstance
    }

    private fun closePage(activity: ParamSetActivity, v: View) {
        activity.finish()
    }

    private fun startShareIntent() {
        val shareIntent = Intent(Intent.ACTION_SEND)
        val dataFile = FileUtils.fileDir
        shareIntent.type = "application/json"
        shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider7.getUriForFile(this, dataFile))
        // Assigning flags replaces any earlier flags, so the read grant is added afterwards. That
        // grant lets the receiving app open the content URI.
        shareIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        startActivity(Intent.createChooser(shareIntent, "Share File"))
    }
}
