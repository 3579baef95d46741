/*
 * Stand-in for the Android support library (android.support.v7.widget.LinearLayoutManager, not
 * served usably on Maven Central): lays a RecyclerView's items out in rows, one after another down
 * (VERTICAL) or across (HORIZONTAL), each row spanCount cells wide (one here, more in
 * GridLayoutManager), and scrolls them within the first and the last row.
 */
package android.support.v7.widget;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.View;
import android.view.View.MeasureSpec;

import java.util.ArrayList;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    final int orientation;
    int spanCount = 1;
    /** First row shown, and where it starts relative to the start edge (zero or less). */
    private int anchorRow, anchorOffset;
    private int lastFullRow = -1;
    private int pendingPosition = RecyclerView.NO_POSITION;
    private final SparseIntArray rowSizes = new SparseIntArray();
    private int cellSpec;

    public LinearLayoutManager(Context context) {
        this(context, VERTICAL, false);
    }

    /** Items always run from the start edge: reverseLayout is not supported (callers pass false). */
    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        // Any value but VERTICAL lays out across; the library throws IllegalArgumentException for
        // an orientation other than HORIZONTAL or VERTICAL.
        this.orientation = orientation;
    }

    @Override
    boolean isVertical() {
        return orientation == VERTICAL;
    }

    @Override
    RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    private int start() {
        return isVertical() ? recyclerView.getPaddingTop() : recyclerView.getPaddingLeft();
    }

    private int end() {
        RecyclerView rv = recyclerView;
        return isVertical() ? rv.getHeight() - rv.getPaddingBottom() : rv.getWidth() - rv.getPaddingRight();
    }

    /** Adapter position of the first child that shows at least in part, or NO_POSITION. */
    public int findFirstVisibleItemPosition() {
        RecyclerView rv = recyclerView;
        if (rv == null) return RecyclerView.NO_POSITION;
        boolean vertical = isVertical();
        for (int i = 0; i < rv.getChildCount(); i++) {
            View child = rv.getChildAt(i);
            if ((vertical ? child.getBottom() : child.getRight()) > start()
                    && (vertical ? child.getTop() : child.getLeft()) < end()) {
                return RecyclerView.holderOf(child).getLayoutPosition();
            }
        }
        return RecyclerView.NO_POSITION;
    }

    /**
     * Brings the item's row into sight at the next layout: at the start edge when it lies before
     * the rows shown (or nothing is shown yet), at the end edge when it lies after them.
     */
    @Override
    void scrollToPosition(int position) {
        pendingPosition = position;
        if (recyclerView != null) recyclerView.requestLayout();
    }

    private int rows() {
        return (recyclerView.itemCount() + spanCount - 1) / spanCount;
    }

    /** Size of the row along the axis, its items measured with decoration offsets and margins. */
    private int rowSize(int row) {
        int cached = rowSizes.indexOfKey(row);
        if (cached >= 0) return rowSizes.valueAt(cached);
        RecyclerView rv = recyclerView;
        int size = Integer.MIN_VALUE;
        for (int p = row * spanCount; p < Math.min(rv.itemCount(), (row + 1) * spanCount); p++) {
            View child = rv.holderFor(p).itemView;
            rv.measureItem(child, cellSpec, isVertical());
            size = Math.max(size, RecyclerView.extent(child, isVertical()));
        }
        rowSizes.put(row, size);
        return size;
    }

    @Override
    void measureContent(int crossSpec, int limit, int[] out) {
        RecyclerView rv = recyclerView;
        boolean vertical = isVertical();
        int crossPadding = vertical ? rv.getPaddingLeft() + rv.getPaddingRight() : rv.getPaddingTop() + rv.getPaddingBottom();
        cellSpec = MeasureSpec.makeMeasureSpec(Math.max(0, MeasureSpec.getSize(crossSpec) - crossPadding) / spanCount,
                MeasureSpec.getMode(crossSpec));
        rowSizes.clear();
        int main = vertical ? rv.getPaddingTop() + rv.getPaddingBottom() : rv.getPaddingLeft() + rv.getPaddingRight();
        int cross = 0;
        for (int r = 0, rows = rows(); r < rows && main < limit; r++) {
            main += rowSize(r);
            for (int p = r * spanCount; p < Math.min(rv.itemCount(), (r + 1) * spanCount); p++) {
                cross = Math.max(cross, RecyclerView.extent(rv.holderFor(p).itemView, !vertical));
            }
        }
        out[0] = main;
        out[1] = cross * spanCount + crossPadding;
    }

    /** Moves the anchor back over the rows before it while it starts after the start edge. */
    private int stepBack(int offset, int space) {
        while (offset > 0 && anchorRow > 0) {
            // A row starting past the end edge stays out of sight: its views go back for reuse.
            if (offset >= space) release(anchorRow);
            offset -= rowSize(--anchorRow);
        }
        return offset;
    }

    private void release(int row) {
        for (int p = row * spanCount; p < (row + 1) * spanCount; p++) recyclerView.release(p);
    }

    @Override
    int fill(int delta) {
        RecyclerView rv = recyclerView;
        boolean vertical = isVertical();
        int count = rv.itemCount(), rows = rows(), start = start(), space = end() - start;
        int crossStart = vertical ? rv.getPaddingLeft() : rv.getPaddingTop();
        int cell = ((vertical ? rv.getWidth() - rv.getPaddingRight() : rv.getHeight() - rv.getPaddingBottom()) - crossStart) / spanCount;
        cellSpec = MeasureSpec.makeMeasureSpec(Math.max(cell, 0), MeasureSpec.EXACTLY);
        rowSizes.clear();
        ArrayList<RecyclerView.ViewHolder> placed = new ArrayList<>();
        if (rows == 0 || space <= 0) {
            anchorRow = 0;
            anchorOffset = 0;
            rv.show(placed);
            return 0;
        }
        anchorRow = Math.min(anchorRow, rows - 1);
        int offset = anchorOffset - delta;
        // Content moved back by the edges, against the scroll asked for.
        int held = 0;
        if (pendingPosition != RecyclerView.NO_POSITION) {
            int row = Math.max(0, Math.min(pendingPosition / spanCount, rows - 1));
            if (rv.getChildCount() == 0 || row < anchorRow || (row == anchorRow && anchorOffset < 0)) {
                anchorRow = row;
                offset = 0;
            } else if (row > lastFullRow) {
                anchorRow = row;
                offset = space - rowSize(row);
            }
            pendingPosition = RecyclerView.NO_POSITION;
        }
        // Steps the anchor back while its row starts after the start edge; the first row stops there.
        offset = stepBack(offset, space);
        if (offset > 0) {
            held -= offset;
            offset = 0;
        }
        while (anchorRow < rows - 1 && offset + rowSize(anchorRow) <= 0) {
            offset += rowSize(anchorRow);
            release(anchorRow++);
        }
        // A gap after the last row pulls earlier rows in, as far as the first row allows.
        int filled = offset;
        for (int r = anchorRow; r < rows && filled < space; r++) filled += rowSize(r);
        if (filled < space) {
            held += space - filled;
            offset += space - filled;
            offset = stepBack(offset, space);
            if (offset > 0) {
                held -= offset;
                offset = 0;
            }
        }
        anchorOffset = offset;
        lastFullRow = anchorRow - 1;
        int at = start + offset;
        for (int r = anchorRow; r < rows && at < start + space; r++) {
            for (int i = 0, p = r * spanCount; i < spanCount && p < count; i++, p++) {
                RecyclerView.ViewHolder holder = rv.holderFor(p);
                View child = holder.itemView;
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                int across = crossStart + i * cell;
                int left = (vertical ? across : at) + params.insets.left + params.leftMargin;
                int top = (vertical ? at : across) + params.insets.top + params.topMargin;
                child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
                holder.layoutPosition = p;
                placed.add(holder);
            }
            at += rowSize(r);
            if (at <= start + space) lastFullRow = r;
        }
        rv.show(placed);
        return delta - held;
    }
}
