/*
 * Announces status by playing pre-recorded Speex clips, or by passing text to a local TTS server
 * when Global.isLocalTts is set. Callers get the single BDSpeaker through instance and call init,
 * which reads the voice preference once and runs SpeexTools setup on a new thread. push then
 * chooses a route by level: levels 4 and 6 split a comma list into title and number fields, hash
 * each field with MD5Util, and chain the matching clips; any other level hashes the whole text and
 * plays one clip if its file exists. Clip paths depend on BaseApp's region and on SpeexTools'
 * destPath, so every path builder shares that state.
 */
package com.calmevel.android.project.tts

import com.calmevel.android.project.R
import com.calmevel.android.project.base.AppPrefs
import com.calmevel.android.project.base.BaseApp
import com.calmevel.android.project.utils.MD5Util
import com.calmevel.speex.tools.OnSpeexCompletionListener
import com.calmevel.speex.tools.SpeexDecoder
import com.calmevel.speex.tools.SpeexTool
import java.io.File
import org.britevel.services.android.impl.communication.model.Global

class BDSpeaker : Runnable {
    /**
     * Copied from AppPrefs only in init and never re-read, so push drops all input until init
     * runs, and a later preference change has no effect until init is called again.
     */
    private var voiceEnabled = false

    /**
     * Each clip is started only after the previous clip completes or fails, so clips never overlap.
     * Every onError logs the error and moves on, so a missing or failing clip is skipped.
     * File existence is not checked here, unlike playTextIfExists.
     */
    private fun playBatchSequence(batteryTitlePath: String, batteryNumberPath: String, altitudeTitlePath: String, altitudeNumberPath: String, speedTitlePath: String, speedNumberPath: String) {
        // Each next clip is started from inside the previous listener's callback, which is why the
        // calls nest one level deeper per clip.
        SpeexTool.playMusic(BaseApp.context(), batteryTitlePath, object : OnSpeexCompletionListener {
            override fun onCompletion(decoder: SpeexDecoder?) {
                SpeexTool.playMusic(BaseApp.context(), batteryNumberPath, object : OnSpeexCompletionListener {
                    override fun onCompletion(decoder: SpeexDecoder?) {
                        SpeexTool.playMusic(BaseApp.context(), altitudeTitlePath, object : OnSpeexCompletionListener {
                            override fun onCompletion(decoder: SpeexDecoder?) {
                                SpeexTool.playMusic(BaseApp.context(), altitudeNumberPath, object : OnSpeexCompletionListener {
                                    override fun onCompletion(decoder: SpeexDecoder?) {
                                        SpeexTool.playMusic(BaseApp.context(), speedTitlePath, object : OnSpeexCompletionListener {
                                            override fun onCompletion(decoder: SpeexDecoder?) {
                                                SpeexTool.playMusic(BaseApp.context(), speedNumberPath, object : OnSpeexCompletionListener {
                                                    override fun onCompletion(decoder: SpeexDecoder?) {}
                                                    // The last clip has nothing after it, so its error
                                                    // is only logged.
                                                    override fun onError(ex: Exception) { BaseApp.getInstance().writeLog(ex.toString()) }
                                                })
                                            }

                                            // Calling this listener's own onCompletion with a null
                                            // decoder starts the next clip exactly as a normal
                                            // finish would; the decoder argument is never read, so
                                            // null is accepted.
                                            override fun onError(ex: Exception) { BaseApp.getInstance().writeLog(ex.toString()); onCompletion(null) }
                                        })
                                    }

                                    override fun onError(ex: Exception) { BaseApp.getInstance().writeLog(ex.toString()); onCompletion(null) }
                                })
                            }

                            override fun onError(ex: Exception) { BaseApp.getInstance().writeLog(ex.toString()); onCompletion(null) }
                        })
                    }

                    override fun onError(ex: Exception) { BaseApp.getInstance().writeLog(ex.toString()); onCompletion(null) }
                })
            }

            override fun onError(ex: Exception) { BaseApp.getInstance().writeLog(ex.toString()); onCompletion(null) }
        })
    }

