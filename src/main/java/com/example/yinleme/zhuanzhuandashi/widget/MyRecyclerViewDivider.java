package com.example.yinleme.zhuanzhuandashi.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A solid divider after each item of a list: orientation 0 draws a line below the item (vertical
 * lists), 1 a bar to its right (horizontal lists).
 */
public class MyRecyclerViewDivider extends RecyclerView.ItemDecoration {

    /**
     * 0 selects a line below each item; any other value, not only 1, selects a bar to the right.
     */
    private final int orientation;
    private final int size;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * context is not used; color fills the divider through a FILL paint, and size is its thickness
     * in pixels.
     */
    public MyRecyclerViewDivider(Context context, int orientation, int size, int color) {
        this.orientation = orientation;
        this.size = size;
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Reserves size pixels after each child, which leaves room for onDraw to paint into;
        // without this, the divider would overlap the next item.
        if (orientation == 0) {
            // Every child gets this offset, including the last one, so a divider also follows the
            // final item.
            outRect.set(0, 0, 0, size);
        } else {
            outRect.set(0, 0, size, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Walks only the children that are laid out now, so off-screen items are never drawn.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (orientation == 0) {
                // Starts past the bottom margin: with a child bottom of 100, a margin of 4 and
                // size 2, the line covers y 104 to 106, inside the reserved gap.
                int top = child.getBottom() + params.bottomMargin;
                c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + size, paint);
            } else {
                // Mirrors the vertical case along x, spanning the parent's height minus its top
                // and bottom padding.
                int left = child.getRight() + params.rightMargin;
                c.drawRect(left, parent.getPaddingTop(), left + size, parent.getHeight() - parent.getPaddingBottom(), paint);
            }
        }
    }
}
