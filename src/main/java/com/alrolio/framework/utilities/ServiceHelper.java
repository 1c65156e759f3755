/*
 * GETs a URL and maps its UTF-8 JSON body onto ApiResult with Gson.
 */
package com.alrolio.framework.utilities;

import com.alrolio.framework.data.ApiResult;
import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;

public class ServiceHelper {

	/**
	 * Sends a GET request and parses the JSON body into an ApiResult.
	 */
	public static ApiResult CallService_GET(String url) throws Exception {
		HttpURLConnection oConnection = (HttpURLConnection) new URL(url).openConnection();
		try (Reader oBody = new InputStreamReader(oConnection.getInputStream(), "UTF-8")) {
			return new Gson().fromJson(oBody, ApiResult.class);
		} finally {
			// Runs after the reader closes, on success or on a thrown error, so the connection is
			// released either way. An HTTP error status makes getInputStream throw before any
			// parsing.
			oConnection.disconnect();
		}
	}
}
