/*
 * Holds one notification's title, content, button style and link as read from or written to JSON.
 * Unknown keys are skipped on read, and null fields are left out on write.
 */
package com.zaldenix.nanajiang.model;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.map.annotate.JsonSerialize;
import org.codehaus.jackson.map.annotate.JsonSerialize.Inclusion;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonSerialize(include = Inclusion.NON_NULL)
public class Notification implements Serializable
{
	private static final long serialVersionUID = 706820325319126704L;

	/**
	 * Named values for notificationButtonType. The setter stores any string and does not check it
	 * against these.
	 */
	public static final String BUTTON_TYPE_DOUBLE = "double";

	public static final String BUTTON_TYPE_SINGLE = "single";
	
	private String notificationTitle;
	
	private String notificationContent;
	
	private String notificationButtonType;
	
	private String notificationUrl;
	
	public String getNotificationButtonType()
	{
		return notificationButtonType;
	}

	public String getNotificationContent()
	{
		return notificationContent;
	}

	public String getNotificationTitle()
	{
		return notificationTitle;
	}

	public String getNotificationUrl()
	{
		return notificationUrl;
	}

	public void setNotificationButtonType(String notificationButtonType)
	{
		this.notificationButtonType = notificationButtonType;
	}

	public void setNotificationContent(String notificationContent)
	{
		this.notificationContent = notificationContent;
	}

	public void setNotificationTitle(String notificationTitle)
	{
		this.notificationTitle = notificationTitle;
	}

	public void setNotificationUrl(String notificationUrl)
	{
		this.notificationUrl = notificationUrl;
	}
}
