package app.news;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;

/**
 * <p>
 * 屏幕分辨率 工具类
 * </p>
 */
public class DensityUtils {
    /**
     * dp转px
     *
     * @param dp dp 值
     * @return int
     * @see #dpToPixels(Context, float)
     */
    public static int dpToPx(Context context, float dp) {
        // Truncates toward zero: at density 1.5, 0.5dp is 0.75px and becomes 0, and 10.3dp is
        // 15.45px and becomes 15.
        return (int) dpToPixels(context, dp);
    }

    /**
     * create press style background
     *
     * @return 带按下状态的 drawable
     */
    private static Drawable createBackground(Context context, DrawableStyle style) {
        // The pressed and normal GradientDrawable share shape and corner radius. The first
        // matching state set wins, so the pressed entry goes first and the empty set, which
        // matches every state, stays last.
        StateListDrawable stateListDrawable = new StateListDrawable();
        GradientDrawable pressed = new GradientDrawable();
        GradientDrawable normal = new GradientDrawable();
        normal.setShape(style.shape);
        pressed.setShape(style.shape);
        normal.setColor(style.normalColor);
        normal.setCornerRadius(dpToPx(context, style.cornerRadius));

        // A stroke is drawn only when it is enabled and wider than zero; otherwise neither state
        // gets one.
        if (style.strokeEnabled && style.strokeWidth > 0) {
            normal.setStroke(dpToPx(context, style.strokeWidth), style.normalStrokeColor);
            pressed.setStroke(dpToPx(context, style.strokeWidth), style.pressedStrokeColor);
        }
        pressed.setColor(style.pressedColor);
        pressed.setCornerRadius(dpToPx(context, style.cornerRadius));
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed},
                pressed);
        stateListDrawable.addState(new int[]{}, normal);
        return stateListDrawable;
    }

    /**
     * A null activity is ignored.
     */
    public static void setFullScreen(Activity activity) {
        if (activity != null)
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Uses reflection to clear the three InputMethodManager fields that still point at a view of
     * this context. Each field is tried on its own, so a field that is absent only logs and the
     * loop moves on.
     */
    public static void fixInputMethodLeak(Context context) {
        if (context == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        String[] arr = new String[]{"mCurRootView", "mServedView", "mNextServedView"};
        for (String param : arr) {
            try {
                Field f = imm.getClass().getDeclaredField(param);
                if (!f.isAccessible()) {
                    f.setAccessible(true);
                }
                Object value = f.get(imm);
                if (value != null && value instanceof View) {
                    View view = (View) value;
                    // The first field holding a view from another context ends the loop, and the
                    // remaining fields are left untouched.
                    if (view.getContext() == context) {
                        f.set(imm, null);
                    } else {
                        break;
                    }
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }


    /**
     * set an view background with press style
     *
     * @param view  需要设置的 view
     * @param style 设置style
     */
    public static void setBackground(View view, DrawableStyle style) {
        // A null view or context leaves the current background as it is.
        if (view == null) return;
        Context context = view.getContext();
        if (context == null) return;
        Drawable drawable = createBackground(context, style);
        view.setBackgroundDrawable(drawable);
    }

    /**
     * sp 转 px
     *
     * @param size sp
     * @return 单位为 px
     * @see #spToPixels(Context, float)
     */
    public static int spToPx(Context context, float size) {
        // Truncates the same way as dpToPx.
        return (int) spToPixels(context, size);
    }

    /**
     * dp转 px
     *
     * @param dipValue dp 值
     * @return 单位为 px
     */
    public static float dpToPixels(Context context, float dipValue) {
        // Without a context the value comes back unscaled, as if density were 1.
        if (context != null) {
            Resources r = context.getResources();
            return TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    dipValue,
                    r.getDisplayMetrics());
        }
        return dipValue;
    }

    /**
     * 字体 转px
     *
     * @param spValue sp 值
     * @return 单位为 px
     */
    public static float spToPixels(Context context, float spValue) {
        // Without a context the sp value comes back unscaled.
        if (context != null) {
            Resources r = context.getResources();
            return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue,
                    r.getDisplayMetrics());
        }
        return spValue;
    }
}
