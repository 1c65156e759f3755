/*
 * Fetches market app pages and featured categories from a remote API, and looks up drawer menu
 * categories in a bundled JSON resource. The constructor builds both endpoint URLs from the API
 * domain string resource, so it needs a non-null context. Each fetch adds the AppID resource and
 * paging values as a query string, calls ServiceHelper.CallService_GET and maps the result data
 * with Gson. The two category lookups share one static MenuItems cache, which whichever of them
 * runs first fills.
 */
package com.alrolio.appsforchromecast.business;

import android.content.Context;

import com.alrolio.appsforchromecast.business.data.FeaturedCategoriesApps;
import com.alrolio.appsforchromecast.business.data.FeaturedCategoryApps;
import com.alrolio.appsforchromecast.business.data.MarketApp;
import com.alrolio.appsforchromecast.business.data.MarketApps;
import com.alrolio.forchromecast.R;
import com.alrolio.framework.data.ApiResult;
import com.alrolio.framework.data.MenuItem;
import com.alrolio.framework.data.MenuItems;
import com.alrolio.framework.utilities.GeneralUtility;
import com.alrolio.framework.utilities.ServiceHelper;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MarketManager
{
	private Context	context;
	private String	GET_APPS_SERVICE_URI;
	private String	GET_FEATURED_CATEGORIES_APPS_SERVICE_URI;
	/**
	 * Static, so the parsed menu is shared by all instances and kept once loaded; no lock guards
	 * its lazy fill.
	 */
	private static MenuItems MenuItems;
	
	public MarketManager(Context oContext)
	{
		context = oContext;
		
		GET_APPS_SERVICE_URI = context.getString(R.string.ApiDomainName) + "/Api/Market.GetApps";
		GET_FEATURED_CATEGORIES_APPS_SERVICE_URI = context.getString(R.string.ApiDomainName) + "/Api/Market.GetFeaturedCategoriesApps";
	}
	
	/**
	 * Returns one page of apps for a main category and category, or null when the API returns no
	 * data. An API-reported error surfaces as MarketException, and an AppID resource that is not
	 * an integer throws NumberFormatException before any network call.
	 */
	public MarketApps GetApps(int iMainCategoryID, int iCategoryID, int iPageSize, int iPageNumber) throws Exception
	{
		
		ApiResult oResult = new ApiResult();
		MarketApps oMarketApps = new MarketApps();
		
		if (context == null)
			throw new Exception("MarketManager.GetApps - context equal null");
		
		int iAppID = Integer.parseInt(context.getString(R.string.AppID));
		if (iAppID <= 0)
			throw new Exception("MarketManager.GetApps - AppID Not Valid");
		
		try
		{
			// All values are ints, so they need no URL encoding; for example AppID 5, main
			// category 2, category 7, page size 20 and page 1 give
			// ?appID=5&mainCategoryID=2&categoryID=7&pageSize=20&pageNumber=1.
			String Data = "?appID=" + iAppID + "&mainCategoryID=" + iMainCategoryID + "&categoryID=" + iCategoryID + "&pageSize=" +iPageSize + "&pageNumber=" + iPageNumber;
			
			oResult = ServiceHelper.CallService_GET(GET_APPS_SERVICE_URI + Data);
			
			if (oResult.getIsError())
				throw new MarketException(oResult.getError());
			
			if (oResult.getData() == null)
				oMarketApps = null;
			else
			{
				Gson oGson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss").create();
				
				// turn ApiResult.Data back into a JSON string
				// so it can be parsed as MarketApps
				String sMarketApps = oGson.toJson(oResult.getData());
				
				oMarketApps = oGson.fromJson(sMarketApps, MarketApps.class);
				
			}
			
			
		}
		catch (MarketException fe)
		{
			// Both catch blocks only log the stack trace and rethrow the same exception, so
			// callers still see MarketException for API errors.
			fe.printStackTrace();
			throw fe;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw e;
		}
		
		return oMarketApps;
	}
	
	/**
	 * Returns the first top-level item whose Value parses to iMainCategoryID, or null when none
	 * matches; every Value must be an integer string or parseInt throws NumberFormatException.
	 */
	public MenuItem GetMainCategory(int iMainCategoryID)
	{
		MenuItem oMainCategory = null;
		if (MenuItems == null)
		{
			String sMenuItems = GeneralUtility.ReadRawTextFile(context, R.raw.drawer_menu_items);
			Gson oGson = new Gson();
			MenuItems = oGson.fromJson(sMenuItems, MenuItems.class);
		}
		Iterator<MenuItem> oMainItems = MenuItems.getMenuItems().iterator();
		while (oMainItems.hasNext())
		{
			MenuItem item = oMainItems.next();
			if (Integer.parseInt(item.getValue()) == iMainCategoryID)
			{
				return item;
			}
		}
		
		return oMainCategory;
	}
	
	/**
	 * Searches the sub-items of each top-level item whose Value equals iMainCategoryID and returns
	 * the first sub-item whose Value equals iSubCategoryID. It returns null if no such main or sub
	 * category exists, and it keeps scanning later top-level items that carry the same Value.
	 */
	public MenuItem GetSubCategory(int iMainCategoryID, int iSubCategoryID)
	{
		MenuItem oSubCategory = null;
		if (MenuItems == null)
		{
			String sMenuItems = GeneralUtility.ReadRawTextFile(context, R.raw.drawer_menu_items);
			Gson oGson = new Gson();
			MenuItems = oGson.fromJson(sMenuItems, MenuItems.class);
		}
		
		Iterator<MenuItem> oMainItems = MenuItems.getMenuItems().iterator();
		while (oMainItems.hasNext())
		{
			MenuItem oMenuItem = oMainItems.next();
			if (Integer.parseInt(oMenuItem.getValue()) == iMainCategoryID)
			{
				
				Iterator<MenuItem> oSubItems = oMenuItem.getSubItems().iterator();
				while (oSubItems.hasNext())
				{
					MenuItem item = oSubItems.next();
					if (Integer.parseInt(item.getValue()) == iSubCategoryID)
					{
						
						return item;
					}
				}
			}
		}
		
		return oSubCategory;
	}
	
	/**
	 * Returns one page of featured categories, with each category that has no outstanding app
	 * removed, or null when the API returns no data. Returning early on null data also skips the
	 * filtering below.
	 */
	public FeaturedCategoriesApps GetFeaturedCategoriesApps(int iPageSize, int iPageNumber) throws Exception
	{
		
		ApiResult oResult = new ApiResult();
		FeaturedCategoriesApps oFeaturedCategoriesApps = new FeaturedCategoriesApps();
		
		if (context == null)
			throw new Exception("MarketManager.GetFeaturedCategoriesApps - context equal null");
		
		int iAppID = Integer.parseInt(context.getString(R.string.AppID));
		if (iAppID <= 0)
			throw new Exception("MarketManager.GetFeaturedCategoriesApps - AppID Not Valid");
		
		try
		{
			String Data = "?appID=" + iAppID + "&pageSize=" + iPageSize + "&pageNumber=" + iPageNumber;
			
			oResult = ServiceHelper.CallService_GET(GET_FEATURED_CATEGORIES_APPS_SERVICE_URI + Data);
			
			if (oResult.getIsError())
				throw new MarketException(oResult.getError());
			
			if (oResult.getData() == null)
				return null;
			else
			{
				Gson oGson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss").create();
				
				// turn ApiResult.Data back into a JSON string
				// so it can be parsed as FeaturedCategoriesApps
				String sFeaturedCategoriesApps = oGson.toJson(oResult.getData());
				
				oFeaturedCategoriesApps = oGson.fromJson(sFeaturedCategoriesApps, FeaturedCategoriesApps.class);
				
			}
			
		}
		catch (MarketException fe)
		{
			fe.printStackTrace();
			throw fe;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw e;
		}
		
		// drop featured categories that have no outstanding app
		List<FeaturedCategoryApps> oFeaturedCategoryAppsToRemove = new ArrayList<>();
		
		// Categories are collected first and removed after the loop, because removing from the
		// list while the for-each iterates it would throw ConcurrentModificationException.
		for (FeaturedCategoryApps oFeaturedCategoryApps : oFeaturedCategoriesApps
				.getFeaturedCategoryAppsList())
		{
			
			List<MarketApp> oMarketAppList = new ArrayList<>();
			
			for (MarketApp oMarketApp : oFeaturedCategoryApps.getMarketApps())
			{
				// The Boolean flag is unboxed here. Matching apps go only into a local list, so a
				// kept category still holds all its apps. For example, a category with apps
				// flagged false and true is kept with both, while one with only false-flagged apps
				// is removed.
				if (oMarketApp.getOutstandingInFeaturedCategory())
				{
					oMarketAppList.add(oMarketApp);
				}
			}
			
			if (oMarketAppList.size() <= 0)
			{
				oFeaturedCategoryAppsToRemove.add(oFeaturedCategoryApps);
			}
			
		}
		
		// FeaturedCategoryApps does not override equals, so removeAll drops exactly the collected
		// instances by identity.
		oFeaturedCategoriesApps.getFeaturedCategoryAppsList().removeAll(oFeaturedCategoryAppsToRemove);
		
		return oFeaturedCategoriesApps;
	}
	
}
