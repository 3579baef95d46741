// Stand-in for the Live2D framework's L2DTargetPoint (not served on Maven Central): a point that
// moves a part of the way toward its target on each update.
package jp.cybernoids.live2d;

/**
 * Closes a fixed fifth of the gap on each update, where the framework's class limits the speed and
 * acceleration instead.
 */
public class L2DTargetPoint {

    static final float EASE = 0.2f;

    private float targetX, targetY, x, y;

    public void set(float x, float y) {
        targetX = x;
        targetY = y;
    }

    public void update() {
        x += (targetX - x) * EASE;
        y += (targetY - y) * EASE;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
