/*
 * Calls FragmentSdr.feedTestPackets on each timer run; fragment must be assigned before
 * scheduling.
 */
package com.calmevel.android.project.agriculture.plane.ui.fragment

import java.util.TimerTask

class FragmentSdrStartBinTimer1 : TimerTask() {
    lateinit var fragment: FragmentSdr
    override fun run() {
        fragment.feedTestPackets()
    }
}
