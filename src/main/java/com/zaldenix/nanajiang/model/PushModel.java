/*
 * Bean for a push message's title, description, url and type. parse builds it by hand from an
 * org.json JSONObject, and it also carries Jackson annotations.
 */
package com.zaldenix.nanajiang.model;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.map.annotate.JsonSerialize;
import org.codehaus.jackson.map.annotate.JsonSerialize.Inclusion;
import org.json.JSONException;
import org.json.JSONObject;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonSerialize(include = Inclusion.NON_NULL)
public class PushModel implements Serializable
{
	private static final long serialVersionUID = -2584039666657551484L;

	/**
	 * Returns null only for a null input. Otherwise it returns a new model in which any key that
	 * is absent or JSON null keeps its default: null strings and a type of 0. If getString or
	 * getInt throws, the stack trace is printed and the fields filled so far are returned. For
	 * example, a non-numeric "type" still leaves title, description and url set.
	 */
	public static PushModel parse(JSONObject jsonObj)
	{
		if (jsonObj == null)
			return null;

		PushModel pushModel = null;

		try
		{
			pushModel = new PushModel();
			
			// isNull is true both for a missing key and for an explicit null, so either case skips
			// the get call that would throw.
			if (!jsonObj.isNull("title"))
				pushModel.title = jsonObj.getString("title");

			if (!jsonObj.isNull("description"))
				pushModel.description = jsonObj.getString("description");

			if (!jsonObj.isNull("url"))
				pushModel.url = jsonObj.getString("url");
			
			if (!jsonObj.isNull("type"))
				pushModel.type = jsonObj.getInt("type");
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		return pushModel;
	}

	private String title;

	private String description;

	private String url;
	
	private int type;

	public String getDescription()
	{
		return description;
	}
	
	public String getTitle()
	{
		return title;
	}
	
	public int getType()
	{
		return type;
	}

	public String getUrl()
	{
		return url;
	}
	
	public void setDescription(String description)
	{
		this.description = description;
	}
	
	public void setTitle(String title)
	{
		this.title = title;
	}
	
	public void setType(int type)
	{
		this.type = type;
	}

	public void setUrl(String url)
	{
		this.url = url;
	}
}
