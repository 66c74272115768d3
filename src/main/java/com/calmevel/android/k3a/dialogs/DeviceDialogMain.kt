/*
 * Shows a single-choice list of connection types and, when OK is pressed, saves the chosen type's
 * numeric value in AppPrefs and sets DataApi's GPS flag and, for some choices, its baud rate.
 * Tapping a list item only records its index in selectedIndex. Nothing is applied until the
 * positive button calls applySelection. Depending on the index, the dialog either asks the host
 * BaseActivity to toggle the drone connection or opens a further bottom dialog.
 */
package com.calmevel.android.k3a.dialogs

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.calmevel.android.project.R
import com.calmevel.android.project.base.AppPrefs
import com.calmevel.android.project.base.BaseActivity
import com.calmevel.android.project.dialogs.BottomDialogBleFragment
import com.calmevel.android.project.dialogs.BottomDialogFragment
import org.britevel.services.android.impl.utils.DataApi

class DeviceDialogMain : DialogFragment() {
    /**
     * Index into both the ConnTypes labels and the TelemetryConnectionTypesValues array. It starts
     * at 0 to match the item pre-checked in onCreateDialog, so pressing OK without touching the
     * list applies the first entry.
     */
    private var selectedIndex = 0
    /**
     * The values array must be in the same order as the labels and at least as long, and each
     * entry must parse as an Int. An index outside 0..4 still saves the preference but changes no
     * DataApi setting.
     */
    private fun applySelection() {
        val connectionValue = resources.getStringArray(R.array.TelemetryConnectionTypesValues)[selectedIndex]
        AppPrefs.getInstance().setConnectionParameterType(connectionValue.toInt())
        // Cases 0, 2 and 4 need the host activity to be a BaseActivity. Cases 1 and 3 skip the
        // toggle and leave it to the bottom dialog. Only cases 0 and 2 set BAUDRATE, so the other
        // cases keep the last value set.
        when (selectedIndex) {
            0 -> {
                DataApi.isGpsType = false
                DataApi.BAUDRATE = 57600
                (activity as BaseActivity?)!!.toggleDroneConnection()
            }
            1 -> {
                DataApi.isGpsType = false
                val dialog: DialogFragment = BottomDialogFragment()
                if (activity != null) {
                    // The bottom dialog is shown only while this fragment is attached. Both bottom
                    // dialogs use the same "fragment" tag.
                    dialog.show(activity!!.supportFragmentManager, "fragment")
                }
            }
            2 -> {
                DataApi.BAUDRATE = 115200
                DataApi.isGpsType = true
                (activity as BaseActivity?)!!.toggleDroneConnection()
            }
            3 -> {
                DataApi.isGpsType = true
                val dialog: DialogFragment = BottomDialogBleFragment()
                if (activity != null) {
                    dialog.show(activity!!.supportFragmentManager, "fragment")
                }
            }
            4 -> {
                DataApi.isGpsType = false
                (activity as BaseActivity?)!!.toggleDroneConnection()
            }
        }
    }

    private fun onItemSelected(di: DialogInterface, which: Int) {
        selectedIndex = which
    }

    private fun onConfirm(di: DialogInterface, which: Int) {
        applySelection()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Requires the fragment to be attached to an activity when the dialog is built.
        val builder = AlertDialog.Builder(activity!!)
        builder.setSingleChoiceItems(
            resources.getStringArray(R.array.ConnTypes),
            0
        ) { di: DialogInterface, which: Int -> onItemSelected(di, which) }.setPositiveButton(
            R.string.ok
        ) { di: DialogInterface, which: Int -> onConfirm(di, which) }
        return builder.create()
    }
}
