/*
 * Implements a finger-drawing view that turns touch events into smoothed stroke paths. Each stroke
 * grows in mPath while the finger moves. On release it is drawn permanently into an off-screen
 * bitmap through mCanvas, and onDraw composites the background, the bitmap and any stroke still in
 * progress.
 */
package com.intel.awareness.plugin.mofd;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

public class DTWGestureFingerPaint extends View {
    private static final String TAG = "DTWGesturePlugin";
    private Path mPath;
    private Paint mBitmapPaint;
    private Bitmap mBitmap;
    private Canvas mCanvas;

    public DTWGestureFingerPaint(Context c, AttributeSet attrs)
    {
        super(c, attrs);
        Log.i(TAG, "new MyFingerPaint");
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setColor(Color.BLUE);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(STROKE_WIDTH);

        mPath = new Path();
        mBitmapPaint = new Paint(Paint.DITHER_FLAG);
        Log.i(TAG, "new MyFingerPaint end");
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        Log.i(TAG, "onSizeChanged w " + w + " h " + h);
        // The bitmap and canvas exist only after the first size change, so onDraw and touchUp
        // depend on layout having happened. A new size replaces the bitmap, which drops earlier
        // strokes.
        mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        mCanvas = new Canvas(mBitmap);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        // Paints the grey background first, then the committed strokes, then the live path on top.
        canvas.drawColor(0xFFCCCCCC);
        canvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);
        canvas.drawPath(mPath, mPaint);
    }

    private Paint mPaint;
    private float mLastX;
    private float mLastY;
    /**
     * A move smaller than 4 px on both axes adds nothing; from (10,10) to (12,13) no segment is
     * added.
     */
    private static final float TOUCH_TOLERANCE = 4;
    private static final int STROKE_WIDTH = 12;
    private void touchStart(float x, float y)
    {
        mPath.reset();
        mPath.moveTo(x, y);
        mLastX = x;
        mLastY = y;
    }

    private void touchMove(float x, float y)
    {
        float dx = Math.abs(x - mLastX);
        float dy = Math.abs(y - mLastY);
        if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
            // Uses the last point as the control point and the midpoint as the end point, which
            // smooths the curve; from last (0,0) to (10,0), the segment ends at (5,0).
            mPath.quadTo(mLastX, mLastY, (x + mLastX)/2, (y + mLastY)/2);
            mLastX = x;
            mLastY = y;
        }
    }

    private void touchUp()
    {
        // Closes the stroke at the last accepted point, bakes it into the bitmap, then clears the
        // path so it is not drawn twice.
        mPath.lineTo(mLastX, mLastY);
        mCanvas.drawPath(mPath, mPaint);
        mPath.reset();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        float x = event.getX();
        float y = event.getY();

        switch(event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            touchStart(x, y);
            invalidate();
            break;
        case MotionEvent.ACTION_MOVE:
            touchMove(x, y);
            invalidate();
            break;
        case MotionEvent.ACTION_UP:
            touchUp();
            invalidate();
            break;

        }
        // Returning true consumes the gesture, so the later MOVE and UP events reach this view.
        return true;
    }
}
