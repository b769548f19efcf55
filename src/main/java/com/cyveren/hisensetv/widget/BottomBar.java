/*
 * Builds a three-item bottom navigation bar once the layout is inflated. onFinishInflate creates
 * one equal-width item per label, each with the normal icon and color, and each item's button
 * reports its index to the registered listener. setFocus repaints every item so that only the
 * chosen index shows the selected icon and text color. setFocus reads the item array, so it must
 * be called after inflation.
 */
package com.cyveren.hisensetv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyveren.hisensetv.R;
import com.cyveren.lib.util.Logger;

public class BottomBar extends LinearLayout {
	/**
	 * These three arrays are read in parallel by item index. The text array sets the item count,
	 * so the icon arrays must be at least as long.
	 */
	private static final String[] BOTTOM_BAR_TEXT = {"推荐", "分类", "食材"};
	private static final int[] BOTTOM_BAR_ICON_NORMAL = {R.drawable.bottom_bar_icon_recommend_normal, R.drawable.bottom_bar_icon_catelog_normal, R.drawable.bottom_bar_icon_ingredient_normal};
	private static final int[] BOTTOM_BAR_ICON_SELECTED = {R.drawable.bottom_bar_icon_recommend_selected, R.drawable.bottom_bar_icon_catelog_selected, R.drawable.bottom_bar_icon_ingredient_selected};

	private RelativeLayout[] bottomBarItem;
	private BottomBarClickListener listener;

	public BottomBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// A single LayoutParams is shared by every item. Width 0 with weight 1 splits the bar
		// equally, so three items each get a third.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f);

		bottomBarItem = new RelativeLayout[BOTTOM_BAR_TEXT.length];
		for (int i = 0; i < bottomBarItem.length; i++) {
			// The item is inflated with no parent, so its layout params are set by hand on the
			// next line.
			bottomBarItem[i] = (RelativeLayout) inflate(getContext(), R.layout.v_bottom_item, null);
			bottomBarItem[i].setLayoutParams(lp);
			bottomBarItem[i].findViewById(R.id.bottom_button).setOnClickListener(new OnItemClickListener(i));
			ImageView icon = (ImageView) bottomBarItem[i].findViewById(R.id.bottom_item_icon);
			TextView text = (TextView) bottomBarItem[i].findViewById(R.id.bottom_item_text);
			text.setText(BOTTOM_BAR_TEXT[i]);
			text.setTextColor(getContext().getResources().getColor(R.color.bottom_item_normal_text_color));
			icon.setImageResource(BOTTOM_BAR_ICON_NORMAL[i]);

			// Only the last item hides its split line, so no divider follows the final entry.
			if (i == bottomBarItem.length - 1) bottomBarItem[i].findViewById(R.id.bottom_split_line).setVisibility(View.GONE);
			addView(bottomBarItem[i]);
		}
	}

	private class OnItemClickListener implements OnClickListener {
		private int index;

		OnItemClickListener(int index) {
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			Logger.e("OnClick ===== > " + index);
			// Clicks that arrive before a listener is set are only logged.
			if (listener != null) listener.onClick(index);
		}
	}

	public void setBottomBarClickListener(BottomBarClickListener listener) {
		this.listener = listener;
	}

	/**
	 * Any focusIndex outside 0..2, such as -1, leaves every item in the normal style.
	 */
	public void setFocus(Context context, int focusIndex) {
		for (int i = 0; i < bottomBarItem.length; i++) {
			ImageView icon = (ImageView) bottomBarItem[i].findViewById(R.id.bottom_item_icon);
			TextView text = (TextView) bottomBarItem[i].findViewById(R.id.bottom_item_text);

			if (focusIndex == i) {
				text.setTextColor(getContext().getResources().getColor(R.color.bottom_item_selected_text_color));
				icon.setImageResource(BOTTOM_BAR_ICON_SELECTED[i]);
			} else {
				text.setTextColor(getContext().getResources().getColor(R.color.bottom_item_normal_text_color));
				icon.setImageResource(BOTTOM_BAR_ICON_NORMAL[i]);
			}
		}
	}

	public interface BottomBarClickListener {
		public void onClick(int index);
	}

}
