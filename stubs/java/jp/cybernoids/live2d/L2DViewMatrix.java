// Stand-in for the Live2D framework's L2DViewMatrix (not served on Maven Central): the view's
// scale and scroll, kept between the min and max scale and inside the max screen rect.
package jp.cybernoids.live2d;

public class L2DViewMatrix extends L2DMatrix44 {

    private float screenLeft, screenRight, screenBottom, screenTop;
    private float maxLeft, maxRight, maxBottom, maxTop;
    private float maxScale, minScale;

    public void setScreenRect(float left, float right, float bottom, float top) {
        screenLeft = left;
        screenRight = right;
        screenBottom = bottom;
        screenTop = top;
    }

    public void setMaxScreenRect(float left, float right, float bottom, float top) {
        maxLeft = left;
        maxRight = right;
        maxBottom = bottom;
        maxTop = top;
    }

    public void setMaxScale(float maxScale) {
        this.maxScale = maxScale;
    }

    public void setMinScale(float minScale) {
        this.minScale = minScale;
    }

    public boolean isMaxScale() {
        return getScaleX() >= maxScale;
    }

    public boolean isMinScale() {
        return getScaleX() <= minScale;
    }

    public void resetTR() {
        identity();
    }

    /** Scales by scale around (cx, cy), the resulting scale held between min and max scale. */
    public void adjustScale(float cx, float cy, float scale) {
        float target = Math.max(minScale, Math.min(maxScale, getScaleX() * scale));
        multTranslate(-cx, -cy);
        multScale(target / getScaleX(), target / getScaleY());
        multTranslate(cx, cy);
        tr[0] = tr[5] = target;
    }

    /** Scrolls by (dx, dy), kept so that the screen shows nothing outside the max screen rect. */
    public void adjustTranslate(float dx, float dy) {
        tr[12] = clamp(tr[12] + dx, screenRight - tr[0] * maxRight, screenLeft - tr[0] * maxLeft);
        tr[13] = clamp(tr[13] + dy, screenTop - tr[5] * maxTop, screenBottom - tr[5] * maxBottom);
    }

    private static float clamp(float value, float low, float high) {
        if (low > high) return (low + high) / 2;
        return Math.max(low, Math.min(high, value));
    }
}
