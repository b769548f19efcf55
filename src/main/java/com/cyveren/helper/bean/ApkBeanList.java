/*
 * Parses a reply shaped as result.apks[i].apk into ApkBean objects through ReflectionFactory,
 * appending them to beans in array order.
 */
package com.cyveren.helper.bean;

import com.cyveren.lib.util.ReflectionFactory;
import com.cyveren.webapi.bean.Bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApkBeanList extends Bean {
	private static final long serialVersionUID = -9128199829381161273L;
	public ArrayList<ApkBean> beans = new ArrayList<ApkBean>();

	@Override
	protected void onParseJson(JSONObject obj) throws Exception {
		// If result or apks is missing, the exception propagates out of onParseJson. Each array
		// element must also hold an "apk" object.
		JSONArray array = obj.getJSONObject("result").getJSONArray("apks");
		for (int i = 0; i < array.length(); i++) {
			ApkBean bean = (ApkBean) ReflectionFactory.create(array.getJSONObject(i)
					.getJSONObject("apk"), ApkBean.class);
			// beans is never cleared, so parsing twice appends duplicates.
			beans.add(bean);
		}
	}

	public static class ApkBean extends Bean {
		private static final long serialVersionUID = 738723674599901613L;

		public int client;
		public String name;// 应用名称
		public String content;// 介绍
		public String app_open_url;
		public String download_url;// 下载地址
		public String title;
		public String version;// 应用版本
		public String icon;// 图标
		public String vendor;// 开发商

		/**
		 * This parse path expects its own "result" object and swallows any failure, which leaves
		 * the fields at their defaults.
		 */
		@Override
		protected void onParseJson(JSONObject obj) throws Exception {
			try {
				JSONObject jo = obj.getJSONObject("result");
				ReflectionFactory.fillProperty(jo, this);
			} catch (Exception e) {
			}
		}
	}
}
