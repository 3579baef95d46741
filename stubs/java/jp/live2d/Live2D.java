// Stand-in for the Live2D runtime's Live2D class (not served on Maven Central): the one-time
// set-up that must come before any model is loaded.
package jp.live2d;

public class Live2D {

    static boolean initialized;

    public static void init() {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
