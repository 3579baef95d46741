package com.zaldenix.nanajiang.widget.mCoverFlow;

/**
 * Callbacks for selection and center changes in a CoverFlowView.
 */
public interface CoverFlowListener {
    /**
     * Invokes when an item is tapped or scrolling settles on the center item
     *
     * @param position Position of the selected item
     */
    void onCoverFlowSelected(int position);

    /**
     * Invokes when switch center position
     *
     * @param position Position of new item in center position
     */
    void onCoverFlowScrolled(int position);
}
