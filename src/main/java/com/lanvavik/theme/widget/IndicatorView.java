/*
 * Draws page dots for a pager; setCount and setIndicatorSelected store the state and trigger a
 * redraw.
 */
package com.lanvavik.theme.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of count dots, centred, the selected one opaque.
 */
public class IndicatorView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int count;
    private int selected;

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCount(int count) {
        this.count = count;
        invalidate();
    }

    public void setIndicatorSelected(int index) {
        selected = index;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius is a sixth of the height and centres are four radii apart; e.g. height 30
        // gives radius 5 and step 20, and 3 dots in width 100 start at (100 - 40) / 2 = 30.
        float radius = getHeight() / 6f;
        float step = radius * 4;
        float x = (getWidth() - step * (count - 1)) / 2f;
        for (int i = 0; i < count; i++) {
            // An index outside 0..count-1 leaves every dot dimmed.
            paint.setColor(i == selected ? Color.WHITE : 0x66FFFFFF);
            canvas.drawCircle(x + i * step, getHeight() / 2f, radius, paint);
        }
    }
}
