/*
 * Stand-in for the Android support library (android.support.v7.widget.Toolbar, not served usably
 * on Maven Central): the app only shows and hides its bar, so it is a plain container that holds
 * whatever views a layout puts in it.
 */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Unlike the support Toolbar, it has no title, menu or navigation.
 */
public class Toolbar extends FrameLayout {

    public Toolbar(Context context) {
        super(context);
    }

    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Toolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
