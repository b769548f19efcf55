/*
 * Supplies cover-flow bitmaps from drawable resource ids. setResources replaces the id list and
 * notifies observers, getCount reports its size, and createBitmap loads the drawable at a position
 * and records a weak reference to its bitmap under that position. The id list is static, so all
 * instances share whichever ids were set last.
 */
package com.cyveren.lib.view.coverflow;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ResourceImageAdapter extends AbstractCoverFlowImageAdapter {

	private static final String TAG = ResourceImageAdapter.class.getSimpleName();

	private static final int DEFAULT_LIST_SIZE = 20;

	private final Map<Integer, WeakReference<Bitmap>> bitmapMap = new HashMap<Integer, WeakReference<Bitmap>>();

	private static final List<Integer> IMAGE_RESOURCE_IDS = new ArrayList<Integer>(DEFAULT_LIST_SIZE);

	private final Context context;

	public ResourceImageAdapter(Context context) {
		this.context = context;
	}

	public final synchronized void setResources(int[] resIds) {
		IMAGE_RESOURCE_IDS.clear();
		for (int rid : resIds) {
			IMAGE_RESOURCE_IDS.add(rid);
		}
		notifyDataSetChanged();
	}

	@Override
	public synchronized int getCount() {
		return IMAGE_RESOURCE_IDS.size();
	}

	@Override
	protected Bitmap createBitmap(int pos) {
		Log.v(TAG, "creating item " + pos);
		// The cast requires the resource to be a BitmapDrawable, or a ClassCastException is
		// thrown. pos must lie within the ids most recently set.
		BitmapDrawable bd = (BitmapDrawable) context.getResources().getDrawable(
				IMAGE_RESOURCE_IDS.get(pos));
		Bitmap item = bd.getBitmap();
		bitmapMap.put(pos, new WeakReference<Bitmap>(item));
		return item;
	}
}
