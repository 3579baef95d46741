// Stand-in for the Live2D sample framework's TouchManager (not served on Maven Central): tracks
// one or two fingers, the start point, the moves between events, the pinch scale and the flick.
package jp.cybernoids.utils.android;

public class TouchManager {

    private float startX, startY;
    private float lastX, lastY;
    private float lastX1, lastY1, lastX2, lastY2;
    private float lastTouchDistance = -1;
    private float deltaX, deltaY;
    private float scale = 1;
    private boolean touchSingle;
    private boolean flickAvailable;

    public void touchBegan(float x, float y) {
        lastX = startX = x;
        lastY = startY = y;
        lastTouchDistance = -1;
        touchSingle = true;
        flickAvailable = true;
    }

    public void touchBegan(float x1, float y1, float x2, float y2) {
        lastX1 = x1;
        lastY1 = y1;
        lastX2 = x2;
        lastY2 = y2;
        lastX = startX = (x1 + x2) / 2;
        lastY = startY = (y1 + y2) / 2;
        lastTouchDistance = distance(x1, y1, x2, y2);
        touchSingle = false;
    }

    public void touchesMoved(float x, float y) {
        lastX = x;
        lastY = y;
        lastTouchDistance = -1;
        touchSingle = true;
    }

    public void touchesMoved(float x1, float y1, float x2, float y2) {
        float distance = distance(x1, y1, x2, y2);
        float centerX = (x1 + x2) / 2;
        float centerY = (y1 + y2) / 2;
        if (touchSingle || lastTouchDistance <= 0) {
            // the second finger has just come down: nothing moved yet
            deltaX = deltaY = 0;
            scale = 1;
        } else {
            deltaX = centerX - lastX;
            deltaY = centerY - lastY;
            scale = distance / lastTouchDistance;
        }
        lastX = centerX;
        lastY = centerY;
        lastX1 = x1;
        lastY1 = y1;
        lastX2 = x2;
        lastY2 = y2;
        lastTouchDistance = distance;
        touchSingle = false;
    }

    public float getCenterX() {
        return lastX;
    }

    public float getCenterY() {
        return lastY;
    }

    public float getDeltaX() {
        return deltaX;
    }

    public float getDeltaY() {
        return deltaY;
    }

    public float getStartX() {
        return startX;
    }

    public float getStartY() {
        return startY;
    }

    public float getScale() {
        return scale;
    }

    public float getX() {
        return lastX;
    }

    public float getY() {
        return lastY;
    }

    public boolean isSingleTouch() {
        return touchSingle;
    }

    public boolean isFlickAvailable() {
        return flickAvailable;
    }

    public void disableFlick() {
        flickAvailable = false;
    }

    /** How far the finger has gone from where it came down. */
    public float getFlickDistance() {
        return distance(startX, startY, lastX, lastY);
    }

    private static float distance(float x1, float y1, float x2, float y2) {
        return (float) Math.hypot(x1 - x2, y1 - y2);
    }
}
