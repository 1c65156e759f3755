/*
 * Read-only holder for one app's store details, filled only by Gson when a MarketApp is
 * deserialized and exposed through getters.
 */
package com.alrolio.appsforchromecast.business.data;

import java.io.Serializable;
import java.util.ArrayList;

public class AppDetails implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Gson maps JSON keys to these field names as written, so renaming a field stops its key from
	 * being read; a field whose key is absent stays null.
	 */
	private String				Name;
	private String				Author;
	private String				Icon;
	private String				HighResolutionIcon;
	private String				Category;
	/**
	 * Price, rating, counts, size and version values are kept as strings, so any numeric use needs
	 * parsing by the caller.
	 */
	private String				Price;
	private String				Currency;
	/**
	 * Boolean wrappers rather than boolean, so a missing key yields null instead of false.
	 */
	private Boolean				InAppBilling;
	private String				Rating;
	private String				RatingCount;
	private Boolean				TopDeveloper;
	private ArrayList<String>	Screenshots;
	private ArrayList<String>	HighResolutionScreenshots;
	private String				Description;
	private String				Changelog;
	private String				DatePublished;
	private String				FileSize;
	private String				NumDownloads;
	private String				VersionName;
	private String				VersionCode;
	private String				OperatingSystems;
	private String				ContentRating;
	
	public String getName()
	{
		return Name;
	}
	
	public String getAuthor()
	{
		return Author;
	}

	public String getIcon()
	{
		return Icon;
	}
	
	public String getHighResolutionIcon()
	{
		return HighResolutionIcon;
	}

	public String getCategory()
	{
		return Category;
	}

	public String getPrice()
	{
		return Price;
	}

	public String getCurrency()
	{
		return Currency;
	}

	public Boolean getInAppBilling()
	{
		return InAppBilling;
	}

	public String getRating()
	{
		return Rating;
	}

	public String getRatingCount()
	{
		return RatingCount;
	}

	public Boolean getTopDeveloper()
	{
		return TopDeveloper;
	}

	/**
	 * The screenshot getters return the held lists themselves, so changes made by a caller change
	 * this object.
	 */
	public ArrayList<String> getScreenshots()
	{
		return Screenshots;
	}	
	
	public ArrayList<String> getHighResolutionScreenshots()
	{
		return HighResolutionScreenshots;
	}
	
	public String getDescription()
	{
		return Description;
	}

	public String getChangelog()
	{
		return Changelog;
	}

	public String getDatePublished()
	{
		return DatePublished;
	}

	public String getFileSize()
	{
		return FileSize;
	}

	public String getNumDownloads()
	{
		return NumDownloads;
	}

	public String getVersionName()
	{
		return VersionName;
	}

	public String getVersionCode()
	{
		return VersionCode;
	}

	public String getOperatingSystems()
	{
		return OperatingSystems;
	}
	
	public String getContentRating()
	{
		return ContentRating;
	}
	
}
