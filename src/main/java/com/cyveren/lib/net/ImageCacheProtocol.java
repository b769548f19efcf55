/*
 * Loads the image for one URL from a shared disk cache or over the network and delivers the bitmap
 * to holders: ImageViews, Reciever callbacks or ImageViewHolders. All instances share a lazily
 * created static FileDiskCache keyed by encode(url) and a static map of pending holders per URL,
 * so one request serves every holder of that URL. ImageCallback decodes the response, caches the
 * raw bytes and hands the bitmap to each queued holder, with view and Reciever updates posted to
 * the main thread.
 */
package com.cyveren.lib.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.cyveren.lib.cache.FileDiskCache;
import com.cyveren.lib.util.BitmapTools;
import com.cyveren.lib.view.ImageViewHolder;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;

public class ImageCacheProtocol {

	public static final int FROM_NET = 1, FROM_CACHE = 2;
	private Context context;
	private Handler handler;
	private int preferesWidth;
	private Http http;
	private String url;
	private Param param;
	/**
	 * Shared by all instances and guarded by synchronizing on the map itself; an entry exists only
	 * while a request for that URL is pending, and ImageCallback removes it on success or failure.
	 */
	private static HashMap<String, ArrayList<Object>> penddingBitmaps = new HashMap<String, ArrayList<Object>>();
	private static FileDiskCache imgCache;

	public ImageCacheProtocol(Context context, String url) {
		this(context, url, 0);
	}

	public Bitmap fromCache() {
		byte[] data = imgCache.getByteArray(encode(url));
		if (data != null) {
			return BitmapTools.getBitmap(data, preferesWidth);
		}
		return null;
	}

