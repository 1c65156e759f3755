/*
 * Fills grid_view with one ImageView per URL from the "ImagesArray" extra. Each image is loaded
 * through the shared ImageLoader with the app-wide display options. A missing extra gives an empty
 * adapter, so the grid shows nothing instead of failing.
 */
package com.alrolio.appsforchromecast;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.alrolio.forchromecast.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Shows the screenshots passed as the "ImagesArray" extra, one a row; nothing when it is missing.
 */
public class FullScreenGridViewActivity extends ActionBarActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.full_screen_grid_view);

		ArrayList<String> images = getIntent().getStringArrayListExtra("ImagesArray");
		// An empty list keeps the adapter's count at 0 when the extra is absent.
		if (images == null)
			images = new ArrayList<String>();

		((GridView) findViewById(R.id.grid_view)).setAdapter(new ArrayAdapter<String>(this, 0, images) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A recycled view from this adapter is always an ImageView, so the cast holds.
				// Resource id 0 is never inflated, because getView is overridden.
				ImageView imageView = (convertView == null) ? new ImageView(getContext()) : (ImageView) convertView;
				imageView.setAdjustViewBounds(true);
				ImageLoader.getInstance().displayImage(getItem(position), imageView, MyApplication.ImageLoaderOptions);
				return imageView;
			}
		});
	}
}
