/*
 * Stand-in for the Android support library (android.support.v4.app.FragmentActivity, not served
 * usably on Maven Central). Only Glide refers to it (an instanceof test in Glide.with); no activity
 * of the app extends it, so Glide keeps to its framework-fragment path.
 */
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
}