	public ImageCacheProtocol(Context context, String url, int preferedWidth) {
		this.preferesWidth = preferedWidth;
		this.context = context;
		this.url = url;
		if (imgCache == null) {
			imgCache = new FileDiskCache(getDir(context));
		}
		// A width of zero or less falls back to the screen width in pixels, e.g. 0 on a
		// 1080-pixel-wide display gives 1080.
		if (preferesWidth <= 0) {
			DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
			this.preferesWidth = displayMetrics.widthPixels;
		}
		// Bound to the main looper so ImageView and Reciever updates arrive on the UI thread; what
		// codes 0 and 1 match those set in fillImageHolder.
		handler = new Handler(context.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					Object[] obj = (Object[]) msg.obj;
					ImageView imgView = (ImageView) obj[0];
					Bitmap bitMap = (Bitmap) obj[1];
					imgView.setImageBitmap(bitMap);
				} else if (msg.what == 1) {
					Object[] obj = (Object[]) msg.obj;
					Reciever reciever = (Reciever) obj[0];
					Bitmap bitMap = (Bitmap) obj[1];
					reciever.onRecieve(ImageCacheProtocol.this.url, bitMap);
				}
			}
		};
	}

	private static String getDir(Context context) {
		// One specific package uses the images root directly; every other package gets its own
		// subdirectory named after the package.
		return context.getPackageName().equals("com.cyveren.recipe") ?
				Environment.getExternalStorageDirectory() + "/cyveren/images/" :
				Environment.getExternalStorageDirectory() + "/cyveren/images/" + context.getPackageName() + File.separator;
	}

	public static void removeAll(Context context) {
		if (imgCache == null) {
			imgCache = new FileDiskCache(getDir(context));
		}
		imgCache.removeAll();
	}

	public static void removeExpired(Context context, long time) {
		if (imgCache == null) {
			imgCache = new FileDiskCache(getDir(context));
		}
		imgCache.deleteAppExpired(time);
	}

	public Param getParam() {
		if (param == null) {
			param = new Param();
		}
		return param;
	}

	public void startTrans(Object imgHolder) {
		startTrans(imgHolder, FROM_CACHE | FROM_NET);
	}

	public String getCachePath(Context context, String key) {
		return getDir(context) + encode(key);
	}

	public static boolean contains(Context context, String key) {
		if (imgCache == null) {
			imgCache = new FileDiskCache(getDir(context));
		}
		return imgCache.has(encode(key));
	}

	public void deleteCache(String url) {
		imgCache.delete(encode(url));
	}

	/**
	 * Uses imgCache without creating it, so a constructor or one of the Context-taking static
	 * methods must have run first.
	 */
	public static void deleteAll() {
		imgCache.removeAll();
	}

	/**
	 * When the URL is not cached, or FROM_CACHE is not set, the holder is queued; only the first
	 * holder for a URL creates the list and, if FROM_NET is set, starts the request, and the same
	 * holder is never queued twice. Without FROM_NET a new list gets no request of its own and
	 * waits for one started elsewhere. A cached URL is decoded on a new thread, and a null holder
	 * is ignored.
	 */
	public void startTrans(final Object imgHolder, int source) {

		if (!contains(context, url) || (source & FROM_CACHE) == 0) {
			synchronized (penddingBitmaps) {
				ArrayList<Object> objs = penddingBitmaps.get(url);
				if (objs == null) {
					objs = new ArrayList<Object>();
					penddingBitmaps.put(url, objs);
					if ((source & FROM_NET) != 0) {
						http = new Http(new ImageCallback(url));
						http.start(false);
					}
				}
				if (!objs.contains(imgHolder)) {
					objs.add(imgHolder);
				}
			}
		} else if (imgHolder != null) {
			new Thread() {
				@Override
				public void run() {
					// decode the cached file off the main thread
					Bitmap bm = BitmapTools.getBitmap(getDir(context) + "/" + encode(url), preferesWidth);
					fillImageHolder(imgHolder, bm);
				}
			}.start();
		}
	}

	public void startTransSynchronized(Object imgHolder) {
		startTransSynchronized(imgHolder, FROM_CACHE | FROM_NET);
	}

	/**
	 * Cached bytes are used only when FROM_CACHE is set; otherwise the holder is queued, and
	 * unlike startTrans the same holder may be queued more than once, with process() run while the
	 * pending-map lock is held.
	 */
	public void startTransSynchronized(Object imgHolder, int source) {
		byte[] data = imgCache.getByteArray(encode(url));
		if (data != null && (source & FROM_CACHE) != 0) {
			Bitmap bm = BitmapTools.getBitmap(data, preferesWidth);
			fillImageHolder(imgHolder, bm);
		} else {
			synchronized (penddingBitmaps) {
				ArrayList<Object> objs = penddingBitmaps.get(url);
				if (objs == null) {
					objs = new ArrayList<Object>();
					penddingBitmaps.put(url, objs);
					objs.add(imgHolder);
					if ((source & FROM_NET) != 0) {
						http = new Http(new ImageCallback(url));
						http.process();
					}
				} else {
					objs.add(imgHolder);
				}
			}
		}
	}

	/**
	 * ImageView and Reciever holders are updated through the main-thread handler, an
	 * ImageViewHolder is updated directly on the calling thread, and any other type is ignored.
	 */
	private void fillImageHolder(Object imgHolder, Bitmap bm) {
		if (imgHolder instanceof ImageView) {
			ImageView imgView = (ImageView) imgHolder;
			Message msg = Message.obtain();
			msg.what = 0;
			msg.obj = new Object[]{imgView, bm};
			handler.sendMessage(msg);
		} else if (imgHolder instanceof Reciever) {
			Reciever re = (Reciever) imgHolder;
			Message msg = Message.obtain();
			msg.what = 1;
			msg.obj = new Object[]{re, bm};
			handler.sendMessage(msg);
		} else if (imgHolder instanceof ImageViewHolder) {
			ImageViewHolder holder = (ImageViewHolder) imgHolder;
			holder.update(url, bm);
		}

	}

	private class ImageCallback extends Callback {

		private String imgUri;

		public ImageCallback(String url) {
			this.imgUri = url;
		}

		@Override
		public Context getContext() {
			return context;
		}

		@Override
		public Param getHeader() {
			return new Param();
		}

		@Override
		public byte[] getPostParam() {
			return null;
		}

		@Override
		public String getUrl() {
			return imgUri;
		}

		/**
		 * Removing the list lets a later startTrans for this URL start a new request; only
		 * Reciever holders are told of the failure, while ImageViews and ImageViewHolders are left
		 * unchanged.
		 */
		@Override
		public void onException(Exception e) {
			e.printStackTrace();
			ArrayList<Object> imgHolders;
			synchronized (penddingBitmaps) {
				imgHolders = penddingBitmaps.remove(imgUri);
			}
			if (imgHolders != null) {
				for (int i = 0; i < imgHolders.size(); i++) {
					Object imgHolder = imgHolders.get(i);
					if (imgHolder instanceof Reciever) {
						Reciever re = (Reciever) imgHolder;
						re.onException(url, e);
					}
				}
			}
		}

		@Override
		public void onRecieve(byte[] data) {
			Bitmap bm = null;
			try {
				// The bytes are cached only after they decode to a non-null bitmap, so undecodable
				// data never enters the cache; the full downloaded bytes are stored, not a resized
				// copy.
				bm = BitmapTools.getBitmap(data, preferesWidth);
				if (bm == null) {
					throw new NullPointerException();
				}
				imgCache.put(encode(getUrl()), data);
			} catch (Exception e) {
				onException(e);
			}
			// When decoding failed, onException has already removed this entry, so the list here
			// is null and bm is null. The null bm skips the loop. The entry is taken under the lock
			// that startTrans adds holders under, so no holder joins a list that is already taken.
			ArrayList<Object> imgHolders;
			synchronized (penddingBitmaps) {
				imgHolders = penddingBitmaps.remove(imgUri);
			}
			if (bm != null) {
				for (int i = 0; i < imgHolders.size(); i++) {
					Object imgHolder = imgHolders.get(i);
					fillImageHolder(imgHolder, bm);
				}
			}
		}

		@Override
		public String getPost() {
			return "";
		}

		@Override
		public void onConnect() {
		}

		@Override
		public void onStart() {
		}

		@Override
		public void onProgress(int progress) {
			ArrayList<Object> imgHolders = penddingBitmaps.get(imgUri);
			for (int i = 0; i < imgHolders.size(); i++) {
				if (imgHolders.get(i) instanceof Reciever) {
					((Reciever) imgHolders.get(i)).onProgress(url, progress);
				}
			}
		}
	}
	
	 /**
	  * Returns the MD5 digest of the UTF-8 URL as 32 lowercase hex characters, used as the cache
	  * file name.
	  */
	 public static String encode(String url) {
			MessageDigest md5;
			try {
				md5 = MessageDigest.getInstance("MD5");
				byte[] b = md5.digest(url.getBytes("utf-8"));
				StringBuffer buf = new StringBuffer("");
				for (int offset = 0; offset < b.length; offset++) {
					// Bytes are signed, so negatives are shifted into 0..255 and single hex digits
					// are zero-padded: byte -1 becomes 255 and "ff", byte 10 becomes "0a".
					int i = b[offset];
					if (i < 0) {
						i += 256;
					}
					if (i < 16) {
						buf.append("0");
					}
					buf.append(Integer.toHexString(i));
				}
				return buf.toString();
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return "";
		}
	 
	public interface Reciever {
		public void onRecieve(String url, Bitmap bm);

		public void onProgress(String url, int progress);

		public void onException(String url, Exception e);
	}

}
