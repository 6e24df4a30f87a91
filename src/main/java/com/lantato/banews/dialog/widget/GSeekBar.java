/*
 * Custom slider with four snap positions, stages 0 to 3, along a rounded track, drawn entirely in
 * onDraw. onSizeChanged lays out the track from the view size and places the thumb at the stage
 * given earlier by setSize. During a drag, touch moves set the thumb's x directly; on release,
 * snapToStage picks the nearest stage by thresholds, moves the thumb there and reports the stage
 * index to the SeekListener. setSize only takes effect if called before layout, since the stage is
 * read only in onSizeChanged.
 */
package com.lantato.banews.dialog.widget;

import app.news.R;
import app.news.SeekListener;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class GSeekBar extends View {

    private RectF bgRect;
    private RectF progressRect;
    private Paint bgPaint; //背景画笔
    private Paint progressPaint; //进度条画笔
    private Paint brandPaint; //轨道圆
    private Paint whiteStrokePaint; //白色边画笔
    private Paint tickPaint; //分段点画笔
    private float trackHeight; //轨道高
    private float tickWidth; //分段点宽
    private float cornerRadius, strokeWidth; //轨道圆角，轨道白边
    private float edgeInset; //轨道两端圆点白边处理
    private float thumbRadius; //轨道两端圆点
    private float startX; //轨道起点X坐标
    private float endX; //轨道终点X坐标
    private float centerY; //轨道中点Y坐标
    private float top, bottom; //轨道上边和下边y坐标
    private float currentX = 0; //滑杆中心X坐标
    private float stepWidth; //单位进度像素宽度
    private float stage0X, stage1X, stage2X, stage3X; //分段点x坐标
    private float threshold1, threshold2, threshold3; //停靠拾取阈值区间[t1 ~ t2)
    private int stage = 1; //手动设定进度条显示位置
    private int selectedStage = -1; //停靠分段点索引
    private SeekListener listener; //滑杆监听事件

    public GSeekBar(Context context) {
        super(context);
        initPaints();
    }

    public GSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    //初始化画笔
    private void initPaints() {
        trackHeight = getResources().getDimension(R.dimen.space_6);
        tickWidth = getResources().getDimension(R.dimen.space_3);
        thumbRadius = getResources().getDimension(R.dimen.space_10);
        cornerRadius = getResources().getDimension(R.dimen.space_5);
        strokeWidth = getResources().getDimension(R.dimen.space_1);
        edgeInset = getResources().getDimension(R.dimen.space_1);
        //初始化轨道圆
        brandPaint = new Paint(Paint.DITHER_FLAG);
        brandPaint.setAntiAlias(true);
        brandPaint.setColor(getResources().getColor(R.color.brand_color));
        brandPaint.setStyle(Paint.Style.FILL);
        brandPaint.setShadowLayer(1.5f, 0.0f, 1.5f, getResources().getColor(R.color.shadow));
        // Shadow layers on shapes are only sure to render in software, so the whole view uses a
        // software layer to show the thumb's shadow.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        //初始化白色边
        whiteStrokePaint = new Paint(Paint.DITHER_FLAG);
        whiteStrokePaint.setAntiAlias(true);
        whiteStrokePaint.setStrokeWidth(strokeWidth);
        whiteStrokePaint.setColor(getResources().getColor(R.color.white));
        whiteStrokePaint.setStyle(Paint.Style.STROKE);
        //初始化轨道背景
        bgPaint = new Paint(Paint.DITHER_FLAG);
        bgPaint.setAntiAlias(true);
        bgPaint.setStyle(Paint.Style.FILL);
        bgPaint.setStrokeWidth(trackHeight);
        bgPaint.setColor(getResources().getColor(R.color.seekbar_bg));
        //初始化轨道进度条
        progressPaint = new Paint(Paint.DITHER_FLAG);
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.FILL);
        progressPaint.setStrokeWidth(trackHeight);
        progressPaint.setColor(getResources().getColor(R.color.brand_color));
        //初始化分档点
        tickPaint = new Paint(Paint.DITHER_FLAG);
        tickPaint.setAntiAlias(true);
        tickPaint.setStrokeWidth(strokeWidth);
        tickPaint.setColor(getResources().getColor(R.color.white));
        tickPaint.setStyle(Paint.Style.FILL);
    }

    //布局轨道与参数校准
    private void layoutTrack(float w, float h) {
        //基础参数初始化
        startX = thumbRadius;
        // Insetting both ends by thumbRadius keeps the thumb circle fully inside the view at
        // either end.
        endX = w - thumbRadius;
        centerY = h / 2;
        top = (h - trackHeight) / 2;
        bottom = (h + trackHeight) / 2;
        // The track is split into 100 units. On a 300 px view with a 20 px radius, the track spans
        // 20 to 280, stepWidth is 2.6, stage1X is 105.8 and stage2X is 191.6.
        stepWidth = (endX - startX) / 100;
        stage0X = startX;
        stage1X = startX + stepWidth * 33;
        stage2X = startX + stepWidth * 66;
        stage3X = endX;
        // Each threshold lies about halfway between neighbouring stages (17 between 0 and 33, 50
        // between 33 and 66, 83 between 66 and 100), so a release snaps to the nearest stage. In
        // the example above they fall at 64.2, 150 and 235.8 px.
        threshold1 = startX + stepWidth * 17; //[t1~t2)
        threshold2 = startX + stepWidth * 50;
        threshold3 = startX + stepWidth * 83;
        //初始化轨道图形实例
        bgRect = new RectF(startX, top, endX, bottom);
        progressRect = new RectF(startX, top, endX, bottom);
    }

    /**
     * 停靠至目标分档点
     */
    private void snapToStage(int x) {
        // Without a listener a release does nothing, so the thumb stays where the drag left it
        // instead of snapping.
        if (listener != null) {
            // Example: a release at x = 140, with thresholds at 64.2, 150 and 235.8, falls in [t1,
            // t2), so the thumb jumps to stage1X and stage 1 is reported.
            if (x < threshold1) {
                setStage(stage0X);
                selectedStage = 0;
            } else if (x >= threshold1 && x < threshold2) {
                setStage(stage1X);
                selectedStage = 1;
            } else if (x >= threshold2 && x < threshold3) {
                setStage(stage2X);
                selectedStage = 2;
            } else if (x >= threshold3) {
                setStage(stage3X);
                selectedStage = 3;
            }
            // The four branches cover every integer x, so selectedStage is always set here and the
            // listener never receives -1.
            listener.onProgressChanged(selectedStage);
        }
    }

    //绘制拖动点
    private void drawThumb(Canvas canvas, float cx) {
        canvas.drawCircle(cx, centerY, thumbRadius, brandPaint);
        canvas.drawCircle(cx, centerY, thumbRadius, whiteStrokePaint);
    }

    /**
     * 动态设置轨道进度大小
     */
    private void setRectFRight(float right) {
        progressRect.right = right;
    }

    /**
     * 进度条跳转至对应到目标位置
     *
     * @param cx 当前圆心X坐标
     */
    private void setStage(float cx) {
        // Only moves the thumb and requests a redraw; the progress rectangle is resized later, in
        // onDraw.
        currentX = cx;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //绘制背景
        canvas.drawRoundRect(bgRect, cornerRadius, cornerRadius, bgPaint);
        //绘制分档点
        canvas.drawRect(stage1X, top, stage1X + tickWidth, bottom, tickPaint);
        // Only the two inner stages get tick marks; stages 0 and 3 sit at the ends of the track.
        canvas.drawRect(stage2X, top, stage2X + tickWidth, bottom, tickPaint);
        //绘制进度
        if (currentX >= startX && currentX <= endX) {
            setRectFRight(currentX);
            canvas.drawRoundRect(progressRect, thumbRadius, thumbRadius, progressPaint);
            drawThumb(canvas, currentX);
        } else if (currentX < startX) {
            drawThumb(canvas, startX + edgeInset);
        } else if (currentX > endX) {
            setRectFRight(endX);
            canvas.drawRoundRect(progressRect, thumbRadius, thumbRadius, progressPaint);
            drawThumb(canvas, endX - edgeInset);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Layout must come before the stage switch because the stage x positions are derived from
        // the new width.
        layoutTrack(w, h);
        //根据设定位置绘制滑杆
        switch (stage) {
            case 0:
                setStage(stage0X);
                break;
            case 1:
                setStage(stage1X);
                break;
            case 2:
                setStage(stage2X);
                break;
            case 3:
                setStage(stage3X);
                break;
            // Any stage outside 0 to 3 passed to setSize falls back to stage 1.
            default:
                setStage(stage1X);
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The superclass result is discarded and true is always returned, so this view keeps
        // receiving the whole gesture.
        super.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                // The x is truncated to whole pixels but not clamped, so the thumb follows the
                // finger and onDraw handles positions past either end.
                currentX = (int) event.getX();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                //停靠至拾取点
                snapToStage((int) event.getX());
                invalidate();
                break;
        }
        return true;
    }

    public void setOnGSeekBarListener(SeekListener listener) {
        this.listener = listener;
    }

    /**
     * 设置进度条初始化锚定至分档点
     * 0-17=0，17-50=1，50-83=2，83-100=3
     */
    public void setSize(int stage) {
        // Read only in onSizeChanged, so a call after the view is laid out has no visible effect
        // until the size changes again.
        this.stage = stage;
    }

}
