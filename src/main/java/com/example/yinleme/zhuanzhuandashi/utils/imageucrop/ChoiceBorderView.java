/*
 * Draws a square selection frame centred in the view and lets a single touch drag either the whole
 * frame or one corner to resize it. The four corner coordinates live in the static points array,
 * which onLayout creates, so layout must run before any drawing or touch handling. Every instance
 * of the class shares that array, the drag mode, the selected corner and the corner step. On each
 * move event the deltas are clamped to the view bounds or to a minimum size, applied to all
 * corners or to the dragged corner and its two neighbours, and then the view redraws.
 */
package com.example.yinleme.zhuanzhuandashi.utils.imageucrop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.example.yinleme.cadzhuanhuan.R;

public class ChoiceBorderView extends View {
    public int density;//dp转px的密度因子
    public int strokeWidth;//选取框线宽度
    public int cornerStrokeWidth;//四角白线宽度
    public int touchRadius;//拖动选取框四角的判定半径
    public int lineOffset;//四角白线和选框距离
    public int cornerOffset;//用于确定四角白线的位置
    public boolean touching;//判断本次触碰是否在本控件内
    public float viewHeight;
    public float viewWidth;
    /**
     * Drawing treats corners 0 and 3 as the opposite corners of the rectangle; because the array
     * is static, all instances share it.
     */
    public static float[][] points;//四角位置: 0 左上角, 1 右上角, 2 左下角, 3 右下角
    public float frameSize;//选取框边长
    /**
     * Stays true until a down event lands on a corner, and is set back to true on up or cancel.
     */
    public static boolean moveWhole = true;//判断本次触屏是否拖动选取框
    /**
     * Not reset on up, so it keeps the last corner until another corner is touched.
     */
    public static int selectedCorner = -1;
    /**
     * Always holds the absolute size of the larger delta, and is zeroed when the step would cross
     * the view edge or shrink the frame below its minimum.
     */
    public static int moveOffset = 0;//拖动选取框角时的拖动距离





