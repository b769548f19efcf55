/*
 * Binds one ImageView to an image URL loaded through ImageCacheProtocol. A request shows a cached
 * bitmap at once; otherwise it starts a load and shows a shared default drawable meanwhile.
 * Results come back through the handler and are applied only if the URL still matches the holder's
 * current one, so a reused holder ignores stale results.
 */
package com.cyveren.lib.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.cyveren.lib.net.ImageCacheProtocol;
import com.cyveren.lib.util.Tools;

import java.util.WeakHashMap;

public class ImageViewHolder {
	/**
	 * Built with the looper of the thread that creates the holder, so bitmaps are set on that
	 * thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A message with what 0 carries {url, bitmap}; the url check drops results for a URL
			// this holder no longer shows.
			if (msg.what == 0 && msg.obj != null) {
				Object[] obj = (Object[]) msg.obj;
				String url = (String) obj[0];
				Bitmap b = (Bitmap) obj[1];
				if (url.equals(ImageViewHolder.this.url) && b != null) {
					imageView.setImageBitmap(b);
				}
			}
		}

	};
	/**
	 * Default drawables shared by all holders, keyed by resource id.
	 */
	private static WeakHashMap<Integer, Drawable> defaultImages = new WeakHashMap<Integer, Drawable>();
	public ImageView imageView;
	public String url;
	private int defaultResid;

	public ImageViewHolder(ImageView iv, int defaultId) {
		imageView = iv;
		this.defaultResid = defaultId;
	}

	@SuppressWarnings("deprecation")
	private static Drawable getDefaultDrawable(Context context,int resId) {
		Drawable b = null;
		// Resource id 0 means there is no default image.
		if (resId == 0) {
			b = null;
		} else {
			b = defaultImages.get(resId);
			if (b == null) {
				b = context.getResources().getDrawable(resId);
				defaultImages.put(resId, b);
			}
		}
		return b;
	}

	private void setDefault() {
		Drawable d = getDefaultDrawable(imageView.getContext(),defaultResid);
		if (d != null) {
			imageView.setImageDrawable(d);
		}
	}

	/**
	 * An empty url is recorded and then nothing else happens, leaving the current image in place.
	 * With fromNetAndCache false, the load is limited to the cache.
	 */
	public void request(Context context, String url,int preferedWidth, boolean fromNetAndCache) {
		this.url = url;
		if (Tools.isEmptyString(url))
			return;
		ImageCacheProtocol pro = new ImageCacheProtocol(context, url, preferedWidth);
		Bitmap b = pro.fromCache();
		if (b == null) {
			pro.startTrans(new ReceiverBitmapListener(),fromNetAndCache ? ImageCacheProtocol.FROM_CACHE | ImageCacheProtocol.FROM_NET : ImageCacheProtocol.FROM_CACHE);
			setDefault();
		} else {
			imageView.setImageBitmap(b);
		}
	}
	
	/**
	 * Skips the cache lookup and asks only the network, keeping the current image until a result
	 * arrives.
	 */
	public void requestAndClearCache(Context context,String url,int preferedWidth){
		this.url = url;
		if(Tools.isEmptyString(url))
			return;
		ImageCacheProtocol pro = new ImageCacheProtocol(context, url,preferedWidth);
		pro.startTrans(ImageViewHolder.this, ImageCacheProtocol.FROM_NET);
	}

	public void request(Context context, String url, boolean fromNetAndCache) {
		this.url = url;
		if (Tools.isEmptyString(url))
			return;
		ImageCacheProtocol pro = new ImageCacheProtocol(context, url);
		Bitmap b = pro.fromCache();
		if (b == null) {
			pro.startTrans(new ReceiverBitmapListener(),fromNetAndCache ? ImageCacheProtocol.FROM_CACHE | ImageCacheProtocol.FROM_NET : ImageCacheProtocol.FROM_CACHE);
			setDefault();
		} else {
			imageView.setImageBitmap(b);
		}
	}
	
	public void requestAndClearCache(Context context, String url){
		this.url = url;
		if (Tools.isEmptyString(url))
			return;
		ImageCacheProtocol pro = new ImageCacheProtocol(context, url);
		pro.startTrans(ImageViewHolder.this,ImageCacheProtocol.FROM_NET);
	}

	public void free() {
		imageView.setImageDrawable(null);
	}

	/**
	 * Posts the same message that a load result does, so any thread can deliver a bitmap; it is
	 * applied only if url is still current.
	 */
	public void update(String url, Bitmap bitmap) {
		handler.sendMessage(Message.obtain(handler, 0, new Object[] { url,
				bitmap }));
	}

	/**
	 * True when there is no view or the view has no drawable, for example after free().
	 */
	public boolean isRecycled() {
		return imageView == null || imageView.getDrawable() == null;
	}

	private class ReceiverBitmapListener implements ImageCacheProtocol.Reciever {

		@Override
		public void onException(String url, Exception exception) {
		}

		@Override
		public void onProgress(String url, int progress) {
		}

		@Override
		public void onRecieve(String url, Bitmap bitmap) {
				handler.sendMessage(Message.obtain(handler, 0,
						new Object[] { url, bitmap }));
		}

	}
}
