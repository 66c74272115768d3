/*
 * Imports one KML file from a fixed folder on external storage in the background, uploads each
 * parsed shape as a block, and reports the outcome through KmlCallBack. doInBackground picks the
 * last .kml file listed. parseKmlFile parses it through KmlParseUtil into parametersMetadata,
 * turns each node into points and BorderPoints, uploads them and records failures in uploadFailed.
 * onPostExecute then reads result, uploadFailed, fileList and kmlDirectory as the background step
 * left them, and deletes the file only when the import succeeded. context must be set before
 * execute, because without it the file is not parsed and the success message cannot be built.
 */
package com.calmevel.android.project.utils.kml

import android.content.Context
import android.content.res.Resources
import android.os.AsyncTask
import android.os.Environment
import android.os.SystemClock
import com.google.gson.GsonBuilder
import com.calmevel.android.project.R
import com.calmevel.android.project.base.AppPrefs
import com.calmevel.android.project.base.BaseApp
import com.calmevel.android.project.http.modle.entity.ApiBaseResult
import com.calmevel.android.project.http.modle.entity.ParseKmlData
import com.calmevel.android.project.http.modle.entity.UserInfo
import com.calmevel.android.project.http.util.BuildApi
import com.calmevel.android.project.map.geotransport.BorderPoint
import com.calmevel.android.project.map.geotransport.IMapUtils
import com.raltatix.android.client.utils.FileUtils
import com.raltatix.services.android.lib.coordinate.LatLong
import com.raltatix.services.android.lib.coordinate.LatLongAlt
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.io.File

class KmlTask(callBack: KmlCallBack?) : AsyncTask<Void, Void, List<List<LatLongAlt>>?>() {

    /**
     * Every outcome, failures included, is reported through onSuccess, and onSubscribe receives
     * each upload's Disposable.
     */
    interface KmlCallBack {
        fun onSubscribe(d: Disposable)
        fun onSuccess(content: String)
    }

    /**
     * Needed before execute: parsing runs only when it is set, and the final message takes its
     * resources.
     */
    var context: Context? = null
    var mCallBack: KmlCallBack? = null
    /**
     * Set in doInBackground and listed again in onPostExecute to count the .kml files left.
     */
    private var kmlDirectory: File? = null
    /**
     * One list of points per parsed node, in file order, empty lists included; onPostExecute reads
     * this field rather than its parameter.
     */
    private val result: MutableList<List<LatLongAlt>> = mutableListOf()
    // Set when an upload fails or the cloud refuses it; the file is then kept.
    private var uploadFailed = false


    /**
     * Filled by KmlParseUtil.load, which clears it first; when context is null it is not loaded
     * and keeps whatever it held.
     */
    val parametersMetadata =
        mutableListOf<ParseKmlData>()
    /**
     * The .kml files found in doInBackground. It stays empty when the data directory is missing,
     * and then onPostExecute does nothing.
     */
    var fileList = listOf<File>()

