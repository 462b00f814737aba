/*
 * Draws finger strokes onto an offscreen ARGB bitmap of fixed size. While a finger moves, the
 * stroke lives in a Path that onDraw paints over the bitmap; on lift it is committed into the
 * bitmap through the canvas that wraps it, so getBitmap holds only finished strokes. setBitmap and
 * clear replace the bitmap and its canvas together, and these must stay paired or strokes would
 * land on the old bitmap.
 */
package biz.talronix.signature.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

public final class SignatureView extends View {
	private Bitmap bitmap;
	private Canvas canvas;
	private Path  path;
	private int width;
	private int height;
	private Paint bitmapPaint;
	private Paint paint;
	private float lastX;
	private float lastY;
	
	public SignatureView(Context context, Paint paint, int width, int height) {
		super(context);
		this.paint  = paint;
		this.width  = width;
		this.height = height;
		this.bitmap = createBitmap();
		this.canvas = new Canvas(bitmap);
		this.path   = new Path();
		bitmapPaint = new Paint(Paint.DITHER_FLAG);
	}

	private Bitmap createBitmap() {
		return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
	}
	
	public Bitmap getBitmap() {
		return bitmap;
	}
	
	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		this.canvas = new Canvas(this.bitmap);
		invalidate();
	}

	public void clear() {
		bitmap = createBitmap();
		canvas = new Canvas(bitmap);
		invalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// White is painted only on screen; undrawn areas of the bitmap stay transparent, which
		// SaveTask's crop scan relies on.
		canvas.drawColor(Color.WHITE);
		canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
		canvas.drawPath(path, paint);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}

	/**
	 * A move shorter than 4 pixels on both axes adds no segment.
	 */
	private static final float TOUCH_TOLERANCE = 4;
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				path.reset();
				path.moveTo(x, y);
				lastX = x;
				lastY = y;
				invalidate();
				break;
			case MotionEvent.ACTION_MOVE:
				float dx = Math.abs(x - lastX);
				float dy = Math.abs(y - lastY);
				if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
					// The previous point serves as the control point and the midpoint as the end,
					// which smooths the stroke; for example, last (0,0) and current (10,4) give a
					// curve ending at (5,2).
					path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
					lastX = x;
					lastY = y;
				}
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
				// Extends the stroke from the last midpoint to the last recorded point before it
				// is committed to the bitmap.
				path.lineTo(lastX, lastY);
				canvas.drawPath(path, paint);
				path.reset();
				invalidate();
				break;
		}
		// Returning true for every event keeps the rest of the gesture's events coming to this
		// view.
		return true;
	}
}
