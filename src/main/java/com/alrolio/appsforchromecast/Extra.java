package com.alrolio.appsforchromecast;

/**
 * Keys used in intents and arguments to pass data between components of the application
 */
public class Extra {

	/**
	 * Extra name for pass items view mode to any activity or fragment
	 */
	public final static String ViewMode = "VIEW_MODE";

    /**
     * Extra name for define the view mode as a grid view
     */
    public final static String GridViewMode = "GRID_VIEW_MODE";

    /**
     * Extra name for define the Detailed List View Mode
     */
    public final static String ListDetailedViewMode = "LIST_VIEW_MODE_DETAILED";

    /**
     * Numeric id for the share menu item, not a key for intents or arguments.
     */
    public final static int ShareMenuItemID = 1;

    /**
     * Extra name for pass main category id value to any activity or fragment
     */
    public final static String MainCategoryID = "MAIN_CATEGORY_ID";

    /**
     * Extra name for pass sub category id value any activity or fragment
     */
    public final static String SubCategoryID = "SUB_CATEGORY_ID";


    /**
     * Extra name for pass title string value any activity or fragment
     */
    public final static String SubTitle = "SUB_TITLE";

    /**
     * Extra name for pass a market app value to any activity or fragment.
     */
    public final static String MarketApp = "MARKET_APP";

    /**
     * Extra name for pass market apps value to any activity or fragment.
     */
    public final static String MarketApps = "MARKET_APPS";

}
