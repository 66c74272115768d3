/*
 * A margin panel that shows a value and offers step-down, step-up, a typed-value dialog, confirm
 * and cancel, all forwarded to one listener. The listener computes stepped values and returns them
 * as text, which the panel redraws only when type is 1. Typed values are clamped to 1–200 before
 * display and hand-off.
 */
package com.calmevel.android.project.agriculture.task.ui

import android.app.AlertDialog
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.calmevel.android.project.R
import com.calmevel.android.project.utils.UnitUtils

class WorkMarginComp @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), BaseCompInterface {

    /**
     * Only 1 makes less and plus redraw the value with what the listener returns.
     */
    var type:Int = 0
    var isShow:Boolean = false

    init {
        initView()
    }

    /**
     * onLess and onPlus return the new value as display text; setMargin gets the typed, clamped
     * value.
     */
    interface WorkMarginCompListener {
        fun onLess(): String
        fun onPlus(): String
        fun onConfirm()
        fun onCancel()
        fun setMargin(margin: String)
    }

    /**
     * The work and barrier setters and getters share this field, so setting either replaces the
     * other.
     */
    private var listener: WorkMarginCompListener? = null
    fun setWorkMarginCompListener(listener: WorkMarginCompListener?) {
        this.listener = listener
    }
     fun getBarrierMarginCompListener()= listener
    fun getbarrierMarginCompListener()= listener
    fun setBarrierMarginCompListener(listener: WorkMarginCompListener?) {
        this.listener = listener
    }

    private fun initView() {
        inflate(context, R.layout.comp_work_margin,this)
        visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_space_set)
            .setOnClickListener { showMarginDialog(it)}
        findViewById<ImageView>(R.id.lessIV)
            .setOnClickListener { onLessClick(it) }
        findViewById<ImageView>(R.id.plusIV)
            .setOnClickListener { onPlusClick(it) }
        findViewById<TextView>(R.id.confirmTV)
            .setOnClickListener { onConfirmClick(it) }
        findViewById<TextView>(R.id.cancelTV)
            .setOnClickListener {onCancelClick(it) }

    }



    private fun showMarginDialog(view: View) {
        val builder = AlertDialog.Builder(context)
        builder.setTitle(R.string.sizing_grid_title)
        val et = EditText(context)
        // Starts from the shown text with every "m" removed, so the user edits the bare number.
        et.setText(findViewById<TextView>(R.id.valueTv).text.toString().replace("m",""))
        builder.setView(et)
        builder.setPositiveButton(R.string.ok) { _, _ ->
            var margin = et.text.toString().trim().toFloatOrNull() ?: return@setPositiveButton
            if (margin < 1.0f) {
                margin = 1.0f
            }
            if (margin > 200.0f) {
                margin = 200.0f
            }
            setValue(margin)
            listener!!.setMargin(margin.toString())
        }
        builder.setNegativeButton(R.string.cancel) { _, _ -> }
        builder.show()
    }

    fun setValue(value: Float): WorkMarginComp {
        findViewById<TextView>(R.id.valueTv).text = UnitUtils.convertMToFoot2(value)
        findViewById<TextView>(R.id.valueTv).textSize = 17.0f
        return this
    }
     /**
      * Size is 51 divided by the input length, never below 12: 3 characters give 17, 5 characters
      * give 10.2 and so 12.
      */
     fun setValue(value: String): WorkMarginComp {

         findViewById<TextView>(R.id.valueTv).textSize = if (  ( 51f / value.length.toFloat()).toDouble()  >12)   51f / value.length.toFloat() else 12.0f

         findViewById<TextView>(R.id.valueTv).text = UnitUtils.convertMToFoot2(value)
         return this
    }

    private fun onLessClick(view: View) {
        listener?.let {
            val value = it.onLess()
            if (type == 1) {
                setValue(value)
            }

        }
    }

    private fun onPlusClick(view: View) {
        listener?.let {
            val value = it.onPlus()
            if (type == 1) {
                setValue(value)
            }

        }
    }

    private fun onConfirmClick(view: View) {
        listener?.onConfirm()
    }

    private fun onCancelClick(view: View) {
        listener?.onCancel()
    }

    /**
     * These BaseCompInterface lifecycle hooks do nothing here.
     */
    override fun onAttach(data: Any) {
    }

    override fun onDetach() {
    }

    override fun onPause() {
    }

    override fun onResume() {
    }

}
