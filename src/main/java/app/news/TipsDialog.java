/*
 * A builder-style tip. The setters store colors, content, animations, arrow side, size and target
 * point, and show builds a full-window PopupWindow from them. buildRoot places a bubble, made of
 * the content plus a triangle arrow, in a FrameLayout by margins so that its arrow edge sits on
 * the target. show also works before the activity window is attached, by posting itself.
 * popupWindow always refers to the latest window, so stale posts and repeated dismisses do
 * nothing.
 */
package app.news;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A one-time tip: a bubble with an arrow pointing at a spot on the screen, shown over the whole
 * window in a PopupWindow. The window around the bubble is filled with the outside color.
 */
public class TipsDialog {

    private final Activity activity;
    private PopupWindow popupWindow;
    private View contentView;
    private TextView textView;
    /**
     * Fills both the rounded content background and the arrow, so the two read as one shape.
     */
    private int backgroundColor = Color.BLACK;
    private int outsideColor = Color.TRANSPARENT;
    /**
     * 0 means no show animation; the alpha pairs default to 1 to 1, which changes nothing.
     */
    private int showDuration;
    private float showFromAlpha = 1.0f;
    private float showToAlpha = 1.0f;
    private int dismissDuration;
    private float dismissFromAlpha = 1.0f;
    private float dismissToAlpha = 1.0f;
    /**
     * Read by the PopupWindow and also by the root's touch listener.
     */
    private boolean outsideTouchable;
    private boolean focusable;
    // 0: the arrow is under the bubble and points down; 1: above it, pointing up
    private int arrowDirection;
    /**
     * WRAP_CONTENT lets the bubble size itself; buildRoot then applies no centring offset.
     */
    private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    // the point the arrow points at, in window coordinates
    private int[] location = {0, 0};

    public TipsDialog(Activity activity) {
        this.activity = activity;
    }

    public TipsDialog setBackgroundColor(int color) {
        this.backgroundColor = color;
        return this;
    }

    /**
     * Inflates the bubble's content; its TextView (id text, or the root itself) shows textRes.
     */
    public TipsDialog setContent(int layoutRes, int textRes) {
        // Inflated without a parent, so the layout's own root params are dropped; buildRoot sets
        // new ones.
        contentView = LayoutInflater.from(activity).inflate(layoutRes, null, false);
        if (contentView instanceof TextView) {
            textView = (TextView) contentView;
        } else {
            // If the layout has no TextView with this id, textView stays null and setText does
            // nothing.
            textView = (TextView) contentView.findViewById(R.id.text);
        }
        return setText(textRes);
    }

    public TipsDialog setShowAnimation(int duration, float fromAlpha, float toAlpha) {
        this.showDuration = duration;
        this.showFromAlpha = fromAlpha;
        this.showToAlpha = toAlpha;
        return this;
    }

    public TipsDialog setDismissAnimation(int duration, float fromAlpha, float toAlpha) {
        this.dismissDuration = duration;
        this.dismissFromAlpha = fromAlpha;
        this.dismissToAlpha = toAlpha;
        return this;
    }

    /**
     * When true, a touch outside the bubble dismisses the tip. A touch on the bubble always does.
     */
    public TipsDialog setOutsideTouchable(boolean outsideTouchable) {
        this.outsideTouchable = outsideTouchable;
        return this;
    }

    public TipsDialog setFocusable(boolean focusable) {
        this.focusable = focusable;
        return this;
    }

    public TipsDialog setOutsideColor(int color) {
        this.outsideColor = color;
        return this;
    }

    public TipsDialog setText(int textRes) {
        if (textView != null) {
            textView.setText(textRes);
        }
        return this;
    }

    public TipsDialog setArrowDirection(int direction) {
        this.arrowDirection = direction;
        return this;
    }

