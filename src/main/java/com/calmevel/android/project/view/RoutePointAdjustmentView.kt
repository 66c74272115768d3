/*
 * A slide-in side panel lets the user nudge a map point with a circular steering wheel, change a
 * circular obstacle's radius, slide a break point along a route segment, or set a 3D point's
 * attributes in a dialog. Each change is reported to an InputPointViewListener. One of the
 * setEdit… or AddCircleBarrierPoint methods must run first: each fills the latitude and longitude
 * text views, records them as the origin and sets the mode flags (isCircleObPoint, isBreakPoint,
 * edit3D) that later touches and the confirm click depend on. The lat/lon text views hold the
 * shared current position: touches read them, compute a moved point and, when isChangePosition is
 * set, write it back, with -200 marking an unset coordinate. Most paths dereference the listener
 * with !!, so it has to be set before the panel is used.
 */
package com.calmevel.android.project.view

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.ToggleButton
import com.calmevel.android.project.R
import com.calmevel.android.project.base.BaseApp
import com.calmevel.android.project.http.modle.entity.GroundItem
import com.calmevel.android.project.map.geotransport.IMapUtils
import com.calmevel.android.project.map.geotransport.WayPoint
import com.calmevel.android.project.math.MathUtils
import com.calmevel.android.project.utils.DensityUtil
import com.calmevel.android.project.utils.InputTools
import com.calmevel.android.project.utils.OSUtil
import com.calmevel.android.project.utils.StringUtil
import com.calmevel.android.project.view.dialog.UniDialog
import com.raltatix.services.android.lib.coordinate.LatLong
import kotlinx.android.synthetic.main.view_route_point_adjustment.view.*
import java.math.BigDecimal
import java.text.DecimalFormat
import java.util.Locale

/**
 * Acts as its own click listener; bindClickListeners sends delete, confirm and the attribute
 * button to onClick.
 */
class RoutePointAdjustmentView : LinearLayout, View.OnClickListener {

    /**
     * Called from hide() before the slide-out animation starts.
     */
    interface HideViewListener { fun onHide() }
    /**
     * onAdd fires only from AddCircleBarrierPoint; onEdit carries a previewed or committed
     * position and radius; onEdit3D carries the 3D attributes; onConfirm follows every confirm
     * click that is not stopped by the under-2 radius check.
     */
    interface InputPointViewListener { fun onAdd(iLatLng: LatLong?, radius: Float); fun onConfirm(); fun onDelete(); fun onEdit(iLatLng: LatLong?, radius: Float); fun onEdit3D(latLng: LatLong?, num: Int, time: Int, radius: Float, alt: Double, speed: Double, isDeliver: Boolean) }

    /**
     * Per-press distance, radius change and break-offset change; BigDecimal(0.5) is exact, so the
     * decimal sums do not drift.
     */
    companion object { private const val STEP = 0.5 }
    var mHideViewListener: HideViewListener? = null
    /**
     * Set at the start of show() and hide(), not when their animations finish.
     */
    var isShow = false
    /**
     * In circle-obstacle mode, left and right touches change the radius while the radius tab is
     * checked.
     */
    var isCircleObPoint = false
    /**
     * In break-point mode, up and down slide along the route, left and right do nothing, and
     * confirm skips the edit callbacks.
     */
    var isBreakPoint = false
    /**
     * Set only by setEdit3DRoutePointInfo; confirm then sends onEdit3D instead of onEdit.
     */
    private var edit3D = false
    /**
     * Committed obstacle radius; isModeify compares the radius field against it, and confirm
     * clamps it to 2..50.
     */
    private var radius = 0f
    /**
     * Accumulated signed offset passed to MathUtils.getBreakPoint_unit; setEditBreakPointInfo
     * resets it to 0, and it is rolled back when no point results.
     */
    private var breakOffset = 0.0
    var isDeliver = false
    var inputPointViewListener: InputPointViewListener? = null
    /**
     * Coordinates shown when the current edit began; isModeify compares against them and the
     * attribute dialog is prefilled from them.
     */
    private var originLat = 0.0
    private var originLon = 0.0
    /**
     * Sign of the north/south distance readout, which itself stores only the absolute value; false
     * means the total is southward.
     */
    var isMoveUp = true
    var isMoveRight = true
    /**
     * When false, wheel moves still preview through onEdit but the text views keep the old
     * position, so repeated presses all start from the same point.
     */
    var isChangePosition = true
    /**
     * When false, radius steps preview through onEdit but are neither stored nor written to the
     * radius field.
     */
    var isChangeRadius = true
    /**
     * 3D attributes loaded by setEdit3DRoutePointInfo, rewritten by the attribute dialog and sent
     * with onEdit3D.
     */
    var numValue = 0
    var altValue = 0.0
    var radiusValue = 0f
    var timeValue = 0
    var speedValue = 0.0
    /**
     * Route data for break-point mode; only routePoints, startIndex, endIndex and mis_nav_index
     * are read.
     */
    private var groundItem: GroundItem = GroundItem()
    private val moveStep = 0.5
    private val radiusStep = 0.5

