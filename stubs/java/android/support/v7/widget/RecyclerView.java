/*
 * Stand-in for the Android support library (android.support.v7.widget.RecyclerView, not served
 * usably on Maven Central): a list view that shows only the rows in sight, keeps the views of
 * rows that scroll away for reuse by items of the same view type, refreshes rows on the adapter's
 * notify calls, draws item decorations, scrolls by code, by smooth scroll and by touch (drag and
 * fling), and offers touches to item-touch listeners first. Rows are placed by a
 * LinearLayoutManager or GridLayoutManager.
 */
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Scroller;

import java.util.ArrayList;

/**
 * Shows only the adapter items in sight as children: each fill pass of the LayoutManager asks
 * holderFor for positions, and holderFor reuses a shown holder with the same position and type,
 * else a pooled one of that type, else creates one, and binds it when needed. show then attaches
 * the placed holders and pools every other holder. Adapter notify calls renumber or mark the shown
 * holders and request a layout. Scrolling by code, by smooth scroll and by touch all go through
 * scrollStep into fill. Unlike the library's RecyclerView, it animates only inserted rows.
 */
public class RecyclerView extends ViewGroup {
    public static final int NO_POSITION = -1;
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;
    public static final int TOUCH_SLOP_DEFAULT = 0;
    public static final int TOUCH_SLOP_PAGING = 1;

    private Adapter adapter;
    private LayoutManager layout;
    /**
     * Null until setItemAnimator is called, so inserted rows appear at once; the library's
     * RecyclerView starts with a DefaultItemAnimator. Removals, changes and moves are never
     * animated here, unlike the library.
     */
    private ItemAnimator itemAnimator;
    private final ArrayList<ItemDecoration> decorations = new ArrayList<>();
    private final ArrayList<OnScrollListener> scrollListeners = new ArrayList<>();
    private final ArrayList<OnItemTouchListener> touchListeners = new ArrayList<>();
    private OnItemTouchListener activeTouchListener;
    /** Holders of the children, in child order. */
    private final ArrayList<ViewHolder> shown = new ArrayList<>();
    /** Holders fetched for the layout pass under way, by position. */
    private final SparseArray<ViewHolder> prepared = new SparseArray<>();
    /** Holders free for reuse, by view type. */
    private final SparseArray<ArrayList<ViewHolder>> pool = new SparseArray<>();
    /** Positions inserted since the last layout; their new rows go to the item animator. */
    private final ArrayList<Integer> added = new ArrayList<>();
    private final State state = new State();
    private final Rect decorationRect = new Rect();
    private boolean inFill;