    /**
     * Size of the bubble in pixels, arrow included.
     */
    public TipsDialog setSize(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    public TipsDialog setLocation(int[] location) {
        // The array itself is stored, not a copy, and it is read only when show builds the bubble.
        this.location = location;
        return this;
    }

    public void show() {
        if (contentView == null || activity.isFinishing()) {
            return;
        }
        // A second show replaces the first window instead of stacking a new one on top.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        final View anchor = activity.getWindow().getDecorView();
        // The window covers the whole screen, so the root can paint outsideColor and catch every
        // touch.
        popupWindow = new PopupWindow(buildRoot(), ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setFocusable(focusable);
        popupWindow.setOutsideTouchable(outsideTouchable);
        // Captured so the posted show can tell whether a later show or dismiss has replaced this
        // window.
        final PopupWindow window = popupWindow;
        if (anchor.getWindowToken() != null) {
            showWindow(window, anchor);
        } else {
            // The activity window is not attached yet (first frame): show once it is.
            anchor.post(new Runnable() {
                @Override
                public void run() {
                    // The check fails once show has run again or dismiss has cleared the field, so
                    // a stale post shows nothing.
                    if (window == popupWindow && !activity.isFinishing()) {
                        showWindow(window, anchor);
                    }
                }
            });
        }
    }

    public void dismiss() {
        final PopupWindow window = popupWindow;
        // Cleared first, so a second dismiss or a pending post from show finds no window.
        popupWindow = null;
        if (window == null || !window.isShowing()) {
            return;
        }
        if (dismissDuration <= 0 || activity.isFinishing()) {
            window.dismiss();
            return;
        }
        Animation animation = new AlphaAnimation(dismissFromAlpha, dismissToAlpha);
        animation.setDuration(dismissDuration);
        // Holds the final alpha until the window closes, so the content does not flash back.
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The window may already have closed while the fade ran.
                if (window.isShowing()) {
                    window.dismiss();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        window.getContentView().startAnimation(animation);
    }

    private void showWindow(PopupWindow window, View anchor) {
        // Placed at 0,0 with no gravity; the bubble's margins then set its position.
        window.showAtLocation(anchor, Gravity.NO_GRAVITY, 0, 0);
        if (showDuration > 0) {
            Animation animation = new AlphaAnimation(showFromAlpha, showToAlpha);
            animation.setDuration(showDuration);
            window.getContentView().startAnimation(animation);
        }
    }

    private View buildRoot() {
        FrameLayout root = new FrameLayout(activity);
        root.setBackgroundColor(outsideColor);
        // Consumes every touch on the root so nothing reaches the activity beneath. A press
        // dismisses the tip only when outsideTouchable is set.
        root.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (outsideTouchable && event.getAction() == MotionEvent.ACTION_DOWN) {
                    dismiss();
                }
                return true;
            }
        });

        // The arrow is space_10 high and twice that wide.
        int arrowHeight = activity.getResources().getDimensionPixelSize(R.dimen.space_10);
        LinearLayout bubble = new LinearLayout(activity);
        bubble.setOrientation(LinearLayout.VERTICAL);
        bubble.setGravity(Gravity.CENTER_HORIZONTAL);
        bubble.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // On a repeated show the content still sits in the previous bubble, and a view can have
        // only one parent.
        if (contentView.getParent() != null) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        GradientDrawable background = new GradientDrawable();
        background.setColor(backgroundColor);
        background.setCornerRadius(activity.getResources().getDimension(R.dimen.space_5));
        contentView.setBackgroundDrawable(background);
        // With a fixed height, the content gets height 0 and weight 1, so it fills what the arrow
        // leaves: a height of 200 with an arrow of 20 leaves 180 for the content.
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                height > 0 ? 0 : ViewGroup.LayoutParams.WRAP_CONTENT);
        if (height > 0) {
            contentParams.weight = 1;
        }

        View arrow = new View(activity);
        Path path = new Path();
        // The path is drawn in a 2-by-1 box that PathShape scales to the arrow view:
        // (0,0),(2,0),(1,1) makes a downward triangle and (1,0),(2,1),(0,1) an upward one.
        if (arrowDirection == 0) {
            path.moveTo(0, 0);
            path.lineTo(2, 0);
            path.lineTo(1, 1);
        } else {
            path.moveTo(1, 0);
            path.lineTo(2, 1);
            path.lineTo(0, 1);
        }
        path.close();
        ShapeDrawable arrowDrawable = new ShapeDrawable(new PathShape(path, 2, 1));
        arrowDrawable.getPaint().setColor(backgroundColor);
        arrow.setBackgroundDrawable(arrowDrawable);
        LinearLayout.LayoutParams arrowParams = new LinearLayout.LayoutParams(arrowHeight * 2, arrowHeight);

        // The arrow goes below the content when it points down and above it when it points up, so
        // its tip faces the target.
        if (arrowDirection == 0) {
            bubble.addView(contentView, contentParams);
            bubble.addView(arrow, arrowParams);
        } else {
            bubble.addView(arrow, arrowParams);
            bubble.addView(contentView, contentParams);
        }

        FrameLayout.LayoutParams bubbleParams = new FrameLayout.LayoutParams(width, height);
        // WRAP_CONTENT and MATCH_PARENT are negative, so they count as 0 here, and an unsized
        // bubble starts at the target instead of centring on it.
        int bubbleWidth = width > 0 ? width : 0;
        int bubbleHeight = height > 0 ? height : 0;
        // Centres the bubble on the target's x: a target at x 500 with width 300 gives a left
        // margin of 350.
        bubbleParams.leftMargin = location[0] - bubbleWidth / 2;
        // Pointing down, the bubble ends at the target's y (y 800 with height 200 gives a top
        // margin of 600); pointing up, it starts there.
        bubbleParams.topMargin = arrowDirection == 0 ? location[1] - bubbleHeight : location[1];
        root.addView(bubble, bubbleParams);
        return root;
    }
}
