/*
 * Binds the fragment's recyclerView field to the view with id rec_activity_album, failing with an
 * error that names the field if that view is absent, and sets the field back to null on unbind.
 */
package com.zaldenix.nanajiang.fragment;

import butterknife.ButterKnife;

import com.zaldenix.nanajiang.R;

public class  AlbumListFragment$$ViewBinder<T extends AlbumListFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    target.recyclerView = finder.castView(finder.findRequiredView(source, R.id.rec_activity_album, "field 'recyclerView'"), R.id.rec_activity_album, "field 'recyclerView'");
  }

  @Override public void unbind(T target) {
    target.recyclerView = null;
  }
}
