/*
 * Stand-in for the Android support library (android.support.v4.app.Fragment, not served usably on
 * Maven Central): the framework's own fragment does the work, so it is hosted by the framework's
 * FragmentManager of an ordinary Activity.
 */
package android.support.v4.app;

public class Fragment extends android.app.Fragment {
}
