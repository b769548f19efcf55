/*
 * Runs a JSON request, parses the response into a Bean and optionally keeps it in a memory or disk
 * cache, while listeners asking for the same URL and parameters share one request. Listeners are
 * grouped in the static penddingProtocols map under getCacheKey(); startTrans registers the
 * listener, answers from cache when allowed, and only the first listener of a group starts an Http
 * request. The Callback from getCallback routes Http events to overridable onCallback methods,
 * which parse once, notify and remove the whole group, then write the cache.
 */
package com.cyveren.lib.net;

import android.content.Context;
import android.os.Environment;

import com.cyveren.lib.cache.Cache;
import com.cyveren.lib.cache.FileDiskCache;
import com.cyveren.lib.util.Logger;
import com.cyveren.lib.util.Tools;
import com.cyveren.webapi.bean.Bean;
import com.cyveren.webapi.json.WebAPIException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class Protocol {

	public static final int CACHE_LEVEL_NONE = 0;

	public static final int CACHE_LEVEL_MEMORY = 1;

	public static final int CACHE_LEVEL_DISK = 2;

	protected String url;
	protected boolean forceUpdate;
	protected Param param;
	protected Param header;
	protected Context context;

	/**
	 * CACHE_LEVEL_NONE by default; it decides both where fromCache looks and where
	 * onCallbackRecieve stores the parsed Bean.
	 */
	protected int cacheLevel = CACHE_LEVEL_NONE;
	protected static FileDiskCache urlCache;

	protected Callback callback;

	protected Http http;

	protected boolean compressed;

	public Protocol(Context context, String url, Param param, Param header, boolean forceUpdate, int cacheLevel) {
		this.param = param;
		this.header = header;
		this.url = url;
		this.context = context;
		this.cacheLevel = cacheLevel;
		this.forceUpdate = forceUpdate;
		compressed = true;
		if (urlCache == null) {
			urlCache = new FileDiskCache(Environment.getExternalStorageDirectory() + "/cyveren/" + context.getPackageName() + "/url/");
		}
	}

	public void cancel() {
		if (http != null) {
			http.cancel();
		}
	}

	public String getUrl() {
		return url;
	}

	public Param getParam() {
		if (param == null) {
			param = new Param();
		}
		return param;
	}

	/**
	 * Depends on both URL and parameters, so the same URL with different parameters gets its own
	 * cache entry and its own pending group.
	 */
	public String getCacheKey() {
		return Tools.MD5encode(getUrl() + getParam().toAscString());
	}

	protected Bean getCacheByMemory() {
		return (Bean) Cache.get(getCacheKey());
	}

	public Bean getCacheByDisk() {
		Logger.e("getCacheKey() ===============>>>>>>>>>>>>> : " + getCacheKey());
		byte[] data = urlCache.getByteArray(getCacheKey());
		if (data != null) {
			try {
				// resolveClass rejects any class that isCacheableClass refuses; the
				// InvalidClassException is caught below, so a rejected or unreadable entry just
				// yields null and fromCache reports a miss.
				ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(data)) {
					@Override
					protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
						Class<?> c = super.resolveClass(desc);
						if (!isCacheableClass(c)) {
							throw new InvalidClassException(desc.getName(), "Unexpected class in cache");
						}
						return c;
					}
				};
				Bean bean = (Bean) ois.readObject();
				ois.close();
				return bean;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Arrays are judged by their element type. Accepted: primitives, Bean subtypes, classes under
	 * com.cyveren., and classes directly in java.lang or java.util, but not in their subpackages.
	 */
	private static boolean isCacheableClass(Class<?> c) {
		while (c.isArray()) {
			c = c.getComponentType();
		}
		if (c.isPrimitive() || Bean.class.isAssignableFrom(c)) {
			return true;
		}
		String name = c.getName();
		if (name.startsWith("com.cyveren.")) {
			return true;
		}
		// A class with no package gets an empty package name and is refused.
		int dot = name.lastIndexOf('.');
		String pkg = dot < 0 ? "" : name.substring(0, dot);
		return pkg.equals("java.lang") || pkg.equals("java.util");
	}

	/**
	 * Returns true only for the first listener of a key, and that caller is the one that starts
	 * the request. Null listeners are stored and later skipped when the group is notified.
	 */
	private boolean addToPending(OnJsonProtocolResult onProtocolResult) {
		synchronized (penddingProtocols) {
			boolean isNewUrl = false;
			ArrayList<OnJsonProtocolResult> objs = penddingProtocols.get(getCacheKey());
			if (objs == null) {
				objs = new ArrayList<Protocol.OnJsonProtocolResult>();
				penddingProtocols.put(getCacheKey(), objs);
				isNewUrl = true;
				objs.add(onProtocolResult);
			} else if (penddingProtocols.containsKey(getCacheKey())) {
				objs.add(onProtocolResult);
			}
			Logger.e("On addToPending : " + objs.size() + " " + getUrl());
			return isNewUrl;
		}
	}

	/**
	 * Hands a cached Bean to every listener in the group and removes it, so a cache hit also
	 * answers listeners already waiting on a network request for the same key.
	 */
	protected void onResult(Bean cache) {
		synchronized (penddingProtocols) {
			ArrayList<OnJsonProtocolResult> protocols = penddingProtocols.remove(getCacheKey());
			if (protocols != null) {
				for (int i = 0; i < protocols.size(); i++) {
					OnJsonProtocolResult result = protocols.get(i);
					if (result != null) {
						result.onResult(cache);
					}
				}
			}
		}
	}

	/**
	 * Parses doc once, into the bean class of the first non-null listener, and gives that same
	 * instance to every listener even if they registered different classes; that class needs an
	 * accessible no-argument constructor. A parse failure propagates before the group is removed,
	 * leaving onCallbackException to remove and notify it. Returns null when no listener is
	 * pending.
	 */
	protected Bean onResult(String doc) throws Exception {
		synchronized (penddingProtocols) {
			Bean b = null;
			ArrayList<OnJsonProtocolResult> protocols = penddingProtocols.get(getCacheKey());
			if(getUrl().contains("uploadrecipe")) {
				Logger.e("onResult uploadrecipeimage protocols : " + (protocols == null));
				if(getUrl().contains("uploadrecipe")) {
					Logger.e("Get Cache Key ==============> : " + getCacheKey());
				}
			}
			if (protocols != null) {
				for (int i = 0; i < protocols.size(); i++) {
					OnJsonProtocolResult result = protocols.get(i);
					if (result != null) {
						if (b == null) {
							b = result.jsonBeanClass.newInstance();
							b.parse(doc);
						}
						result.onResult(b);
					}
				}
				penddingProtocols.remove(getCacheKey());
			}
			return b;
		}
	}

	/**
	 * Removes the group and passes the same exception to every non-null listener while holding the
	 * lock.
	 */
	protected void onException(Exception e) {

		synchronized (penddingProtocols) {
			ArrayList<OnJsonProtocolResult> protocols = penddingProtocols.remove(getCacheKey());
			if(getUrl().contains("uploadrecipe")) {
				Logger.e("onException uploadrecipeimage protocols : " + (protocols == null));
				if(getUrl().contains("uploadrecipe")) {
					Logger.e("Get Cache Key ==============> : " + getCacheKey());
				}
			}
			if (protocols != null) {
				Logger.e("On Exception : " + protocols.size());
				for (int i = 0; i < protocols.size(); i++) {
					OnJsonProtocolResult result = protocols.get(i);
					if (result != null) {
						result.onException(e);
					}
				}
			}
		}
	}

	/**
	 * Never hits for CACHE_LEVEL_NONE; on a hit the group is answered and removed before this
	 * returns true.
	 */
	protected boolean fromCache() {
		if (cacheLevel == CACHE_LEVEL_MEMORY) {
			Bean cache = getCacheByMemory();
			if (cache != null) {
				onResult(cache);
				return true;
			}
		} else if (cacheLevel == CACHE_LEVEL_DISK) {
			Bean cache = getCacheByDisk();
			if (cache != null) {
				onResult(cache);
				return true;
			}
		}
		return false;
	}

	public void startTrans(final OnJsonProtocolResult onResult) {
		startTrans(onResult, forceUpdate);
	}

	/**
	 * addToPending must come first so a cache hit in fromCache also answers this listener. A
	 * forced update skips the cache entirely; a listener that is not first in its group starts
	 * nothing and waits for the request already pending.
	 */
	public void startTrans(final OnJsonProtocolResult onResult, final boolean forceUpdate) {
		final boolean newUrl = addToPending(onResult);
		if (forceUpdate || !fromCache()) {
			if (newUrl) {
				callback = getCallback();
				http = new Http(callback);
				http.start(true);
			}
		}
	}

	public void startTransSynchronized(final OnJsonProtocolResult onResult, final boolean forceUpdate) {
		final boolean newUrl = addToPending(onResult);
		if (forceUpdate || !fromCache()) {
			if (newUrl) {
				callback = getCallback();
				http = new Http(callback);
				http.process();
			}
		}
	}

	/**
	 * Matches getCallbackHeader: parameters make it a form POST, none make it a GET.
	 */
	protected String getCallbackRequestMethod() {
		return param == null || param.isEmpty() ? "GET" : "POST";
	}

	protected Context getCallbackContext() {
		return context;
	}

	protected Param getCallbackHeader() {
		if (header == null) {
			header = new Param();
		}
		if (param != null && !param.isEmpty()) {
			header.append("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
		}
		if (compressed) {
			header.append("Accept-Encoding", "gzip, deflate");
		}
		return header;
	}

	/**
	 * On an encoding failure the error is reported through onCallbackException and null is
	 * returned as the body.
	 */
	protected byte[] getCallbackPostParam() {
		byte[] bytes = null;
		try {
			bytes = getParam().toString().getBytes("utf-8");
		} catch (Exception e) {
			onCallbackException(new IllegalArgumentException("Get post param error !"));
		}
		return bytes;
	}

	protected String getCallbackUrl() {
		return getUrl();
	}

	/**
	 * Unless the update is forced, a cached value wins over the error: with CACHE_LEVEL_DISK and a
	 * stored entry, listeners receive that Bean and onException is not called.
	 */
	protected void onCallbackException(Exception e) {
		Logger.d("Protocol On onCallbackException: " + e.getMessage());
		e.printStackTrace();
		if (forceUpdate || !fromCache()) {
			onException(e);
		}
	}

	/**
	 * Listeners are notified inside onResult before the Bean is cached. A null Bean, a parse or
	 * cache-write failure, and even an Error all end in onCallbackException, with an Error
	 * replaced by a plain RuntimeException.
	 */
	protected void onCallbackRecieve(byte[] data) {
		try {
			String doc = new String(data, 0, data.length, "utf-8");
			Logger.d("Protocol On Json Recieve: " + doc);
			Bean b = onResult(doc);
			if (b == null) {
				throw new WebAPIException("Parse Json Error !");
			} else {
				if (cacheLevel == CACHE_LEVEL_MEMORY) {
					Cache.put(getCacheKey(), b);
				} else if (cacheLevel == CACHE_LEVEL_DISK) {
					// Written with Java serialization so getCacheByDisk can read it back through
					// its class filter.
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					ObjectOutputStream oos = new ObjectOutputStream(baos);
					oos.writeObject(b);
					oos.flush();
					oos.close();
					urlCache.put(getCacheKey(), baos.toByteArray());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			onCallbackException(e);
		} catch (Error e) {
			onCallbackException(new RuntimeException());
		}
	}

	protected void onCallbackStart() {

	}

	protected void onCallbackConnect() {
	}

	protected String getCallbackPost() {
		return getParam().toString();
	}

	protected void onCallbackProgress(int progress) {
	}

	/**
	 * Adapter that forwards each Http event to the protected onCallback and getCallback methods,
	 * so subclasses change behaviour by overriding those rather than building their own Callback.
	 */
	protected Callback getCallback() {
		return new Callback() {
			@Override
			public String getRequestMethod() {
				return getCallbackRequestMethod();
			}

			@Override
			public Context getContext() {
				return getCallbackContext();
			}

			@Override
			public Param getHeader() {
				return getCallbackHeader();
			}

			@Override
			public byte[] getPostParam() {
				return getCallbackPostParam();
			}

			@Override
			public void onStart() {
				onCallbackStart();
			}

			@Override
			public void onConnect() {
				onCallbackConnect();
			}

			@Override
			public String getPost() {
				return getCallbackPost();
			}

			@Override
			public void onProgress(int progress) {
				onCallbackProgress(progress);
			}

			@Override
			public String getUrl() {
				return getCallbackUrl();
			}

			@Override
			public void onException(Exception e) {
				onCallbackException(e);
			}

			@Override
			public void onRecieve(byte[] data) {
				onCallbackRecieve(data);
			}
		};
	}

	/**
	 * Static, so groups are shared across all Protocol instances and subclasses; each access here
	 * synchronizes on the map.
	 */
	protected static HashMap<String, ArrayList<OnJsonProtocolResult>> penddingProtocols = new HashMap<String, ArrayList<OnJsonProtocolResult>>();

	public abstract static class OnJsonProtocolResult {

		protected Class<? extends Bean> jsonBeanClass;

		public OnJsonProtocolResult(Class<? extends Bean> jsonBeanClass) {
			this.jsonBeanClass = jsonBeanClass;
		}

		public Class<? extends Bean> getJsonBeanClass() {
			return jsonBeanClass;
		}

		/**
		 * Default forwards to onResult(Bean) and drops the key.
		 */
		public void onResult(Bean o, String cacheKey) {
			onResult(o);
		}

		public abstract void onResult(Bean o);

		public void onStart() {
		}

		public void onConnect() {
		}

		public void onProgress(int progress) {
		}

		public abstract void onException(Exception e);

	}

}
