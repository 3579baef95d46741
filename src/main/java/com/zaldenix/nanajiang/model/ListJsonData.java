/*
 * Holds one response that can carry users, notifications and locked wallpaper images at once, plus
 * a threshold and an experience value. size() adds up whichever lists are present, so callers get
 * a single item count across all three.
 */
package com.zaldenix.nanajiang.model;

import com.zaldenix.nanajiang.util.AppUtils;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.map.annotate.JsonSerialize;
import org.codehaus.jackson.map.annotate.JsonSerialize.Inclusion;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonSerialize(include = Inclusion.NON_NULL)
public class ListJsonData extends BaseJsonData implements Serializable
{

	private static final long serialVersionUID = -5064687779792827884L;

	private List<User> userList;

	private List<Notification> notificationList;

	private List<WallpaperImage> lockedImageList;

	private int lockedImageThreshold;

	/**
	 * Shadows the private userExp in BaseJsonData. The overridden accessors below read and write
	 * only this field, so the inherited field is never touched through them.
	 */
	private int userExp;

	public List<WallpaperImage> getLockedImageList()
	{
		return lockedImageList;
	}

	public int getLockedImageThreshold()
	{
		return lockedImageThreshold;
	}

	public List<Notification> getNotificationList()
	{
		return notificationList;
	}

	@Override
	public int getUserExp()
	{
		return userExp;
	}

	public List<User> getUserList()
	{
		return userList;
	}

	public void setLockedImageList(List<WallpaperImage> lockedImageList)
	{
		this.lockedImageList = lockedImageList;
	}

	public void setLockedImageThreshold(int lockedImageThreshold)
	{
		this.lockedImageThreshold = lockedImageThreshold;
	}

	public void setNotificationList(List<Notification> notificationList)
	{
		this.notificationList = notificationList;
	}

	@Override
	public void setUserExp(int userExp)
	{
		this.userExp = userExp;
	}

	public void setUserList(List<User> userList)
	{
		this.userList = userList;
	}

	/**
	 * A list that AppUtils.isEmpty reports as empty adds nothing to the total. For example, 2
	 * users, no notification list and 3 locked images give 5.
	 */
	public int size()
	{
		int size = 0;

		if (!AppUtils.isEmpty(userList))
		{
			size += userList.size();
		}

		if (!AppUtils.isEmpty(notificationList))
		{
			size += notificationList.size();
		}

		if (!AppUtils.isEmpty(lockedImageList))
		{
			size += lockedImageList.size();
		}

		return size;
	}
}
