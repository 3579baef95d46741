/*
 * Stand-in for the Android support library (android.support.v4.view.PagerAdapter, not served
 * usably on Maven Central): supplies a ViewPager's pages. instantiateItem adds a page's view to
 * the pager and returns the object that stands for it; destroyItem takes it away again.
 */
package android.support.v4.view;

import android.view.View;
import android.view.ViewGroup;

public abstract class PagerAdapter {
    /** From getItemPosition: the page keeps its position. */
    public static final int POSITION_UNCHANGED = -1;
    /** From getItemPosition: the page is gone, and is destroyed and built again where needed. */
    public static final int POSITION_NONE = -2;

    ViewPager pager;

    public abstract int getCount();

    public abstract Object instantiateItem(ViewGroup container, int position);

    public abstract void destroyItem(ViewGroup container, int position, Object object);

    public abstract boolean isViewFromObject(View view, Object object);

    /** New position of a page's object after a data change, or POSITION_UNCHANGED / POSITION_NONE. */
    public int getItemPosition(Object object) {
        return POSITION_UNCHANGED;
    }

    public void notifyDataSetChanged() {
        // Tells only the pager; the support adapter also tells its DataSetObservers.
        if (pager != null) pager.dataSetChanged();
    }
}
