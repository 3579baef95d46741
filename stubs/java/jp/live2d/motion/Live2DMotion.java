// Stand-in for the Live2D runtime's Live2DMotion (not served on Maven Central): reads a motion
// file ("$fps=N" and lines "PARAM_ID=v0,v1,..." of one value per frame, "#" comments) and sets
// the parameters of a model to the frame for a given time.
package jp.live2d.motion;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import jp.live2d.android.Live2DModelAndroid;

public class Live2DMotion {

    private float fps = 30;
    private int frames;
    private final List<String> paramIds = new ArrayList<String>();
    private final List<float[]> curves = new ArrayList<float[]>();

    public static Live2DMotion loadMotion(InputStream in) {
        Live2DMotion motion = new Live2DMotion();
        Scanner scanner = new Scanner(in, "UTF-8");
        while (scanner.hasNextLine()) {
            String line = scanner.nextLine().trim();
            int eq = line.indexOf('=');
            if (line.length() == 0 || line.startsWith("#") || eq < 0) continue;
            String key = line.substring(0, eq).trim();
            String value = line.substring(eq + 1).trim();
            if (key.equals("$fps")) {
                motion.fps = Float.parseFloat(value);
            } else if (!key.startsWith("$")) {
                String[] items = value.split(",");
                float[] curve = new float[items.length];
                for (int i = 0; i < items.length; i++) curve[i] = Float.parseFloat(items[i].trim());
                motion.paramIds.add(key);
                motion.curves.add(curve);
                motion.frames = Math.max(motion.frames, curve.length);
            }
        }
        scanner.close();
        return motion;
    }

    public int getDurationMSec() {
        return (int) (frames * 1000 / fps);
    }

    public void updateParam(Live2DModelAndroid model, long timeMSec) {
        int frame = (int) (timeMSec * fps / 1000);
        for (int i = 0; i < paramIds.size(); i++) {
            float[] curve = curves.get(i);
            model.setParamFloat(paramIds.get(i), curve[Math.min(frame, curve.length - 1)]);
        }
    }
}
