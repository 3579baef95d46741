/*
 * Base payload bean for JSON handled by Jackson: unknown properties are ignored on read, null
 * properties are left out on write, and subclasses inherit an isNull flag and a userExp count.
 */
package com.zaldenix.nanajiang.model;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.map.annotate.JsonSerialize;
import org.codehaus.jackson.map.annotate.JsonSerialize.Inclusion;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonSerialize(include = Inclusion.NON_NULL)
public class BaseJsonData implements Serializable
{

	private static final long serialVersionUID = 1835041438128100774L;

	/**
	 * Both fields are primitives, so NON_NULL never drops them on write; they default to false and
	 * 0.
	 */
	protected boolean isNull = false;
	
	private int userExp = 0;

	/**
	 * Jackson maps the getIsNull and setIsNull pair to a property named "isNull".
	 */
	public boolean getIsNull()
	{
		return isNull;
	}
	
	public int getUserExp()
	{
		return userExp;
	}

	public void setIsNull(boolean isNull)
	{
		this.isNull = isNull;
	}
	
	public void setUserExp(int userExp)
	{
		this.userExp = userExp;
	}
}
