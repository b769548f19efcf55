/*
 * Bundles a recipe and a calendar with a request code taken from a counter kept in shared
 * preferences. Instances come from crateNew because the constructor is private.
 */
package com.cyveren.recipe.bean;

import android.content.Context;

import com.cyveren.lib.util.Logger;
import com.cyveren.lib.util.SharePersistent;
import com.cyveren.lib.util.Tools;
import com.cyveren.webapi.bean.Bean;

import java.util.Calendar;

/**
 * 闹钟数据
 */
public class AlarmBean extends Bean {

	private static final long serialVersionUID = -4426713153646090189L;
	public RecipeList.Recipe recipe;
	public Calendar calendar;
	public int requestCode;

	private AlarmBean() {
	}

	public static AlarmBean crateNew(Context context, RecipeList.Recipe recipe, Calendar calendar) {
		AlarmBean alarmBean = new AlarmBean();
		alarmBean.requestCode = getRequestCode(context);
		alarmBean.recipe = recipe;
		alarmBean.calendar = calendar;
		return alarmBean;
	}

	/** 获取请求码 */
	private static int getRequestCode(Context context) {
		// Returns the stored counter, or 0 when none is stored, and saves it plus one, so calls
		// yield 0, 1, 2 and so on. For example, a stored "4" returns 4 and saves "5". A
		// non-numeric stored value makes parseInt throw.
		int r = 0;
		String c = SharePersistent.getInstance().getPerference(context, "alarm_request_code");
		Logger.e("---------------- getRequestCode Current : " + c);
		if (!Tools.isEmptyString(c)) {
			r = Integer.parseInt(c);
		}
		SharePersistent.getInstance().savePerference(context, "alarm_request_code", String.valueOf(r + 1));
		Logger.e("---------------- getRequestCode New : " + r);
		return r;
	}

}
