/*
 * Supplies TableWidget with its grid dimensions, the number of real items, and one view per cell
 * position.
 */
package com.cyveren.hisensetv.widget;

import android.view.View;

public abstract class TableAdapter {
    public abstract View getTableItemView(int index);

    public abstract int getRowCount();

    public abstract int getCount();

    public abstract int getColumnCount();
}
