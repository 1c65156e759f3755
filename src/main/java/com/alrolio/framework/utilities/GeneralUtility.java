package com.alrolio.framework.utilities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class GeneralUtility {

	/**
	 * Returns the whole text of a raw resource, read as UTF-8.
	 */
	public static String ReadRawTextFile(Context context, int resId) {
		ByteArrayOutputStream oText = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		try (InputStream oStream = context.getResources().openRawResource(resId)) {
			int read;
			while ((read = oStream.read(buffer)) != -1)
				oText.write(buffer, 0, read);
			return oText.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Shows a dialog with the title, the message and an OK button that closes it.
	 */
	public static void ShowAlertMessage(Activity activity, String title, String message) {
		new AlertDialog.Builder(activity)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(android.R.string.ok, null)
				.show();
	}
}
