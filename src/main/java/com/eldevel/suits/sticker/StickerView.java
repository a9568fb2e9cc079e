/*
 * Draws one bitmap centred in the view and shifted by a drag offset. In edit mode it adds a white
 * frame and a red delete dot on the bitmap's top-right corner. A down on the dot calls
 * onDeleteClick. A down inside the bitmap calls onTop, then onEdit if not already editing, and the
 * moves that follow shift the offset. Edit mode changes only through setInEdit. The listener is
 * called without a null check, so it must be set before the first touch.
 */
package com.eldevel.suits.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/** A layer holding one bitmap that can be dragged, and deleted while in edit mode. */
public class StickerView extends View {
    /**
     * Radius of the delete dot in pixels, used both to draw it and to hit-test it.
     */
    private static final float DELETE_RADIUS = 24;

    public interface OperationListener {
        void onDeleteClick();

        void onTop(StickerView stickerView);

        void onEdit(StickerView stickerView);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap bitmap;
    private boolean inEdit;
    private OperationListener operationListener;
    /**
     * offsetX and offsetY accumulate drags away from the centred position. lastX and lastY hold
     * the previous event's point for the next move's delta.
     */
    private float offsetX, offsetY, lastX, lastY;

    public StickerView(Context context) {
        super(context);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    private RectF bitmapBounds() {
        // Example: a 400×300 view with a 100×50 bitmap and offset (20,0) gives left 170, top 125,
        // right 270 and bottom 175.
        float left = (getWidth() - bitmap.getWidth()) / 2f + offsetX;
        float top = (getHeight() - bitmap.getHeight()) / 2f + offsetY;
        return new RectF(left, top, left + bitmap.getWidth(), top + bitmap.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        RectF bounds = bitmapBounds();
        canvas.drawBitmap(bitmap, bounds.left, bounds.top, null);
        if (inEdit) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(3);
            paint.setColor(Color.WHITE);
            canvas.drawRect(bounds, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.RED);
            canvas.drawCircle(bounds.right, bounds.top, DELETE_RADIUS, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                RectF bounds = bitmapBounds();
                // The delete dot is tested first, so a down on it deletes even where it overlaps
                // the bitmap or sticks out past its edge.
                if (inEdit && Math.hypot(x - bounds.right, y - bounds.top) <= DELETE_RADIUS) {
                    operationListener.onDeleteClick();
                    return true;
                }
                if (!bounds.contains(x, y)) {
                    // Returning false on a down outside the bitmap lets the touch reach views
                    // underneath, and this view then receives no moves for that gesture.
                    return false;
                }
                operationListener.onTop(this);
                if (!inEdit) {
                    operationListener.onEdit(this);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Adds the change since the previous event. lastX and lastY are set on down, so
                // the first move measures from the touch point.
                offsetX += x - lastX;
                offsetY += y - lastY;
                invalidate();
                break;
            default:
                break;
        }
        // Updated after every handled event, including up, so each new down resets the baseline.
        lastX = x;
        lastY = y;
        return true;
    }
}
