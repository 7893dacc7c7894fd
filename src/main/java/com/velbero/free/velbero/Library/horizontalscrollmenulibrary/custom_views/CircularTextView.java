/*
 * Draws a filled circle with an outer ring behind the view's text. On each draw the view is
 * resized to a square of its larger side, the stroke circle is painted first, then the smaller
 * solid circle, and the text last so it sits on top. The setters only store the colors and width,
 * so changes show on the next draw.
 */
package com.velbero.free.velbero.Library.horizontalscrollmenulibrary.custom_views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * This CircularTextView can be used for to set circular solid color with stroke and also set the solid height,
 * width with value as constant cut out view with circular ui
 */
public class CircularTextView extends AppCompatTextView {

    private float strokeWidth;
    int solidColor = Color.parseColor("#ff0000");
    /**
     * Stays 0 unless setStrokeColor is called, which makes the ring fully transparent.
     */
    int strokeColor;


    public CircularTextView(Context context) {
        super(context);
    }


    public CircularTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public CircularTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    public void draw(Canvas canvas) {
        Paint solidPaint = new Paint();
        solidPaint.setColor(solidColor);
        solidPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        Paint strokePaint = new Paint();
        strokePaint.setColor(strokeColor);
        strokePaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        int h = this.getHeight();
        int w = this.getWidth();

        // For a 40x60 view the diameter is 60 and the radius 30, so both circles are centered at
        // (30,30).
        int diameter = ((h > w) ? h : w);
        int radius = diameter / 2;

        this.setHeight(diameter);
        this.setWidth(diameter);

        canvas.drawCircle(radius, radius, radius, strokePaint);
        // The inner circle is smaller by strokeWidth, so only a ring of the stroke circle that
        // wide stays visible.
        canvas.drawCircle(radius, radius, radius - strokeWidth, solidPaint);
        super.draw(canvas);

    }

    /**
     * Converts dp to pixels by screen density: at density 2.0, 3 dp gives 6 px.
     */
    public void setStrokeWidth(int dp) {
        float scale = getContext().getResources().getDisplayMetrics().density;
        strokeWidth = dp * scale;
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
    }

    public void setSolidColor(int solidColor) {
        this.solidColor = solidColor;
    }
}
