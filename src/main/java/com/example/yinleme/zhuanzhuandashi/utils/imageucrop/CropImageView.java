/*
 * Shows a bitmap scaled to fit the view, darkens everything outside a crop rectangle, draws a
 * CropOverlay frame on it, and lets a single finger move the frame or drag its corners. setBitmap
 * stores the image and a target crop size and raises needsLayout, and onMeasure sizes the view
 * from the bitmap. Each onDraw runs updateCropBounds, which on its first pass fits the image and
 * centres the crop rectangle, and afterwards keeps the rectangle inside the view. onTouchEvent
 * edits cropRect in place and invalidates, and getCropImage cuts cropRect out of a render of the
 * image. Touch handling and layout share cropRect, lastX/lastY and the overlay's bounds.
 */
package com.example.yinleme.zhuanzhuandashi.utils.imageucrop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import unnamed.CropOverlay;
import unnamed.LogUtils;

public class CropImageView extends View {
	public Bitmap bitmap;

	public Drawable drawable;

	public Context context;

	public CropOverlay overlay;

	/**
	 * Initial crop size in view pixels, set by setBitmap; updateCropBounds scales it down to fit
	 * the view.
	 */
	public int targetWidth;
	public int targetHeight;

	public interface MeasureListener {
		void onMeasured(int width, int height);
	}

	public MeasureListener measureListener;

	public interface CropListener {
		void onCropChanged(int width, int height);
	}

	public CropListener cropListener;
	public float lastX = 0, lastY = 0;

	/**
	 * Pointer-count state: one multi-pointer event moves idle to pressed and the next moves it to
	 * multi-touch; drags act only while idle.
	 */
	public final int stateIdle = 1;
	public final int statePressed = 2;
	public final int stateMultiTouch = 3;
	public int touchState = stateIdle;

	// Part of the crop frame that a touch hits
	public final int handleTopLeft = 1;
	public final int handleTopRight = 2;
	public final int handleBottomLeft = 3;
	public final int handleBottomRight = 4;
	public final int handleMove = 5;
	public final int handleOutside = 6;
	public final int handleNone = 7;

	/**
	 * Hit part chosen at ACTION_DOWN; it decides whether a move resizes, translates or leaves the
	 * frame alone.
	 */
	public int handle = handleNone;

	/**
	 * Image width over height, set in updateCropBounds; the crop rectangle does not follow it.
	 */
	public float aspectRatio = 0;

	/**
	 * Both rects are set to the same fitted image area in updateCropBounds, which gives
	 * getCropImage a scale of 1.
	 */
	public Rect fittedBounds = new Rect();
	public Rect imageBounds = new Rect();
	public Rect cropRect = new Rect();

	/**
	 * When true, the next updateCropBounds refits the image and recentres the crop; setBitmap sets
	 * it and layout clears it.
	 */
	public boolean needsLayout = true;
	public boolean touchInsideCrop = true;
	/**
	 * Gates corner resizing only; moving the frame works either way.
	 */
	public boolean resizeEnabled = true;

	public CropImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CropImageView(Context context) {
		super(context);
		init(context);
	}

