/*
 * Launches the app as the launcher would and saves a PNG of its first screen. The activity class
 * comes from the package's launch intent, so changing the launcher needs no edit here. The server
 * starts first and is stopped in finally, even when a step fails.
 */
package com.zaldenix.nanajiang;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.zaldenix.nanajiang.common.Constants;
import com.zaldenix.nanajiang.util.HostUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.StubServer;

import static org.junit.Assert.assertTrue;

/**
 * The README's start command: the stand-in server, then the manifest's launcher activity, and a
 * screenshot of its first screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void startsFromLauncherAndWritesScreenshot() throws Exception {
        StubServer server = StubServer.start();
        try {
            // Set before the launcher is built, so its requests go to the server's address and
            // names resolve through the server's DNS.
            Constants.BASE_URL = server.baseUrl();
            HostUtils.dnsServer = server.dnsAddress();
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
                    .asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
            // Waits up to Await's 15 s for the start-up POST to v0.2/device, so the screenshot
            // shows the screen after that request.
            Await.until(() -> !server.received("POST", "v0.2/device").isEmpty());
            View root = activity.getWindow().getDecorView();
            // NATIVE graphics mode makes draw produce real pixels at the decor view's laid-out
            // size.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File out = new File("target/screenshots/" + launcher.getSimpleName() + ".png").getAbsoluteFile();
            out.getParentFile().mkdirs();
            try (FileOutputStream stream = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }
            System.out.println("Screenshot of the first screen: " + out);
            assertTrue(out.length() > 0);
        } finally {
            server.stop();
        }
    }
}
