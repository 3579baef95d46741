/*
 * Carries what a share action needs: a target url, a title, text, and an image given as a Bitmap,
 * a remote url or a local path. It extends BaseJsonData, so it inherits isNull, userExp and the
 * same Jackson include and ignore rules.
 */
package com.zaldenix.nanajiang.model;

import android.graphics.Bitmap;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.map.annotate.JsonSerialize;
import org.codehaus.jackson.map.annotate.JsonSerialize.Inclusion;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonSerialize(include = Inclusion.NON_NULL)
public class ShareModel extends BaseJsonData
{
	private static final long serialVersionUID = -5592327066477981601L;

	/**
	 * Set only through the constructor, since there is no setter. A model built with the empty
	 * constructor keeps this null.
	 */
	private Bitmap shareImageBitmap;
	
	private String shareUrl;
	
	private String shareTitle;
	
	private String shareContent;
	
	private String shareImageUrl;
	
	/**
	 * Stored independently of shareImageUrl; nothing here fills one from the other.
	 */
	private String shareImageLocalUrl;
	
	public ShareModel()
	{
		
	}
	
	public ShareModel(Bitmap shareImageBitmap)
	{
		this.shareImageBitmap = shareImageBitmap;
	}

	public String getShareContent()
	{
		return shareContent;
	}

	public Bitmap getShareImageBitmap()
	{
		return shareImageBitmap;
	}

	public String getShareImageLocalUrl()
	{
		return shareImageLocalUrl;
	}

	public String getShareImageUrl()
	{
		return shareImageUrl;
	}

	public String getShareTitle()
	{
		return shareTitle;
	}

	public String getShareUrl()
	{
		return shareUrl;
	}

	public void setShareContent(String shareContent)
	{
		this.shareContent = shareContent;
	}

	public void setShareImageLocalUrl(String shareImageLocalUrl)
	{
		this.shareImageLocalUrl = shareImageLocalUrl;
	}

	public void setShareImageUrl(String shareImageUrl)
	{
		this.shareImageUrl = shareImageUrl;
	}

	public void setShareTitle(String shareTitle)
	{
		this.shareTitle = shareTitle;
	}

	public void setShareUrl(String shareUrl)
	{
		this.shareUrl = shareUrl;
	}
}
