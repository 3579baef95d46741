/*
 * Describes one selectable picture in a list, either a local file or an online wallpaper, with its
 * path, checked state, list position and lock details. locationType holds one of the four type
 * constants, and isLocalImage and isUnlocked derive their answers from it. It is plain
 * Serializable, with no Jackson annotations.
 */
package com.zaldenix.nanajiang.model;

import com.zaldenix.nanajiang.util.AppUtils;

import java.io.Serializable;

public class PhotoModel implements Serializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * Values for locationType. setLocationType accepts any int, so nothing enforces these.
	 */
	public static final int LOCATION_TYPE_LOCAL = 101;

	public static final int LOCATION_TYPE_REMOTE_LOCKED = 102;

	public static final int LOCATION_TYPE_REMOTE_UNLOCKED = 103;
	
	public static final int LOACTION_TYPE_CUSTOMIZE_WALLPAPER = 104;

	private String originalPath;

	private boolean isChecked;// 是否选中
	
	/**
	 * Stays -1 until an online wallpaper id is set.
	 */
	private long onlineWallpaperId = -1;

	private int position;// 图片下标在list列表中的位置
	
	private int locationType;// 图片类型（本地图片、网络锁住的、网络未锁住的）
	
	private String lockMsg;// 图片锁住的说明
	
	private int unlockShareCount = 0;

	/**
	 * Every constructor sets LOCAL explicitly. Without that, locationType would be 0, which
	 * matches none of the constants.
	 */
	public PhotoModel()
	{
		this.locationType = LOCATION_TYPE_LOCAL;
	}

	public PhotoModel(String originalPath)
	{
		this.originalPath = originalPath;
		this.locationType = LOCATION_TYPE_LOCAL;
	}

	public PhotoModel(String originalPath, boolean isChecked)
	{
		this.originalPath = originalPath;
		this.isChecked = isChecked;
		this.locationType = LOCATION_TYPE_LOCAL;
	}
	
	public int getLocationType()
	{
		return locationType;
	}

	public String getLockMsg()
	{
		return lockMsg;
	}
	
	public long getOnlineWallpaperId()
	{
		return onlineWallpaperId;
	}
	
	public String getOriginalPath()
	{
		return originalPath;
	}
	
	public int getPosition()
	{
		return position;
	}

	public int getUnlockShareCount()
	{
		return unlockShareCount;
	}
	
	public boolean isChecked()
	{
		return isChecked;
	}
	
	/**
	 * Both conditions must hold: the type is LOCAL and AppUtils.isHttpUrl does not accept the
	 * path. A LOCAL model that holds a web address therefore returns false.
	 */
	public boolean isLocalImage()
	{
		if (locationType == LOCATION_TYPE_LOCAL && !AppUtils.isHttpUrl(originalPath))
			return true;
		else
			return false;
	}

	/**
	 * Only REMOTE_UNLOCKED counts; LOCAL and REMOTE_LOCKED both return false.
	 */
	public boolean isUnlocked()
	{
		if (locationType == LOCATION_TYPE_REMOTE_UNLOCKED)
			return true;
		else
			return false;
	}
	
	public void setChecked(boolean isChecked)
	{
		this.isChecked = isChecked;
	}

	public void setLocationType(int locationType)
	{
		this.locationType = locationType;
	}

	public void setLockMsg(String lockMsg)
	{
		this.lockMsg = lockMsg;
	}

	public void setOnlineWallpaperId(long onlineWallpaperId)
	{
		this.onlineWallpaperId = onlineWallpaperId;
	}

	public void setOriginalPath(String originalPath)
	{
		this.originalPath = originalPath;
	}
	
	public void setPosition(int position)
	{
		this.position = position;
	}

	public void setUnlockShareCount(int unlockShareCount)
	{
		this.unlockShareCount = unlockShareCount;
	}
}
