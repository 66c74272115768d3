/*
 * Runs parameter import and export between the connected drone and a JSON data file, and shares
 * that file with other apps. initView takes the shared DataParmsApi instance, which both transfers
 * call after initKplusData. The tv_content text reports progress or the version mismatch. Each
 * resume ensures the data file through FileUtils and claims focus for the back key, and the back
 * key and a tap anywhere on the toolbar return to the tool screen of the hosting ToolActivity.
 */
package com.calmevel.android.project.agriculture.plane.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.calmevel.android.project.R
import com.calmevel.android.project.agriculture.ground.BaseFragment
import com.calmevel.android.project.agriculture.plane.ui.activity.ToolActivity
import com.calmevel.android.project.base.BaseApp
import com.calmevel.android.project.http.util.FileProvider7
import com.calmevel.android.project.tts.BDSpeaker
import com.raltatix.android.client.utils.FileUtils

import org.britevel.services.android.impl.utils.DataParmsApi
import org.json.JSONException
import org.json.JSONObject

class ParamPortFragment : BaseFragment() {

    override fun getLayoutId(): Int {
        return R.layout.fragment_params_set
    }

    /**
     * Set in initView. The transfers dereference it with !!, so they must run after initView.
     */
    var mInstance: DataParmsApi? = null


    override fun initView(view: View?) {
        super.initView(view)
        mInstance = DataParmsApi.mInstance
    }


    private fun onKeyBackPressed(view: View?, keyCode: Int, event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_DOWN) { //只处理一次
            when (keyCode) {
                KeyEvent.KEYCODE_BACK -> {
                    backToHome()
                    return true
                }
                else -> return false
            }
        }
        return false
    }

    private fun onToolbarBack(view: View?) {
        backToHome()
    }


    private fun backToHome() {
        (activity as ToolActivity).showToolFragment()
    }

    /**
     * 从外部导入参数
     */
    private fun importParams(view: View) {
        // With no connection the tap does nothing and shows no message.
        if (!drone.isConnected) {
            return
        }
        mInstance!!.initKplusData(drone)
        mInstance!!.importAllParams(drone)
        requireView().findViewById<TextView>(R.id.tv_content).text = getString(R.string.export_warn)
    }

    /**
     * 导出参数到外部
     */
    private fun exportParams(view: View) {
        if (!drone.isConnected) {
            return
        }
        mInstance!!.initKplusData(drone)
        val result = FileUtils.readFromFile()
        try {
            // A JSONException from unparsable content is only logged, and tv_content stays as it
            // was.
            val jsonObject = JSONObject(result!!)
            // optString gives an empty string and optInt gives 0 when the key is missing, so a
            // file without these keys still goes ahead.
            val f_name = jsonObject.optString("fw")
            val f_version = jsonObject.optInt("version")
            requireView().findViewById<TextView>(R.id.tv_content).text = String.format(getString(R.string.import_warn), f_name, f_version)
            // The name read from "fw" is passed on with the whole object. A status of 0 speaks the
            // warning, toasts it and replaces the text set above.
            val status = mInstance!!.exportAllParams(drone, jsonObject, f_name)
            if (status == 0) { //上下位机版本不一致
                BDSpeaker.instance?.push(getString(R.string.fc_version_warn), 3)
                BaseApp.toastShort(getString(R.string.fc_version_warn))
                requireView().findViewById<TextView>(R.id.tv_content).text = getString(R.string.fc_version_warn)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    override fun onResume() {
        super.onResume()
        FileUtils.createDataFile()
        //这里只监听返回键
        this.requireView().isFocusableInTouchMode = true
        this.requireView().requestFocus()
        // Focus is requested first because the key listener only receives keys while the view has
        // focus.
        this.requireView().setOnKeyListener { v, keyCode, event -> onKeyBackPressed(v, keyCode, event) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The listener is on the toolbar itself, so a tap anywhere on it goes back, not only a tap
        // on the navigation icon.
        view.findViewById<Toolbar>(R.id.toolbar).setOnClickListener { v -> onToolbarBack(v) }
        view.findViewById<TextView>(R.id.import_params).setOnClickListener { v -> importParams(v) }
        view.findViewById<TextView>(R.id.export_params).setOnClickListener { v -> exportParams(v) }
        view.findViewById<TextView>(R.id.share_file).setOnClickListener { v -> onShareFileClicked(v) }
    }

    /**
     * 分享文件
     */
    private fun onShareFileClicked(view: View) {
        if (FileUtils.isDataFileExist())
            shareFile()
        else {
            BDSpeaker.instance?.push(getString(R.string.file_not_exist), 3)
            BaseApp.toastShort(getString(R.string.file_not_exist))
        }
    }

    private fun shareFile() {
        val shareIntent = Intent(Intent.ACTION_SEND)
        val dataFile = FileUtils.getFileDir()
        shareIntent.type = "application/json"
        shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider7.getUriForFile(context, dataFile))
        // 临时赋予读取Uri的权限
        shareIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        startActivity(Intent.createChooser(shareIntent, "Share File"))
    }

    //设置提示信息
    fun setContent(str: String) {
        // Callable only while the view exists; view!! throws otherwise.
        view!!.findViewById<TextView>(R.id.tv_content).text = str
    }
}
