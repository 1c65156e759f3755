/*
 * One featured category with its ID, name and app list, parsed by Gson from the featured
 * categories response.
 */
package com.alrolio.appsforchromecast.business.data;

import java.io.Serializable;
import java.util.ArrayList;

public class FeaturedCategoryApps implements Serializable
{
	private static final long			serialVersionUID	= 1L;
	private int						FeaturedCategoryID;
	private String					FeaturedCategoryName;
	/**
	 * Gson fills this from the JSON key Apps; the getter and setter are named MarketApps, but that
	 * name does not affect which key is read.
	 */
	private ArrayList<MarketApp>	Apps;
	
	public ArrayList<MarketApp> getMarketApps()
	{
		return Apps;
	}
	
	public int getFeaturedCategoryID()
	{
		return FeaturedCategoryID;
	}
	
	public String getFeaturedCategoryName()
	{
		return FeaturedCategoryName;
	}
	
	public void setMarketApps(ArrayList<MarketApp> mAppList)
	{
		Apps = mAppList;
	}
	
	public void setFeaturedCategoryID(int FeaturedCategoryID)
	{
		this.FeaturedCategoryID = FeaturedCategoryID;
	}
	
	public void setFeaturedCategoryName(String FeaturedCategoryName)
	{
		this.FeaturedCategoryName = FeaturedCategoryName;
	}
}
