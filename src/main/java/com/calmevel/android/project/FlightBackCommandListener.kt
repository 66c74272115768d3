/*
 * Turns the outcome of a land or return command into a message in FlightActivity's
 * VoicePromptView. A mode of 0 selects the land strings, and any other value selects the return
 * strings. Success posts the message with level 3, while errors and timeouts use level 2. Each
 * callback looks up the view by id again.
 */
package com.calmevel.android.project

import com.calmevel.android.project.base.BaseApp
import com.calmevel.android.project.view.VoicePromptView
import com.raltatix.services.android.lib.model.AbstractCommandListener

class FlightBackCommandListener(private val mode: Int, private val activity: FlightActivity) :
    AbstractCommandListener() {
    override fun onError(executionError: Int) {
        if (mode == 0) {
            activity.findViewById<VoicePromptView>(R.id.voicePromptView).addItemData(BaseApp.getResString(R.string.land_fail), 2)
        } else {
            // A return failure passes 2 to addItemData, as a landing failure does.
            activity.findViewById<VoicePromptView>(R.id.voicePromptView).addItemData(BaseApp.getResString(R.string.back_fail), 2)
        }
    }

    override fun onSuccess() {
        if (mode == 0) {
            activity.findViewById<VoicePromptView>(R.id.voicePromptView).addItemData(BaseApp.getResString(R.string.land_success), 3)
        } else {
            activity.findViewById<VoicePromptView>(R.id.voicePromptView).addItemData(BaseApp.getResString(R.string.back_success), 3)
        }
    }

    /**
     * A timeout uses level 2, the same as an error, so only the message text tells them apart.
     */
    override fun onTimeout() {
        if (mode == 0) {
            activity.findViewById<VoicePromptView>(R.id.voicePromptView).addItemData(BaseApp.getResString(R.string.land_timeout), 2)
        } else {
            activity.findViewById<VoicePromptView>(R.id.voicePromptView).addItemData(BaseApp.getResString(R.string.back_timeout), 2)
        }
    }
}
