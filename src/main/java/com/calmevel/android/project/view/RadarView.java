/*
 * Draws a radar dial of three concentric arc bands around a centre point, coloured per sector from
 * a status map, with an angle value on each sector and fixed 15M and 10M distance labels. The
 * constructor reads colours and sizes from XML attributes, then sets up paints, radii and bounds
 * centred on the window. setCenter later moves the centre, changes the inner radius and turns the
 * front sectors by a yaw. In multi mode onDraw draws four front and four rear 30° sectors, each
 * coloured from its own status key; in single mode it draws one 60° front and one 60° rear sector.
 * Only setCenter and setDataRadar request a redraw; the other setters take effect at the next
 * draw.
 */
package com.calmevel.android.project.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.calmevel.android.project.R;
import com.calmevel.android.project.utils.DensityUtil;

import java.util.Locale;

/**
 * <雷达仪表盘>
 */
public class RadarView extends View {

    // 外圆半径（确保各扇形同一个圆形轨迹线）
    private float outerRadius = 150;
    // 显示圆心坐标(x,y)
    private float centerX = 100f;
    private float centerY = 100f;
    /*
     *  显示的起始角
     */
    private float startAngle = 270;

    /**
     * Colours for statuses 3, 2 and 1; colorSafe is also used when a status is missing or below 1
     * (see applyRadarColors).
     */
    private int colorAlert; // 雷达告警颜色
    private int colorWarn;  // 雷达警告颜色
    private int colorSafe; // 雷达安全颜色
    private int colorLabel; // 标签颜色
    private int colorText; // 角度字体颜色
    /**
     * Stroke width shared by all three arc paints; divider lines reach half of it past the
     * outermost and innermost rings, so they cross the full band thickness.
     */
    private float strokeWidth;// 弧度大小
    /**
     * Gap between ring radii: midRadius is outerRadius plus one band, and sectorRadius is
     * outerRadius plus two.
     */
    private float bandWidth; // 表盘厚度
    private float textSize; // 距离字体大小
    private float labelSize; // 标尺字体大小
    private float sectorRadius;// 扇形半径
    private float midRadius; // 中间外圆半径

    //画笔
    private Paint sectorPaint;// 扇形paint
    private Paint outerArcPaint; // 外圆弧paint
    private Paint innerArcPaint; // 内圆弧
    private Paint textPaint; // 字体
    private Paint tickPaint; // 刻度paint
    private RectF sectorBounds; // 扇形边框
    private RectF outerBounds;// 外圆矩形区域
    private RectF innerBounds; // 内圆矩形区域
    /**
     * Paths are reused and reset before each arc, so drawTextOnPath can lay the angle value along
     * the same arc the sector was drawn with.
     */
    private Path sectorPath1; // 单条前雷达
    private Path sectorPath2; // 单条后雷达
    private Path avoidPath; //单避障前雷达
    private Path avoidBackPath; // 单避障后雷达

    //是否显示后/前雷达
    private boolean showBack = false;
    /**
     * Both flags start false, so nothing is drawn until setShowFow or setShowBac turns one on.
     */
    private boolean showForward = false;
    //是否使用多雷达
    private boolean multiRadar = false;
    //多雷达方位方向角度
    private float[] dirAngles = {25.5f, 25.5f, 25.5f, 25.5f};
    /**
     * Each array needs at least four values, because multi mode reads indices 0 to 3 when it draws
     * that side.
     */
    private float[] dirBackAngles = {25.5f, 25.5f, 25.5f, 25.5f};
    //多雷达数据
    private SparseIntArray radarData = new SparseIntArray();
    //单雷达避障
    private float singleAvoid;
    /**
     * Single-mode values shown as text on the front and rear 60° arcs.
     */
    private float singleAvoidBack;


    public RadarView(@NonNull Context context) {
        this(context, null);
    }

