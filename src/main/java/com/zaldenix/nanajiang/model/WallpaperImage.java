/*
 * Describes one online wallpaper as read from JSON: its id, address and size, how it is unlocked,
 * whether it already is, and two int settings that default to -1. It extends BaseJsonData,
 * inheriting isNull, userExp and the same Jackson include and ignore rules.
 */
package com.zaldenix.nanajiang.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.map.annotate.JsonSerialize;
import org.codehaus.jackson.map.annotate.JsonSerialize.Inclusion;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonSerialize(include = Inclusion.NON_NULL)
public class WallpaperImage extends BaseJsonData
{
	private static final long serialVersionUID = -5017978318663258096L;

	/**
	 * Named value for unlockAction. setUnlockAction stores any string without checking it against
	 * this.
	 */
	public static final String UNLOCK_ACTION_TYPE_SHARE = "share";

	private long imageId;

	private String imageUrl;

	private long imageSize;

	/**
	 * Stays -1 until set, including when the JSON has no threshold key.
	 */
	private int threshold = -1;

	private String unlockAction;

	private boolean isUnlocked;

	/**
	 * Uses the same -1 default as threshold until set.
	 */
	private int cutInPosition = -1;

	public int getCutInPosition()
	{
		return cutInPosition;
	}

	public long getImageId()
	{
		return imageId;
	}

	public long getImageSize()
	{
		return imageSize;
	}

	public String getImageUrl()
	{
		return imageUrl;
	}

	/**
	 * The get and set pair maps to the JSON property "isUnlocked", which defaults to false.
	 */
	public boolean getIsUnlocked()
	{
		return isUnlocked;
	}

	public int getThreshold()
	{
		return threshold;
	}

	public String getUnlockAction()
	{
		return unlockAction;
	}

	public void setCutInPosition(int cutInPosition)
	{
		this.cutInPosition = cutInPosition;
	}

	public void setImageId(long imageId)
	{
		this.imageId = imageId;
	}

	public void setImageSize(long imageSize)
	{
		this.imageSize = imageSize;
	}

	public void setImageUrl(String imageUrl)
	{
		this.imageUrl = imageUrl;
	}

	public void setIsUnlocked(boolean isUnlocked)
	{
		this.isUnlocked = isUnlocked;
	}

	public void setThreshold(int threshold)
	{
		this.threshold = threshold;
	}

	public void setUnlockAction(String unlockAction)
	{
		this.unlockAction = unlockAction;
	}

}
