/*
 * Wraps a cached value with a visit count and a last-visit time, both updated on each getObject
 * call, and orders entries by recency and use.
 */
package com.cyveren.lib.cache;

import android.util.Log;

public class CacheEntity implements Comparable<CacheEntity> {

	private Object value;
	public String key;
	public int visitCount;
	public long lastVisitTime;

	public CacheEntity(String key, Object value) {
		this.value = value;
		this.key = key;
		// visitCount still holds its default 0 here, so a new entry starts at 1, while
		// lastVisitTime stays 0 until the first read.
		this.visitCount = visitCount + 1;
	}

	public Object getObject() {
		this.visitCount = visitCount + 1;
		this.lastVisitTime = System.currentTimeMillis();
		return value;
	}

	@Override
	public int compareTo(CacheEntity another) {
		int flag = -1;
		Log.d("UMessage", "compareTo : ");
		if (another.lastVisitTime < this.lastVisitTime && another.visitCount < this.visitCount)
			flag = 1;
		else if (Math.abs(another.lastVisitTime - this.lastVisitTime) > 60 * 60 * 1000) {
			if (another.lastVisitTime <= this.lastVisitTime) {
				flag = 1;
			}
		} else {
			// Within the hour, the entry with more visits ranks higher; equal visits rank equal.
			flag = Integer.compare(this.visitCount, another.visitCount);
		}

		return flag;
	}
}
