/*
 * Stand-in for the Android support library (android.support.v4.view.ViewPager, not served usably
 * on Maven Central): shows a PagerAdapter's pages side by side, one page wide each, keeps the
 * current page and its two neighbours built, moves between pages by setCurrentItem or by a
 * swipe (settling on the nearest page, or the next one after a fling), and reports the movement
 * to OnPageChangeListeners and a PageTransformer.
 */
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

/**
 * This stub keeps no instance state, unlike the library ViewPager, which saves and restores its
 * current page. It also has no offscreen limit setter, no keyboard paging and no edge glow.
 */
public class ViewPager extends ViewGroup {
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    public interface PageTransformer {
        /** position: the page's offset from the shown one in page widths (0 shown, -1 left, 1 right). */
        void transformPage(View page, float position);
    }

    private static class Page {
        final Object object;
        int position;

        Page(Object object, int position) {
            this.object = object;
            this.position = position;
        }
    }

    private PagerAdapter adapter;
    private final ArrayList<Page> pages = new ArrayList<>();
    private int current;
    private final ArrayList<OnPageChangeListener> listeners = new ArrayList<>();
    private PageTransformer transformer;
    private boolean reverseDrawingOrder;
    private int scrollState = SCROLL_STATE_IDLE;
    private final int touchSlop, minFlingVelocity, maxFlingVelocity, minFlingDistance;
    private VelocityTracker velocityTracker;
    private float downX, downY, lastX;
    private final Scroller scroller;
    private final Runnable settle = new Runnable() {
        @Override
        public void run() {
            if (scroller.computeScrollOffset()) {
                scrollTo(scroller.getCurrX(), 0);
                if (!scroller.isFinished()) {
                    postOnAnimation(this);
                    return;
                }
            }
            setScrollState(SCROLL_STATE_IDLE);
        }
    };

    public ViewPager(Context context) {
        this(context, null);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledPagingTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        minFlingDistance = (int) (25 * context.getResources().getDisplayMetrics().density);
        scroller = new Scroller(context);
    }