    /**
     * Picks the language folder from the region code. For example, region "KR" and hash h give
     * destPath + "/kor/kor_num_sp/h.spx", and any code not listed falls back to the en folder. The
     * !! throws if SpeexTools has no instance.
     */
    private fun getNumberPath(number: String): String {
        return when (BaseApp.getInstance().region) {
            "CN" -> SpeexTools.getInstance()!!.destPath + "/zh/zh_num_sp/" + number + ".spx"
            "TW" -> SpeexTools.getInstance()!!.destPath + "/tw/tw_num_sp/" + number + ".spx"
            "KR" -> SpeexTools.getInstance()!!.destPath + "/kor/kor_num_sp/" + number + ".spx"
            "JP" -> SpeexTools.getInstance()!!.destPath + "/ja/ja_num_sp/" + number + ".spx"
            "TR" -> SpeexTools.getInstance()!!.destPath + "/tr/tr_num_sp/" + number + ".spx"
            "RU" -> SpeexTools.getInstance()!!.destPath + "/ru/ru_num_sp/" + number + ".spx"
            "TH" -> SpeexTools.getInstance()!!.destPath + "/th/th_num_sp/" + number + ".spx"
            "PT" -> SpeexTools.getInstance()!!.destPath + "/pt/pt_num_sp/" + number + ".spx"
            "ES" -> SpeexTools.getInstance()!!.destPath + "/es/es_num_sp/" + number + ".spx"
            else -> SpeexTools.getInstance()!!.destPath + "/en/en_num_sp/" + number + ".spx"
        }
    }

    /**
     * Works like playBatchSequence but with eight clips, adding a second title and number pair
     * right after the first battery pair; a failing clip is skipped in the same way, and no file
     * is checked for existence.
     */
    private fun playFullSequence(batteryTitlePath: String, batteryNumberPath: String, secondTitlePath: String, battery2NumberPath: String, altitudeTitlePath: String, altitudeNumberPath: String, speedTitlePath: String, speedNumberPath: String) {
        SpeexTool.playMusic(BaseApp.context(), batteryTitlePath, object : OnSpeexCompletionListener {
            override fun onCompletion(decoder: SpeexDecoder?) {
                SpeexTool.playMusic(BaseApp.context(), batteryNumberPath, object : OnSpeexCompletionListener {
                    override fun onCompletion(decoder: SpeexDecoder?) {
                        SpeexTool.playMusic(BaseApp.context(), secondTitlePath, object : OnSpeexCompletionListener {
                            override fun onCompletion(decoder: SpeexDecoder?) {
                                SpeexTool.playMusic(BaseApp.context(), battery2NumberPath, object : OnSpeexCompletionListener {
                                    override fun onCompletion(decoder: SpeexDecoder?) {
                                        SpeexTool.playMusic(BaseApp.context(), altitudeTitlePath, object : OnSpeexCompletionListener {
                                            override fun onCompletion(decoder: SpeexDecoder?) {
                                                SpeexTool.playMusic(BaseApp.context(), altitudeNumberPath, object : OnSpeexCompletionListener {
                                                    override fun onCompletion(decoder: SpeexDecoder?) {
                                                        SpeexTool.playMusic(BaseApp.context(), speedTitlePath, object : OnSpeexCompletionListener {
                                                            override fun onCompletion(decoder: SpeexDecoder?) {
                                                                SpeexTool.playMusic(BaseApp.context(), speedNumberPath, object : OnSpeexCompletionListener {
                                                                    override fun onCompletion(decoder: SpeexDecoder?) {}
                                                                    override fun onError(ex: Exception) { BaseApp.getInstance().writeLog(ex.toString()) }
                                                                })
                                                            }

                                                            override fun onError(ex: Exception) { BaseApp.getInstance().writeLog(ex.toString()); onCompletion(null) }
                                                        })
                                                    }

                                                    override fun onError(ex: Exception) { BaseApp.getInstance().writeLog(ex.toString()); onCompletion(null) }
                                                })
                                            }

                                            override fun onError(ex: Exception) { BaseApp.getInstance().writeLog(ex.toString()); onCompletion(null) }
                                        })
                                    }

                                    override fun onError(ex: Exception) { BaseApp.getInstance().writeLog(ex.toString()); onCompletion(null) }
                                })
                            }

                            override fun onError(ex: Exception) { BaseApp.getInstance().writeLog(ex.toString()); onCompletion(null) }
                        })
                    }

                    override fun onError(ex: Exception) { BaseApp.getInstance().writeLog(ex.toString()); onCompletion(null) }
                })
            }

            override fun onError(ex: Exception) { BaseApp.getInstance().writeLog(ex.toString()); onCompletion(null) }
        })
    }