    /**
     * Time of the last accepted attribute-button click, used for a 3000 ms debounce.
     */
    private var lastClickTime = 0L

    /**
     * Every constructor runs init, so the layout is inflated before any synthetic view property is
     * touched.
     */
    constructor(context: Context?) : super(context) { init() }
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) { init() }
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) { init() }

    private fun init() {
        // Inflates into this LinearLayout; the synthetic view properties used below resolve
        // against these children.
        View.inflate(context, R.layout.view_route_point_adjustment, this)
        setupSteeringWheel()
        bindClickListeners()
        // Starts hidden; show() makes it visible and slides it in.
        setVisibility(View.GONE)
    }

    private fun setupSteeringWheel() {
        mSteeringWheel.setBackGroundSelectColor(Color.parseColor("#2687EE0A"))
        mSteeringWheel.setBackGroundUnSelectColor(resources.getColor(R.color.white))
        mSteeringWheel.setShowCenterIcon(false)
        // Touch regions arrive as ints and are handled in onSteeringTouch.
        mSteeringWheel.setOnTouchRegionalListener { i -> onSteeringTouch(i) }
        // The radius tab is checked by default, so circle obstacles open in radius mode.
        mRbRadius.isChecked = true
        mRgObstaclePointType.setOnCheckedChangeListener { _, checkedId -> onObstacleTypeChanged(checkedId) }
    }

    private fun bindClickListeners() {
        mTvConfirm.setOnClickListener(this)
        mIvDelete.setOnClickListener(this)
        tv_point_set.setOnClickListener(this)
    }

    /** 摇杆触摸回调：1=北(0°) 2=南(180°) 3=西(270°)/增大半径 4=东(90°)/减小半径；断点模式下 1/2 沿航线前后移动 */
    private fun onSteeringTouch(direction: Int) {
        // Outside break mode, each direction first computes the new accumulated distance from the
        // readouts. It then moves the current point one STEP along the bearing via IMapUtils,
        // previews the result through onEdit, and writes it back only when isChangePosition is
        // true.
        when (direction) {
            // In break mode this branch adds STEP to breakOffset and asks
            // MathUtils.getBreakPoint_unit for a point on the segment between entries
            // mis_nav_index-2 and mis_nav_index-1 of the route slice startIndex..endIndex. The
            // whole list is used when those bounds are invalid. The offset is measured from the
            // shown coordinates, which break mode never rewrites. Nothing happens unless 2 <=
            // mis_nav_index <= slice size, and a null result undoes the offset change. Example:
            // two up presses give 1.0, then one down press gives 0.5.
            CircleSteeringWheelView.REGION_UP -> if (!isBreakPoint) {
                // In circle-obstacle radius mode, vertical touches are ignored.
                if (isCircleObPoint && mRbRadius.isChecked) return
                // Example: a readout of 1.0 with isMoveUp false means -1.0; a north press makes it
                // -0.5, so the label stays on move down and shows 0.5.
                val movementDistance = getLatMoveSparing(0)
                // Only the new latitude is kept and longitude is re-read from its text view, so a
                // north move never changes longitude.
                val point = IMapUtils.convertDistanceToLogLat(getLatLngFromTextView(), STEP, 0.0)
                inputPointViewListener!!.onEdit(buildLatLng(point.latitude, getLonValue()), radius)
                if (isChangePosition) {
                    if (movementDistance >= 0) { isMoveUp = true; mTvMoveUpDown.text = resources.getString(R.string.move_up) }
                    else { isMoveUp = false; mTvMoveUpDown.text = resources.getString(R.string.move_down) }
                    // DecimalFormat is built after forcing the US default, so it writes a dot
                    // separator that parseDouble in getLatValue can read back; the default changes
                    // for the whole process.
                    Locale.setDefault(Locale.US)
                    val format = DecimalFormat("0.0000000")
                    mTvMoveUpDownDistance.text = java.lang.Double.toString(Math.abs(movementDistance))
                    mTvLat.text = format.format(point.latitude)
                }
            } else { breakOffset += STEP; val pts = groundItem.routePoints; if (pts != null) { val total = pts.size; val s = groundItem.startIndex; val e = groundItem.endIndex; val idx = groundItem.mis_nav_index; val list: List<*> = pts; val sublist: List<*> = if (s in 0..e && e < total) ArrayList(list.subList(s, e + 1)) else list; if (idx > 1 && idx <= sublist.size) { val a = sublist[idx - 2] as WayPoint; val b = sublist[idx - 1] as WayPoint; val p = MathUtils.getBreakPoint_unit(a.getWgsLatLng(), b.getWgsLatLng(), buildLatLng(getLatValue(), getLonValue()), breakOffset); if (p != null) inputPointViewListener!!.onEdit(p, radius) else breakOffset -= STEP } } }
            // Mirror of the north branch: bearing 180, and in break mode the offset decreases by
            // STEP.
            CircleSteeringWheelView.REGION_DOWN -> if (!isBreakPoint) {
                if (isCircleObPoint && mRbRadius.isChecked) return
                val movementDistance = getLatMoveSparing(180)
                val point = IMapUtils.convertDistanceToLogLat(getLatLngFromTextView(), STEP, 180.0)
                inputPointViewListener!!.onEdit(buildLatLng(point.latitude, getLonValue()), radius)
                if (isChangePosition) {
                    if (movementDistance >= 0) { isMoveUp = true; mTvMoveUpDown.text = resources.getString(R.string.move_up) }
                    else { isMoveUp = false; mTvMoveUpDown.text = resources.getString(R.string.move_down) }
                    Locale.setDefault(Locale.US)
                    val format = DecimalFormat("0.0000000")
                    mTvMoveUpDownDistance.text = java.lang.Double.toString(Math.abs(movementDistance))
                    mTvLat.text = format.format(point.latitude)
                }
            } else { breakOffset -= STEP; val pts = groundItem.routePoints; if (pts != null) { val total = pts.size; val s = groundItem.startIndex; val e = groundItem.endIndex; val idx = groundItem.mis_nav_index; val list: List<*> = pts; val sublist: List<*> = if (s in 0..e && e < total) ArrayList(list.subList(s, e + 1)) else list; if (idx > 1 && idx <= sublist.size) { val a = sublist[idx - 2] as WayPoint; val b = sublist[idx - 1] as WayPoint; val p = MathUtils.getBreakPoint_unit(a.getWgsLatLng(), b.getWgsLatLng(), buildLatLng(getLatValue(), getLonValue()), breakOffset); if (p != null) inputPointViewListener!!.onEdit(p, radius) else breakOffset += STEP } } }
            // In circle-obstacle radius mode, right shrinks the radius by STEP. The listener
            // previews the new value first, and it is stored only if isChangeRadius is set and the
            // value lies in 2..50. Example: a field of 2.0 gives 1.5, which is previewed, shows
            // the limit toast and leaves the field at 2.0. Otherwise the point moves east; break
            // mode ignores this direction.
            CircleSteeringWheelView.REGION_RIGHT -> if (!isBreakPoint) {
                if (isCircleObPoint && mRbRadius.isChecked) { val newRadius = adjustRadius(90); inputPointViewListener!!.onEdit(getLatLngFromTextView(), newRadius); if (!isChangeRadius) return; if (newRadius < 2 || newRadius > 50) { BaseApp.toastShort(R.string.barrier_radius_limit); return }; radius = newRadius; mEtRadius.setText("" + radius); mEtRadius.setSelection(mEtRadius.length()); return }
                // Longitude distance uses the same signed scheme as latitude, with isMoveRight as
                // the sign.
                val movementDistance = getLonMoveSparing(90)
                val point = IMapUtils.convertDistanceToLogLat(getLatLngFromTextView(), STEP, 90.0)
                inputPointViewListener!!.onEdit(buildLatLng(getLatValue(), point.longitude), radius)
                if (isChangePosition) {
                    if (movementDistance >= 0) { isMoveRight = true; mTvMoveLeftRight.text = resources.getString(R.string.move_right) }
                    else { isMoveRight = false; mTvMoveLeftRight.text = resources.getString(R.string.move_left) }
                    Locale.setDefault(Locale.US)
                    val format = DecimalFormat("0.0000000")
                    mTvMoveLeftRightDistance.text = java.lang.Double.toString(Math.abs(movementDistance))
                    mTvLon.text = format.format(point.longitude)
                }
            }
            // Left grows the radius by STEP, since adjustRadius(270) adds; otherwise the point
            // moves west.
            CircleSteeringWheelView.REGION_LEFT -> if (!isBreakPoint) {
                if (isCircleObPoint && mRbRadius.isChecked) { val newRadius = adjustRadius(270); inputPointViewListener!!.onEdit(getLatLngFromTextView(), newRadius); if (!isChangeRadius) return; if (newRadius < 2 || newRadius > 50) { BaseApp.toastShort(R.string.barrier_radius_limit); return }; radius = newRadius; mEtRadius.setText("" + radius); mEtRadius.setSelection(mEtRadius.length()); return }
                val movementDistance = getLonMoveSparing(270)
                val point = IMapUtils.convertDistanceToLogLat(getLatLngFromTextView(), STEP, 270.0)
                inputPointViewListener!!.onEdit(buildLatLng(getLatValue(), point.longitude), radius)
                if (isChangePosition) {
                    if (movementDistance >= 0) { isMoveRight = true; mTvMoveLeftRight.text = resources.getString(R.string.move_right) }
                    else { isMoveRight = false; mTvMoveLeftRight.text = resources.getString(R.string.move_left) }
                    Locale.setDefault(Locale.US)
                    val format = DecimalFormat("0.0000000")
                    mTvMoveLeftRightDistance.text = java.lang.Double.toString(Math.abs(movementDistance))
                    mTvLon.text = format.format(point.longitude)
                }
            }
        }
    }

    /** 障碍点调整方式切换：位置 / 半径 */
    private fun onObstacleTypeChanged(checkedId: Int) {
        // The position tab shows the move readouts and default wheel icons; the radius tab shows
        // the radius field and the other icons that go with left/right resizing.
        when (checkedId) {
            R.id.mRbPosition -> { mRlLocal.visibility = View.VISIBLE; mLlRadius.visibility = View.GONE; mSteeringWheel.isUseDefIcon(true) }
            R.id.mRbRadius -> { mRlLocal.visibility = View.GONE; mLlRadius.visibility = View.VISIBLE; mSteeringWheel.isUseDefIcon(false) }
        }
    }

    private fun adjustRadius(direction: Int): Float {
        // Parsed from its string form, so the float's displayed digits become the decimal; for
        // example 3.5 with direction 90 gives 3.0 and with 270 gives 4.0.
        val base = BigDecimal(getRadius().toString())
        val step = BigDecimal(STEP)
        // Any direction other than 90 or 270 returns 5.
        return when (direction) {
            270 -> base.add(step).toFloat()
            90 -> base.subtract(step).toFloat()
            else -> 5f
        }
    }

    /**
     * With the distances at 0, a stale isMoveUp or isMoveRight can only flip zero, so the next
     * press starts cleanly from a 0.5 total.
     */
    private fun resetMoveViews() {
        mTvMoveUpDown.text = resources.getString(R.string.move_up)
        mTvMoveLeftRight.text = context.getString(R.string.move_right)
        mTvMoveUpDownDistance.text = "0"
        mTvMoveLeftRightDistance.text = "0"
    }

    // -200 表示坐标未设置
    private fun buildLatLng(lat: Double, lon: Double): LatLong? {
        // -200 is the unset marker and yields null without a toast; any other value outside ±90 or
        // ±180 shows the limit toast and also yields null.
        if (lat == -200.0 || lon == -200.0) return null
        return if (lat >= -90 && lat <= 90 && lon >= -180 && lon <= 180) LatLong(lat, lon) else { BaseApp.toastShort(R.string.latlon_limit); null }
    }

    /**
     * Current position as shown in the text views; null when unset or out of range.
     */
    private fun getLatLngFromTextView(): LatLong? = buildLatLng(getLatValue(), getLonValue())

    /**
     * Empty text maps to the -200 marker; leading and trailing whitespace and control characters
     * are trimmed before parsing.
     */
    private fun getLatValue(): Double = java.lang.Double.parseDouble(if (!TextUtils.isEmpty(mTvLat.text)) mTvLat.text.toString().trim { it <= ' ' } else "-200")
    private fun getLonValue(): Double = java.lang.Double.parseDouble(if (!TextUtils.isEmpty(mTvLon.text)) mTvLon.text.toString().trim { it <= ' ' } else "-200")

    fun setInPointViewListener(inputPointViewListener: InputPointViewListener?) { this.inputPointViewListener = inputPointViewListener }
    /**
     * Enters circle-obstacle mode for a new obstacle and immediately sends onAdd, so the listener
     * must already be set. A -200 coordinate leaves whatever text the view held before, and the
     * origin is read back from the text views rather than taken from the arguments.
     */
    fun AddCircleBarrierPoint(lat: Double, lon: Double, radius: Float) { edit3D = false; mRlLocal.visibility = View.GONE; mRgObstaclePointType.visibility = View.VISIBLE; mLlRadius.visibility = View.VISIBLE; mRbRadius.isChecked = true; (mIvDelete.parent as View).visibility = View.VISIBLE; resetMoveViews(); Locale.setDefault(Locale.US); val format = DecimalFormat("0.0000000"); if (lat != -200.0) mTvLat.text = format.format(lat); if (lon != -200.0) mTvLon.text = format.format(lon); mLlRadius.visibility = View.VISIBLE; mEtRadius.setText(radius.toString()); originLat = getLatValue(); originLon = getLonValue(); this.radius = radius; isCircleObPoint = true; isBreakPoint = false; inputPointViewListener!!.onAdd(getLatLngFromTextView(), radius); mSteeringWheel.isUseDefIcon(false); mTvTitle.text = resources.getString(R.string.obstacle_point_adjustment) }
    /**
     * Enters plain position mode; only the title depends on isBarrierPoint, and the radius field
     * is hidden but is still read on confirm.
     */
    fun setEditRoutePointInfo(lat: Double, lon: Double, isBarrierPoint: Boolean) { edit3D = false; llSetPoint.visibility = View.GONE; mRlLocal.visibility = View.VISIBLE; mRgObstaclePointType.visibility = View.GONE; mLlRadius.visibility = View.GONE; (mIvDelete.parent as View).visibility = View.VISIBLE; resetMoveViews(); Locale.setDefault(Locale.US); val format = DecimalFormat("0.0000000"); if (lat != -200.0) mTvLat.text = format.format(lat); if (lon != -200.0) mTvLon.text = format.format(lon); originLat = getLatValue(); originLon = getLonValue(); isCircleObPoint = false; isBreakPoint = false; mSteeringWheel.isUseDefIcon(true); if (isBarrierPoint) mTvTitle.text = resources.getString(R.string.obstacle_point_adjustment) else mTvTitle.text = resources.getString(R.string.boundary_point_adjustment) }
    /**
     * Enters 3D mode: it stores the attributes for the dialog and for onEdit3D, shows the
     * attribute button and uses the boundary title.
     */
    fun setEdit3DRoutePointInfo(lat: Double, lon: Double, alt: Double, time: Int, radius: Float, num: Int, speed: Double, isDeliver: Boolean) { speedValue = speed; altValue = alt; timeValue = time; radiusValue = radius; numValue = num; edit3D = true; this.isDeliver = isDeliver; llSetPoint.visibility = View.VISIBLE; mRlLocal.visibility = View.VISIBLE; mRgObstaclePointType.visibility = View.GONE; mLlRadius.visibility = View.GONE; (mIvDelete.parent as View).visibility = View.VISIBLE; resetMoveViews(); Locale.setDefault(Locale.US); val format = DecimalFormat("0.0000000"); if (lat != -200.0) mTvLat.text = format.format(lat); if (lon != -200.0) mTvLon.text = format.format(lon); originLat = getLatValue(); originLon = getLonValue(); isCircleObPoint = false; isBreakPoint = false; mSteeringWheel.isUseDefIcon(true); mTvTitle.text = resources.getString(R.string.boundary_point_adjustment) }
    /**
     * Same setup as AddCircleBarrierPoint for an existing obstacle, without sending onAdd.
     */
    fun setEditCircleObPointInfo(lat: Double, lon: Double, radius: Float) { edit3D = false; llSetPoint.visibility = View.GONE; mRlLocal.visibility = View.GONE; mRgObstaclePointType.visibility = View.VISIBLE; mLlRadius.visibility = View.VISIBLE; mRbRadius.isChecked = true; (mIvDelete.parent as View).visibility = View.VISIBLE; resetMoveViews(); Locale.setDefault(Locale.US); val format = DecimalFormat("0.0000000"); if (lat != -200.0) mTvLat.text = format.format(lat); if (lon != -200.0) mTvLon.text = format.format(lon); mLlRadius.visibility = View.VISIBLE; mEtRadius.setText("" + radius); originLat = getLatValue(); originLon = getLonValue(); this.radius = radius; isCircleObPoint = true; isBreakPoint = false; mSteeringWheel.isUseDefIcon(false); mTvTitle.text = resources.getString(R.string.obstacle_point_adjustment) }
    /**
     * Enters break-point mode: it resets breakOffset, keeps groundItem for the route lookup and
     * hides the delete control's container; edit3D and the attribute button are left as they were.
     */
    fun setEditBreakPointInfo(lat: Double, lon: Double, groundItem: GroundItem) { breakOffset = 0.0; this.groundItem = groundItem; mRlLocal.visibility = View.GONE; mRgObstaclePointType.visibility = View.GONE; mLlRadius.visibility = View.GONE; (mIvDelete.parent as View).visibility = View.GONE; resetMoveViews(); Locale.setDefault(Locale.US); val format = DecimalFormat("0.0000000"); if (lat != -200.0) mTvLat.text = format.format(lat); if (lon != -200.0) mTvLon.text = format.format(lon); originLat = getLatValue(); originLon = getLonValue(); isCircleObPoint = false; isBreakPoint = true; mSteeringWheel.isBreakDefIcon(true); mTvTitle.text = resources.getString(R.string.break_point_adjustment) }

    /** 累计的南北移动距离（向北为正），再按方向加上或减去一步 */
    fun getLatMoveSparing(moveDir: Int): Double {
        // The readout holds an absolute value and isMoveUp supplies the sign; any direction other
        // than 0 or 180 returns 0. Example: a readout of 0.5 with isMoveUp true and direction 180
        // gives 0.0.
        val distance = if (!TextUtils.isEmpty(mTvMoveUpDownDistance.text)) mTvMoveUpDownDistance.text.toString().trim { it <= ' ' } else "0"
        var total = java.lang.Double.parseDouble(distance)
        if (!isMoveUp) total = -total
        val decimal = BigDecimal(total.toString())
        if (moveDir == 0) return decimal.add(BigDecimal(STEP)).toDouble()
        return if (moveDir == 180) decimal.subtract(BigDecimal(STEP)).toDouble() else 0.0
    }

    /** 累计的东西移动距离（向东为正），再按方向加上或减去一步 */
    fun getLonMoveSparing(moveDir: Int): Double {
        // Same scheme with isMoveRight and directions 90/270; a readout of 1.5 with isMoveRight
        // false and direction 90 gives -1.0.
        val distance = if (!TextUtils.isEmpty(mTvMoveLeftRightDistance.text)) mTvMoveLeftRightDistance.text.toString().trim { it <= ' ' } else "0"
        var total = java.lang.Double.parseDouble(distance)
        if (!isMoveRight) total = -total
        val decimal = BigDecimal(total.toString())
        if (moveDir == 90) return decimal.add(BigDecimal(STEP)).toDouble()
        return if (moveDir == 270) decimal.subtract(BigDecimal(STEP)).toDouble() else 0.0
    }

    /**
     * An empty radius field counts as 2, the lower radius limit used elsewhere.
     */
    fun getRadius(): Float = java.lang.Float.parseFloat(if (!TextUtils.isEmpty(mEtRadius.text)) mEtRadius.text.toString().trim { it <= ' ' } else "2")
    fun setHideViewListener(hideViewListener: HideViewListener?) { this.mHideViewListener = hideViewListener }

    /**
     * Notifies the listener and hides the keyboard, then slides from translationX of screen width
     * minus 180 dp to the full screen width; the view becomes GONE only when the animation ends.
     */
    fun hide() { isShow = false; if (mHideViewListener != null) mHideViewListener!!.onHide(); InputTools.HideKeyboard(this); val anim = ObjectAnimator.ofFloat(this, "translationX", (OSUtil.getScreenWidth() - DensityUtil.dip2px(context, 180f)).toFloat(), OSUtil.getScreenWidth().toFloat()); anim.start(); anim.addListener(object : Animator.AnimatorListener { override fun onAnimationStart(a: Animator) {}; override fun onAnimationEnd(a: Animator) { this@RoutePointAdjustmentView.visibility = View.GONE }; override fun onAnimationCancel(a: Animator) {}; override fun onAnimationRepeat(a: Animator) {} }) }

    /**
     * Becomes visible first, then slides linearly from translationX equal to the screen width to
     * screen width minus 180 dp, the reverse of hide().
     */
    fun show() { isShow = true; visibility = View.VISIBLE; val anim = ObjectAnimator.ofFloat(this, "translationX", OSUtil.getScreenWidth().toFloat(), (OSUtil.getScreenWidth() - DensityUtil.dip2px(context, 180f)).toFloat()); anim.interpolator = LinearInterpolator(); anim.start() }

    /**
     * True once the shown coordinates differ from the origin captured by the last setter, or the
     * radius field differs from the committed radius; an empty radius field counts as 2 here.
     */
    fun isModeify(): Boolean { val lat = getLatValue(); val lon = getLonValue(); return lat != originLat || lon != originLon || getRadius() != radius }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.mIvDelete -> inputPointViewListener?.onDelete()
            // Break mode skips the edit callbacks and only confirms. Otherwise a 2D confirm checks
            // the radius field and sends onEdit, and a 3D confirm resends the stored attributes
            // with the shown position.
            R.id.mTvConfirm -> {
                if (!isBreakPoint) {
                    if (!edit3D) {
                        val radiusStr = mEtRadius.text.toString()
                        // Empty text or a lone dot keeps the committed radius.
                        if (radiusStr != "" && radiusStr != ".") {
                            val r = radiusStr.toFloat()
                            // Below 2 the field is reset to 2 and confirm stops, so neither onEdit
                            // nor onConfirm fires. Above 50 the value is clamped and confirm
                            // continues. Example: 1.5 leaves the field at 2.0 and sends nothing;
                            // 60 shows 50.0 and onEdit receives 50.
                            if (r < 2) {
                                radius = 2f
                                mEtRadius.setText("" + radius)
                                BaseApp.toastShort(R.string.barrier_radius_limit)
                                return
                            }
                            if (r > 50) {
                                radius = 50f
                                mEtRadius.setText(radius.toString())
                                BaseApp.toastShort(R.string.barrier_radius_limit)
                            } else {
                                radius = r
                            }
                            mEtRadius.setSelection(mEtRadius.length())
                        }
                        inputPointViewListener!!.onEdit(getLatLngFromTextView(), radius)
                    } else {
                        inputPointViewListener!!.onEdit3D(getLatLngFromTextView(), numValue, timeValue, radiusValue, altValue, speedValue, isDeliver)
                    }
                }
                // Reached in every mode unless the under-2 radius case returned above.
                inputPointViewListener?.onConfirm()
            }
            R.id.tv_point_set -> {
                // Clicks within 3000 ms of the last accepted one are dropped, so a double tap
                // cannot open two dialogs.
                if (System.currentTimeMillis() - lastClickTime > 3000) {
                    showAttributeDialog()
                    lastClickTime = System.currentTimeMillis()
                }
            }
        }
    }

    /**
     * Builds a non-cancelable attribute dialog prefilled from the stored 3D values; only its
     * confirm or cancel button closes it.
     */
    private fun showAttributeDialog() {
        val dialog = UniDialog(context, R.layout.view_set_point_attribute)
        dialog.setCanceledOnTouchOutside(false); dialog.setCancelable(false)
        val cbCycle = dialog.findViewById<ToggleButton>(R.id.tb_cycle)
        val cbDeliver = dialog.findViewById<ToggleButton>(R.id.tb_deliver)
        val radius = dialog.findViewById<EditText>(R.id.et_cycle_radius)
        val cycleNum = dialog.findViewById<EditText>(R.id.et_cycle_num)
        val alt = dialog.findViewById<EditText>(R.id.et_alt)
        val hangTime = dialog.findViewById<EditText>(R.id.et_hang_time)
        val lon = dialog.findViewById<EditText>(R.id.et_lon)
        val lat = dialog.findViewById<EditText>(R.id.et_lat)
        val confirm = dialog.findViewById<TextView>(R.id.dialog_tv_confirm)
        val cancel = dialog.findViewById<TextView>(R.id.dialog_tv_cancel)
        // Prefilled from the origin coordinates, not from the possibly moved text views, at six
        // decimals.
        lat.setText(String.format(Locale.US, "%.6f", originLat))
        lon.setText(String.format(Locale.US, "%.6f", originLon))
        // A positive radiusValue selects cycle mode, where count and radius are editable and hang
        // time is locked; otherwise only hang time is editable.
        cbCycle.isChecked = radiusValue > 0
        cbDeliver.isChecked = isDeliver
        if (cbCycle.isChecked) { cycleNum.isEnabled = true; radius.isEnabled = true; hangTime.isEnabled = false; radius.setText(radiusValue.toString()); cycleNum.setText(numValue.toString()) } else { cycleNum.isEnabled = false; radius.isEnabled = false; hangTime.isEnabled = true; hangTime.setText(timeValue.toString()) }
        alt.setText(String.format(Locale.US, "%.2f", altValue))
        cbCycle.setOnCheckedChangeListener { _, isChecked -> onCircleCheckedChanged(cycleNum, radius, hangTime, isChecked) }
        cancel.setOnClickListener { dismissDialog(dialog, it) }
        confirm.setOnClickListener { onAttributeConfirm(cbCycle, cbDeliver, alt, lon, lat, cycleNum, radius, hangTime, dialog, it) }
        dialog.show()
    }

    /**
     * Repeats the initial field enabling whenever the cycle toggle flips; values already entered
     * are kept.
     */
    private fun onCircleCheckedChanged(cycleNum: EditText, radius: EditText, hangTime: EditText, isChecked: Boolean) { if (isChecked) { cycleNum.isEnabled = true; radius.isEnabled = true; hangTime.isEnabled = false } else { cycleNum.isEnabled = false; radius.isEnabled = false; hangTime.isEnabled = true } }

    /**
     * Checks the dialog inputs and sends onEdit3D; any failed check shows a range-error toast and
     * leaves the dialog open.
     */
    private fun onAttributeConfirm(cbCycle: ToggleButton, cbDeliver: ToggleButton, alt: EditText, lon: EditText, lat: EditText, cycleNum: EditText, radius: EditText, hangTime: EditText, dialog: UniDialog, v: View) {
        val isCycle = cbCycle.isChecked
        val deliverChecked = cbDeliver.isChecked
        val altStr = alt.text.trim().toString()
        val latStr = lat.text.trim().toString()
        val lonStr = lon.text.trim().toString()
        // Cycle mode requires count 1..10, radius 0..150 and altitude -5000..5000, and it zeroes
        // hang time. Only the hover branch copies the deliver toggle into isDeliver.
        if (isCycle) {
            val cycleStr = cycleNum.text.trim().toString()
            val radiusStr = radius.text.trim().toString()
            if (StringUtil.isTrimBlank(cycleStr)) { BaseApp.toastShort(R.string.input_range_error); return }
            if (StringUtil.isTrimBlank(radiusStr)) { BaseApp.toastShort(R.string.input_range_error); return }
            if (StringUtil.isTrimBlank(altStr)) { BaseApp.toastShort(R.string.input_range_error); return }
            val altDouble = altStr.toDoubleOrNull() ?: run { BaseApp.toastShort(R.string.input_range_error); return }
            if (altDouble < -5000 || altDouble > 5000) { BaseApp.toastShort(R.string.input_range_error); return }
            val numInt = cycleStr.toIntOrNull() ?: run { BaseApp.toastShort(R.string.input_range_error); return }
            val radiusFloat = radiusStr.toFloatOrNull() ?: run { BaseApp.toastShort(R.string.input_range_error); return }
            if (numInt < 1 || numInt > 10) { BaseApp.toastShort(R.string.input_range_error); return }
            if (radiusFloat < 0 || radiusFloat > 150) { BaseApp.toastShort(R.string.input_range_error); return }
            // The attributes are stored before the coordinates are checked, so a later coordinate
            // failure returns with these values already updated.
            numValue = numInt
            radiusValue = radiusFloat
            altValue = altDouble
            timeValue = 0
        } else {
            // Hover mode requires hang time 0..60 and an altitude; it zeroes count and radius,
            // which makes the dialog reopen in hover mode.
            val hoverStr = hangTime.text.trim().toString()
            if (StringUtil.isTrimBlank(hoverStr)) { BaseApp.toastShort(R.string.input_range_error); return }
            if (StringUtil.isTrimBlank(altStr)) { BaseApp.toastShort(R.string.input_range_error); return }
            val altDouble = altStr.toDoubleOrNull() ?: run { BaseApp.toastShort(R.string.input_range_error); return }
            if (altDouble < -5000 || altDouble > 5000) { BaseApp.toastShort(R.string.input_range_error); return }
            val hoverInt = hoverStr.toIntOrNull() ?: run { BaseApp.toastShort(R.string.input_range_error); return }
            if (hoverInt < 0 || hoverInt > 60) { BaseApp.toastShort(R.string.input_range_error); return }
            timeValue = hoverInt
            altValue = altDouble
            numValue = 0
            radiusValue = 0f
            isDeliver = deliverChecked
        }
        // Here the coordinates only need to parse. buildLatLng checks the range, shows a toast and
        // yields null, and that null is still sent while the dialog still closes.
        if (StringUtil.isTrimBlank(latStr)) { BaseApp.toastShort(R.string.input_range_error); return }
        if (StringUtil.isTrimBlank(lonStr)) { BaseApp.toastShort(R.string.input_range_error); return }
        val lonDouble = lonStr.toDoubleOrNull() ?: run { BaseApp.toastShort(R.string.input_range_error); return }
        val latDouble = latStr.toDoubleOrNull() ?: run { BaseApp.toastShort(R.string.input_range_error); return }
        // Writes the dialog coordinates into the text views at six decimals so
        // getLatLngFromTextView reads them back. The origin stays unchanged, so isModeify reports
        // a change if they differ.
        mTvLon.text = String.format(Locale.US, "%.6f", lonDouble)
        mTvLat.text = String.format(Locale.US, "%.6f", latDouble)
        inputPointViewListener!!.onEdit3D(getLatLngFromTextView(), numValue, timeValue, radiusValue, altValue, speedValue, isDeliver)
        dialog.dismiss()
    }

    /**
     * The clicked view is not used.
     */
    private fun dismissDialog(dialog: UniDialog, v: View) { dialog.dismiss() }
}
