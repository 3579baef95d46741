/*
 * List cell view that inflates background_choose_item into itself. It keeps handles to the photo
 * image and the chosen-marker image so callers can fill them.
 */
package com.zaldenix.nanajiang.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zaldenix.nanajiang.R;

public class PhotoItem extends LinearLayout
{
	private CheckBox cbPhoto;
	
	private ImageView photo_choose;
	
	private ImageView ivPhoto;

	private PhotoModel photo;

	public PhotoItem(Context context)
	{
		super(context);
		// Passing this view as root with attachToRoot true adds the inflated views as its
		// children, which lets the findViewById calls below find them.
		LayoutInflater.from(context).inflate(R.layout.background_choose_item, this, true);
		
		ivPhoto = (ImageView) findViewById(R.id.iv_photo_lpsi);
		photo_choose = (ImageView) findViewById(R.id.photo_background_choosed);
	}

	public CheckBox getCbPhoto()
	{
		return cbPhoto;
	}

	public ImageView getIvPhoto()
	{
		return ivPhoto;
	}

}