    public void setAdapter(PagerAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.pager = null;
            for (Page page : pages) this.adapter.destroyItem(this, page.position, page.object);
        }
        pages.clear();
        stopSettling();
        this.adapter = adapter;
        current = 0;
        scrollTo(0, 0);
        if (adapter != null) {
            adapter.pager = this;
            populate();
        }
        requestLayout();
    }

    public PagerAdapter getAdapter() {
        return adapter;
    }

    public int getCurrentItem() {
        return current;
    }

    /** Moves to the page, smoothly once the pager has been laid out. */
    public void setCurrentItem(int item) {
        setCurrentItem(item, pageWidth() > 0);
    }

    public void setCurrentItem(int item, boolean smoothScroll) {
        if (adapter == null || adapter.getCount() == 0) return;
        item = Math.max(0, Math.min(item, adapter.getCount() - 1));
        boolean changed = item != current;
        current = item;
        populate();
        if (changed) {
            for (int i = 0; i < listeners.size(); i++) listeners.get(i).onPageSelected(item);
        }
        int x = item * pageWidth();
        if (smoothScroll && x != getScrollX()) {
            stopSettling();
            // The settle uses Scroller's default duration, a fixed 250 ms, unlike the library,
            // which scales the settle time with distance and velocity.
            scroller.startScroll(getScrollX(), 0, x - getScrollX(), 0);
            setScrollState(SCROLL_STATE_SETTLING);
            postOnAnimation(settle);
        } else {
            stopSettling();
            scrollTo(x, 0);
            setScrollState(SCROLL_STATE_IDLE);
        }
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        listeners.add(listener);
    }

    /** reverseDrawingOrder draws pages from the last to the first, so earlier pages lie on top. */
    public void setPageTransformer(boolean reverseDrawingOrder, PageTransformer transformer) {
        this.transformer = transformer;
        this.reverseDrawingOrder = reverseDrawingOrder;
        setChildrenDrawingOrderEnabled(transformer != null);
        transformPages();
    }

    /** Builds the current page and its neighbours, and destroys the pages further away. */
    private void populate() {
        int count = adapter.getCount();
        for (Iterator<Page> it = pages.iterator(); it.hasNext(); ) {
            Page page = it.next();
            if (page.position < current - 1 || page.position > current + 1 || page.position >= count) {
                it.remove();
                adapter.destroyItem(this, page.position, page.object);
            }
        }
        // Always one page is kept on each side; the library keeps setOffscreenPageLimit pages on
        // each side, one by default.
        for (int position = Math.max(0, current - 1); position <= Math.min(count - 1, current + 1); position++) {
            if (pageAt(position) == null) pages.add(new Page(adapter.instantiateItem(this, position), position));
        }
    }

    private Page pageAt(int position) {
        for (Page page : pages) if (page.position == position) return page;
        return null;
    }

    private Page pageOf(View child) {
        for (Page page : pages) if (adapter.isViewFromObject(child, page.object)) return page;
        return null;
    }

    void dataSetChanged() {
        for (Iterator<Page> it = pages.iterator(); it.hasNext(); ) {
            Page page = it.next();
            int position = adapter.getItemPosition(page.object);
            if (position == PagerAdapter.POSITION_NONE) {
                it.remove();
                adapter.destroyItem(this, page.position, page.object);
            } else if (position != PagerAdapter.POSITION_UNCHANGED) {
                if (page.position == current) current = position;
                page.position = position;
            }
        }
        if (adapter.getCount() > 0) setCurrentItem(current, false);
        else populate();
        requestLayout();
    }

    private int pageWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    // ---- measuring, layout, drawing ----

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        setMeasuredDimension(getDefaultSize(0, widthSpec), getDefaultSize(0, heightSpec));
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            // Every page is measured one full width, while the library also applies the adapter's
            // page width factor.
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(Math.max(width, 0), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(height, 0), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = pageWidth();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            Page page = adapter == null ? null : pageOf(child);
            // Views that are not pages are not laid out at all, whereas the library places decor
            // views such as title strips.
            if (page == null) continue;
            int left = getPaddingLeft() + page.position * width;
            child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
        }
        if (scrollState == SCROLL_STATE_IDLE) scrollTo(current * width, 0);
        transformPages();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        int width = pageWidth();
        if (width <= 0) return;
        int position = l / width, offsetPixels = l - position * width;
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onPageScrolled(position, offsetPixels / (float) width, offsetPixels);
        }
        transformPages();
    }

    private void transformPages() {
        int width = pageWidth();
        if (transformer == null || width <= 0) return;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            transformer.transformPage(child, (child.getLeft() - getPaddingLeft() - getScrollX()) / (float) width);
        }
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        Integer[] order = new Integer[childCount];
        final int[] positions = new int[childCount];
        for (int k = 0; k < childCount; k++) {
            order[k] = k;
            Page page = adapter == null ? null : pageOf(getChildAt(k));
            positions[k] = page == null ? 0 : (reverseDrawingOrder ? -page.position : page.position);
        }
        Arrays.sort(order, (a, b) -> Integer.compare(positions[a], positions[b]));
        return order[i];
    }

    // ---- swiping ----

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (adapter == null || adapter.getCount() == 0) return false;
        track(e);
        return scrollState == SCROLL_STATE_DRAGGING;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (adapter == null || adapter.getCount() == 0) return false;
        track(e);
        return true;
    }

    private void track(MotionEvent e) {
        if (velocityTracker == null) velocityTracker = VelocityTracker.obtain();
        // Reads the first pointer only and ignores pointer down and up events, unlike the library,
        // which follows the active pointer.
        float x = e.getX();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                velocityTracker.clear();
                velocityTracker.addMovement(e);
                downX = lastX = x;
                downY = e.getY();
                if (scrollState == SCROLL_STATE_SETTLING) {
                    stopSettling();
                    setScrollState(SCROLL_STATE_DRAGGING);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                velocityTracker.addMovement(e);
                if (scrollState != SCROLL_STATE_DRAGGING) {
                    float dx = Math.abs(x - downX);
                    // A drag starts once horizontal travel passes the slop and exceeds the
                    // vertical travel; the library's intercept check asks for twice the vertical
                    // travel.
                    if (dx <= touchSlop || dx <= Math.abs(e.getY() - downY)) break;
                    setScrollState(SCROLL_STATE_DRAGGING);
                    ViewParent parent = getParent();
                    if (parent != null) parent.requestDisallowInterceptTouchEvent(true);
                    lastX = x;
                    break;
                }
                int max = (adapter.getCount() - 1) * pageWidth();
                scrollTo(Math.max(0, Math.min(max, getScrollX() + (int) (lastX - x))), 0);
                lastX = x;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.addMovement(e);
                if (scrollState != SCROLL_STATE_DRAGGING) break;
                int width = Math.max(pageWidth(), 1);
                int page = getScrollX() / width;
                float offset = (getScrollX() - page * width) / (float) width;
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                float velocity = velocityTracker.getXVelocity();
                int target;
                // Without a fling, a fixed half-page threshold decides the target, where the
                // library rounds with 0.4 or 0.6 depending on direction. The library's fling
                // minimum is also 400 dp per second, not the system value used here.
                if (e.getActionMasked() == MotionEvent.ACTION_CANCEL) target = current;
                else if (Math.abs(velocity) >= minFlingVelocity && Math.abs(x - downX) >= minFlingDistance)
                    target = velocity > 0 ? page : page + 1;
                else target = offset >= 0.5f ? page + 1 : page;
                setScrollState(SCROLL_STATE_SETTLING);
                setCurrentItem(target, true);
                break;
        }
    }

    private void stopSettling() {
        removeCallbacks(settle);
        scroller.abortAnimation();
    }

    private void setScrollState(int newState) {
        if (newState == scrollState) return;
        scrollState = newState;
        for (int i = 0; i < listeners.size(); i++) listeners.get(i).onPageScrollStateChanged(newState);
    }
}
