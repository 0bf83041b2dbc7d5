package com.example.yinleme.zhuanzhuandashi.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A page indicator: one dot per page in a centred row, the current page drawn as a longer stick in
 * the accent colour.
 */
public class YStickIndicator extends View {

    private static final int DOT_COLOR = 0xFFD0D5DD;
    private static final int STICK_COLOR = 0xFF2F6BFF;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * Dot diameter: 6 dp converted to pixels once, at construction, for example 12 px at density
     * 2; the gaps and the stick length are multiples of it.
     */
    private final float dot;
    private int totalCount;
    private int curIndex;

    public YStickIndicator(Context context) {
        this(context, null);
    }

    public YStickIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        dot = 6 * context.getResources().getDisplayMetrics().density;
    }

    /**
     * A new count changes the measured width, so this needs requestLayout as well as a redraw.
     */
    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
        requestLayout();
        invalidate();
    }

    /**
     * Only the drawing changes, so invalidate is enough; an index outside 0 to totalCount − 1
     * leaves every page drawn as a dot.
     */
    public void setCurIndex(int curIndex) {
        this.curIndex = curIndex;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Wants dot × (3n + 2), which is n dots plus their gaps with 2 × dot extra for the stick;
        // with n = 4 and dot 12 that is 168 px.
        int width = (int) (dot * (3 * totalCount + 2));
        // The height is one dot; resolveSize lets an exact or at-most parent size override or cap
        // both wanted sizes.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize((int) dot, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each dot takes dot + gap (2 × dot), the stick 3 × dot.
        float width = dot * (3 * totalCount + 2) - 2 * dot;
        // Centres the row without its trailing gap; with n = 4 and dot 12 the row is 144 px, so in
        // a 300 px view it starts at x 78.
        float x = (getWidth() - width) / 2f;
        // Centres the dots vertically when the view is taller than one dot.
        float top = (getHeight() - dot) / 2f;
        for (int i = 0; i < totalCount; i++) {
            // Only the current index gets the 3 × dot stick; every other page gets a round dot.
            float length = i == curIndex ? 3 * dot : dot;
            paint.setColor(i == curIndex ? STICK_COLOR : DOT_COLOR);
            rect.set(x, top, x + length, top + dot);
            // A corner radius of half the dot makes each dot a circle and rounds the ends of the
            // stick.
            canvas.drawRoundRect(rect, dot / 2, dot / 2, paint);
            // Steps past the shape just drawn and a 2 × dot gap.
            x += length + 2 * dot;
        }
    }
}
