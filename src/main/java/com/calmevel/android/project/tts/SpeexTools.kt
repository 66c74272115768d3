/*
 * Fetches a region-specific voice package into a temporary directory and unpacks it there. init
 * must run first: it records the asset manager and the destination path, picks the archive name
 * from the app region, and calls downloadPack only when that archive is not already on disk. The
 * download listener then unzips the archive into the same directory and deletes the archive if
 * unzipping throws. getInstance hands out one shared instance.
 */
package com.calmevel.android.project.tts

import android.content.Context
import android.content.res.AssetManager
import android.util.Log

import com.calmevel.android.project.base.BaseApp
import com.calmevel.android.project.http.util.BuildApi
import com.calmevel.android.project.utils.DownloadUtil
import com.calmevel.android.project.utils.FileUtil
import com.calmevel.android.project.utils.ZipUtils

import java.io.File

class SpeexTools {

    private var assets: AssetManager? = null
    var destPath: String? = null
        private set

    /**
     * Saves the archive into destPath under fileName, so init must already have set destPath.
     */
    private fun downloadPack(url: String, fileName: String) {
        DownloadUtil.get().download(
            url,
            destPath,
            fileName,
            object : DownloadUtil.OnDownloadListener {
                override fun onDownloadSuccess(file: File?) {
                    Log.d("hhh", "success")
                    // Checks the expected path under destPath rather than using the file handed to
                    // the callback.
                    if (File(destPath, fileName).exists()) {
                        try {
                            ZipUtils.UnZipFolder("$destPath/$fileName", destPath)
                        } catch (e: Exception) {  //解压失败
                            e.printStackTrace()
                            // Once the broken archive is removed, the next init finds it missing
                            // and downloads it again.
                            File(destPath, fileName).delete()
                        }
                    }
                }

                override fun onDownloading(progress: Int) {
                    Log.d("hhh", "success=$progress")
                }

                override fun onDownloadFailed(e: Exception?) {

                }
            })
    }

    // 初始化操作
    fun init(context: Context) {
        assets = context.assets
        var fileName: String
        destPath = FileUtil.createTmpDir(context)
        val region = BaseApp.getInstance().getRegion()

        // CN maps to zh_kx.zip, JP maps to ja_kx.zip, and any other region value maps to
        // en_kx.zip.
        if (region == "CN") fileName = "zh_kx.zip" else if (region == "JP") fileName = "ja_kx.zip" else fileName = "en_kx.zip"
        if (!File(destPath, fileName).exists()) {
            downloadPack(BuildApi.at("http://update.example/app/voice/$fileName"), fileName)
        }
    }

    companion object {

        private var instance: SpeexTools? = null

        @Synchronized
        fun getInstance(): SpeexTools? {
            synchronized(SpeexTools::class.java) {
                if (instance == null) {
                    instance = SpeexTools()
                }
            }
            return instance
        }
    }
}
