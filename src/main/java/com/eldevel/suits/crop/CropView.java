/*
 * Draws the bitmap at the view's top-left and records a finger trace as a red path plus a list of
 * points. The points list and the closed flag are static, so other code reads the last trace
 * through CropView.points and isCropped(). Each new CropView resets both. On lift, the trace
 * counts as closed when it ends within CLOSE_DISTANCE of its very first point.
 */
package com.eldevel.suits.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/** Shows the bitmap and lets a finger trace around a part of it. */
public class CropView extends View {
    /** How near the first point, in pixels, the finger must lift for the trace to count as closed. */
    private static final int CLOSE_DISTANCE = 60;

    public static ArrayList<Point> points = new ArrayList<Point>();
    private static boolean closed;

    private final Bitmap bitmap;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public CropView(Context context, Bitmap bitmap) {
        super(context);
        this.bitmap = bitmap;
        // Assigns a new shared list instead of clearing it, so a reference taken from an earlier
        // view still holds that view's points.
        points = new ArrayList<Point>();
        closed = false;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(5);
        paint.setColor(Color.RED);
    }

    public static boolean isCropped() {
        return closed;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, 0, 0, null);
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Point point = new Point((int) event.getX(), (int) event.getY());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch starts a new subpath, but points keeps growing. A second trace is
                // therefore appended to the first, and closure is measured against the first point
                // ever added.
                path.moveTo(point.x, point.y);
                points.add(point);
                break;
            case MotionEvent.ACTION_MOVE:
                path.lineTo(point.x, point.y);
                points.add(point);
                break;
            case MotionEvent.ACTION_UP:
                // Relies on a down event having added a point first. Example: starting at
                // (100,100) and lifting at (130,100) gives 30 < 60, so the trace counts as closed.
                Point first = points.get(0);
                closed = Math.hypot(point.x - first.x, point.y - first.y) < CLOSE_DISTANCE;
                break;
            default:
                // Other actions, such as cancel, are not consumed and do not trigger a redraw.
                return false;
        }
        invalidate();
        return true;
    }
}