    private int scrollState = SCROLL_STATE_IDLE;
    private int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private VelocityTracker velocityTracker;
    private float lastX, lastY;
    private final Scroller scroller;
    private int scrollerX, scrollerY;
    private final Runnable scrollerStep = new Runnable() {
        @Override
        public void run() {
            if (scrollState != SCROLL_STATE_SETTLING || !scroller.computeScrollOffset()) {
                setScrollState(SCROLL_STATE_IDLE);
                return;
            }
            int dx = scroller.getCurrX() - scrollerX, dy = scroller.getCurrY() - scrollerY;
            scrollerX += dx;
            scrollerY += dy;
            int wanted = layout.isVertical() ? dy : dx;
            // Stops at the first edge that takes less than asked for.
            if (scrollStep(dx, dy) != wanted || scroller.isFinished()) {
                scroller.abortAnimation();
                setScrollState(SCROLL_STATE_IDLE);
            } else {
                postOnAnimation(this);
            }
        }
    };

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        scroller = new Scroller(context);
        setWillNotDraw(false);
    }

    public void setAdapter(Adapter adapter) {
        stopScroll();
        if (this.adapter != null) this.adapter.views.remove(this);
        removeAllViewsInLayout();
        shown.clear();
        prepared.clear();
        pool.clear();
        added.clear();
        this.adapter = adapter;
        if (adapter != null) adapter.views.add(this);
        requestLayout();
    }

    public Adapter getAdapter() {
        return adapter;
    }

    public void setLayoutManager(LayoutManager layoutManager) {
        if (layoutManager == layout) return;
        stopScroll();
        if (layout != null) layout.recyclerView = null;
        releasePrepared();
        for (ViewHolder holder : shown) recycle(holder);
        shown.clear();
        removeAllViewsInLayout();
        layout = layoutManager;
        // A manager still attached to another RecyclerView is taken over without a check, and that
        // view keeps its reference to it; the library throws IllegalArgumentException in this
        // case.
        if (layout != null) layout.recyclerView = this;
        requestLayout();
    }

    public LayoutManager getLayoutManager() {
        return layout;
    }

    /** Every data change lays the rows out again, so a fixed size changes nothing here. */
    public void setHasFixedSize(boolean hasFixedSize) {
    }

    public void setItemAnimator(ItemAnimator animator) {
        itemAnimator = animator;
    }

    public void addItemDecoration(ItemDecoration decoration) {
        decorations.add(decoration);
        requestLayout();
        invalidate();
    }

    public void addOnScrollListener(OnScrollListener listener) {
        scrollListeners.add(listener);
    }

    public void addOnItemTouchListener(OnItemTouchListener listener) {
        touchListeners.add(listener);
    }

    public void setScrollingTouchSlop(int slopConstant) {
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        touchSlop = slopConstant == TOUCH_SLOP_PAGING
                ? configuration.getScaledPagingTouchSlop() : configuration.getScaledTouchSlop();
    }

    public void scrollToPosition(int position) {
        stopScroll();
        if (layout != null) layout.scrollToPosition(position);
    }

    /** Scrolls the rows along the layout's axis; the other axis is ignored. */
    @Override
    public void scrollBy(int x, int y) {
        scrollStep(x, y);
    }

    public void smoothScrollBy(int dx, int dy) {
        if (layout == null) return;
        if (layout.isVertical()) dx = 0;
        else dy = 0;
        if (dx == 0 && dy == 0) return;
        startScroller();
        scroller.startScroll(0, 0, dx, dy);
        postOnAnimation(scrollerStep);
    }

    public View findChildViewUnder(float x, float y) {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            float left = child.getLeft() + child.getTranslationX();
            float top = child.getTop() + child.getTranslationY();
            if (x >= left && x <= left + child.getWidth() && y >= top && y <= top + child.getHeight()) {
                return child;
            }
        }
        return null;
    }

    public int getChildAdapterPosition(View child) {
        ViewHolder holder = holderOf(child);
        return holder == null ? NO_POSITION : holder.getAdapterPosition();
    }

    static ViewHolder holderOf(View child) {
        ViewGroup.LayoutParams params = child.getLayoutParams();
        return params instanceof LayoutParams ? ((LayoutParams) params).holder : null;
    }

    int itemCount() {
        return adapter == null ? 0 : adapter.getItemCount();
    }

    // ---- scrolling ----

    private int scrollStep(int dx, int dy) {
        if (layout == null || adapter == null) return 0;
        boolean vertical = layout.isVertical();
        int consumed = fill(vertical ? dy : dx);
        if (consumed != 0) {
            invalidate();
            for (int i = 0; i < scrollListeners.size(); i++) {
                scrollListeners.get(i).onScrolled(this, vertical ? 0 : consumed, vertical ? consumed : 0);
            }
        }
        return consumed;
    }

    private void startScroller() {
        removeCallbacks(scrollerStep);
        scroller.abortAnimation();
        scrollerX = 0;
        scrollerY = 0;
        setScrollState(SCROLL_STATE_SETTLING);
    }

    private void stopScroll() {
        removeCallbacks(scrollerStep);
        scroller.abortAnimation();
        setScrollState(SCROLL_STATE_IDLE);
    }

    private void setScrollState(int newState) {
        if (newState == scrollState) return;
        scrollState = newState;
        for (int i = 0; i < scrollListeners.size(); i++) {
            scrollListeners.get(i).onScrollStateChanged(this, newState);
        }
    }

    // ---- touch ----

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) activeTouchListener = null;
        if (offerToItemTouchListeners(e)) {
            if (scrollState == SCROLL_STATE_DRAGGING) setScrollState(SCROLL_STATE_IDLE);
            return true;
        }
        return layout != null && track(e, true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // A down event was already offered to the listeners by onInterceptTouchEvent.
        if (e.getActionMasked() != MotionEvent.ACTION_DOWN && offerToItemTouchListeners(e)) return true;
        if (layout == null) return false;
        track(e, false);
        return true;
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        for (int i = 0; i < touchListeners.size(); i++) {
            touchListeners.get(i).onRequestDisallowInterceptTouchEvent(disallowIntercept);
        }
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    private boolean offerToItemTouchListeners(MotionEvent e) {
        int action = e.getActionMasked();
        boolean ends = action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL;
        if (activeTouchListener != null) {
            activeTouchListener.onTouchEvent(this, e);
            if (ends) activeTouchListener = null;
            return true;
        }
        for (int i = 0; i < touchListeners.size(); i++) {
            OnItemTouchListener listener = touchListeners.get(i);
            if (listener.onInterceptTouchEvent(this, e)) {
                if (!ends) activeTouchListener = listener;
                return true;
            }
        }
        return false;
    }

    /**
     * Follows a touch stream: a move past the touch slop along the layout's axis starts a drag,
     * drag moves scroll (only once the events come to onTouchEvent), and lifting the finger flings
     * or settles. Returns whether a drag is under way.
     */
    private boolean track(MotionEvent e, boolean intercepting) {
        if (velocityTracker == null) velocityTracker = VelocityTracker.obtain();
        boolean vertical = layout.isVertical();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                velocityTracker.clear();
                velocityTracker.addMovement(e);
                lastX = e.getX();
                lastY = e.getY();
                if (scrollState == SCROLL_STATE_SETTLING) {
                    removeCallbacks(scrollerStep);
                    scroller.abortAnimation();
                    setScrollState(SCROLL_STATE_DRAGGING);
                }
                break;
            case MotionEvent.ACTION_MOVE: {
                velocityTracker.addMovement(e);
                int dx = (int) (lastX - e.getX()), dy = (int) (lastY - e.getY());
                if (scrollState != SCROLL_STATE_DRAGGING) {
                    if (Math.abs(vertical ? dy : dx) <= touchSlop) break;
                    setScrollState(SCROLL_STATE_DRAGGING);
                    ViewParent parent = getParent();
                    if (parent != null) parent.requestDisallowInterceptTouchEvent(true);
                } else if (!intercepting) {
                    scrollStep(vertical ? 0 : dx, vertical ? dy : 0);
                }
                lastX = e.getX();
                lastY = e.getY();
                break;
            }
            case MotionEvent.ACTION_UP:
                velocityTracker.addMovement(e);
                if (scrollState == SCROLL_STATE_DRAGGING) {
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    int velocity = (int) -(vertical ? velocityTracker.getYVelocity() : velocityTracker.getXVelocity());
                    if (Math.abs(velocity) >= minFlingVelocity) {
                        startScroller();
                        scroller.fling(0, 0, vertical ? 0 : velocity, vertical ? velocity : 0,
                                Integer.MIN_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE);
                        postOnAnimation(scrollerStep);
                    } else {
                        setScrollState(SCROLL_STATE_IDLE);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (scrollState == SCROLL_STATE_DRAGGING) setScrollState(SCROLL_STATE_IDLE);
                break;
        }
        return scrollState == SCROLL_STATE_DRAGGING;
    }

    // ---- measuring, layout and drawing ----

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightSpec);
        if (layout != null && adapter != null && (MeasureSpec.getMode(widthSpec) != MeasureSpec.EXACTLY
                || MeasureSpec.getMode(heightSpec) != MeasureSpec.EXACTLY)) {
            boolean vertical = layout.isVertical();
            int mainSpec = vertical ? heightSpec : widthSpec, crossSpec = vertical ? widthSpec : heightSpec;
            int limit = MeasureSpec.getMode(mainSpec) == MeasureSpec.AT_MOST ? MeasureSpec.getSize(mainSpec) : Integer.MAX_VALUE;
            int[] content = new int[2];
            inFill = true;
            try {
                layout.measureContent(crossSpec, limit, content);
            } finally {
                inFill = false;
            }
            int main = wrap(mainSpec, content[0]), cross = wrap(crossSpec, content[1]);
            width = vertical ? cross : main;
            height = vertical ? main : cross;
        }
        setMeasuredDimension(width, height);
    }

    private static int wrap(int spec, int content) {
        int size = MeasureSpec.getSize(spec);
        switch (MeasureSpec.getMode(spec)) {
            case MeasureSpec.EXACTLY:
                return size;
            case MeasureSpec.AT_MOST:
                return Math.min(size, content);
            default:
                return content;
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (layout != null && adapter != null) fill(0);
    }

    private int fill(int delta) {
        inFill = true;
        try {
            return layout.fill(delta);
        } finally {
            inFill = false;
        }
    }

    /** Children asking for a new layout while rows are being placed are measured again anyway. */
    @Override
    public void requestLayout() {
        if (!inFill) super.requestLayout();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < decorations.size(); i++) decorations.get(i).onDraw(canvas, this, state);
    }

    /** Holder bound to the item at position, reusing the shown or a pooled one where it can. */
    ViewHolder holderFor(int position) {
        ViewHolder holder = prepared.get(position);
        if (holder != null) return holder;
        int type = adapter.getItemViewType(position);
        for (ViewHolder candidate : shown) {
            if (candidate.position == position && candidate.itemViewType == type) {
                holder = candidate;
                break;
            }
        }
        if (holder == null) {
            ArrayList<ViewHolder> free = pool.get(type);
            if (free != null && !free.isEmpty()) holder = free.remove(free.size() - 1);
        }
        if (holder == null) holder = adapter.onCreateViewHolder(this, type);
        if (holder.needsBind || holder.position != position) {
            holder.position = position;
            holder.itemViewType = type;
            adapter.onBindViewHolder(holder, position);
            holder.needsBind = false;
        }
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        if (!(params instanceof LayoutParams)) {
            holder.itemView.setLayoutParams(params == null ? generateDefaultLayoutParams() : generateLayoutParams(params));
        }
        ((LayoutParams) holder.itemView.getLayoutParams()).holder = holder;
        prepared.put(position, holder);
        return holder;
    }

    /**
     * Measures an item view in a cell of the given spec across the scroll axis, leaving room for
     * its margins and the decorations' offsets (kept in its LayoutParams.insets).
     */
    void measureItem(View child, int cellSpec, boolean vertical) {
        LayoutParams params = (LayoutParams) child.getLayoutParams();
        Rect insets = params.insets;
        insets.setEmpty();
        for (int i = 0; i < decorations.size(); i++) {
            decorationRect.setEmpty();
            decorations.get(i).getItemOffsets(decorationRect, child, this, state);
            insets.left += decorationRect.left;
            insets.top += decorationRect.top;
            insets.right += decorationRect.right;
            insets.bottom += decorationRect.bottom;
        }
        int free = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        child.measure(
                getChildMeasureSpec(vertical ? cellSpec : free,
                        insets.left + insets.right + params.leftMargin + params.rightMargin, params.width),
                getChildMeasureSpec(vertical ? free : cellSpec,
                        insets.top + insets.bottom + params.topMargin + params.bottomMargin, params.height));
    }

    /** Measured size of an item view with its decoration offsets and margins, across or down. */
    static int extent(View child, boolean height) {
        LayoutParams params = (LayoutParams) child.getLayoutParams();
        Rect insets = params.insets;
        return height
                ? child.getMeasuredHeight() + insets.top + insets.bottom + params.topMargin + params.bottomMargin
                : child.getMeasuredWidth() + insets.left + insets.right + params.leftMargin + params.rightMargin;
    }

    /** Makes the placed holders the children, in order, and frees the views of all others. */
    void show(ArrayList<ViewHolder> placed) {
        detachAllViewsFromParent();
        for (ViewHolder holder : placed) {
            holder.keep = true;
            if (holder.shown) {
                attachViewToParent(holder.itemView, -1, holder.itemView.getLayoutParams());
            } else {
                addViewInLayout(holder.itemView, -1, holder.itemView.getLayoutParams(), true);
                if (itemAnimator != null && added.contains(holder.position)) itemAnimator.animateAdd(holder);
            }
        }
        for (ViewHolder holder : shown) {
            if (!holder.keep) {
                removeDetachedView(holder.itemView, false);
                recycle(holder);
            }
        }
        for (int i = 0; i < prepared.size(); i++) {
            ViewHolder holder = prepared.valueAt(i);
            if (!holder.keep && !holder.shown) recycle(holder);
        }
        shown.clear();
        for (ViewHolder holder : placed) {
            holder.keep = false;
            holder.shown = true;
            shown.add(holder);
        }
        prepared.clear();
        added.clear();
        invalidate();
    }

    private void recycle(ViewHolder holder) {
        holder.needsBind = true;
        holder.shown = false;
        ArrayList<ViewHolder> free = pool.get(holder.itemViewType);
        if (free == null) pool.put(holder.itemViewType, free = new ArrayList<>());
        free.add(holder);
    }

    /** Lets go of the holder fetched for position in this pass, unless it is shown. */
    void release(int position) {
        ViewHolder holder = prepared.get(position);
        if (holder == null) return;
        prepared.remove(position);
        if (!holder.shown) recycle(holder);
    }

    private void releasePrepared() {
        for (int i = 0; i < prepared.size(); i++) {
            if (!prepared.valueAt(i).shown) recycle(prepared.valueAt(i));
        }
        prepared.clear();
    }

    // ---- adapter notifications ----

    void dataChanged(int position, boolean all) {
        releasePrepared();
        for (ViewHolder holder : shown) {
            if (all || holder.position == position) holder.needsBind = true;
        }
        requestLayout();
    }

    /** Items from position on moved by one: up by one (inserted) or down by one (removed). */
    void itemsMoved(int position, int by) {
        releasePrepared();
        for (ViewHolder holder : shown) {
            if (by < 0 && holder.position == position) holder.position = NO_POSITION;
            else if (holder.position >= position) holder.position += by;
        }
        for (int i = added.size() - 1; i >= 0; i--) {
            int at = added.get(i);
            if (by < 0 && at == position) added.remove(i);
            else if (at >= position) added.set(i, at + by);
        }
        if (by > 0) added.add(position);
        requestLayout();
    }

    // ---- layout parameters ----

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams params) {
        return params instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return layout != null ? layout.generateDefaultLayoutParams()
                : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams params) {
        return params instanceof MarginLayoutParams
                ? new LayoutParams((MarginLayoutParams) params) : new LayoutParams(params);
    }

    // ---- nested types ----

    public static class LayoutParams extends MarginLayoutParams {
        ViewHolder holder;
        /** Sum of the decorations' offsets for this item. */
        final Rect insets = new Rect();

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int position = NO_POSITION;
        int layoutPosition = NO_POSITION;
        int itemViewType;
        boolean needsBind = true;
        boolean shown;
        boolean keep;

        public ViewHolder(View itemView) {
            if (itemView == null) throw new IllegalArgumentException("itemView may not be null");
            this.itemView = itemView;
        }

        /** The item's position in the adapter now; NO_POSITION once the item is removed. */
        public final int getAdapterPosition() {
            // The notify calls keep this current right away, and notifyDataSetChanged leaves it
            // unchanged. The library's RecyclerView instead gives NO_POSITION for every holder
            // after notifyDataSetChanged, until the next layout.
            return position;
        }

        /** The position the row had at the last layout. */
        public final int getLayoutPosition() {
            return layoutPosition;
        }

        public final int getItemViewType() {
            return itemViewType;
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        final ArrayList<RecyclerView> views = new ArrayList<>();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public final void notifyDataSetChanged() {
            for (int i = 0; i < views.size(); i++) views.get(i).dataChanged(NO_POSITION, true);
        }

        public final void notifyItemChanged(int position) {
            for (int i = 0; i < views.size(); i++) views.get(i).dataChanged(position, false);
        }

        public final void notifyItemInserted(int position) {
            for (int i = 0; i < views.size(); i++) views.get(i).itemsMoved(position, 1);
        }

        public final void notifyItemRemoved(int position) {
            for (int i = 0; i < views.size(); i++) views.get(i).itemsMoved(position, -1);
        }
    }

    /** Places the rows; LinearLayoutManager and GridLayoutManager are the ones there are. */
    public abstract static class LayoutManager {
        /**
         * The abstract methods below are package-private, so a LayoutManager can be written only
         * inside this package; the library's LayoutManager is public and made to be subclassed
         * anywhere.
         */
        RecyclerView recyclerView;

        abstract boolean isVertical();

        /** Scrolls by delta along the axis (0 only lays out), places the rows in sight, returns the distance scrolled. */
        abstract int fill(int delta);

        /** Sizes of the rows' content, padding included: out[0] along the axis (up to limit), out[1] across. */
        abstract void measureContent(int crossSpec, int limit, int[] out);

        abstract void scrollToPosition(int position);

        abstract LayoutParams generateDefaultLayoutParams();
    }

    /** Passed on to decorations; the stand-in keeps nothing in it. */
    public static class State {
    }

    public abstract static class ItemDecoration {
        public void onDraw(Canvas canvas, RecyclerView parent, State state) {
            onDraw(canvas, parent);
        }

        /** Older form, still called by the form with a State. */
        public void onDraw(Canvas canvas, RecyclerView parent) {
        }

        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            // Passes the adapter position, which is NO_POSITION for a removed item; the library
            // passes the item's layout position to this older form.
            getItemOffsets(outRect, parent.getChildAdapterPosition(view), parent);
        }

        /** Older form, still called by the form with a view and a State. */
        public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
            outRect.set(0, 0, 0, 0);
        }
    }

    public abstract static class ItemAnimator {
        /** Starts the appearance of an inserted item's new row; returns whether it animates. */
        public abstract boolean animateAdd(ViewHolder holder);
    }

    public abstract static class OnScrollListener {
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }

    public interface OnItemTouchListener {
        /** Sees every touch event first; returning true takes over the rest of the gesture. */
        boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e);

        void onTouchEvent(RecyclerView recyclerView, MotionEvent e);

        void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept);
    }
}
