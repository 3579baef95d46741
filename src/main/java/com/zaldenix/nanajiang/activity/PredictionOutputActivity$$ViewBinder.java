/*
 * Copies each view of PredictionOutputActivity's layout into the matching activity field and puts
 * click handlers on the start and back buttons. bind must run before the activity reads any of
 * these fields, and unbind clears the fields again.
 */
package com.zaldenix.nanajiang.activity;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;
import butterknife.internal.DebouncingOnClickListener;

import com.zaldenix.nanajiang.R;

public class PredictionOutputActivity$$ViewBinder<T extends PredictionOutputActivity> implements ViewBinder<T> {
  /**
   * Each view is looked up by id in source and cast to the field's type. If an id is missing,
   * findRequiredView fails with the quoted description in its message, so binding stops at the
   * first absent view.
   */
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.cover_flow_constellation, "field 'coverFlowView'");
    target.coverFlowView = finder.castView(view, R.id.cover_flow_constellation, "field 'coverFlowView'");
    view = finder.findRequiredView(source, R.id.text_constellation, "field 'text'");
    target.text = finder.castView(view, R.id.text_constellation, "field 'text'");
    view = finder.findRequiredView(source, R.id.index_star_view_row_1, "field 'indexStarView1'");
    target.indexStarView1 = finder.castView(view, R.id.index_star_view_row_1, "field 'indexStarView1'");
    view = finder.findRequiredView(source, R.id.index_star_view_row_2, "field 'indexStarView2'");
    target.indexStarView2 = finder.castView(view, R.id.index_star_view_row_2, "field 'indexStarView2'");
    view = finder.findRequiredView(source, R.id.index_star_view_row_3, "field 'indexStarView3'");
    target.indexStarView3 = finder.castView(view, R.id.index_star_view_row_3, "field 'indexStarView3'");
    view = finder.findRequiredView(source, R.id.index_star_view_row_4, "field 'indexStarView4'");
    target.indexStarView4 = finder.castView(view, R.id.index_star_view_row_4, "field 'indexStarView4'");
    // The start button is both stored in a field and given a click handler, so its description
    // names both, and a missing view reports both uses.
    view = finder.findRequiredView(source, R.id.start_predection_btn, "field 'mPredectionBtn' and method 'startprediction'");
    target.mPredectionBtn = finder.castView(view, R.id.start_predection_btn, "field 'mPredectionBtn'");
    // DebouncingOnClickListener drops further clicks that come in before the current one has been
    // handled, so a quick double tap runs startprediction once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.startprediction();
      }
    });
    view = finder.findRequiredView(source, R.id.predction_panel_layout, "field 'mPredtionInfoLayout'");
    target.mPredtionInfoLayout = finder.castView(view, R.id.predction_panel_layout, "field 'mPredtionInfoLayout'");
    view = finder.findRequiredView(source, R.id.predection_btn_layout, "field 'mPredectionBtnLayout'");
    target.mPredectionBtnLayout = finder.castView(view, R.id.predection_btn_layout, "field 'mPredectionBtnLayout'");
    view = finder.findRequiredView(source, R.id.tools_bar, "field 'mTollsBar'");
    target.mTollsBar = finder.castView(view, R.id.tools_bar, "field 'mTollsBar'");
    // The back button only gets a click handler and no field, so unbind has nothing to clear for
    // it.
    view = finder.findRequiredView(source, R.id.back_bar_btn, "method 'save'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.save();
      }
    });
  }

  /**
   * Nulls the ten bound fields so the target no longer holds the views. The two click listeners
   * stay on their views.
   */
  @Override public void unbind(T target) {
    target.coverFlowView = null;
    target.text = null;
    target.indexStarView1 = null;
    target.indexStarView2 = null;
    target.indexStarView3 = null;
    target.indexStarView4 = null;
    target.mPredectionBtn = null;
    target.mPredtionInfoLayout = null;
    target.mPredectionBtnLayout = null;
    target.mTollsBar = null;
  }
}
