/*
 * One listed app as parsed by Gson, with its IDs, package name, review text, link, nested
 * AppDetails and featured-category fields.
 */
package com.alrolio.appsforchromecast.business.data;

import java.io.Serializable;

public class MarketApp implements Serializable
{
	private static final long	serialVersionUID	= 1L;
	/**
	 * Gson matches keys to these exact field names, such as ID and MainCategoryID, so renaming a
	 * field stops its key from being read.
	 */
	private int			ID;
	private String			PackageName;
	private int			CategoryID;
	private int			MainCategoryID;
	private String			Review;
	private String			AppUrl;
	private AppDetails		AppDetails;
	/**
	 * FeaturedCategoryID, FeaturedCategoryName and OutstandingInFeaturedCategory have no setters,
	 * so only deserialization fills them.
	 */
	private int			FeaturedCategoryID;
	private String			FeaturedCategoryName;
	/**
	 * MarketManager.GetFeaturedCategoriesApps reads this flag to decide whether a featured
	 * category is kept; as a Boolean it is null when the key is absent.
	 */
	private Boolean		OutstandingInFeaturedCategory;
	
	public int getID()
	{
		return ID;
	}
	
	public String getPackageName()
	{
		return PackageName;
	}
	
	public int getCategoryID()
	{
		return CategoryID;
	}
	
	public int getMainCategoryID()
	{
		return MainCategoryID;
	}
	
	public String getReview()
	{
		return Review;
	}
	
	public String getAppUrl()
	{
		return AppUrl;
	}
	
	public AppDetails getAppDetails()
	{
		return AppDetails;
	}
	
	public String getFeaturedCategoryName()
	{
		return FeaturedCategoryName;
	}
	
	public int getFeaturedCategoryID()
	{
		return FeaturedCategoryID;
	}
	
	public Boolean getOutstandingInFeaturedCategory()
	{
		return OutstandingInFeaturedCategory;
	}
	
	public void setID(int ID)
	{
		this.ID = ID;
	}
	
	public void setPackageName(String PackageName)
	{
		this.PackageName = PackageName;
	}
	
	public void setCategoryID(int CategoryID)
	{
		this.CategoryID = CategoryID;
	}
	
	public void setMainCategoryID(int MainCategoryID)
	{
		this.MainCategoryID = MainCategoryID;
	}
	
	public void setReview(String Review)
	{
		this.Review = Review;
	}
	
	public void setAppUrl(String AppUrl)
	{
		this.AppUrl = AppUrl;
	}
	
	public void setAppDetails(AppDetails AppDetails)
	{
		this.AppDetails = AppDetails;
	}
}
