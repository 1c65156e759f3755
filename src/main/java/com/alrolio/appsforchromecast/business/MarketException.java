/*
 * Checked exception that MarketManager throws with the error text of a failed API result.
 */
package com.alrolio.appsforchromecast.business;

public class MarketException extends Exception
	{
	
	private static final long serialVersionUID = 1L;

		public MarketException(String sErrorMessage)
		{
		super(sErrorMessage);
		}
	
	}