    public ChoiceBorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Density is truncated to an int, so 2.75 becomes 2, and every size derived below scales
        // by that whole number.
        density = (int)this.getResources().getDisplayMetrics().density;
        frameSize = density * 200;
        strokeWidth = 3 * density;
        cornerStrokeWidth = 2 * strokeWidth;
        touchRadius = 20 * density;
        // With cornerStrokeWidth twice strokeWidth, lineOffset shifts each white mark so its inner
        // edge meets the inner edge of the frame stroke. cornerOffset reaches the outer edge of
        // the crossing mark so the corner closes. At density 3 these are 4 and 13 after integer
        // division.
        lineOffset = (cornerStrokeWidth - strokeWidth) / 2;
        cornerOffset = (cornerStrokeWidth + strokeWidth) / 2;
        touching = false; lastX = 0; lastY = 0;
        deltaX = 0; deltaY = 0; moveDirection = -1;

        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        init();
    }

    public final void init(){
    }

    /**
     * Returns the first corner, in index order, whose distance from the touch is at most
     * touchRadius, or -1 when no corner is that close.
     */
    public final int findTouchedCorner(float touchX, float touchY){//判断第几个角被碰到
        for (int i = 0; i < points.length; i++) {
            float pointX = points[i][0];
            float pointY = points[i][1];
            double distance = Math.sqrt((float) Math.pow(touchX - pointX, 2) + (float) Math.pow(touchY - pointY, 2));
            if (touchRadius >= distance) {
                return i;
            }
        }
        return -1;
    }
    /**
     * Last touch position in whole pixels; each move event takes its deltas from it and then
     * replaces it.
     */
    public int lastX; public int lastY;
    public int deltaX, deltaY;
    public int moveDirection = -1; //判断拖动选取框角的方向,0:向外拖动;1:向内拖动


    /**
     * Only the horizontal delta decides. For the left corners 0 and 2, a deltaX of 0 or less
     * counts as outward; for the right corners 1 and 3, a deltaX of 0 or more does. A
     * selectedCorner of -1 leaves moveDirection unchanged.
     */
    public final void updateMoveDirection() {
        switch (selectedCorner) {
            case 0:
                if ((deltaX <= 0 && deltaY <= 0) || (deltaX <= 0 && deltaY >= 0)) {
                    moveDirection = 0;
                } else {
                    moveDirection = 1;
                }
                break;
            case 1:
                if ((deltaX >= 0 && deltaY <= 0) || (deltaX >= 0 && deltaY >= 0)) {
                    moveDirection = 0;
                } else {
                    moveDirection = 1; }
                break;
            case 2:
                if ((deltaX <= 0 && deltaY >= 0) || (deltaX <= 0 && deltaY <= 0)) {
                    moveDirection = 0;
                } else {
                    moveDirection = 1;
                }
                break;
            case 3:
                if ((deltaX >= 0 && deltaY >= 0) || (deltaX >= 0 && deltaY <= 0)) {
                    moveDirection = 0;
                } else {
                    moveDirection = 1;
                }
                break;
            default:
                break;
        }
    }
    /**
     * In whole-frame mode, an axis delta is set to 0 when the move would bring the left or top
     * edge to 0 or below, or the right or bottom edge to the view size or beyond, so the frame can
     * still slide along the other axis. For example, a left edge at 5 with deltaX -10 stops
     * horizontal movement. In corner mode, only the selected corner is tested, with moveOffset
     * applied outward.
     */
    private void getoffsetXandoffsetY(){
        //不超出view边界的控制
        if(moveWhole){
            if (points[0][0] + deltaX<= 0 || points[1][0] + deltaX >= viewWidth) {
                deltaX = 0;
            }
            if (points[0][1] + deltaY <= 0 || points[2][1] +deltaY>= viewHeight) {
                deltaY = 0;
            }

        }else {
            switch (selectedCorner) {
                case 0:
                    if (points[0][0] - moveOffset <= 0 || points[0][1] - moveOffset <= 0) {
                        moveOffset = 0;
                    }break;
                case 1:
                    if (points[1][0] + moveOffset >= viewWidth || points[1][1] - moveOffset <= 0) {
                        moveOffset = 0;
                    }break;
                case 2:
                    if (points[2][0] - moveOffset <= 0 || points[2][1] + moveOffset >= viewHeight) {
                        moveOffset = 0;
                    }break;
                case 3:
                    if (points[3][0] + moveOffset >= viewWidth || points[3][1] + moveOffset >= viewHeight) {
                        moveOffset = 0;
                    }break;
                default:break;
            }
        }
    }
    /**
     * The opposite corner stays fixed: the dragged corner moves on both axes and each neighbour
     * moves along its shared edge by moveOffset, so the frame stays square. A step changes
     * anything only when both deltas are non-zero; a purely horizontal or vertical step matches no
     * branch. For corner 0, moving up-left or down-left grows the frame, and moving up-right or
     * down-right shrinks it.
     */
    public final void moveCorner(int corner, int deltaX, int deltaY){//拖动选取框角
        switch (corner){
            case 0:
                if(deltaX > 0 && deltaY < 0){//图片向右上移动
                    points[0][0] += moveOffset;//左上
                    points[0][1] += moveOffset;
                    points[1][1] += moveOffset;//右上
                    points[2][0] += moveOffset;//左下
                }
                else if(deltaX < 0 && deltaY > 0){//左下
                    points[0][0] -= moveOffset;//左上
                    points[0][1] -= moveOffset;
                    points[1][1] -= moveOffset;//右上
                    points[2][0] -= moveOffset;//左下
                }
                else if(deltaX < 0 && deltaY < 0){//左上
                    points[0][0] -= moveOffset;//左上
                    points[0][1] -= moveOffset;
                    points[1][1] -= moveOffset;//右上
                    points[2][0] -= moveOffset;//左下
                }
                else if(deltaX > 0 && deltaY > 0){//右下
                    points[0][0] += moveOffset;//左上
                    points[0][1] += moveOffset;
                    points[1][1] += moveOffset;//右上
                    points[2][0] += moveOffset;//左下
                }
                break;
            case 1:
                if(deltaX > 0 && deltaY < 0){//图片向右上移动
                    points[1][0] += moveOffset;//右上
                    points[1][1] -= moveOffset;
                    points[0][1] -= moveOffset;//左上
                    points[3][0] += moveOffset;//右下
                }
                else if(deltaX < 0 && deltaY > 0){//左下
                    points[1][0] -= moveOffset;//右上
                    points[1][1] += moveOffset;
                    points[0][1] += moveOffset;//左上
                    points[3][0] -= moveOffset;//右下
                }
                else if(deltaX < 0 && deltaY < 0){//左上
                    points[1][0] -= moveOffset;//右上
                    points[1][1] += moveOffset;
                    points[0][1] += moveOffset;//左上
                    points[3][0] -= moveOffset;//右下
                }
                else if(deltaX > 0 && deltaY > 0){//右下
                    points[1][0] += moveOffset;//右上
                    points[1][1] -= moveOffset;
                    points[0][1] -= moveOffset;//左上
                    points[3][0] += moveOffset;//右下
                }
                break;
            case 2:
                if(deltaX > 0 && deltaY < 0){//图片向右上移动
                    points[2][0] += moveOffset;//左下
                    points[2][1] -= moveOffset;
                    points[0][0] += moveOffset;//左上
                    points[3][1] -= moveOffset;//右下
                }
                else if(deltaX < 0 && deltaY > 0){//左下
                    points[2][0] -= moveOffset;//左下
                    points[2][1] += moveOffset;
                    points[0][0] -= moveOffset;//左上
                    points[3][1] += moveOffset;//右下
                }
                else if(deltaX < 0 && deltaY < 0){//左上
                    points[2][0] -= moveOffset;//左下
                    points[2][1] += moveOffset;
                    points[0][0] -= moveOffset;//左上
                    points[3][1] += moveOffset;//右下
                }
                else if(deltaX > 0 && deltaY > 0){//右下
                    points[2][0] += moveOffset;//左下
                    points[2][1] -= moveOffset;
                    points[0][0] += moveOffset;//左上
                    points[3][1] -= moveOffset;//右下
                }
                break;
            case 3:
                if(deltaX > 0 && deltaY < 0){//图片向右上移动
                    points[3][0] += moveOffset;//右下
                    points[3][1] += moveOffset;
                    points[1][0] += moveOffset;//右上
                    points[2][1] += moveOffset;//左下
                }
                else if(deltaX < 0 && deltaY > 0){//左下
                    points[3][0] -= moveOffset;//右下
                    points[3][1] -= moveOffset;
                    points[1][0] -= moveOffset;//右上
                    points[2][1] -= moveOffset;//左下
                }
                else if(deltaX < 0 && deltaY < 0){//左上
                    points[3][0] -= moveOffset;//右下
                    points[3][1] -= moveOffset;
                    points[1][0] -= moveOffset;//右上
                    points[2][1] -= moveOffset;//左下
                }
                else if(deltaX > 0 && deltaY > 0){//右下
                    points[3][0] += moveOffset;//右下
                    points[3][1] += moveOffset;
                    points[1][0] += moveOffset;//右上
                    points[2][1] += moveOffset;//左下
                }
                break;
            default:
                break;
        }
    }
    /**
     * Measures the top edge as the distance between corners 0 and 1; after corner moves these two
     * keep the same y, so the result is the side length.
     */
    public final void updateFrameSize(){//更新选取框大小
        float height = points[0][1] - points[1][1];
        float width = points[0][0] - points[1][0];
        frameSize = (float)Math.sqrt((float) Math.pow(width, 2) + (float) Math.pow(height, 2));//勾股定理
    }
    /**
     * The green frame is stroked between corners 0 and 3, white L-shaped marks about touchRadius
     * long sit on each corner, and the third lines appear only while a finger is down.
     */
    @Override
    public void onDraw(Canvas canvas) {
        Paint paint = new Paint();

        //绘制正方形框
        paint.setColor(this.getResources().getColor(R.color.green));
        paint.setStrokeWidth(strokeWidth);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(
                points[0][0], points[0][1],
                points[3][0], points[3][1],
                paint);

        //绘制四角白色线段
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(cornerStrokeWidth);
        paint.setAntiAlias(true);
        //左上
        canvas.drawLine(
                points[0][0] - cornerOffset, points[0][1] - lineOffset,
                points[0][0] - lineOffset + touchRadius, points[0][1] - lineOffset, paint);
        canvas.drawLine(
                points[0][0] - lineOffset, points[0][1] - cornerOffset,
                points[0][0] - lineOffset, points[0][1] - lineOffset + touchRadius, paint);
        //左下
        canvas.drawLine(
                points[2][0] - cornerOffset, points[2][1] + lineOffset,
                points[2][0] - lineOffset + touchRadius, points[2][1] + lineOffset, paint);
        canvas.drawLine(
                points[2][0] - lineOffset, points[2][1] + lineOffset,
                points[2][0] - lineOffset, points[2][1] + lineOffset - touchRadius, paint);
        //右上
        canvas.drawLine(
                points[1][0] + lineOffset, points[1][1] - lineOffset,
                points[1][0] + lineOffset - touchRadius, points[1][1] - lineOffset, paint);
        canvas.drawLine(
                points[1][0] + lineOffset, points[1][1] - cornerOffset,
                points[1][0] + lineOffset, points[1][1] - lineOffset + touchRadius, paint);
        //右下
        canvas.drawLine(
                points[3][0] + cornerOffset, points[3][1] + lineOffset,
                points[3][0] + lineOffset - touchRadius, points[3][1] + lineOffset, paint);
        canvas.drawLine(
                points[3][0] + lineOffset, points[3][1] + lineOffset,
                points[3][0] + lineOffset, points[3][1] + lineOffset - touchRadius, paint);

        //绘制选取框三等分线
        if (touching) {
            paint.setColor(Color.WHITE);
            paint.setStrokeWidth(1);
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.STROKE);
            // The third lines are offset from the corners by frameSize / 3, so with a 600 px frame
            // they sit 200 px in from each edge.
            canvas.drawLine(points[0][0] + frameSize / 3,
                    points[0][1] + lineOffset,
                    points[2][0] + frameSize / 3,
                    points[2][1] - lineOffset, paint);//左边三等分线
            canvas.drawLine(points[1][0] - frameSize / 3,
                    points[1][1] + lineOffset,
                    points[3][0] - frameSize / 3,
                    points[3][1] - lineOffset, paint);//右边三等分线
            canvas.drawLine(points[0][0] + lineOffset,
                    points[0][1] + frameSize / 3,
                    points[1][0] - lineOffset,
                    points[1][1] + frameSize / 3, paint);//上边三等分线
            canvas.drawLine(points[2][0] + lineOffset,
                    points[2][1] - frameSize / 3,
                    points[3][0] - lineOffset,
                    points[3][1] - frameSize / 3, paint);//下边三等分线
        }
    }
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Every layout pass recreates points centred on the view with the current frameSize, so a
        // dragged position resets whenever the view is laid out again.
        viewHeight = this.getHeight();
        viewWidth = this.getWidth();
        //初始点坐标
        points = new float[][]{
                {(viewWidth - frameSize) / 2, (viewHeight - frameSize) / 2},//左上角
                {(viewWidth + frameSize) / 2, (viewHeight - frameSize) / 2},//右上角
                {(viewWidth - frameSize) / 2, (viewHeight + frameSize) / 2},//左下角
                {(viewWidth + frameSize) / 2, (viewHeight + frameSize) / 2} //右下角
        };
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int x = (int)ev.getX();
        int y = (int)ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                // A down event away from every corner leaves moveWhole true, so the following drag
                // moves the whole frame.
                if(findTouchedCorner(ev.getX(), ev.getY()) != -1){//点击在选取框角
                    moveWhole = false;
                    selectedCorner = findTouchedCorner(ev.getX(), ev.getY());
                }
                lastX = x;
                lastY = y;
                invalidate();
                break;

            case MotionEvent.ACTION_MOVE:
                deltaX = x - lastX;
                deltaY = y - lastY;
                updateMoveDirection();  //确定拖动选取框角的方向
                //对超出边界进行处理
                if(!moveWhole){//拖动选取框四角
                    // Takes the magnitude of the larger delta, so deltaX -7 and deltaY 3 give 7;
                    // moveCorner restores the direction from the signs of the deltas.
                    moveOffset = Math.abs(Math.abs(deltaX) >= Math.abs(deltaY) ? deltaX : deltaY);
                    if (moveDirection == 0) {//向外拖动时不超出view边界
                        getoffsetXandoffsetY();
                    } else if (moveDirection == 1 && frameSize - moveOffset <= touchRadius * 2 - cornerOffset) {//向内拖动时选取框不小于最小边长
                        moveOffset = 0;
                    }
                }
                else{//拖动整个选取框
                   getoffsetXandoffsetY();
                }
                if(moveWhole) {//拖动整个选取框
                    for (int i = 0; i < points.length; i++) {
                        points[i][0] += deltaX;
                        points[i][1] += deltaY;
                    }
                }else//拖动选取框的四角
                {
                    // The corners move first and frameSize is recomputed afterwards, because the
                    // minimum-size check on the next move event reads frameSize.
                    moveCorner(selectedCorner, deltaX, deltaY);
                    updateFrameSize();//后更新选取框大小
                }
                // The stored position is updated after each move, so the next delta is measured
                // from this event rather than from the down point.
                lastX = x;
                lastY = y;
                invalidate();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Ending the gesture hides the third lines and restores whole-frame dragging for
                // the next touch.
                touching = false;
                moveWhole = true;
                invalidate();
                break;
            default: break;
        }
        // Returning true for every event keeps the view receiving the rest of the gesture after
        // the down event.
        return true;
    }


    public interface ImageDetailsSizeListener{
    }
    public void setonImageDetailsSizeChangged(ImageDetailsSizeListener listener){

    }

}
