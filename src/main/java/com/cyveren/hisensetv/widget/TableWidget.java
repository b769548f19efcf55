/*
 * Builds a fixed grid of horizontal rows inside one vertical layout from a TableAdapter.
 * setAdapter clears the widget and then calls init, which asks the adapter for a view for every
 * cell. Cells past the adapter's count stay in place but are invisible. getTableItemAt maps a flat
 * index back to its cell view.
 */
package com.cyveren.hisensetv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

public class TableWidget extends LinearLayout {
	private Context mContext;
	private TableAdapter adapter;

	private LinearLayout vLayout = null;
	private int row = 0;
	private int column = 0;

	public TableWidget(Context context) {
		this(context, null);
	}

	public TableWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;

		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
	}

	private void init(int column, int row) {
		this.row = row;
		this.column = column;

		vLayout = new LinearLayout(mContext);

		vLayout.setOrientation(LinearLayout.VERTICAL);

		for (int i = 0; i < row; i++) {
			LinearLayout hLayout = new LinearLayout(mContext);
			hLayout.setOrientation(LinearLayout.HORIZONTAL);

			for (int j = 0; j < column; j++) {
				// Positions count row by row. With 3 columns, row 1 and column 2 give position 5.
				int position = i * column + j;
				// The adapter is asked for a view at every position up to row * column, including
				// positions past getCount, so it must return one for those too.
				View child = adapter.getTableItemView(position);
				hLayout.addView(child);
				// INVISIBLE keeps the cell's space, so a short final row stays aligned with the
				// others.
				if (position >= adapter.getCount()) child.setVisibility(View.INVISIBLE);
			}
			vLayout.addView(hLayout);
		}
		addView(vLayout);
	}

	public void setAdapter(TableAdapter adapter) {
		removeAllViews();
		this.adapter = adapter;
		init(adapter.getColumnCount(), adapter.getRowCount());
	}

	/**
	 * Returns null when the index lies outside the grid, and also before any adapter is set, since
	 * row is still 0 then.
	 */
	public View getTableItemAt(int index) {
		View view = null;

		for (int i = 0; i < row; i++) {
			LinearLayout hLayout = (LinearLayout) vLayout.getChildAt(i);
			for (int j = 0; j < column; j++) {
				int position = column * i + j;
				if (position == index) {
					view = hLayout.getChildAt(j);
				}
			}
		}

		return view;
	}
}
