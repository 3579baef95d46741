/*
 * Binds the fragment's pager field to the ViewPager with id viewPager_album_detail, failing with
 * an error that names the field if that view is absent, and sets the field to null on unbind.
 */
package com.zaldenix.nanajiang.fragment;

import butterknife.ButterKnife;

import com.zaldenix.nanajiang.R;

public class  AlbumPageFragment$$ViewBinder<T extends AlbumPageFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    target.pager = finder.castView(finder.findRequiredView(source, R.id.viewPager_album_detail, "field 'pager'"), R.id.viewPager_album_detail, "field 'pager'");
  }

  @Override public void unbind(T target) {
    target.pager = null;
  }
}
