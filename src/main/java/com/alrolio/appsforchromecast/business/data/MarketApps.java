/*
 * One page of market apps returned by MarketManager.GetApps, with the total count the response
 * reports.
 */
package com.alrolio.appsforchromecast.business.data;

import java.io.Serializable;
import java.util.ArrayList;

public class MarketApps implements Serializable
{
	private static final long	serialVersionUID	= 1L;
	private int				TotalApps;
	/**
	 * Read from the JSON key Apps, though the accessors are named MarketApps.
	 */
	private ArrayList<MarketApp>	Apps;
	
	public ArrayList<MarketApp> getMarketApps()
	{
		return Apps;
	}
	
	public int getTotalMarketApps()
	{
		return TotalApps;
	}
	
	public void setMarketApps(ArrayList<MarketApp> mAppList)
	{
		Apps = mAppList;
	}
	
	public void setTotalMarketApps(int TotalApps)
	{
		this.TotalApps = TotalApps;
	}
}
