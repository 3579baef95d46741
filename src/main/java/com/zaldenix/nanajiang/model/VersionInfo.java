package com.zaldenix.nanajiang.model;

/**
 * The newest version the server offers (v0.2/update): its code, whether the update is forced, the
 * change notes and the package url.
 */
public class VersionInfo extends BaseJsonData
{

	private static final long serialVersionUID = 1L;

	private int versionCode;
	private boolean isForce;
	private String updateContent;
	private String updateUrl;

	public int getVersionCode()
	{
		return versionCode;
	}

	public void setVersionCode(int versionCode)
	{
		this.versionCode = versionCode;
	}

	/**
	 * Named getIsForce rather than isForce, so the bean property and its JSON key stay "isForce"
	 * and don't become "force".
	 */
	public boolean getIsForce()
	{
		return isForce;
	}

	public void setIsForce(boolean isForce)
	{
		this.isForce = isForce;
	}

	public String getUpdateContent()
	{
		return updateContent;
	}

	public void setUpdateContent(String updateContent)
	{
		this.updateContent = updateContent;
	}

	public String getUpdateUrl()
	{
		return updateUrl;
	}

	public void setUpdateUrl(String updateUrl)
	{
		this.updateUrl = updateUrl;
	}
}
