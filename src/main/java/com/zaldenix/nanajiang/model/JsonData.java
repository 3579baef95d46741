package com.zaldenix.nanajiang.model;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * The envelope of every server reply: a code (200 when the request was handled), a message and
 * the payload of type T.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class JsonData<T> implements Serializable
{

	private static final long serialVersionUID = 1L;

	/**
	 * 200 means the request was handled. Because of ignoreUnknown, reply fields this class lacks
	 * are dropped instead of failing the parse.
	 */
	private int code;
	private String message;
	private T data;

	public int getCode()
	{
		return code;
	}

	public void setCode(int code)
	{
		this.code = code;
	}

	public String getMessage()
	{
		return message;
	}

	public void setMessage(String message)
	{
		this.message = message;
	}

	public T getData()
	{
		return data;
	}

	public void setData(T data)
	{
		this.data = data;
	}
}
