/*
 * ImageView whose background is a solid GradientDrawable built from two XML attributes: a color
 * (white by default) and a shape (rectangle by default). Without attributes, or if reading them
 * throws, no background is set and the view acts as a plain ImageView.
 */
package com.lantato.banews.widget;

import com.lantato.banews.R;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GradientDrawableImage extends ImageView {

    public GradientDrawableImage(Context context) {
        super(context);
        init(context, null);
    }

    public GradientDrawableImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public GradientDrawableImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public GradientDrawableImage(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }


    private void init(Context context, AttributeSet attrs) {
        if (attrs == null || context == null) {
            return;
        }
        TypedArray array = null;
        int color;
        int shape;
        try {
            array = context.obtainStyledAttributes(attrs, R.styleable.GradientDrawableImage, 0, 0);
            color = array.getColor(R.styleable.GradientDrawableImage_gradient_color, Color.WHITE);
            // The integer goes straight to setShape, so attribute values must equal
            // GradientDrawable's shape constants (RECTANGLE, OVAL, LINE, RING).
            shape = array.getInt(R.styleable.GradientDrawableImage_gradient_shape, GradientDrawable.RECTANGLE);
        } catch (Exception e) {
            // Returning here still runs finally, so the TypedArray is recycled on every path.
            return;
        } finally {
            if (array != null) {
                array.recycle();
            }
        }
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(shape);
        drawable.setColor(color);
        // setBackground exists from API 16 (JELLY_BEAN); older versions use the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setBackground(drawable);
        } else{
            setBackgroundDrawable(drawable);
        }
    }
}
