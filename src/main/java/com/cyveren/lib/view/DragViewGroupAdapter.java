/*
 * Supplies the grid size, the cell spacing, and which children a DragViewGroup lets the user move.
 */
package com.cyveren.lib.view;

import android.view.View;

public abstract class DragViewGroupAdapter {
	public abstract boolean canMove(View child);
	
	public abstract int getMaxRowCount();
	public abstract int getMaxCollumCount();
	public abstract int getSpace();
	
}
