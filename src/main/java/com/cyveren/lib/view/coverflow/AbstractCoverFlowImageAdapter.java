/*
 * Turns positions into ImageViews for a cover-flow list; a subclass supplies the bitmap for each
 * position and, as BaseAdapter requires, the item count.
 */
package com.cyveren.lib.view.coverflow;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * Serves the bitmaps of a cover flow: each item is an ImageView showing createBitmap(position).
 */
public abstract class AbstractCoverFlowImageAdapter extends BaseAdapter {

	protected abstract Bitmap createBitmap(int position);

	@Override
	public Object getItem(int position) {
		return createBitmap(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused only when it is an ImageView, else a new one is made;
		// createBitmap runs again on each call.
		ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(parent.getContext());
		imageView.setImageBitmap(createBitmap(position));
		return imageView;
	}
}
