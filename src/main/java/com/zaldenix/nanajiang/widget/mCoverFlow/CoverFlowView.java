/*
 * A RecyclerView that draws its children as a cover flow. Each child is painted from its
 * drawing-cache bitmap and pushed back in depth by a Camera according to its distance from the
 * middle. Children are drawn in an order that leaves the center one on top. The drawing-order
 * callback also records centerPosition and the range of positions that can be centered, and it
 * reports changes of the center to the listener. setOrientation must run before layout, because it
 * creates the layout manager, and the adapter must be a CoverFlowAdapter.
 */
package com.zaldenix.nanajiang.widget.mCoverFlow;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.zaldenix.nanajiang.util.AppUtils;

public class CoverFlowView extends RecyclerView {
    /**
     * Last center that was reported, so onCoverFlowScrolled fires only when the center changes.
     */
    private int selectedPosition = 0;
    private final Camera camera = new Camera();
    private final Matrix matrix = new Matrix();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    int centerPosition = 0;
    int firstPosition = 0;
    int lastPosition = 0;
    int orientation = LinearLayoutManager.HORIZONTAL;
    LinearLayoutManager layoutManager;
    /**
     * False until the first getChildDrawingOrder call, which does the one-time setup of the
     * adapter offset and the centerable range.
     */
    private boolean adapterReady = false;
    CoverFlowListener listener;

    public CoverFlowView(Context context) {
        super(context);
        init();
    }

    public CoverFlowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CoverFlowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * 获取view的bitmap对象
     */
    private Bitmap getViewBitmap(View view) {
        // The drawing cache is enabled on first use, and later draws reuse it.
        Bitmap bitmap = view.getDrawingCache();
        if (bitmap == null) {
            view.setDrawingCacheEnabled(true);
            view.buildDrawingCache();
            bitmap = view.getDrawingCache();
        }
        return bitmap;
    }

    /**
     * 初始化参数
     */
    private void init() {
        paint.setAntiAlias(true);
        // Without this, getChildDrawingOrder is never called.
        setChildrenDrawingOrderEnabled(true);
        addOnScrollListener(new CoverFlowScrollListener(this));
    }


    /**
     * 设置偏移
     */
    private void applyDepth(final Matrix matrix, int v, int depth) {
        // The z push is depth minus sqrt(depth² − d²), with d the distance clamped to depth, so it
        // is 0 at the center and depth at the edge. Example: depth 500 and distance 300 give 500 −
        // 400 = 100.
        int ds = Math.min(depth, Math.abs(v));
        float d = (float) Math.sqrt(depth * depth - ds * ds);

        // save and restore keep the translation from building up across children. getMatrix
        // overwrites the shared matrix.
        camera.save();
        camera.translate(0, 0, depth - d);
        camera.getMatrix(matrix);
        camera.restore();
    }

    public void scrollToChild(int position) {
        // Only positions that can sit in the middle are handled.
        if (position > lastPosition || position < firstPosition) return;

        View child = getChildAt(position - layoutManager.findFirstVisibleItemPosition());

        int[] location = new int[2];
        child.getLocationInWindow(location);
        final int left = location[0];

        final int childCenterX = left + child.getWidth() / 2;
        // Centers against the screen width, not this view's width, so it matches only when the
        // view spans the screen horizontally. A vertical list centers against its own height.
        final int viewCenterX = AppUtils.getScreenWidth(getContext()) / 2;
        final int dy = child.getTop() + child.getHeight() / 2 - getHeight() / 2;

        // Offsets are measured now but applied in a posted Runnable, so the jump happens after the
        // current callback returns. It jumps with scrollBy and is not animated.
        post(new Runnable() {
            @Override
            public void run() {
                if (orientation == LinearLayoutManager.VERTICAL) scrollBy(0, dy);
                else scrollBy(childCenterX - viewCenterX, 0);
            }
        });
    }

    @Override
    public boolean drawChild(Canvas canvas, View child, long drawingTime) {

        // The child is drawn only as its bitmap. Returning false without calling super means the
        // child's own draw never runs.
        final Bitmap bitmap = getViewBitmap(child);
        final int top = child.getTop();
        final int left = child.getLeft();
        final int offsetY = child.getHeight() / 2; //获得高度
        final int offsetX = child.getWidth() / 2; //获得宽度

        final int offsetViewY = getHeight() / 2; //获取长度
        final int offsetViewX = getWidth() / 2; //获取长度

        final int childCenterY = child.getTop() + offsetY;
        final int childCenterX = child.getLeft() + offsetX;


        // Signed distance of the child's center from this view's center.
        final int absY = offsetViewY - childCenterY;
        final int absX = offsetViewX - childCenterX;

        // Any orientation but VERTICAL lays out horizontally (see setOrientation), so its depth
        // follows the horizontal distance.
        if (orientation != LinearLayoutManager.VERTICAL)
            applyDepth(matrix, absX, getWidth() / 2);
        else
            applyDepth(matrix, absY, getHeight() / 2);

        // Shifting by minus half the size before the camera matrix, and back after, makes the
        // perspective scale about the child's center. The last step moves the result to the
        // child's position.
        matrix.preTranslate(-offsetX, -offsetY);
        matrix.postTranslate(offsetX, offsetY);
        matrix.postTranslate(left, top);

        canvas.drawBitmap(bitmap, matrix, paint); //画内容

        return false;
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        // Children before the center keep their order, later ones are reversed, and the center
        // comes last. Example: with 5 children, iterations 0..4 draw children 0, 1, 4, 3, 2.
        final int center = childCount / 2;

        // This runs once, with the child count at that moment. Example: 5 children and 10 items
        // give firstPosition 2 and lastPosition 7.
        if (!adapterReady) {
            ((CoverFlowAdapter) getAdapter()).setCenterOffset(center);
            firstPosition = center;
            lastPosition = ((CoverFlowAdapter) getAdapter()).getItemCount() - center - 1;
            adapterReady = true;
        }

        // The center's adapter position is the first visible item plus half the child count. The
        // listener must be non-null.
        centerPosition = layoutManager.findFirstVisibleItemPosition() + center;
        if (selectedPosition != centerPosition) {
            selectedPosition = centerPosition;
            listener.onCoverFlowScrolled(centerPosition);
        }

        if (i > center) return childCount - 1 - i + center;
        else if (i == center) return childCount - 1;

        return i;
    }

    @Override
    public LinearLayoutManager getLayoutManager() {
        return layoutManager;
    }

    public void setCoverFlowListener(CoverFlowListener listener) {
        this.listener = listener;
    }

    /**
     * Builds the layout manager for the axis, plus a decoration that pulls each item 50px back
     * along that axis so the cards overlap.
     */
    public void setOrientation(int orientation) {
        CoverFlowItemDecoration coverFlowItemDecoration;
        this.orientation = orientation;

        if (orientation == LinearLayoutManager.VERTICAL) {
            layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
            coverFlowItemDecoration = new CoverFlowItemDecoration(this, 0, -50);
        } else {
            layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
            coverFlowItemDecoration = new CoverFlowItemDecoration(this, -50, 0);
        }

        setLayoutManager(layoutManager);
        addItemDecoration(coverFlowItemDecoration);
    }

}
