/*
 * Draws the crop frame from whatever bounds it currently holds, so the code that moves the crop
 * only has to set new bounds and invalidate. Alpha and colour filter go to both paints alike.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * The crop frame: a white border with a square handle in each corner. Its bounds are the crop
 * rectangle; the corner size is also the touch area of each handle.
 */
public class CropOverlay extends Drawable {
    private final Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint corner = new Paint();
    private final int cornerSize;

    public CropOverlay(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // Converts 24 dp to pixels and truncates; at density 3 this gives 72 px.
        cornerSize = (int) (24 * density);
        border.setStyle(Paint.Style.STROKE);
        border.setStrokeWidth(2 * density);
        border.setColor(Color.WHITE);
        corner.setColor(Color.WHITE);
    }

    public int getCornerWidth() {
        return cornerSize;
    }

    public int getCornerHeight() {
        return cornerSize;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        canvas.drawRect(b, border);
        // The drawn square is a third of the touch size, capped at half the shorter side so
        // opposite corners never overlap. With 72 px in a 30×100 rect: min(24, 15) = 15.
        int w = Math.min(cornerSize / 3, Math.min(b.width(), b.height()) / 2);
        canvas.drawRect(b.left, b.top, b.left + w, b.top + w, corner);
        canvas.drawRect(b.right - w, b.top, b.right, b.top + w, corner);
        canvas.drawRect(b.left, b.bottom - w, b.left + w, b.bottom, corner);
        canvas.drawRect(b.right - w, b.bottom - w, b.right, b.bottom, corner);
    }

    @Override
    public void setAlpha(int alpha) {
        border.setAlpha(alpha);
        corner.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        border.setColorFilter(colorFilter);
        corner.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Translucent because only the edges are painted and the inside stays see-through.
        return PixelFormat.TRANSLUCENT;
    }
}
