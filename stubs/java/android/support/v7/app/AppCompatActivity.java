/*
 * Stand-in for the Android support library (android.support.v7.app.AppCompatActivity, not served
 * usably on Maven Central). The app's activities use only what the framework Activity offers.
 * It is deliberately no FragmentActivity: Glide would then ask it for a support FragmentManager.
 */
package android.support.v7.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}
