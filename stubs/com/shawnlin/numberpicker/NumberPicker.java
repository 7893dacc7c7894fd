// Working replacement for ShawnLin's NumberPicker: the platform NumberPicker whose wheel can be kept from scrolling by drags.
package com.shawnlin.numberpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NumberPicker extends android.widget.NumberPicker {

    private boolean scrollerEnabled = true;

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** When off, drags and flings do not turn the wheel; taps on the neighbour values still do. */
    public void setScrollerEnabled(boolean enabled) {
        scrollerEnabled = enabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!scrollerEnabled && event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            return true;
        }
        return super.onTouchEvent(event);
    }
}
