/*
 * Plain settings holder, filled by MillennialAdViewFactory.getExtras and read back when the
 * MMAdView is constructed. Until a setter is called, fields start as null, -1 and false.
 */
package com.cyvotia.app708813.ads.millennial;

import java.util.Hashtable;

public class MillennialExtras
{
	private String appId;
	private String adType;
	/**
	 * getExtras never sets this, so -1 reaches the view constructor as is.
	 */
	private int refreshInterval = -1;
	private Hashtable<String, String> metaData;
	private boolean testMode = false;

	public final String getAppId()
	{
		return this.appId;
	}

	public final void setAppId(String appId)
	{
		this.appId = appId;
	}

	public final String getAdType()
	{
		return this.adType;
	}

	public final void setAdType(String adType)
	{
		this.adType = adType;
	}

	public final int getRefreshInterval()
	{
		return this.refreshInterval;
	}

	public final void setRefreshInterval(int refreshInterval)
	{
		this.refreshInterval = refreshInterval;
	}

	public final Hashtable<String, String> getMetaData()
	{
		// Returns the stored table itself, so a caller's changes to it show up here.
		return this.metaData;
	}

	public final void setMetaData(Hashtable<String, String> metaData)
	{
		this.metaData = metaData;
	}

	public final boolean isTestMode()
	{
		return this.testMode;
	}

	public final void setTestMode(boolean testMode)
	{
		this.testMode = testMode;
	}
}
