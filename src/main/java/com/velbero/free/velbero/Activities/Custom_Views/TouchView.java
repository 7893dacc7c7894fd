package com.velbero.free.velbero.Activities.Custom_Views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

public class TouchView extends View {
	private static final int radius = 30;
	private Paint paint = new Paint();
	private float dx;
	private float dy;

	public TouchView(Context context) {
	    super(context);
	    paint.setColor(0xff00ff00);
	    dx = radius;    // start with the dot fully inside the top-left corner
	    dy = radius;
	}

	@Override
	public void onDraw(Canvas canvas) {
		canvas.drawCircle(dx, dy, radius, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		dx = event.getX();
		dy = event.getY();
	    
		// if you have to draw only a portion of the view, call
		// invalidate(rect)
		invalidate();
	    
		// or just invalidate the whole view and trigger its onDraw()
		// when it is convenient for the UI system to do so

		// return true, the event was handled
		return true;
	}
}