	/**
	 * Reads the drawable's intrinsic size, so a drawable must be set; onDraw checks this before
	 * calling.
	 */
	public void updateCropBounds() {

		if (needsLayout) {

			final int imageWidth = drawable.getIntrinsicWidth();
			final int imageHeight = drawable.getIntrinsicHeight();

			final int dWidth = getWidth();
			final int dHeight = getHeight();

			aspectRatio = ((float) drawable.getIntrinsicWidth())
					/ drawable.getIntrinsicHeight();

			final float metrics = context.getResources().getDisplayMetrics().density;

			// The image size is scaled by density, and if the result is too tall the width shrinks
			// by the height ratio. The width is then capped at the view width and the height
			// follows the aspect ratio. Example: density 2, a 300x600 image and a 1080x900 view
			// give 1200.5 > 900, width 600.5*900/1200.5 = 450, height 900 and padding (315, 0).
			int finalWidth = (int) (drawable.getIntrinsicWidth() * metrics + 0.5f);

			if ((drawable.getIntrinsicHeight() * metrics + 0.5f) > getHeight()) {
				finalWidth = (int) ((drawable.getIntrinsicWidth() * metrics + 0.5f) * (getHeight() / (drawable
						.getIntrinsicHeight() * metrics + 0.5f)));
			}

			final int fittedWidth = Math.min(getWidth(), finalWidth);

			int finalHeight = (int) (fittedWidth / aspectRatio);

			final int xPadding = (getWidth() - fittedWidth) / 2;
			final int yPadding = (getHeight() - finalHeight) / 2;

			fittedBounds.set(xPadding, yPadding, fittedWidth + xPadding,
					finalHeight + yPadding);
			imageBounds.set(fittedBounds);

			int cropWidth = targetWidth;
			int cropHeight = targetHeight;
			LogUtils.log("1:" + targetWidth);
			LogUtils.log("2:" + cropWidth);
			LogUtils.log("3:" + finalWidth);
			LogUtils.log("4:" + drawable.getIntrinsicWidth());
			// The target is shrunk to fit, first by width and then by height, keeping its aspect
			// ratio, and is then centred. Example: a 1200x600 target in a 1080x900 view becomes
			// 1080x540 at (0, 180).
			if (cropWidth > getWidth()) {
				cropWidth = getWidth();
				cropHeight = cropHeight * cropWidth / targetWidth;
			}

			if (cropHeight > getHeight()) {
				cropHeight = getHeight();
				cropWidth = targetWidth * cropHeight / targetHeight;
			}

			final int xPadding2 = (getWidth() - cropWidth) / 2;
			final int yPadding2 = (getHeight() - cropHeight) / 2;

			cropRect.set(xPadding2, yPadding2, cropWidth + xPadding2,
					cropHeight + yPadding2);

			needsLayout = false;
		} else {
			// When the last touch point was inside the frame (a move), each overflowing side
			// shifts the whole rect so its size is kept. Example: left -20 and right 380 become
			// 0..400.
			if (getTouchHandle((int) lastX, (int) lastY) == handleMove) {

				if (cropRect.left < 0) {
					cropRect.right = cropRect.width();
					cropRect.left = 0;
				}

				if (cropRect.top < 0) {
					cropRect.bottom = cropRect.height();
					cropRect.top = 0;
				}

				if (cropRect.right > getWidth()) {
					cropRect.left = getWidth() - cropRect.width();
					cropRect.right = getWidth();
				}

				if (cropRect.bottom > getHeight()) {
					cropRect.top = getHeight() - cropRect.height();
					cropRect.bottom = getHeight();
				}

				cropRect.set(cropRect.left, cropRect.top, cropRect.right,
						cropRect.bottom);
			} else {
				if (cropRect.left < 0) {
					cropRect.left = 0;
				}

				if (cropRect.top < 0) {
					cropRect.top = 0;
				}

				if (cropRect.right > getWidth()) {
					cropRect.right = getWidth();
					cropRect.left = getWidth() - cropRect.width();
				}

				if (cropRect.bottom > getHeight()) {
					cropRect.bottom = getHeight();
					cropRect.top = getHeight() - cropRect.height();
				}

				cropRect.set(cropRect.left, cropRect.top, cropRect.right,
						cropRect.bottom);
			}
		}

		// Runs on every call, so the overlay bounds used by getTouchHandle match cropRect after
		// each draw.
		drawable.setBounds(imageBounds);
		overlay.setBounds(cropRect);
	}

	/**
	 * Corners are tested before the interior. Each corner is a cornerWidth by cornerHeight box
	 * inside the overlay bounds, using half-open ranges, and where corners overlap in a small
	 * frame the earlier test wins. Example: with bounds (100,100,500,400) and 40x40 corners, point
	 * (110,390) is bottom-left.
	 */
	public int getTouchHandle(int x, int y) {

		int retVal = handleNone;

		final Rect bounds = overlay.getBounds();

		final int width = overlay.getCornerWidth();
		final int height = overlay.getCornerHeight();

		if (bounds.left <= x && x < bounds.left + width && bounds.top <= y
				&& y < bounds.top + height) {

			retVal = handleTopLeft;

		} else if (bounds.right - width <= x && x < bounds.right
				&& bounds.top <= y && y < bounds.top + height) {

			retVal = handleTopRight;

		} else if (bounds.left <= x && x < bounds.left + width
				&& bounds.bottom - height <= y && y < bounds.bottom) {

			retVal = handleBottomLeft;

		} else if (bounds.right - width <= x && x < bounds.right
				&& bounds.bottom - height <= y && y < bounds.bottom) {

			retVal = handleBottomRight;

		} else if (bounds.contains(x, y)) {

			retVal = handleMove;

		} else {

			retVal = handleOutside;
		}
		return retVal;
	}

	/**
	 * A failing setLayerType is printed and ignored, so the overlay is still created.
	 */
	public final void init(Context aContext) {
		context = aContext;
		try {
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		overlay = new CropOverlay(aContext);
	}

	/**
	 * The layout flag makes the next draw refit the new image and recentre a crop of width by
	 * height.
	 */
	public void setBitmap(final Bitmap aBitmap, int width, int height) {
		this.bitmap = aBitmap;
		this.drawable = new BitmapDrawable(aBitmap);
		this.targetWidth = width;
		this.targetHeight = height;
		this.needsLayout = true;
		this.invalidate();
	}

	/**
	 * Renders only the image into a view-sized RGB_565 bitmap, so the dimming and the frame are
	 * not in the result, and cuts cropRect from it. Bitmap.createBitmap throws if that region
	 * leaves the view-sized bitmap. The intermediate bitmap is recycled afterwards.
	 */
	public Bitmap getCropImage() {

		Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(),
				Bitmap.Config.RGB_565);

		Canvas canvas = new Canvas(bitmap);

		drawable.draw(canvas);

		Matrix matrix = new Matrix();

		float scale = (float) fittedBounds.width() / imageBounds.width();

		matrix.postScale(scale, scale);

		int width = cropRect.width();
		int height = cropRect.height();

		// A side of 5 pixels or less is widened to 5.
		if (width <= 5) {
			width = 5;
		}

		if (height <= 5) {
			height = 5;
		}

		Bitmap image = Bitmap.createBitmap(bitmap, cropRect.left, cropRect.top,
				width, height, matrix, true);

		bitmap.recycle();

		return image;
	}

