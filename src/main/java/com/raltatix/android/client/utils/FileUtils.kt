package com.raltatix.android.client.utils

import android.os.Environment
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStreamWriter
import java.nio.charset.StandardCharsets

/**
 * Files of the parameter import/export (a JSON file in the app's data folder on external
 * storage) and the plain text logs. Both property and call forms of isDataFileExist and
 * fileDir are offered, because callers use both.
 */
object FileUtils {

    private const val DATA_DIR = "jiyikjj/kitJson"
    private const val DATA_FILE = "params.json"

    enum class PathStatus { SUCCESS, EXITS, ERROR }

    private val dataDir: File
        get() = File(Environment.getExternalStorageDirectory(), DATA_DIR)

    /** The parameter file (it may not exist yet). */
    val fileDir: File
        @JvmName("fileDir") get() = File(dataDir, DATA_FILE)

    fun getFileDir(): File = fileDir

    val isDataFileExist: Boolean
        @JvmName("dataFileExists") get() = fileDir.isFile

    fun isDataFileExist(): Boolean = isDataFileExist

    fun isDataDirExist(): Boolean = dataDir.isDirectory

    /** Makes the data folder and an empty parameter file if they are missing. */
    fun createDataFile(): Boolean {
        return try {
            (dataDir.isDirectory || dataDir.mkdirs()) && (fileDir.isFile || fileDir.createNewFile())
        } catch (e: IOException) {
            false
        }
    }

    /** Replaces the parameter file's content with the text (UTF-8). */
    fun writeToFile(text: String): Boolean {
        if (!createDataFile()) return false
        return try {
            OutputStreamWriter(FileOutputStream(fileDir, false), StandardCharsets.UTF_8).use { it.write(text) }
            true
        } catch (e: IOException) {
            false
        }
    }

    /** The parameter file's text, or null when it cannot be read. */
    fun readFromFile(): String? {
        return try {
            if (fileDir.isFile) fileDir.readText(StandardCharsets.UTF_8) else null
        } catch (e: IOException) {
            null
        }
    }

    /** Makes the folder (type 1) or the empty file (other types) at path. */
    fun createPath(type: Int, path: String): PathStatus {
        val file = File(path)
        if (file.exists()) return PathStatus.EXITS
        return try {
            val made = if (type == 1) file.mkdirs() else {
                val parent = file.parentFile
                (parent == null || parent.isDirectory || parent.mkdirs()) && file.createNewFile()
            }
            if (made) PathStatus.SUCCESS else PathStatus.ERROR
        } catch (e: IOException) {
            PathStatus.ERROR
        }
    }

    /** Appends the text to the file (UTF-8). */
    fun WriteTXt(path: String, text: String): Boolean {
        return try {
            OutputStreamWriter(FileOutputStream(path, true), StandardCharsets.UTF_8).use { it.write(text) }
            true
        } catch (e: IOException) {
            false
        }
    }
}
