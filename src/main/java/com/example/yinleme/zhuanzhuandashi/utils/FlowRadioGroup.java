/*
 * Arranges the radio buttons in wrapping rows, left to right, and starts a new row when the next
 * child plus its margins and the right padding would pass the available width. onMeasure runs this
 * wrap rule to find the widest row and the sum of the row heights. onLayout repeats the rule with
 * the width it was given to place each child. Each child's layout params are cast to
 * MarginLayoutParams, so children must carry margin-aware params.
 */
package com.example.yinleme.zhuanzhuandashi.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

public class FlowRadioGroup extends RadioGroup {
    public FlowRadioGroup(Context context) {
        super(context);
    }

    public FlowRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    public void onLayout(boolean b, int l, int t, int r, int b1) {
        int count = getChildCount();
        // left is the x where the next child's left margin starts, and top is the y of the current
        // row.
        int left = this.getPaddingLeft();
        int top = this.getPaddingTop();
        int lineHeight = 0;
        for (int i = 0;i < count;i++) {
            View child = getChildAt(i);
            ViewGroup.MarginLayoutParams layoutParams = (MarginLayoutParams) child.getLayoutParams();
            // If the first child is wider than the row, lineHeight is still 0, so the wrap adds no
            // empty row and the child stays on the first row.
            if (left + child.getMeasuredWidth() + layoutParams.leftMargin + layoutParams.rightMargin + this.getPaddingRight() > r - l) {//表示需要换行
                left = this.getPaddingLeft();
                top += lineHeight;
                lineHeight = this.getChildAt(i).getMeasuredHeight() + layoutParams.topMargin + layoutParams.bottomMargin;
            }else {
                lineHeight = Math.max(lineHeight,child.getMeasuredHeight()+layoutParams.topMargin+layoutParams.bottomMargin);
            }
            int childLeft = left + layoutParams.leftMargin;
            int childTop = top + layoutParams.topMargin;
            child.layout(childLeft,childTop,childLeft+child.getMeasuredWidth(),childTop+child.getMeasuredHeight());
            left +=  layoutParams.leftMargin + child.getMeasuredWidth() + layoutParams.rightMargin;//改变左边为下一组件做初始值

        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // 计算出所有的childView的宽和高
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        // 存储 LinearLayout 的宽和高
        int width = 0;
        int height = 0;
        /**
         * 记录每一行的宽度，width不断取最大宽度
         */
        int lineWidth = 0;
        /**
         * 每一行的高度，累加至height
         */
        int lineHeight = 0;
        int cCount = getChildCount();
        // Example with no padding or margins, width 300 and three children 120 wide: the row
        // totals 120, then 240, and the third child would make 360, so it wraps; width ends at 240
        // and height is the sum of both row heights.
        for (int i = 0; i < cCount; i++) {
            View child = getChildAt(i);
            // 获取childView的MarginLayoutParams参数
            MarginLayoutParams lp = (MarginLayoutParams) child
                    .getLayoutParams();
            // 该childView在水平方向所占的宽度
            int childWidth = child.getMeasuredWidth() + lp.leftMargin
                    + lp.rightMargin;
            // 该childView在垂直方向所占的高度
            int childHeight = child.getMeasuredHeight() + lp.topMargin
                    + lp.bottomMargin;
            // 行宽叠加，如果这行宽度超出控件最大宽度，则换行，另起一行，重新叠加宽度
            if (lineWidth + childWidth + getPaddingLeft() + getPaddingRight() > widthSize) {
                // 取最大的行宽
                width = Math.max(lineWidth, width);
                lineWidth = childWidth;
                // 重新开启一行，对高度进行累加
                height += lineHeight;
                lineHeight = childHeight;
            } else {
                // 否则累加值lineWidth，lineHeight取最大高度
                lineWidth += childWidth;
                lineHeight = Math.max(lineHeight, childHeight);
            }
            // 如果是最后一个，则将当前记录的最大宽度和当前lineWidth做比较
            if (i == cCount - 1) {
                width = Math.max(lineWidth, width);
                // The last row's height is added only here, so with no children both width and
                // height stay 0 and only the padding is reported.
                height += lineHeight;
            }
        }

        width += getPaddingLeft() + getPaddingRight();
        height += getPaddingTop() + getPaddingBottom();

        // An EXACTLY spec keeps the parent's size; any other mode reports the content size plus
        // padding.
        setMeasuredDimension(
                widthMode == MeasureSpec.EXACTLY ? widthSize
                        : width,
                heightMode == MeasureSpec.EXACTLY ? heightSize
                        : height);
    }
}
