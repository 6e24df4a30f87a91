/*
 * TextView that, once show() is called and label text is set, paints a filled triangle in its
 * top-left corner with text along the triangle's diagonal, plus a rounded border. onSizeChanged
 * derives the triangle legs from the view size divided by the width and height weights. onDraw
 * reuses those values and the Paint and Path objects made in init, resetting each path every
 * frame. Color, text, offsets, weights, radius and border width come from XML attributes; the
 * constructor assigns defaults first so each attribute read falls back to them.
 */
package com.lantato.banews.widget;

import app.news.DensityUtils;
import com.lantato.banews.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * 角标显示
 */
public class LabelTextView extends TextView {
    private Paint borderPaint;
    private Paint fillPaint;
    private Paint textPaint;
    private PorterDuffXfermode xfermode;
    private Path borderPath;
    private Path fillPath;
    private Path textPath;
    private RectF borderRect;

    private int borderColor;
    private float borderWidth;
    // 颜色
    private int labelColor;
    // 文字
    private String text;
    // 文字颜色
    private int textColor;
    // 文字字体尺寸
    private float textSize;
    // 文字偏移量
    private float textOffsetX;
    private float textOffsetY;
    // 角标宽高和本控件的尺寸
    private double heightPart;
    private double widthPart;
    // 文字默认水平偏移量
    private double angle;
    // 角标宽高和本控件占比权重
    private float heightWeight;
    private float widthWeight;
    // 是否显示标签
    private boolean shown;
    private float cornerRadius;
    private float density;

    public LabelTextView(Context context) {
        this(context, null);
    }

    public LabelTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LabelTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        shown = false;

        textColor = Color.WHITE;
        textSize = DensityUtils.spToPixels(getContext(), 8);
        textOffsetY = -DensityUtils.dpToPixels(getContext(), 2);
        // Float.MAX_VALUE marks that no X offset was given; onDraw then uses -angle instead.
        textOffsetX = Float.MAX_VALUE;

        labelColor = Color.BLUE;
        // Fully transparent, so by default the border stroke shows nothing.
        borderColor = Color.parseColor("#00000000");
        borderWidth = DensityUtils.dpToPixels(getContext(), 1);
        cornerRadius = DensityUtils.dpToPixels(getContext(), 16);

        widthWeight = 2f;
        heightWeight = 2f;

        density = getContext().getResources().getDisplayMetrics().density;

        init(context, attrs);
        // Draws the view through a software layer, so the SRC_IN fill in onDraw composites against
        // the pixels this view drew earlier in the same pass.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * Returns (w² - h²) / (2·√(w² + h²)), which onDraw uses as a horizontal text offset; equal
     * parts give 0. Example: widthPart 100 and heightPart 50 give 7500 / 223.6 ≈ 33.5.
     */
    private float computeAngle(double widthPart, double heightPart) {
        float angle = 0;
        if (widthPart == heightPart) {
            return angle;
        }
        double on = Math.pow(widthPart, 2) - Math.pow(heightPart, 2);
        double under = 2 * Math.sqrt(Math.pow(widthPart, 2) + Math.pow(heightPart, 2));
        if (under > 0) {
            angle = (float) (on / under);
        }
        return angle;
    }

