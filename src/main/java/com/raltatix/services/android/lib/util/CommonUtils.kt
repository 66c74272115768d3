package com.raltatix.services.android.lib.util

import android.content.ClipboardManager
import android.content.Context
import com.calmevel.android.project.R
import java.util.Locale
import kotlin.math.abs

/**
 * Byte, hex, NMEA and position helpers shared by the links and screens.
 */
object CommonUtils {

    /**
     * ASCII text up to the first NUL byte, trimmed; serial numbers arrive NUL-padded.
     */
    fun byteToStr(bytes: ByteArray): String {
        var end = bytes.indexOf(0.toByte())
        if (end < 0) end = bytes.size
        return String(bytes, 0, end, Charsets.US_ASCII).trim()
    }

    /**
     * Upper-case hex of the first length bytes, two digits each, no separators: {0x0A, 0xFF}
     * gives "0AFF".
     */
    fun byteArraytoHex(bytes: ByteArray, length: Int): String {
        val sb = StringBuilder(length * 2)
        for (i in 0 until length) {
            sb.append(String.format(Locale.US, "%02X", bytes[i].toInt() and 0xFF))
        }
        return sb.toString()
    }

    /**
     * Like byteArraytoHex, but from the last of the first length bytes down to the first, for
     * serial numbers sent least-significant byte first: {0x0A, 0xFF} gives "FF0A".
     */
    fun byteArraytoHexD(bytes: ByteArray, length: Int): String {
        val sb = StringBuilder(length * 2)
        for (i in length - 1 downTo 0) {
            sb.append(String.format(Locale.US, "%02X", bytes[i].toInt() and 0xFF))
        }
        return sb.toString()
    }

    /**
     * Whether a position in degrees x 1e7 can be used: inside ±90/±180 and not 0,0. With isZh it
     * must also lie in China's bounding box (3.86..53.56 N, 73.66..135.05 E).
     */
    fun isValidPosition(isZh: Boolean, lat: Int, lon: Int): Boolean {
        if (lat == 0 && lon == 0) return false
        if (abs(lat.toLong()) > 900_000_000L || abs(lon.toLong()) > 1_800_000_000L) return false
        if (isZh) {
            return lat in 38_600_000..535_600_000 && lon in 736_600_000..1_350_500_000
        }
        return true
    }

    /**
     * Decimal degrees to the NMEA form: ddmm.mmmmm for a latitude, dddmm.mmmmm for a longitude.
     * The sign is dropped (N/S and E/W go in their own fields): 31.26681 gives "3116.00860".
     */
    fun changeToDFM(value: Double, isLongitude: Boolean): String {
        val minutes = Math.round(abs(value) * 60 * 100_000)
        val degrees = minutes / 6_000_000
        val rest = (minutes % 6_000_000) / 100_000.0
        return String.format(Locale.US, if (isLongitude) "%03d%08.5f" else "%02d%08.5f", degrees, rest)
    }

    /**
     * NMEA checksum as two upper-case hex digits: the XOR of the characters after a leading '$'
     * and before the first '*' (or the end).
     */
    fun makeCheckXor(sentence: String): String {
        var start = if (sentence.startsWith("$")) 1 else 0
        var end = sentence.indexOf('*')
        if (end < 0) end = sentence.length
        var xor = 0
        while (start < end) {
            xor = xor xor sentence[start].code
            start++
        }
        return String.format(Locale.US, "%02X", xor)
    }

    /**
     * @param checksum the "*hh" tail of the sentence
     * @return whether hh (any case) is the checksum of the sentence
     */
    fun checkSum(sentence: String, checksum: String): Boolean {
        return makeCheckXor(sentence).equals(checksum.removePrefix("*"), ignoreCase = true)
    }

    /**
     * Severity and warning of a vehicle text message, for texts sent as the warning number first,
     * optionally followed by ",severity" (MAVLink severity: 2 critical, 4 warning, 5 notice):
     * "151,2" gives (2, R.string.warn151). Without a severity 4 is assumed; a text without a
     * number, or with a number the app has no "warnN" string for, gives warning id 0.
     */
    fun parseText(text: String): Pair<Int, Int> {
        val m = Regex("^\\s*(\\d{1,4})\\b(?:\\s*,\\s*(\\d))?").find(text) ?: return Pair(4, 0)
        val level = m.groupValues[2].toIntOrNull() ?: 4
        val id = try {
            R.string::class.java.getField("warn" + m.groupValues[1]).getInt(null)
        } catch (e: NoSuchFieldException) {
            0
        }
        return Pair(level, id)
    }

    /**
     * A byte count for display: 512 gives "512 B", 1536 gives "1.5 KB", up to GB.
     */
    fun convertFileSize(size: Long): String {
        val kb = 1024L
        val mb = kb * 1024
        val gb = mb * 1024
        return when {
            size >= gb -> String.format(Locale.US, "%.1f GB", size.toDouble() / gb)
            size >= mb -> String.format(Locale.US, "%.1f MB", size.toDouble() / mb)
            size >= kb -> String.format(Locale.US, "%.1f KB", size.toDouble() / kb)
            else -> "$size B"
        }
    }

    /**
     * The text on the clipboard, trimmed, or "" when it holds none.
     */
    fun paste(context: Context): String {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
        val clip = clipboard?.primaryClip
        if (clip == null || clip.itemCount == 0) return ""
        return clip.getItemAt(0).coerceToText(context).toString().trim()
    }
}