    // 解析KML文件中的地块并上传
    private fun parseKmlFile(kmlFile: File) {
        // Cleared so that only the nodes of this file are reported.
        result.clear()
        try {
            if (context != null) KmlParseUtil.load(kmlFile, parametersMetadata)
            parametersMetadata.forEach {
                try {
                val coordinates = it.coordinates
                val type = it.type
                val mutableListOfLatLngAlt = mutableListOf<LatLongAlt>()
                // A node without coordinates throws here. The catch below then skips that node
                // only, and later nodes are still read. Tuples are split on whitespace and read as
                // lon,lat,alt. A point is kept once a second value exists, so "lon,lat" tuples
                // are kept and values after the third are ignored. For example, "116.3,39.9,0
                // 116.4,39.9,0" gives two points.
                coordinates!!.trim()
                    .split(Regex("\\s+")).filter { s -> s.isNotEmpty() }.map { item ->
                        LatLongAlt().run {
                            item.split(",")
                                .filter { s -> s.isNotEmpty() }.mapIndexed { i, value ->
                                    when {
                                        // Both branches read a tuple the same way; type only
                                        // matters for the BorderPoint fields set below.
                                        type == 1 -> {
                                            when (i) {
                                                0 -> longitude = value.toDouble()
                                                1 -> {
                                                    latitude = value.toDouble();
                                                    // The point is added before its altitude is read,
                                                    // and index 2 then sets altitude on the same object
                                                    // already in the list, so "116.3,39.9,12" yields one
                                                    // point with altitude 12.
                                                    mutableListOfLatLngAlt.add(this)
                                                };
                                                2 -> altitude = value.toDouble();
                                                else -> {}
                                            }
                                        }
                                        else -> {
                                            when (i) {
                                                0 -> longitude = value.toDouble()
                                                1 -> {
                                                    latitude = value.toDouble();
                                                    mutableListOfLatLngAlt.add(this)
                                                };
                                                2 -> altitude = value.toDouble();
                                                else -> {}
                                            }
                                        }
                                    }
                                }
                        }
                    }
                // Added before the upload, so a node whose upload later fails still counts toward
                // result.
                result.add(mutableListOfLatLngAlt)
                //todo 初始化数据并上传
                val borderPoints: MutableList<BorderPoint> = ArrayList()
                mutableListOfLatLngAlt.forEach { latLngAlt ->
                    val point: BorderPoint = BorderPoint.build(latLngAlt.latitude, latLngAlt.longitude, 1);
                    if (type == 1) {
                        point.alt = latLngAlt.altitude.toFloat()
                        point.timeInMs = latLngAlt.time
                        point.type = 1
                    }
                    borderPoints.add(point)
                }
                var firstPoint: String? = null
                // For a ring, the last point is dropped, since a closed ring repeats its first
                // point: a ring listed as A,B,C,A uploads A,B,C. Lines keep all their points.
                if (borderPoints.size > 0) {
                    val borderPoint = borderPoints[0]
                    // Written as lon,lat, for example "116.3,39.9".
                    firstPoint = borderPoint.lon.toString() + "," + borderPoint.lat
                    //todo 航线发起点是起始点
                    if (type != 1) borderPoints.remove(borderPoints[borderPoints.size - 1])
                    //去除最后一个点，形成闭合图形
                }

                //todo 数据上传
                val workareaJson: String = GsonBuilder()
                    .excludeFieldsWithoutExposeAnnotation()
                    .create().toJson(borderPoints)

                //数据上传
                val userInfoEntity: UserInfo? = AppPrefs.getInstance().loginInfo
                // The area is computed from each point's wgsLatLng after the ring's closing point
                // was dropped. The JSON above holds only the @Expose fields of BorderPoint.
                val latLongs = mutableListOf<LatLong>()
                borderPoints.forEach { latLongs.add(LatLong(it.wgsLatLng.latitude, it.wgsLatLng.longitude)) }
                val area = IMapUtils.computeArea(latLongs)
                // Without login info nothing is uploaded and uploadFailed stays unchanged, so the
                // file can still be deleted.
                if (userInfoEntity != null) {
                    var account = userInfoEntity.getUserName()
                    val time = System.currentTimeMillis()
                    // The time is read before this pause, so the next node in the loop gets a
                    // later timestamp and a different block name.
                    SystemClock.sleep(10)
                    // For example, file "farm.kml" with time 1000 gives the block name
                    // "farm.kml1000".
                    val blockName = kmlFile.name + time
                    // The upload runs on this background thread and is awaited, so a failure is
                    // known before onPostExecute. The Disposable reaches the callback.
                    BuildApi.getAPIService()
                        .addBlcok(
                            account,
                            blockName,
                            account,
                            "",
                            "",
                            area.toString(),
                            workareaJson,
                            "",
                            firstPoint,
                            "",
                            1
                        )
                        .subscribe(object : Observer<ApiBaseResult<Any>> {
                            override fun onSubscribe(d: Disposable) {
                                mCallBack!!.onSubscribe(d)
                            }

                            override fun onNext(result: ApiBaseResult<Any>) {
                                // Any reply code other than 0 counts as refused. The flag is never
                                // reset, so one refused node keeps the file.
                                if (result.code != 0) uploadFailed = true
                            }

                            override fun onError(e: Throwable) {
                                // Any upload error also marks the whole import as failed.
                                uploadFailed = true
                            }
                            override fun onComplete() {}
                        })
                }
                } catch (e: Exception) {
                    // Ends work on this node only, and the loop goes on with the next node.
                    e.printStackTrace()
                }
            }

        } catch (e: Exception) {
            // Reached when loading or parsing the file fails; result then stays empty and
            // onPostExecute keeps the file.
            e.printStackTrace()
        }
    }


    override fun doInBackground(vararg voids: Void?): List<List<LatLongAlt>>? {
        // Messages here reach the callback on the background thread, while those in onPostExecute
        // run on the main thread.
        if (!FileUtils.isDataDirExist()) {
            if (mCallBack != null) {
                mCallBack!!.onSuccess(BaseApp.getResString(R.string.dir_not_exist))
            }
            // Returning here leaves fileList empty, so onPostExecute returns at once.
            return null
        }
        val dir = Environment.getExternalStorageDirectory().absolutePath
        val dirPath = dir + "/jiyikjj/kitJson"
        this.kmlDirectory = File(dirPath)

        var kmlFiles = kmlDirectory!!.listFiles().filter {
            it.name.endsWith(".kml")
        }
        val count = kmlFiles.size
        if (count > 0) {
            // Only one file is imported per run. listFiles gives no set order, so which file comes
            // last depends on the file system.
            val inputFile = kmlFiles[count - 1]
            parseKmlFile(inputFile!!)
        } else {
            if (mCallBack != null) {
                mCallBack!!.onSuccess(BaseApp.getResString(R.string.kml_not_exist))
            }
        }
        // Set even when empty, so onPostExecute picks the same last file.
        fileList = kmlFiles
        return result
    }

    override fun onPostExecute(result: List<List<LatLongAlt>>?) {
        super.onPostExecute(result)
        if (fileList.isEmpty()) return
        // Same index as in doInBackground, so this is the file that was parsed.
        val importedFile = fileList[fileList.size - 1]
        // The file is deleted only if it still exists, at least one node was parsed and no upload
        // failed. A file that failed before any node was parsed stays in place.
        if (!importedFile.exists() || this.result.size <= 0) return
        if (uploadFailed) {
            mCallBack?.onSuccess(BaseApp.getResString(R.string.add_block_fail))
            return
        }
        importedFile.delete()//删除文件,避免后续重复导入
        // Counted after the delete, so the message reports the files still waiting: three files
        // before the import gives 2.
        val remainingKmlFiles = kmlDirectory!!.listFiles().filter { it.name.endsWith(".kml") }
        var resources: Resources?=null
        if (context != null) resources = context?.resources
        // kml_success is filled with the imported file name and that count.
        val message = resources!!.getString(R.string.kml_success, importedFile.name, remainingKmlFiles.size)
        if (mCallBack != null) {
            mCallBack!!.onSuccess(message)
        }
    }

    /*
     * 构造器
     */
    init {
        // mCallBack is a public var, so callers can still replace it after construction.
        this.mCallBack = callBack
    }
}
