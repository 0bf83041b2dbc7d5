/*
 * Offsets each RecyclerView grid item by its column, which is the position modulo spanCount, so
 * every column loses the same total width to spacing; includeEdge also adds outer gaps at the
 * left, right, top and bottom.
 */
package com.example.yinleme.zhuanzhuandashi.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    public boolean includeEdge;
    public int spacing;
    public int spanCount;


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        //计算控件位置
        int position = parent.getChildAdapterPosition(view);

        int column =position % spanCount;

        if(includeEdge){
            // Example with spacing 30 and spanCount 3: the columns get left/right offsets of
            // 30/10, 20/20 and 10/30, each 40 in total.
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;
            if(position <  spanCount){
                outRect.top = spacing;
            }
            outRect.bottom = spacing;
        }else{
            outRect.left = column * spacing / spanCount;
            outRect.right =  spacing - (column + 1) * spacing / spanCount;
            if(position >=  spanCount){
                outRect.top = spacing;
            }
        }
    }
}
