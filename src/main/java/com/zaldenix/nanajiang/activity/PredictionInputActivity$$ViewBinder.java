/*
 * Connects PredictionInputActivity to its layout. bind looks up each view by id in source and
 * casts it into the matching field of target, then attaches click handlers that call quit,
 * saveInput, isMale and isFemale. unbind clears the fields that bind filled. bind must run after
 * the layout is set, because every lookup is required.
 */
package com.zaldenix.nanajiang.activity;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;
import butterknife.internal.DebouncingOnClickListener;

import com.zaldenix.nanajiang.R;

public class PredictionInputActivity$$ViewBinder<T extends PredictionInputActivity> implements ViewBinder<T> {
  /**
   * findRequiredView throws when an id is absent from source, so a layout missing any of these
   * views fails here; the quoted string names the field or method in that error.
   */
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.year_pv, "field 'year_pv'");
    target.year_pv = finder.castView(view, R.id.year_pv, "field 'year_pv'");
    view = finder.findRequiredView(source, R.id.month_pv, "field 'month_pv'");
    target.month_pv = finder.castView(view, R.id.month_pv, "field 'month_pv'");
    view = finder.findRequiredView(source, R.id.date_pv, "field 'date_pv'");
    target.date_pv = finder.castView(view, R.id.date_pv, "field 'date_pv'");
    // This one view is both the rl_save_input field and the save button, so a single lookup feeds
    // the cast and the listener.
    view = finder.findRequiredView(source, R.id.rl_save_constellation_input, "field 'rl_save_input' and method 'saveInput'");
    target.rl_save_input = finder.castView(view, R.id.rl_save_constellation_input, "field 'rl_save_input'");
    // DebouncingOnClickListener ignores further clicks until it re-enables, so a quick double tap
    // does not run saveInput twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.saveInput();
      }
    });
    view = finder.findRequiredView(source, R.id.iv_gender_male, "field 'icon_male'");
    target.icon_male = finder.castView(view, R.id.iv_gender_male, "field 'icon_male'");
    view = finder.findRequiredView(source, R.id.iv_gender_female, "field 'icon_female'");
    target.icon_female = finder.castView(view, R.id.iv_gender_female, "field 'icon_female'");
    view = finder.findRequiredView(source, R.id.constellation_gender_male, "field 'tv_gender_male'");
    target.tv_gender_male = finder.castView(view, R.id.constellation_gender_male, "field 'tv_gender_male'");
    view = finder.findRequiredView(source, R.id.constellation_gender_female, "field 'tv_gender_female'");
    target.tv_gender_female = finder.castView(view, R.id.constellation_gender_female, "field 'tv_gender_female'");
    // The back icon and the two gender rows are looked up only to receive listeners; no field
    // holds them, so unbind leaves them alone.
    view = finder.findRequiredView(source, R.id.bar_back_icon_constellation, "method 'quit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.quit();
      }
    });
    view = finder.findRequiredView(source, R.id.tr_gender_male, "method 'isMale'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.isMale();
      }
    });
    view = finder.findRequiredView(source, R.id.tr_gender_female, "method 'isFemale'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.isFemale();
      }
    });
  }

  /**
   * Only the eight fields set in bind are cleared; the click listeners stay on their views.
   */
  @Override public void unbind(T target) {
    target.year_pv = null;
    target.month_pv = null;
    target.date_pv = null;
    target.rl_save_input = null;
    target.icon_male = null;
    target.icon_female = null;
    target.tv_gender_male = null;
    target.tv_gender_female = null;
  }
}
