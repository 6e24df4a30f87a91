/*
 * Mutable style record read by DensityUtils to build a two-state background; create gives a fresh
 * instance and each setter returns this for chaining. Fields without setters are assigned
 * directly; shape defaults to a rectangle and every other field starts at zero or false.
 */
package app.news;

import android.graphics.drawable.GradientDrawable;

/**
 * 按下状态 style
 */
public class DrawableStyle {
    private DrawableStyle() {
    }

    public static DrawableStyle create() {
        return new DrawableStyle();
    }

    public int shape = GradientDrawable.RECTANGLE;
    public int pressedColor;
    public int normalColor;
    public int pressedStrokeColor;
    public int normalStrokeColor;
    /**
     * In dp; DensityUtils converts it to pixels, as it does strokeWidth.
     */
    public int cornerRadius;
    public int strokeWidth;
    public boolean strokeEnabled;

    public DrawableStyle setPressedColor(int pressedColor) {
        this.pressedColor = pressedColor;
        return this;
    }

    public DrawableStyle setStrokeEnabled(boolean strokeEnabled) {
        this.strokeEnabled = strokeEnabled;
        return this;
    }

    public DrawableStyle setNormalColor(int normalColor) {
        this.normalColor = normalColor;
        return this;
    }

    public DrawableStyle setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
        return this;
    }

}
