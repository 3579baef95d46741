/*
 * Stand-in for the Android support library (android.support.v7.widget.GridLayoutManager, not
 * served usably on Maven Central): a vertical LinearLayoutManager whose rows hold spanCount
 * equal cells.
 */
package android.support.v7.widget;

import android.content.Context;

public class GridLayoutManager extends LinearLayoutManager {

    public GridLayoutManager(Context context, int spanCount) {
        super(context, VERTICAL, false);
        // Below 1 becomes 1; the library throws.
        this.spanCount = Math.max(1, spanCount);
    }

    /** Items fill their cell across the rows unless their layout says otherwise. */
    @Override
    RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }
}
