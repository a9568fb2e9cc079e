/*
 * Draws colour circles: a white one in the centre and `size` rings around it. Ring r holds 6·r
 * circles whose hue follows their angle and whose saturation is r/size, at full value.
 * layoutCircles rebuilds the positions from the view's size. setColor selects the circle nearest
 * in hue and saturation, while touches select the circle nearest on screen. Only touches copy a
 * circle's colour into selectedColor and notify the listener; setColor keeps the exact colour it
 * was given.
 */
package com.eldevel.suits.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/** Colour circles around a white centre: hue by angle, saturation by ring. A touch picks one. */
public class ColorPicker extends View {

    public enum ColorPickerTheme { FLOWER }

    /**
     * A fixed centre point in view pixels and the colour drawn there.
     */
    private static class Circle {
        final float x, y;
        final int color;

        Circle(float x, float y, int color) {
            this.x = x;
            this.y = y;
            this.color = color;
        }
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ArrayList<Circle> circles = new ArrayList<Circle>();
    private ColorChangeListener colorChangeListener;
    /**
     * Number of rings around the centre. The total circle count is 1 + 3·size·(size+1), so the
     * default of 10 gives 331.
     */
    private int size = 10;
    private float circleRadius;
    /**
     * Starts as white, which the centre circle matches.
     */
    private int selectedColor = Color.WHITE;
    private Circle selected;

    public ColorPicker(Context context) {
        super(context);
    }

    public void setSize(int size) {
        this.size = size;
        layoutCircles();
    }

    public void setColorChangeListener(ColorChangeListener listener) {
        colorChangeListener = listener;
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public Integer[] getSelectedPosition() {
        // The selected circle's centre truncated to whole pixels, or null before any circle has
        // been selected.
        return selected == null ? null : new Integer[]{(int) selected.x, (int) selected.y};
    }

    /** Selects the circle nearest to the colour by hue and saturation; white is the centre. */
    public void setColor(int color) {
        selectedColor = color;
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // Each colour becomes a point on a unit disc, with saturation as the radius and hue as the
        // angle. The circle nearest by straight-line distance wins. Value is ignored, so dark red
        // selects the same circle as bright red, and any grey lands on the white centre at the
        // origin. Example: pure red (hue 0, saturation 1) is the point (1,0), which is the first
        // circle of the outermost ring. With no circles, the previous selection stays.
        double best = Double.MAX_VALUE;
        for (Circle circle : circles) {
            float[] other = new float[3];
            Color.colorToHSV(circle.color, other);
            double hue = Math.toRadians(hsv[0]), otherHue = Math.toRadians(other[0]);
            double distance = Math.hypot(hsv[1] * Math.cos(hue) - other[1] * Math.cos(otherHue),
                    hsv[1] * Math.sin(hue) - other[1] * Math.sin(otherHue));
            // Strict less-than keeps the earlier circle in the list when two distances are equal.
            if (distance < best) {
                best = distance;
                selected = circle;
            }
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The height is always set to the measured width, whatever height the parent offers, so
        // the wheel stays square.
        setMeasuredDimension(width, width);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Positions depend on the width and height, so the circles are rebuilt here. The stored
        // colour is then re-matched because selected still points at a circle from the old layout.
        layoutCircles();
        setColor(selectedColor);
    }

    private void layoutCircles() {
        circles.clear();
        float centreX = getWidth() / 2f, centreY = getHeight() / 2f;
        // Dividing by size + 0.5 leaves half a gap of margin. For example, a 420-pixel view with
        // size 10 has centre 210, ringGap 210/10.5 = 20 and circleRadius 9, so the outer ring sits
        // at 200 and its circles reach 209.
        float ringGap = Math.min(centreX, centreY) / (size + 0.5f);
        circleRadius = ringGap * 0.45f;
        circles.add(new Circle(centreX, centreY, Color.WHITE));
        for (int ring = 1; ring <= size; ring++) {
            int count = 6 * ring;
            for (int i = 0; i < count; i++) {
                double angle = 2 * Math.PI * i / count;
                // Hue is the angle in degrees, starting at +x and turning clockwise on screen
                // because y grows downward. Saturation rises outward as ring/size, for example 0.3
                // on ring 3 of 10, and value is fixed at 1.
                int color = Color.HSVToColor(new float[]{(float) Math.toDegrees(angle), ring / (float) size, 1f});
                circles.add(new Circle(centreX + (float) (ring * ringGap * Math.cos(angle)),
                        centreY + (float) (ring * ringGap * Math.sin(angle)), color));
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        for (Circle circle : circles) {
            paint.setColor(circle.color);
            canvas.drawCircle(circle.x, circle.y, circleRadius, paint);
        }
        if (selected != null) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(circleRadius / 3);
            paint.setColor(Color.BLACK);
            canvas.drawCircle(selected.x, selected.y, circleRadius, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch action, including move and up, snaps the selection to the nearest circle
        // centre. The listener is notified on each event even when the circle does not change.
        // Returning true keeps the rest of the gesture coming to this view.
        double best = Double.MAX_VALUE;
        for (Circle circle : circles) {
            double distance = Math.hypot(event.getX() - circle.x, event.getY() - circle.y);
            if (distance < best) {
                best = distance;
                selected = circle;
            }
        }
        // selected is null only when no circles exist and nothing was chosen earlier.
        if (selected != null) {
            selectedColor = selected.color;
            if (colorChangeListener != null) {
                colorChangeListener.onColorChanged(selectedColor);
            }
            invalidate();
        }
        return true;
    }
}
