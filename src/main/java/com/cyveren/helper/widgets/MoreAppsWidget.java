/*
 * Loads a page of app entries from the web API when built with an Activity and shows each as an
 * icon and name in a grid inside an inflated layout. The Activity constructor inflates the layout
 * and starts the request under a progress dialog. The result callback stores the list in
 * downloadApks, then builds the adapter and closes the dialog on the UI thread. Tapping an icon
 * tries to open the app and otherwise shows a dialog for that entry. Callers must attach the view
 * returned by getView, since the inflated layout is not added to this LinearLayout.
 */
package com.cyveren.helper.widgets;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyveren.helper.R;
import com.cyveren.helper.Tool;
import com.cyveren.helper.WebAPI;
import com.cyveren.helper.bean.ApkBeanList;
import com.cyveren.helper.common.Common;
import com.cyveren.lib.net.Protocol;
import com.cyveren.lib.view.ImageViewHolder;
import com.cyveren.webapi.bean.Bean;

import java.io.IOException;
import java.util.ArrayList;

public class MoreAppsWidget extends LinearLayout {

    /**
     * Sent as the page size along with startPosition 4; RecommendAppsWidget sends 0 and 4 to the
     * same call.
     */
    private static final int PAGE_SIZE = 100;
    private View view;
    private BaseAdapter listAdapter;
    private Activity context;
	private int startPosition = 4;
    private ArrayList<ApkBeanList.ApkBean> downloadApks = new ArrayList<ApkBeanList.ApkBean>();

    public MoreAppsWidget(Activity context) {
        super(context);
        this.context = context;
        view = View.inflate(context, R.layout.a_more_apps, null);
		request();
    }

    /**
     * Only casts the context to Activity, which throws ClassCastException for any other Context;
     * it neither inflates nor requests, so getView returns null for widgets built this way.
     */
    public MoreAppsWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = (Activity) context;
    }

    

    /**
     * Runs only from the request callbacks on the UI thread; until then the grid has no adapter
     * and shows nothing.
     */
    private void initUI() {
		listAdapter = new BaseAdapter() {

			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				final ApkBeanList.ApkBean apkBean = downloadApks.get(position);

				// A new cell is inflated on every call and convertView is ignored, so each bind
				// also starts a fresh icon load through ImageViewHolder.
				View view = View.inflate(context, R.layout.v_app_table_item, null);
				
				TextView appName = (TextView) view.findViewById(R.id.app_name);
				appName.setText(apkBean.name);

				ImageView appImage = (ImageView) view.findViewById(R.id.app_image);
				ImageViewHolder imageViewHolder = new ImageViewHolder(appImage, R.drawable.icon_bg);
				imageViewHolder.request(context, apkBean.icon, true);
				appImage.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if(!Tool.openApp(context,apkBean.app_open_url))
						{
							// Reads the entry from downloadApks at click time rather than using
							// the captured apkBean.
							AlertDialog dialog = Tool.getCustomeDialog(context,downloadApks.get(position));
							dialog.show();
						}
					}
				});
				return view;
			}

			@Override
			public long getItemId(int position) {
				return 0;
			}

			@Override
			public Object getItem(int position) {
				return null;
			}

			@Override
			public int getCount() {
				return downloadApks.size();
			}
		};
		GridView gridView = (GridView) view.findViewById(R.id.apps_gridview);
		gridView.setAdapter(listAdapter);
    }

	private void request() {
		Common.showProgress(context, "请求数据", "请稍候");
		WebAPI.getExchangeApkBean(context, startPosition, PAGE_SIZE).startTrans(new Protocol.OnJsonProtocolResult(ApkBeanList.class) {

			@Override
			public void onResult(Bean bean) {
				ApkBeanList list = (ApkBeanList) bean;
				// Replaced on the callback's thread; the grid reads it only after initUI runs on
				// the UI thread below.
				downloadApks = list.beans;

				context.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						initUI();
						Common.dismissProgress();
					}
				});
			}

			@Override
			public void onException(final Exception e) {
				context.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// On failure the grid is still built from whatever downloadApks holds (the
						// empty initial list if no result arrived) and the dialog is closed; only
						// an IOException adds a toast.
						initUI();
						Common.dismissProgress();
						if (e instanceof IOException) {
							Toast.makeText(context, "网络状况不好", Toast.LENGTH_LONG).show();
						}
					}

				});
			}
		});
	}

	public View getView() {
		return view;
	}
}
