/*
 * Shows a cascading multi-column picker in a full-screen popup. The adapter supplies one ListView
 * and one list adapter per column, and each list adapter reads the shared parentSelectIndex array
 * to decide what its column holds. Clicking a row stores that row for its column, resets every
 * later column to row 0 and refreshes those columns, then reports the click with the whole
 * selection array. setAdapter must run before show, because it builds the columns and allocates
 * the array the list adapters read.
 */
package com.cyveren.lib.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

public class PickerView {
	private LinearLayout	root;
	private LinearLayout	container;
	private PopupWindow		popWindow;
	private PickerAdapter	adapter;
	private List<ListView>	listViews;
	/**
	 * Holds one selected row per column, sized by the adapter's component count; PickerListAdapter
	 * reads it live, so a change appears on the next refresh.
	 */
	private int[]			parentSelectIndex;
	private OnPickerItemClickListener itemListener;
	private Context			context;

	public PickerView(Context context) {
		this.context = context;
		root = new LinearLayout(context);
		root.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(0x70000000);
		LinearLayout touch = new LinearLayout(context);
		touch.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1));
		touch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hide();
			}
		});
		container = new LinearLayout(context);
		container.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1));
		container.setPadding(40, 20, 40, 20);
		// With equal weights, the tap-to-close strip takes the upper half of the popup and the
		// columns take the lower half.
		root.addView(touch);
		root.addView(container);
		popWindow = new PopupWindow(root, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
		// A non-null background lets the back key dismiss the focusable PopupWindow.
		popWindow.setBackgroundDrawable(new BitmapDrawable());
		popWindow.setFocusable(true);
	}

	public void setAdapter(PickerAdapter adapter) {
		this.adapter = adapter;
		Drawable background = adapter.getPickerBackground();
		if (background != null)
			container.setBackgroundDrawable(background);
		// A count of zero leaves an empty array, no columns and no listeners.
		parentSelectIndex = new int[adapter.getComponentCount()];
		listViews = new ArrayList<ListView>();
		for (int i = 0; i < parentSelectIndex.length; i++) {
			ListView list = adapter.getListView(i);
			// Zero width with weight 1 gives each column an equal share of the container's width.
			LayoutParams lp = new LinearLayout.LayoutParams(0, LayoutParams.FILL_PARENT, 1);
			list.setLayoutParams(lp);
			list.setAdapter(adapter.getAdapter(i));
			listViews.add(list);
			container.addView(list);
		}
		for (int i = 0, cnt = adapter.getComponentCount(); i < cnt; i++) {
			ListView list = listViews.get(i);
			// Each listener keeps the column index it was made for, so one class serves every
			// column.
			list.setOnItemClickListener(new OnChoseItemClickListener(i));
		}
	}

	public void show(View root) {
		popWindow.showAtLocation(root, Gravity.BOTTOM | Gravity.RIGHT, 0, 0);
		// getStartAnimation returns null here, so the columns only animate in when a subclass
		// overrides it.
		Animation ani = getStartAnimation();
		if (ani != null) {
			container.startAnimation(ani);
		}
	}

	public Animation getStartAnimation() {
		return null;
	}

	public void hide() {
		popWindow.dismiss();
	}

	private class OnChoseItemClickListener implements OnItemClickListener {
		private int	index;

		public OnChoseItemClickListener(int index) {
			this.index = index;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// With three columns, a click on row 2 of column 0 leaves {2, 0, 0} and refreshes
			// columns 1 and 2; a click in the last column refreshes nothing.
			parentSelectIndex[index] = position;
			for (int i = index + 1; i < parentSelectIndex.length; i++) {
				parentSelectIndex[i] = 0;
				// If an adapter is not a BaseAdapter, the cast throws; the exception is printed
				// and the remaining columns are still reset.
				try {
					((BaseAdapter) listViews.get(i).getAdapter()).notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (itemListener != null) {
				// The listener gets the live selection array itself, not a copy.
				itemListener.onChildClick(index, parentSelectIndex, position);
			}
		}
	}

	public static abstract class PickerAdapter {
		public abstract PickerListAdapter getAdapter(int componentIndex);

		public abstract Drawable getPickerBackground();

		public abstract ListView getListView(int componentIndex);

		public abstract int getComponentCount();
	}

	/**
	 * Bridges BaseAdapter to the picker: a column's count and row views are requested together
	 * with the selection of all columns, so a column can depend on the rows chosen to its left.
	 */
	public static abstract class PickerListAdapter extends BaseAdapter {
		private int			index;
		private PickerView	picker;

		public PickerListAdapter(PickerView picker, int componetIndex) {
			this.index = componetIndex;
			this.picker = picker;
		}

		@Override
		public final int getCount() {
			return getCount(index, picker.parentSelectIndex);
		}

		@Override
		public final View getView(int position, View convertView, ViewGroup parent) {
			return getView(index, picker.parentSelectIndex, position);
		}

		public abstract int getCount(int componentIndex, int[] selected);

		public abstract View getView(int index, int[] selected, int position);
	}

	public void setOnPickerItemClickListener(OnPickerItemClickListener itemListener) {
		this.itemListener = itemListener;
	}

	public static interface OnPickerItemClickListener {
		/**
		 * 
		 * @param componentIndex
		 *            点击事件发生在哪一列
		 * @param parent
		 *            选中的父类
		 * @param position
		 *            点击的位置
		 */
		public void onChildClick(int componentIndex, int[] parent, int position);
	}
}