    /**
     * Uses the same region-to-folder table as getNumberPath but with the _txt_sp folders; a new
     * region has to be added to both methods, or titles and numbers will come from different
     * languages.
     */
    private fun getTextPath(text: String): String {
        return when (BaseApp.getInstance().region) {
            "CN" -> SpeexTools.getInstance()!!.destPath + "/zh/zh_txt_sp/" + text + ".spx"
            "TW" -> SpeexTools.getInstance()!!.destPath + "/tw/tw_txt_sp/" + text + ".spx"
            "KR" -> SpeexTools.getInstance()!!.destPath + "/kor/kor_txt_sp/" + text + ".spx"
            "JP" -> SpeexTools.getInstance()!!.destPath + "/ja/ja_txt_sp/" + text + ".spx"
            "TR" -> SpeexTools.getInstance()!!.destPath + "/tr/tr_txt_sp/" + text + ".spx"
            "RU" -> SpeexTools.getInstance()!!.destPath + "/ru/ru_txt_sp/" + text + ".spx"
            "TH" -> SpeexTools.getInstance()!!.destPath + "/th/th_txt_sp/" + text + ".spx"
            "PT" -> SpeexTools.getInstance()!!.destPath + "/pt/pt_txt_sp/" + text + ".spx"
            "ES" -> SpeexTools.getInstance()!!.destPath + "/es/es_txt_sp/" + text + ".spx"
            else -> SpeexTools.getInstance()!!.destPath + "/en/en_txt_sp/" + text + ".spx"
        }
    }

    /**
     * A missing file is a silent no-op, and playback errors are neither logged nor chained, unlike
     * in the two sequence methods.
     */
    private fun playTextIfExists(text: String) {
        val path = getTextPath(text)
        if (File(path).exists()) {
            SpeexTool.playMusic(BaseApp.context(), path, object : OnSpeexCompletionListener {
                override fun onCompletion(decoder: SpeexDecoder?) {}
                override fun onError(ex: Exception?) {}
            })
        }
    }


    /**
     * init returns without waiting for the thread, so the SpeexTools setup in run happens
     * alongside any push that follows.
     */
    fun init() {
            SpeexTool.isAuto = true
            voiceEnabled = AppPrefs.getInstance().isVoiceEnable
            // The thread executes run below on this same object.
            Thread(this).start()
        }