    private void init(Context context, AttributeSet attrs) {
        // Each read below passes the current field as its default, so a missing attribute keeps
        // the constructor value.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.LabelTextView);
        labelColor = ta.getColor(R.styleable.LabelTextView_label_color, labelColor);
        textColor = ta.getColor(R.styleable.LabelTextView_label_text_color, textColor);
        textSize = ta.getDimension(R.styleable.LabelTextView_label_text_size, textSize);
        text = ta.getString(R.styleable.LabelTextView_label_text);
        textOffsetY = ta.getDimension(R.styleable.LabelTextView_label_text_offset_y, textOffsetY);
        textOffsetX = ta.getDimension(R.styleable.LabelTextView_label_text_offset_x, textOffsetX);
        widthWeight = ta.getFloat(R.styleable.LabelTextView_label_width_weight, widthWeight);
        heightWeight = ta.getFloat(R.styleable.LabelTextView_label_height_weight, heightWeight);
        cornerRadius = ta.getDimension(R.styleable.LabelTextView_label_corner_radius, cornerRadius);
        borderWidth = ta.getDimension(R.styleable.LabelTextView_label_border_width, borderWidth);
        ta.recycle();

        // A zero or negative weight would make onSizeChanged divide by zero or produce negative
        // legs, so construction fails instead.
        if (widthWeight <= 0 || heightWeight <= 0) {
            throw new RuntimeException("labelWidthWeight or labelHeightWeight must be greater than 0");
        }

        initTextPaint();
        initFillPaint();
        initBorderPaint();
    }

    private void initTextPaint() {
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setAntiAlias(true);
        textPath = new Path();
    }

    private void initFillPaint() {
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setAntiAlias(true);
        fillPath = new Path();
    }

    private void initBorderPaint() {
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setColor(borderColor);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setAntiAlias(true);
        borderPath = new Path();
    }

    /**
     * Neither setter redraws; call show() or invalidate afterwards for the change to appear.
     */
    public LabelTextView setLabelColor(int labelColor) {
        this.labelColor = labelColor;
        return this;
    }

    public LabelTextView setLabelText(String text) {
        this.text = text;
        return this;
    }

    public void show() {
        this.shown = true;
        invalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is painted over the text until show() and a non-empty label; the drawing below
        // also relies on onSizeChanged having set borderRect and xfermode.
        if (!shown || TextUtils.isEmpty(text)) {
            return;
        }

        // 绘制边框
        borderPath.reset();
        borderPath.addRoundRect(borderRect, cornerRadius, cornerRadius, Path.Direction.CW);
        canvas.drawPath(borderPath, borderPaint);

        // 绘制填充区域
        fillPath.reset();
        // Triangle with corners (0,heightPart), (0,0) and (widthPart,0); e.g. a 200×100 view with
        // weights 2 gives legs 100 wide and 50 high.
        fillPath.moveTo(0, (float) heightPart);
        fillPath.lineTo(0, 0);
        fillPath.lineTo((float) widthPart, 0);
        fillPath.close();
        fillPaint.setColor(labelColor);
        // SRC_IN keeps the fill only where the layer already has pixels from super.onDraw, so
        // transparent parts of the view stay clear.
        fillPaint.setXfermode(xfermode);
        canvas.drawPath(fillPath, fillPaint);

        fillPaint.setXfermode(null);

        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);

        // 绘制文字
        textPath.reset();
        // Text runs along the diagonal from bottom-left to top-right; the negative default
        // textOffsetY (-2dp) lifts it above the line, because drawTextOnPath measures vOffset
        // downward.
        textPath.moveTo(0, (float) heightPart);
        textPath.lineTo((float) widthPart, 0);
        if (textOffsetX == Float.MAX_VALUE) {
            canvas.drawTextOnPath(text, textPath, (float) (-angle), textOffsetY, textPaint);
        } else {
            canvas.drawTextOnPath(text, textPath, textOffsetX, textOffsetY, textPaint);
        }
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Integer size divided by a float weight keeps fractions, e.g. w 201 with weight 2 gives
        // 100.5.
        widthPart = w / widthWeight;
        heightPart = h / heightWeight;
        angle = computeAngle(widthPart, heightPart);
        borderRect = new RectF();
        // Each edge is inset by an amount derived from borderWidth so the stroke stays inside the
        // view bounds instead of being clipped.
        borderRect.left = DensityUtils.dpToPixels(getContext(), borderWidth) / density;
        borderRect.top = DensityUtils.dpToPixels(getContext(), borderWidth) / density;
        borderRect.right = w - (DensityUtils.dpToPixels(getContext(), borderWidth) / density);
        borderRect.bottom = h - (DensityUtils.dpToPixels(getContext(), borderWidth) / density);
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
    }
}
