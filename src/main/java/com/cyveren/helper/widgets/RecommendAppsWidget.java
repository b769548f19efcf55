/*
 * Fetches a short list of recommended apps, four entries from position 0, and shows each as an
 * icon and name in a grid. The Activity constructor inflates the layout and starts the request.
 * Both callbacks switch to the UI thread and build a fresh adapter over downloadApks. There is no
 * progress dialog here, and the adapter implements ListAdapter directly, so every member, observer
 * registration included, is written out. A tap on an icon opens the app or, when that fails, shows
 * a dialog for the entry.
 */
package com.cyveren.helper.widgets;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.cyveren.helper.R;
import com.cyveren.helper.Tool;
import com.cyveren.helper.WebAPI;
import com.cyveren.helper.bean.ApkBeanList;
import com.cyveren.lib.net.Protocol;
import com.cyveren.lib.util.Logger;
import com.cyveren.lib.view.ImageViewHolder;
import com.cyveren.webapi.bean.Bean;

import java.io.IOException;
import java.util.ArrayList;

public class RecommendAppsWidget extends LinearLayout {

    private static final int PAGE_SIZE = 4;
    private View view;
    private ListAdapter listAdapter;
    private Activity context;
	private int startPosition = 0;
    private ArrayList<ApkBeanList.ApkBean> downloadApks = new ArrayList<ApkBeanList.ApkBean>();

    public RecommendAppsWidget(Activity context) {
        super(context);
        this.context = context;
        view = View.inflate(context, R.layout.a_recommend_apps, null);
		request();
    }

    /**
     * Only casts the context to Activity, throwing ClassCastException for other contexts; no
     * layout is inflated and no request starts, so view stays null.
     */
    public RecommendAppsWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = (Activity) context;
    }

    

    private void initUI() {
		listAdapter = new ListAdapter() {

			// Every cell reports disabled, so the grid does not treat cells as selectable items;
			// taps reach only the listener set on each icon image.
			@Override
			public boolean isEnabled(int position) {
				return false;
			}

			@Override
			public boolean areAllItemsEnabled() {
				return false;
			}

			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				// Cells are inflated fresh on every call and convertView is ignored, so every bind
				// also starts a new icon load.
				final ApkBeanList.ApkBean apkBean = downloadApks.get(position);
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
							// Looks the entry up again in downloadApks at click time instead of
							// using apkBean.
							AlertDialog dialog = Tool.getCustomeDialog(context,downloadApks.get(position));
							dialog.show();
						}
					}
				});
				return view;
			}

			// Reports non-empty even when downloadApks holds no entries.
			@Override
			public boolean isEmpty() {
				return false;
			}

			// Observers are ignored because the data never changes in place; each response builds
			// a new adapter in initUI.
			@Override
			public void unregisterDataSetObserver(DataSetObserver observer) {

			}

			@Override
			public void registerDataSetObserver(DataSetObserver observer) {

			}

			@Override
			public boolean hasStableIds() {
				return false;
			}

			@Override
			public long getItemId(int position) {
				return 0;
			}

			// Single view type 0, matching getViewTypeCount returning 1.
			@Override
			public int getItemViewType(int position) {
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

			@Override
			public int getViewTypeCount() {
				return 1;
			}
		};
		GridView gridView = (GridView) view.findViewById(R.id.apps_gridview);
		gridView.setAdapter(listAdapter);
    }

	private void request() {
		WebAPI.getExchangeApkBean(context, startPosition, PAGE_SIZE).startTrans(new Protocol.OnJsonProtocolResult(ApkBeanList.class) {

			@Override
			public void onResult(Bean bean) {
				ApkBeanList list = (ApkBeanList) bean;
				downloadApks = list.beans;
				// Logs the received entry count at error level.
				Logger.e("----helper-------- downloadApks.size : " + downloadApks.size());
				
				context.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						initUI();
					}
				});
			}

			@Override
			public void onException(final Exception e) {
				context.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// On failure the grid is built from the current list, empty if no result
						// has arrived, and a toast appears only for an IOException.
						initUI();
						if (e instanceof IOException) {
							Toast.makeText(context, "网络状况不好", Toast.LENGTH_LONG).show();
						}
					}

				});
			}
		});
	}

	/**
	 * Returns the inflated layout, which callers must attach; it is not a child of this
	 * LinearLayout.
	 */
	public View getView() {
		return view;
	}
}
