/*
 * One page of featured categories as parsed by Gson, with the total count the response reports.
 */
package com.alrolio.appsforchromecast.business.data;

import java.io.Serializable;
import java.util.ArrayList;

public class FeaturedCategoriesApps implements Serializable
{
	private static final long			serialVersionUID	= 1L;
	private int						TotalFeaturedCategoriesApps;
	private ArrayList<FeaturedCategoryApps>	FeaturedCategoryAppsList;
	
	/**
	 * Returns the held list itself, so MarketManager's removal of categories without outstanding
	 * apps changes this object in place.
	 */
	public ArrayList<FeaturedCategoryApps> getFeaturedCategoryAppsList()
	{
		return FeaturedCategoryAppsList;
	}
	
	public int getTotalFeaturedCategoriesApps()
	{
		return TotalFeaturedCategoriesApps;
	}
	
	public void setFeaturedCategoryAppsList(ArrayList<FeaturedCategoryApps> mAppList)
	{
		FeaturedCategoryAppsList = mAppList;
	}
	
	public void setTotalFeaturedCategoriesApps(int TotalApps)
	{
		this.TotalFeaturedCategoriesApps = TotalApps;
	}
	
}
