/*
 * Feeds a ViewPager with full-screen zoomable pages, one per PhotoItem, and reuses the page views
 * the pager destroys. destroyItem pushes a detached view onto recycledViews, and instantiateItem
 * takes the first one back and reads its PhotoViewHolder from the view tag. New views are inflated
 * only when the pool is empty, and Glide loads the image into the PhotoView each time a page is
 * shown.
 */
package com.zaldenix.nanajiang.album.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;

import com.bumptech.glide.Glide;
import com.zaldenix.nanajiang.R;
import com.zaldenix.nanajiang.album.model.PhotoItem;

import java.util.LinkedList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class PhotoPagerAdapter extends PagerAdapter{

	/**
	 * The caller's list is held by reference, so changes made to it show up after
	 * notifyDataSetChanged.
	 */
	private List<PhotoItem> photos = null;
	private LinkedList<View> recycledViews = null;
	private LayoutInflater inflater = null;

	private Context context;

	public PhotoPagerAdapter(List<PhotoItem> photos, Context context) {
		this.photos = photos;
		this.context = context;

		this.inflater = LayoutInflater.from(this.context);
		this.recycledViews = new LinkedList<View>();
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View view = (View) object;
		container.removeView(view);
		this.recycledViews.add(view);
	}

	@Override
	public int getCount() {
		return photos.size();
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged, so
		// pages for removed photos are not kept.
		return PagerAdapter.POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = null;
        PhotoViewHolder holder = null;
        if (this.recycledViews.size() == 0) {
			// Inflated without a parent; container.addView below gives it MATCH_PARENT in both
			// directions.
			view = inflater.inflate(R.layout.item_album_pager, null, false);
            PhotoView photoView = (PhotoView)view.findViewById(R.id.iv_album_picture_full);
            holder = new PhotoViewHolder(this);
            holder.photoView = photoView;
            view.setTag(holder);
		}else {
			view = this.recycledViews.removeFirst();
            holder = (PhotoViewHolder)view.getTag();
		}
        Glide.with(context).load(photos.get(position).getImagePath()).into(holder.photoView);
		container.addView(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		return view;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

}
