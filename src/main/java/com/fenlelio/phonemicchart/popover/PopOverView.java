/*
 * Builds a floating popup from a content view and a small triangle stacked in one vertical
 * LinearLayout held by a PopupWindow. Callers set the content, anchor, position, offsets, colour
 * and fades through the setters, then call show, which adds both views, measures the stack, places
 * it centred above or below the anchor and starts the fade-in. Closing, whether called in code or
 * caused by a touch outside, goes through the overridden dismiss, which fades first and removes
 * the window only afterwards.
 */
package com.fenlelio.phonemicchart.popover;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

/**
 * A popup next to an anchor view, with a triangle that points at the anchor. Built on
 * {@link PopupWindow}; it fades in on show and fades out before it closes.
 */
public class PopOverView {
    /**
     * Position that puts the popup below its anchor. Any other position puts it above.
     */
    public static final int POSITION_BELOW = 1;

    private final Context context;
    private final LinearLayout rootView;
    private final PopupWindow popupWindow;
    private View contentView;
    private View anchorView;
    private int position = POSITION_BELOW;
    /**
     * With durations of zero and every alpha at 1, a popup with no animations set appears and
     * closes without a visible fade.
     */
    private long showDuration, dismissDuration;
    private float showFromAlpha = 1f, showToAlpha = 1f, dismissFromAlpha = 1f, dismissToAlpha = 1f;
    private int arrowOffsetX, arrowOffsetY, popupOffsetX, popupOffsetY;
    private int triangleColor = Color.WHITE;

    public PopOverView(Context context) {
        this.context = context;
        rootView = new LinearLayout(context);
        rootView.setOrientation(LinearLayout.VERTICAL);
        // WRAP_CONTENT in both directions lets the window take the size the stack measures to in
        // show.
        popupWindow = new PopupWindow(rootView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT) {
            @Override
            public void dismiss() {
                // A touch outside lands here too: fade out, then close.
                if (isShowing()) {
                    rootView.setAlpha(dismissFromAlpha);
                    // super.dismiss runs only in the end action, so the window stays up, and
                    // isShowing stays true, for the whole fade; even with a zero duration the
                    // close happens through the animation's end, not within this call.
                    rootView.animate().alpha(dismissToAlpha).setDuration(dismissDuration)
                            .withEndAction(() -> super.dismiss());
                }
            }
        };
    }

    public void setContentView(View contentView) {
        this.contentView = contentView;
    }

    public void setAnchorView(View anchorView) {
        this.anchorView = anchorView;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setShowAnimation(long duration, float fromAlpha, float toAlpha) {
        showDuration = duration;
        showFromAlpha = fromAlpha;
        showToAlpha = toAlpha;
    }

    public void setDismissAnimation(long duration, float fromAlpha, float toAlpha) {
        dismissDuration = duration;
        dismissFromAlpha = fromAlpha;
        dismissToAlpha = toAlpha;
    }

    public void setCancelOnTouchOutside(boolean cancel) {
        popupWindow.setOutsideTouchable(cancel);
    }

    public void setFocusable(boolean focusable) {
        popupWindow.setFocusable(focusable);
    }

    /**
     * Moves the triangle from the middle of the popup by x and y pixels
     */
    public void setArrowOffset(int x, int y) {
        arrowOffsetX = x;
        arrowOffsetY = y;
    }

    /**
     * Moves the popup from its place centred on the anchor by x and y pixels
     */
    public void setPopupOffset(int x, int y) {
        popupOffsetX = x;
        popupOffsetY = y;
    }

    public void setTriangleColor(int color) {
        triangleColor = color;
    }

    public void show() {
        boolean below = position == POSITION_BELOW;
        // The triangle is 12 dp tall and twice that wide, in pixels: at density 2.0 size is 24,
        // giving 48 by 24 px.
        int size = Math.round(12 * context.getResources().getDisplayMetrics().density);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(2 * size, size);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        TriangleView triangle = new TriangleView(context, below, triangleColor);
        triangle.setTranslationX(arrowOffsetX);
        triangle.setTranslationY(arrowOffsetY);
        rootView.addView(contentView);
        // The content is added first, so index 0 puts the triangle above it, pointing up at an
        // anchor above the popup, and index 1 puts it below, pointing down at an anchor under the
        // popup.
        rootView.addView(triangle, below ? 0 : 1, params);

        // Measuring without limits gives the stack's natural size before it is on screen, which
        // the offsets below need.
        rootView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // showAsDropDown counts x from the anchor's left edge, so half the width difference
        // centres the popup: anchor 100 px and popup 160 px give x = -30.
        int x = (anchorView.getWidth() - rootView.getMeasuredWidth()) / 2 + popupOffsetX;
        // y counts from the anchor's bottom edge. Below uses the offset alone; above lifts the
        // popup by the anchor's height plus its own: anchor 40 px, popup 100 px and offset 0 give
        // -140, so the popup's bottom meets the anchor's top.
        int y = below ? popupOffsetY : popupOffsetY - anchorView.getHeight() - rootView.getMeasuredHeight();
        // Set before showing, so the first frame drawn already has the fade's start value.
        rootView.setAlpha(showFromAlpha);
        popupWindow.showAsDropDown(anchorView, x, y);
        // Starts after the window is added; without setShowAnimation the zero duration and alpha
        // of 1 leave nothing to animate.
        rootView.animate().alpha(showToAlpha).setDuration(showDuration);
    }

    /**
     * A filled triangle that points up at an anchor above the popup, or down at one below it
     */
    private static class TriangleView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final boolean pointsUp;

        TriangleView(Context context, boolean pointsUp, int color) {
            super(context);
            this.pointsUp = pointsUp;
            paint.setColor(color);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int width = getWidth();
            int height = getHeight();
            Path path = new Path();
            // Pointing up, the base runs along the bottom edge with the tip at top centre;
            // pointing down, the base runs along the top edge. The shape fills the whole view,
            // whose size comes from the layout params set in show.
            path.moveTo(0, pointsUp ? height : 0);
            path.lineTo(width / 2f, pointsUp ? 0 : height);
            path.lineTo(width, pointsUp ? height : 0);
            path.close();
            canvas.drawPath(path, paint);
        }
    }
}
