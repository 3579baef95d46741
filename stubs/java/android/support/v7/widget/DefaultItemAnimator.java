/*
 * Stand-in for the Android support library (android.support.v7.widget.DefaultItemAnimator, not
 * served usably on Maven Central): fades in the rows of newly inserted items.
 */
package android.support.v7.widget;

import android.view.View;

/**
 * Only adds animate, unlike the library.
 */
public class DefaultItemAnimator extends RecyclerView.ItemAnimator {
    private static final long ADD_DURATION = 120;

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        View view = holder.itemView;
        view.setAlpha(0f);
        view.animate().alpha(1f).setDuration(ADD_DURATION).start();
        return true;
    }
}