    public RadarView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RadarView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Defaults here are raw pixels, not dp.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RadarView);
        colorAlert = typedArray.getColor(R.styleable.RadarView_radarColorAlert, Color.parseColor("#ff0000"));
        colorWarn = typedArray.getColor(R.styleable.RadarView_radarColorWarn, Color.parseColor("#ffcc00"));
        colorSafe = typedArray.getColor(R.styleable.RadarView_radarColorSafe, Color.parseColor("#00ff00"));
        colorLabel = typedArray.getColor(R.styleable.RadarView_radarColorLabel, Color.parseColor("#ff6600"));
        colorText = typedArray.getColor(R.styleable.RadarView_radarColorText, Color.parseColor("#ffffff"));
        strokeWidth = typedArray.getDimension(R.styleable.RadarView_radarStrokeWidth, 30);
        bandWidth = typedArray.getDimension(R.styleable.RadarView_radarBandWidth, 60);
        textSize = typedArray.getDimension(R.styleable.RadarView_radarTextSize, 20f);
        labelSize = typedArray.getDimension(R.styleable.RadarView_radarLabelSize, 30f);
        // Recycling returns the attribute array, so every value must be read before this line.
        typedArray.recycle();
        // 初始化画笔
        initPaints();
    }

    private void initPaints() {
        // 文字画笔
        textPaint = new Paint();
        // Text uses the STROKE style at width 2, so glyphs are outlined; onDraw resets the colour
        // and size before each use.
        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setStrokeWidth(2);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);
        textPaint.setColor(Color.BLACK);
        // CENTER alignment centres the distance labels drawn at centerX.
        textPaint.setTextAlign(Paint.Align.CENTER);

        // 屏幕宽高
        int height = DensityUtil.getWindowHeight(getContext());
        // These are window dimensions, not this view's size.
        int wight = DensityUtil.getWindowWidth(getContext());

        // 扇形画笔
        sectorPaint = new Paint();
        sectorPaint.setStyle(Paint.Style.STROKE);
        sectorPaint.setStrokeWidth(strokeWidth);
        sectorPaint.setAntiAlias(true);

        // 外圆画笔
        outerArcPaint = new Paint();
        outerArcPaint.setStyle(Paint.Style.STROKE);
        outerArcPaint.setStrokeWidth(strokeWidth);
        outerArcPaint.setAntiAlias(true);

        // 内圆画笔
        innerArcPaint = new Paint();
        innerArcPaint.setStyle(Paint.Style.STROKE);
        innerArcPaint.setAntiAlias(true);
        innerArcPaint.setStrokeWidth(strokeWidth);

        // 刻度画笔
        tickPaint = new Paint();
        tickPaint.setStyle(Paint.Style.STROKE);
        tickPaint.setStrokeWidth(2);
        tickPaint.setAntiAlias(true);
        tickPaint.setColor(ContextCompat.getColor(getContext(), R.color.white));

        // 初始化中心点
        centerX = wight >> 1;
        // Until setCenter supplies a centre, the dial is centred on the window rather than on the
        // view's own bounds; >> 1 halves the pixel count, so a width of 1080 gives 540.
        centerY = height >> 1;

        // 初始化扇形半径
        sectorRadius = outerRadius + (bandWidth * 2f);
        // 初始化中环半径
        midRadius = outerRadius + bandWidth;
        // 初始化扇形边框
        sectorBounds = new RectF(centerX - sectorRadius, centerY - sectorRadius
                , centerX + sectorRadius, centerY + sectorRadius);
        // 初始化中环边框
        outerBounds = new RectF(centerX - midRadius, centerY - midRadius
                , centerX + midRadius, centerY + midRadius);
        // 初始化内圆边框
        innerBounds = new RectF(centerX - outerRadius, centerY - outerRadius
                , centerX + outerRadius, centerY + outerRadius);
        // With the defaults outerRadius 150 and bandWidth 60, the rings have radii 150, 210 and
        // 270.
        sectorPath1 = new Path();
        sectorPath2 = new Path();
        avoidPath = new Path();
        avoidBackPath = new Path();

    }


    /**
     * 功能：颜色切换
     */
    private void applyRadarColors(int i) {
        // The status key is i + 1: multi front sectors 0-3 read keys 1-4, rear sectors 4-7 read
        // keys 5-8, single front reads 9 and single rear reads 10. A missing key returns 0 and
        // falls to the all-safe branch.
        int s = radarData.get(i + 1);
        // A value above 3 matches no branch, so the paints keep the colours set for the previous
        // sector.
        if (s >= 1) {
            if (s == 1) {
                sectorPaint.setColor(colorSafe);
                outerArcPaint.setColor(colorSafe);
                innerArcPaint.setColor(colorSafe);
            } else if (s == 2) {
                sectorPaint.setColor(colorWarn);
                outerArcPaint.setColor(colorWarn);
                // At status 2 the inner ring stays safe-coloured, while the outer band and the
                // sector band turn warn-coloured.
                innerArcPaint.setColor(colorSafe);
            } else if (s == 3) {
                sectorPaint.setColor(colorAlert);
                outerArcPaint.setColor(colorAlert);
                innerArcPaint.setColor(colorAlert);
            }
        } else {
            sectorPaint.setColor(colorSafe);
            outerArcPaint.setColor(colorSafe);
            innerArcPaint.setColor(colorSafe);
        }
    }

    /**
     * Each call posts its own delayed action, so a hide and a show posted close together both run,
     * in posting order, and the last one decides.
     */
    public void hideRadarView() {
        // 2 秒后隐藏
        postDelayed(this::hideView, 2000);
    }


    public void showRadarView() {
        // 2 秒后显示
        postDelayed(this::showView, 2000);
    }


    /**
     * Only a VISIBLE view is hidden and only a GONE view is shown, so neither method changes an
     * INVISIBLE view.
     */
    private void hideView() {
        if (getVisibility() == VISIBLE) {
            setVisibility(GONE);
        }
    }

    private void showView() {
        if (getVisibility() == GONE) {
            setVisibility(VISIBLE);
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 绘制雷达
        if (multiRadar) {
            if (radarData.size() < 0) {
                return;
            }
            // 前方多雷达显示
            if (showForward) {
                // save/restore undoes the four 30° rotations below, so the distance labels and the
                // rear sectors are drawn in unrotated coordinates.
                canvas.save();
                for (int i = 0; i < 4; i++) {
                    applyRadarColors(i);
                    // The start angle is the same on every pass; the canvas rotation moves each
                    // sector. With startAngle 270 (yaw 0), the sectors cover 210-240, 240-270,
                    // 270-300 and 300-330 degrees, since Android angles run clockwise from the
                    // positive x axis.
                    float start = startAngle - 60f;//前左
                    float sw = 30f;
                    canvas.drawArc(outerBounds, start, sw, false, outerArcPaint);//前方外圆弧线
                    canvas.drawArc(innerBounds, start, sw, false, innerArcPaint);//前方单独小圆弧扇形
                    // 绘制前方扇形
                    sectorPath1.reset();
                    sectorPath1.addArc(sectorBounds, start, sw);
                    canvas.drawPath(sectorPath1, sectorPaint);
                    // 绘制扇形之间的分隔线
                    if (i < 3) {
                        // The divider sits at the current sector's end angle, startAngle - 30 in
                        // rotated coordinates. It is skipped after the last sector, which leaves
                        // three dividers.
                        canvas.drawLine(
                                (float) (centerX + (sectorRadius + strokeWidth / 2f) * Math.cos(Math.toRadians(startAngle - 30f))),
                                (float) (centerY + (sectorRadius + strokeWidth / 2f) * Math.sin(Math.toRadians(startAngle - 30f))),
                                (float) (centerX + (outerRadius - strokeWidth / 2f) * Math.cos(Math.toRadians(startAngle - 30f))),
                                (float) (centerY + (outerRadius - strokeWidth / 2f) * Math.sin(Math.toRadians(startAngle - 30f))),
                                tickPaint);
                    }
                    // Size and colour are set on every pass because the distance labels drawn
                    // after the loop change them.
                    textPaint.setTextSize(labelSize);
                    textPaint.setColor(colorText);
                    // Front sector i shows dirAngles[i] to one decimal place, laid along the outer
                    // sector arc with a vertical offset of 10 pixels.
                    canvas.drawTextOnPath(String.format(Locale.US, "%.1f", dirAngles[i]), sectorPath1, 0, 10, textPaint); // 显示角度值
                    // 旋转画布 30°（顺时针）
                    canvas.rotate(30, centerX, centerY);
                }
                canvas.restore();
                // The labels are drawn after restore, so they sit straight above the centre
                // whatever the yaw. With default radii, stroke 30 and band 60, y1 is centerY - 195
                // and the 15M baseline lands at centerY - 235.
                float y1 = centerY - (midRadius - strokeWidth / 2f);
                float y2 = centerY - (outerRadius - strokeWidth / 2f);
                textPaint.setTextSize(textSize);
                textPaint.setColor(colorLabel);
                canvas.drawText("15M", centerX, y1 - bandWidth / 2f - 10, textPaint);
                canvas.drawText("10M", centerX, y2 - bandWidth / 2f - 10, textPaint);

            }

            // 后方多雷达显示
            if (showBack) {
                canvas.save();
                for (int i = 4; i < 8; i++) {
                    applyRadarColors(i);
                    // Rear sectors ignore startAngle, so yaw does not turn them. Starting at 150
                    // and sweeping -30, with a -30 rotation on each pass, they cover 120-150,
                    // 90-120, 60-90 and 30-60 degrees.
                    float start = 150;//后右
                    float sw = -30f;
                    canvas.drawArc(outerBounds, start, sw, false, outerArcPaint);
                    canvas.drawArc(innerBounds, start, sw, false, innerArcPaint);
                    // 反向角度 绘制后方扇形
                    sectorPath2.reset();
                    sectorPath2.addArc(sectorBounds, start, sw);
                    canvas.drawPath(sectorPath2, sectorPaint);
                    // 绘制扇形之间的分隔线
                    if (i < 7) {
                        // PI / 3 places the divider at 120 degrees before any rotation; the -30
                        // turns on later passes move it to 90 and then 60, which are the sector
                        // boundaries.
                        canvas.drawLine(
                                (float) (centerX - (sectorRadius + strokeWidth / 2f) * Math.cos(Math.PI / 3)),
                                (float) (centerY + (sectorRadius + strokeWidth / 2f) * Math.sin(Math.PI / 3)),
                                (float) (centerX - (outerRadius - strokeWidth / 2f) * Math.cos(Math.PI / 3)),
                                (float) (centerY + (outerRadius - strokeWidth / 2f) * Math.sin(Math.PI / 3)),
                                tickPaint);
                    }
                    textPaint.setTextSize(labelSize);
                    textPaint.setColor(colorText);
                    // Rear indices 4-7 map to dirBackAngles entries 0-3.
                    canvas.drawTextOnPath(String.format(Locale.US, "%.1f", dirBackAngles[i - 4]), sectorPath2, 0, 10, textPaint); // 显示角度值
                    canvas.rotate(-30, centerX, centerY);
                }
                canvas.restore();
                // With the defaults, y1 is centerY + 225, so the 15M baseline falls at centerY +
                // 245, below the centre.
                float y1 = centerY + (midRadius + strokeWidth / 2f);
                float y2 = centerY + (outerRadius + strokeWidth / 2f);
                textPaint.setTextSize(textSize);
                textPaint.setColor(colorLabel);
                canvas.drawText("15M", centerX, y1 + bandWidth / 2f - 10, textPaint);
                canvas.drawText("10M", centerX, y2 + bandWidth / 2f - 10, textPaint);
            }
        } else {
            // 单雷达显示
            if (showForward) {
                int i = 8;
                applyRadarColors(i);
                // One 60° sector starting at startAngle - 30, for example 240-300 degrees at yaw
                // 0, so it turns with yaw like the multi front sectors.
                float start = startAngle - 60f + 30; // 前方扇形
                float sweep1 = 60f;//避障角度
                canvas.drawArc(outerBounds, start, sweep1, false, outerArcPaint);//前方外圆弧线
                canvas.drawArc(innerBounds, start, sweep1, false, innerArcPaint);//前方单独小圆弧扇形
                // 绘制扇形
                avoidPath.reset();
                avoidPath.addArc(sectorBounds, start, sweep1);
                canvas.drawPath(avoidPath, sectorPaint);
                textPaint.setTextSize(labelSize);
                textPaint.setColor(colorText);
                canvas.drawTextOnPath(String.format(Locale.US, "%.1f", singleAvoid), avoidPath, 0, 10, textPaint); // 显示角度值
                // 绘制文字
                float y1 = centerY - (midRadius - strokeWidth / 2f);
                float y2 = centerY - (outerRadius - strokeWidth / 2f);
                textPaint.setTextSize(textSize);
                textPaint.setColor(colorLabel);
                canvas.drawText("15M", centerX, y1 - bandWidth / 2f - 10, textPaint);
                canvas.drawText("10M", centerX, y2 - bandWidth / 2f - 10, textPaint);

            }
            // 后方单雷达显示
            if (showBack) {
                int i = 9;
                applyRadarColors(i);
                // The rear sector is fixed at 60-120 degrees, drawn from 120 sweeping back by 60.
                float start = 120; // 后方扇形
                float sweep1 = -60f;//避障角度
                canvas.drawArc(outerBounds, start, sweep1, false, outerArcPaint);//后方外圆弧线
                canvas.drawArc(innerBounds, start, sweep1, false, innerArcPaint);//后方单独小圆弧扇形
                // 绘制扇形
                avoidBackPath.reset();
                avoidBackPath.addArc(sectorBounds, start, sweep1);
                canvas.drawPath(avoidBackPath, sectorPaint);
                textPaint.setColor(colorText);
                textPaint.setTextSize(labelSize);
                canvas.drawTextOnPath(String.format(Locale.US, "%.1f", singleAvoidBack), avoidBackPath, 0, 10, textPaint); // 显示角度值
                // 绘制文字
                float y1 = centerY + (midRadius + strokeWidth / 2f);
                float y2 = centerY + (outerRadius + strokeWidth / 2f);
                textPaint.setColor(colorLabel);
                textPaint.setTextSize(textSize);
                canvas.drawText("15M", centerX, y1 + bandWidth / 2f - 10, textPaint);
                canvas.drawText("10M", centerX, y2 + bandWidth / 2f - 10, textPaint);
            }

        }


    }


    /**
     * 功能：设置中心点坐标
     */
    public void setCenter(float x, float y, float r, float yaw) {
        // yaw is added in degrees, and canvas angles run clockwise, so a positive yaw turns the
        // front sectors clockwise; yaw 30 moves the single front sector to 270-330.
        startAngle = 270 + yaw;//270转向
        this.outerRadius = r;
        this.centerX = x;
        this.centerY = y;
        sectorRadius = outerRadius + (bandWidth * 2f);
        midRadius = outerRadius + bandWidth;
        // Bounds follow r, e.g. r 100 with band 60 gives ring radii 100, 160 and 220. sectorRadius
        // and midRadius follow r as well.
        sectorBounds.set(new RectF(x - (outerRadius + bandWidth * 2f), y - (outerRadius + bandWidth * 2f)
                , outerRadius + bandWidth * 2f + x, outerRadius + bandWidth * 2f + y));
        outerBounds.set(new RectF(x - (outerRadius + bandWidth), y - (outerRadius + bandWidth)
                , outerRadius + bandWidth + x, outerRadius + bandWidth + y));
        innerBounds.set(new RectF(x - outerRadius, y - outerRadius
                , outerRadius + x, outerRadius + y));
        invalidate();
    }

    /**
     * 功能：设置多雷达数据
     */
    public void setDataRadar(SparseIntArray range) {
        // The map is kept by reference, not copied, and must not be null, because every draw path
        // reads it through applyRadarColors.
        this.radarData = range;
        invalidate();
    }

    /**
     * 功能：设置方向角（前）
     */
    public void setDir(float[] dl) {
        // The array is kept by reference and no redraw is requested, so a change appears at the
        // next draw, for example after setDataRadar or setCenter.
        this.dirAngles = dl;
    }

    /**
     * 功能：设置方向角（后）
     */
    public void setDirBack(float[] dl) {
        this.dirBackAngles = dl;
    }

    /**
     * 功能：设置雷达类型 true是多雷达
     */
    public void setRadarType_multi(boolean flag) {
        // No redraw is requested here either; the mode switch appears at the next invalidate.
        this.multiRadar = flag;
    }

    /**
     * 功能：设置是否显示后雷达
     */
    public void setShowBac(boolean flag) {
        this.showBack = flag;
    }

    /**
     * 功能：设置是否显示前雷达
     */
    public void setShowFow(boolean flag) {
        this.showForward = flag;
    }

    /**
     * 功能：设置单前雷达避障角
     */
    public void setSingle_avoid(float angel) {
        this.singleAvoid = angel;
    }

    /**
     * 功能：设置单后雷达避障角
     */
    public void setSingle_avoid_back(float angel) {
        this.singleAvoidBack = angel;
    }
}