    /**
     * Synchronized on the instance, so two concurrent push calls on the singleton build their
     * paths one at a time.
     */
    @Synchronized
    fun push(txt: String, level: Int) {
        // When voice is off, nothing is logged or played.
        if (!voiceEnabled) return
            // The local TTS route receives the raw txt whatever the level, so a level 4 or 6 comma
            // list is spoken literally, commas included.
            if (Global.isLocalTts) {
                BaseApp.getInstance().ttsServer.speak(txt)
            } else {
                when (level) {
                    4, 6 -> {
                        // Level 4 needs at least 6 comma-separated fields and level 6 at least 8.
                        // With fewer, fields[i] throws an index exception. Even indexes are titles
                        // and odd indexes are numbers.
                        val fields = txt.split(",").toTypedArray()
                        if (level == 4) {
                            // Titles resolve through getTextPath and numbers through
                            // getNumberPath. Each field is hashed exactly as split, spaces
                            // included: with txt "Battery, 80,...", fields[1] is " 80", whose hash
                            // differs from that of "80", so no matching number clip would be
                            // found.
                            val batteryTitlePath = getTextPath(MD5Util.toMd5(fields[0].toByteArray(), false))
                            val batteryNumberPath = getNumberPath(MD5Util.toMd5(fields[1].toByteArray(), false))
                            val altitudeTitlePath = getTextPath(MD5Util.toMd5(fields[2].toByteArray(), false))
                            val altitudeNumberPath = getNumberPath(MD5Util.toMd5(fields[3].toByteArray(), false))
                            val speedTitlePath = getTextPath(MD5Util.toMd5(fields[4].toByteArray(), false))
                            val speedNumberPath = getNumberPath(MD5Util.toMd5(fields[5].toByteArray(), false))
                            playBatchSequence(batteryTitlePath, batteryNumberPath, altitudeTitlePath, altitudeNumberPath, speedTitlePath, speedNumberPath)
                        } else {
                            // Level 6 inserts a second title and number pair at fields 2 and 3,
                            // which moves altitude to fields 4 and 5 and speed to fields 6 and 7.
                            val batteryTitlePath = getTextPath(MD5Util.toMd5(fields[0].toByteArray(), false))
                            val batteryNumberPath = getNumberPath(MD5Util.toMd5(fields[1].toByteArray(), false))
                            val secondTitlePath = getTextPath(MD5Util.toMd5(fields[2].toByteArray(), false))
                            val battery2NumberPath = getNumberPath(MD5Util.toMd5(fields[3].toByteArray(), false))
                            val altitudeTitlePath = getTextPath(MD5Util.toMd5(fields[4].toByteArray(), false))
                            val altitudeNumberPath = getNumberPath(MD5Util.toMd5(fields[5].toByteArray(), false))
                            val speedTitlePath = getTextPath(MD5Util.toMd5(fields[6].toByteArray(), false))
                            val speedNumberPath = getNumberPath(MD5Util.toMd5(fields[7].toByteArray(), false))
                            playFullSequence(batteryTitlePath, batteryNumberPath, secondTitlePath, battery2NumberPath, altitudeTitlePath, altitudeNumberPath, speedTitlePath, speedNumberPath)
                        }
                    }
                    else -> {
                        // Logs the text before the substitution below, so the log shows what the
                        // caller actually sent.
                        BaseApp.getInstance().writeLog(txt)
                        var text = txt
                        // Only this one exact literal is swapped for the publish_success resource,
                        // so its clip is looked up by the hash of the localized resource text
                        // rather than by the hash of the literal.
                        if (text == "发布任务成功,请到任务列表查看") {
                            text = BaseApp.getResString(R.string.publish_success)
                        }
                        // The hash of the whole text names the clip file; it is logged so that the
                        // file name expected for a silent message can be read from the log.
                        val textHash = MD5Util.toMd5(text.toByteArray(), false)
                        BaseApp.getInstance().writeLog(textHash)
                        playTextIfExists(textHash)
                    }
                }
            }



    }

    /**
     * Runs on the background thread started by init; the !! throws there if SpeexTools has no
     * instance.
     */
    override fun run() {
        SpeexTools.getInstance()!!.init(BaseApp.context())
    }

    companion object {
        /**
         * Holds the one shared speaker once instance has been read; it stays null until the first
         * read.
         */
        private var speakerInstance: BDSpeaker? = null

        @get:Synchronized
        @JvmStatic
        val instance: BDSpeaker?
            get() {
                val speaker: BDSpeaker?
                synchronized(BDSpeaker::class.java) {
                    // Only the first access creates a speaker; every later access returns that
                    // same object, so its voiceEnabled flag and its lock are shared by all
                    // callers.
                    if (speakerInstance == null) {
                        speakerInstance = BDSpeaker()
                    }
                    speaker = speakerInstance
                }
                return speaker
            }
    }
}
