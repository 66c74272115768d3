/*
 * Builds a card row from the item_card_value layout, holding a title, a value and a unit text plus
 * a left image. The text sizes, title, unit and image are read once from XML attributes. After
 * that, callers change only the value and unit through setContent and the image visibility through
 * setImgLeftStatus; the title has no setter here.
 */
package com.calmevel.android.project.view.signal;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.calmevel.android.project.R;

/**
 * 显示标题、数值和单位的卡片项
 */
public class JICardValueItem extends ConstraintLayout {

    /**
     * These final views are assigned in the three-argument constructor, which the shorter
     * constructors reach by delegation, so every construction path inflates the layout first.
     */
    private final JITextView valueView;
    private final JITextView unitView;
    private final ImageView leftImage;
    /**
     * Last strings passed to setContent, null until its first call; the initial "0.0" and the unit
     * from XML are not stored here.
     */
    private String valueText;
    private String unitText;

    public JICardValueItem(@NonNull Context context) {
        this(context, null);
    }


    /**
     * 设置数值
     * 设置前侧及后侧内容
     */
    public void setContent(String value, String unit) {
        if (valueText != null && !valueText.equals(value)) {
            valueView.setText(value);
        } else {
            valueView.setText(value);
        }

        if (unitText != null && !unitText.equals(unit)) {
            unitView.setText(unit);
        } else {
            unitView.setText(unit);
        }

        valueText = value;
        unitText = unit;
    }

    /**
     * 设置左侧图片是否显示
     */
    public void setImgLeftStatus(boolean isShow) {
        if (isShow) {
            leftImage.setVisibility(VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the image's space in the layout, so views
            // constrained to it keep their positions.
            leftImage.setVisibility(INVISIBLE);
        }
    }

    public JICardValueItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JICardValueItem(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View view = inflate(context, R.layout.item_card_value, this);


        // The 12 defaults are raw pixels.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.JICardValueItem);

        int titleSize = array.getDimensionPixelSize(R.styleable.JICardValueItem_jciTitleSize, 12);
        String titleString = array.getString(R.styleable.JICardValueItem_jciTitle);
        int unitSize = array.getDimensionPixelSize(R.styleable.JICardValueItem_jciUnitSize, 12);
        int valueSize = array.getDimensionPixelSize(R.styleable.JICardValueItem_jciValueSize, 12);
        String unitString = array.getString(R.styleable.JICardValueItem_jciUnit);
        int imgDrawable = array.getResourceId(R.styleable.JICardValueItem_jciImage, R.drawable.lock_speed);

        // Every attribute is copied into locals above because the TypedArray must not be read once
        // it is recycled.
        array.recycle();

        JITextView titleView = view.findViewById(R.id.textTitle);
        valueView = view.findViewById(R.id.textValue);
        unitView = view.findViewById(R.id.textUnit);
        leftImage = view.findViewById(R.id.imgLeft);
        leftImage.setImageResource(imgDrawable);

        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
        valueView.setTextSize(TypedValue.COMPLEX_UNIT_PX, valueSize);
        unitView.setTextSize(TypedValue.COMPLEX_UNIT_PX, unitSize);

        titleView.setText(titleString);
        unitView.setText(unitString);
        // The value shows "0.0" until setContent supplies one, while the unit keeps its XML text.
        valueView.setText("0.0");
    }
}
