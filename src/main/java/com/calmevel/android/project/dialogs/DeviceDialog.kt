/*
 * Shows a single-choice list of connection types and, on OK, saves the chosen type's preference
 * value and starts the matching connection path. The list position the user picks is kept in
 * selectedIndex and read by connectByType. The type field, set through setConnectType before the
 * dialog is shown, decides which of two fragment variants opens for the positions that open one.
 * Several positions write the shared globals DataApi.BAUDRATE and DataApi.isGpsType.
 */
package com.calmevel.android.project.dialogs

import android.app.Dialog
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.ViewGroup

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

import com.calmevel.android.project.R
import com.calmevel.android.project.base.AppPrefs
import com.calmevel.android.project.base.BaseActivity
import com.calmevel.android.project.base.BaseApp

import org.britevel.services.android.impl.utils.DataApi

class DeviceDialog : DialogFragment() {

    /**
     * Only the value 1 selects the BottomSheet variants in connectByType; any other value selects
     * the BottomDialog variants.
     */
    var type = 0
    /**
     * Starts at 0 to match the item checked by default, so pressing OK without touching the list
     * acts on the first entry.
     */
    private var selectedIndex = 0

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(activity!!)
        // Only the positive button calls connectByType; closing the dialog any other way leaves
        // the preferences and DataApi untouched.
        builder.setSingleChoiceItems(
                resources.getStringArray(R.array.ConnTypes),
                0
        ) { _, which -> selectedIndex = which }
                .setPositiveButton(BaseApp.getResString(R.string.ok)) { dialog, which -> connectByType() }

        return builder.create()
    }

    override fun onStart() {
        super.onStart()
        if (dialog != null) {
            val display = DisplayMetrics()
            activity!!.windowManager.defaultDisplay.getMetrics(display)
            // Width is 75% of the screen width in pixels, so 1080 becomes 810; height wraps the
            // content.
            dialog!!.window?.setLayout((display.widthPixels * 0.75).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    private fun connectByType() {
        // The values array is indexed by list position, so it needs at least as many entries as
        // ConnTypes and each entry must parse as an integer, or this throws.
        val connectionType = resources.getStringArray(R.array.TelemetryConnectionTypesValues)
        AppPrefs.getInstance().setConnectionParameterType(Integer.parseInt(connectionType[selectedIndex]))
        // Branches on the list position, not on the parsed preference value; the host activity
        // must be a BaseActivity for the casts below to succeed.
        when (selectedIndex) {
            0 -> {
                DataApi.BAUDRATE = 57600
                (activity as BaseActivity).toggleDroneConnection()
                DataApi.isGpsType = false
            }
            // Both positions open the same fragment, and isGpsType is cleared after show is
            // called.
            1, 6 -> {
                if (type == 1) {
                    BottomSheetFragment().run {
                        if (this@DeviceDialog.activity != null) show(
                                this@DeviceDialog.activity!!.supportFragmentManager,
                                "fragment"
                        )
                    }
                } else {
                    BottomDialogFragment().run {
                        if (this@DeviceDialog.activity != null) show(
                                this@DeviceDialog.activity!!.supportFragmentManager,
                                "fragment"
                        )
                    }
                }
                DataApi.isGpsType = false
            }
            2 -> {
                DataApi.BAUDRATE = 115200
                DataApi.isGpsType = true
                (activity as BaseActivity).toggleDroneConnection()
            }
            3 -> {
                DataApi.isGpsType = true
                if (type == 1) {
                    BottomSheetBleFragment().run {
                        if (this@DeviceDialog.activity != null) show(
                            this@DeviceDialog.activity!!.supportFragmentManager,
                            "fragment"
                        )
                    }
                } else {
                    BottomDialogBleFragment().run {
                        if (this@DeviceDialog.activity != null) show(
                            this@DeviceDialog.activity!!.supportFragmentManager,
                            "fragment"
                        )
                    }
                }
            }
            // These positions leave DataApi.BAUDRATE at whatever value it last held.
            4, 5, 7 -> {
                DataApi.isGpsType = false
                (activity as BaseActivity).toggleDroneConnection()
            }

        }

    }

    fun setConnectType(connectType: Int) {
        this.type = connectType
    }

}
