/*
 * Draws a thin rectangle outline over the area last passed to setHaveTouch, and draws nothing
 * while the flag is false.
 */
package com.ixnezo.vicam;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class DrawingView extends View {
    private Paint paint = new Paint();
    private Rect touchArea;
    private boolean haveTouch = false;

    public DrawingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xeeD7D7D7);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        haveTouch = false;
    }

    /**
     * Does not invalidate the view, so a new rectangle shows only after a redraw is triggered;
     * rect must be non-null when haveTouch is true.
     */
    public void setHaveTouch(boolean haveTouch, Rect rect) {
        this.haveTouch = haveTouch;
        this.touchArea = rect;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if(haveTouch) {
            canvas.drawRect( touchArea.left, touchArea.top, touchArea.right, touchArea.bottom, paint);
        }
    }
}
