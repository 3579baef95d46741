/*
 * Holds one crash report as a plain bean. Each field has a matching getter and setter with no
 * checks or conversion, so whatever a caller sets is read back unchanged, and unset text fields
 * stay null.
 */
package com.zaldenix.nanajiang.model;

/**
 * One row of the crash_log table: app version, OS, phone maker and model, and the stack trace.
 */
public class CrashLog
{

	/**
	 * Stays 0 until setId is called, since nothing else in the class assigns it.
	 */
	private int id;
	private String version;
	private String os;
	private String factory;
	private String model;
	private String backtrace;

	public int getId()
	{
		return id;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public String getVersion()
	{
		return version;
	}

	public void setVersion(String version)
	{
		this.version = version;
	}

	public String getOs()
	{
		return os;
	}

	public void setOs(String os)
	{
		this.os = os;
	}

	public String getFactory()
	{
		return factory;
	}

	public void setFactory(String factory)
	{
		this.factory = factory;
	}

	public String getModel()
	{
		return model;
	}

	public void setModel(String model)
	{
		this.model = model;
	}

	public String getBacktrace()
	{
		return backtrace;
	}

	public void setBacktrace(String backtrace)
	{
		this.backtrace = backtrace;
	}
}
