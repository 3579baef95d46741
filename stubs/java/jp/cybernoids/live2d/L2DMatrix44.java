// Stand-in for the Live2D framework's L2DMatrix44 (not served on Maven Central): a 4x4 matrix
// (column-major, for glMultMatrixf) holding a scale and a translation on x and y.
package jp.cybernoids.live2d;

public class L2DMatrix44 {

    protected float[] tr = new float[16];

    public L2DMatrix44() {
        identity();
    }

    public void identity() {
        for (int i = 0; i < 16; i++) tr[i] = (i % 5 == 0) ? 1 : 0;
    }

    public float[] getArray() {
        return tr;
    }

    public float getScaleX() {
        return tr[0];
    }

    public float getScaleY() {
        return tr[5];
    }

    /** Applies a translation after what the matrix already does. */
    public void multTranslate(float x, float y) {
        tr[12] += x;
        tr[13] += y;
    }

    /** Applies a scale after what the matrix already does. */
    public void multScale(float x, float y) {
        tr[0] *= x;
        tr[12] *= x;
        tr[5] *= y;
        tr[13] *= y;
    }

    public float transformX(float src) {
        return tr[0] * src + tr[12];
    }

    public float transformY(float src) {
        return tr[5] * src + tr[13];
    }

    public float invertTransformX(float src) {
        return (src - tr[12]) / tr[0];
    }

    public float invertTransformY(float src) {
        return (src - tr[13]) / tr[5];
    }
}
