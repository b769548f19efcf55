/*
 * Keeps running totals of bytes sent and received, stored as decimal strings in preferences under
 * up_flow_size and down_flow_size. A value of -1 marks a total not yet loaded, so the first call
 * loads it, and every add writes the new total back at once.
 */
package com.cyveren.lib.net;

import android.content.Context;

import com.cyveren.lib.util.SharePersistent;

public class FlowRecord {

	public static long upSize = -1;
	public static long downSize = -1;

	public static void addUp(Context context, int s) {
		// The leading "0" keeps the stored number intact: a stored "123" parses as 0123, that is
		// 123.
		if (upSize == -1)
			upSize = Long.parseLong("0" + SharePersistent.getInstance().getPerference(context, "up_flow_size"));
		upSize += s;
		SharePersistent.getInstance().savePerference(context, "up_flow_size", String.valueOf(upSize));

	}

	public static void addDown(Context context, int s) {
		if (downSize == -1)
			downSize = Long.parseLong("0" + SharePersistent.getInstance().getPerference(context, "down_flow_size"));
		downSize += s;
		SharePersistent.getInstance().savePerference(context, "down_flow_size", String.valueOf(downSize));

	}

	public static long getUp(Context context) {

		if (upSize == -1)
			upSize = Long.parseLong("0" + SharePersistent.getInstance().getPerference(context, "up_flow_size"));
		return upSize;
	}

	public static long getDown(Context context) {
		if (downSize == -1)
			downSize = Long.parseLong("0" + SharePersistent.getInstance().getPerference(context, "down_flow_size"));
		return downSize;
	}
}
