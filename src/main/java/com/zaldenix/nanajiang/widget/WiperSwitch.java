/*
 * Keeps one boolean state and paints it: onDraw reads checked to choose the track colour and the
 * knob end, so every change of checked is followed by invalidate. performClick flips the state and
 * reports it to the listener, while setChecked stores it quietly.
 */
package com.zaldenix.nanajiang.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch drawn as a rounded track with a round knob at its on or off end. A tap flips it
 * and tells the WiperSwitchListener; setChecked sets the state without telling it.
 */
public class WiperSwitch extends View {

    private static final int ON_COLOR = 0xFF4CAF50;
    private static final int OFF_COLOR = 0xFFBDBDBD;

    /**
     * Shared by the track and the knob; onDraw sets its colour before each shape, so that order
     * must stay.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();

    private boolean checked;

    private WiperSwitchListener listener;

    public WiperSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A plain View is not clickable, so without this taps would not reach performClick.
        setClickable(true);
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    public void setOnChangedListener(WiperSwitchListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean performClick() {
        checked = !checked;
        invalidate();
        if (listener != null) {
            listener.OnChanged(this, checked);
        }
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Asks for 52 by 30 dp; at density 2 that is 104 by 60 px, which resolveSize keeps unless
        // the parent's spec is exact or smaller.
        setMeasuredDimension(resolveSize((int) (52 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 2f;
        track.set(0, 0, getWidth(), getHeight());
        paint.setColor(checked ? ON_COLOR : OFF_COLOR);
        canvas.drawRoundRect(track, radius, radius, paint);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(checked ? getWidth() - radius : radius, radius, radius * 0.8f, paint);
    }
}
