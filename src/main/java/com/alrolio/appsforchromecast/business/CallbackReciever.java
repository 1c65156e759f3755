/*
 * Single-method callback through which an implementer is handed one result as a plain Object.
 */
package com.alrolio.appsforchromecast.business;

public interface CallbackReciever
	{
	  void receiveData(Object oData);
	}