	@Override
	public void onDraw(Canvas canvas) {
		// A missing or zero-size image draws nothing, which also keeps updateCropBounds from
		// dividing by a zero height.
		if (drawable == null) {
			return;
		}

		if (drawable.getIntrinsicWidth() == 0
				|| drawable.getIntrinsicHeight() == 0) {
			return;
		}

		updateCropBounds();
		drawable.draw(canvas);
		canvas.save();
		// DIFFERENCE clipping limits the translucent black to the area outside the crop; restore
		// drops the clip so the overlay draws over everything.
		canvas.clipRect(cropRect, Region.Op.DIFFERENCE);
		int color = Color.parseColor("#a0000000");
		canvas.drawColor(color);
		canvas.restore();
		overlay.draw(canvas);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);

		if (bitmap != null) {
			if (bitmap.getHeight() > height
					&& bitmap.getHeight() > bitmap.getWidth()) {
				width = bitmap.getWidth() * height / bitmap.getHeight();
			} else if (bitmap.getWidth() > width
					&& bitmap.getWidth() > bitmap.getHeight()) {
				height = bitmap.getHeight() * width / bitmap.getWidth();
			} else {
				height = bitmap.getHeight();
				width = bitmap.getWidth();
			}
		}
		if (measureListener != null) {
			measureListener.onMeasured(width, height);
		}

		setMeasuredDimension(width, height);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getPointerCount() > 1) {
			if (touchState == stateIdle) {
				touchState = statePressed;
			} else if (touchState == statePressed) {
				touchState = stateMultiTouch;
			}
		} else {
			// Back to one pointer after multi-touch, lastX/lastY are reloaded so the next move
			// does not jump by the distance to the remaining finger.
			if (touchState == statePressed || touchState == stateMultiTouch) {
				lastX = event.getX();
				lastY = event.getY();
			}
			touchState = stateIdle;
		}

		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			lastY = event.getY();
			handle = getTouchHandle((int) lastX, (int) lastY);
			break;
		// Lifting one of several pointers drops the handle, so later moves neither resize nor
		// translate until a new ACTION_DOWN.
		case MotionEvent.ACTION_POINTER_UP:
			handle = handleNone;
			break;
		case MotionEvent.ACTION_MOVE:
			if (touchState != stateMultiTouch) {

				if (touchState == stateIdle) {
					// The delta since the previous event goes to the grabbed corner's two edges.
					// Example: dragging bottom-right by (10, -5) adds 10 to right and -5 to
					// bottom.
					int dx = (int) (event.getX() - lastX);
					int dy = (int) (event.getY() - lastY);
					lastX = event.getX();
					lastY = event.getY();

					if (dx != 0 || dy != 0) {
						if (resizeEnabled) {
							switch (handle) {
							case handleTopLeft:
								cropRect.set(cropRect.left + dx,
										cropRect.top + dy, cropRect.right,
										cropRect.bottom);
								break;
							case handleTopRight:
								cropRect.set(cropRect.left, cropRect.top + dy,
										cropRect.right + dx, cropRect.bottom);
								break;
							case handleBottomLeft:
								cropRect.set(cropRect.left + dx, cropRect.top,
										cropRect.right, cropRect.bottom + dy);
								break;
							case handleBottomRight:
								cropRect.set(cropRect.left, cropRect.top,
										cropRect.right + dx, cropRect.bottom
												+ dy);
								break;
							}
						}
						// The frame translates only while the finger stays inside it;
						// touchInsideCrop records that test.
						if (handle == handleMove) {
							touchInsideCrop = cropRect.contains(
									(int) event.getX(), (int) event.getY());
							if (touchInsideCrop) {
								cropRect.offset(dx, dy);
							}
						}

						// The listener sees the size before sort(), so a corner dragged past the
						// opposite edge reports a negative width or height; sort() then swaps the
						// edges.
						if (cropListener != null) {
							cropListener
									.onCropChanged(cropRect.width(),
											cropRect.height());
						}
						cropRect.sort();
						invalidate();
					}
				}
			}
			break;
		}
		// Returns true for every event so the view keeps receiving the gesture.
		return true;
	}

	/**
	 * The callback fires after each single-finger move with a nonzero delta.
	 */
	public void setonListener(CropListener listener) {
		this.cropListener = listener;
	}

	/**
	 * The callback receives the size computed in onMeasure.
	 */
	public void setonListener1(MeasureListener listener) {
		this.measureListener = listener;
	}
}
