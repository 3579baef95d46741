// Stand-in for the Live2D runtime's Live2DModelAndroid (not served on Maven Central). It is not a
// renderer: it reads the model file, keeps the textures and parameters set on it, and draws
// nothing.
package jp.live2d.android;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import jp.live2d.Live2D;

public class Live2DModelAndroid {

    private byte[] modelData;
    private final Map<Integer, Bitmap> textures = new HashMap<Integer, Bitmap>();
    private final Map<String, Float> params = new HashMap<String, Float>();

    public static Live2DModelAndroid loadModel(InputStream in) throws IOException {
        if (!Live2D.isInitialized()) throw new IllegalStateException("Live2D.init() has not been called");
        Live2DModelAndroid model = new Live2DModelAndroid();
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) data.write(buffer, 0, n);
        in.close();
        model.modelData = data.toByteArray();
        return model;
    }

    public void setTexture(int no, Bitmap texture) {
        textures.put(no, texture);
    }

    public void setParamFloat(String id, float value) {
        params.put(id, value);
    }

    /** The stand-in draws nothing. */
    public void draw() {
    }
}
