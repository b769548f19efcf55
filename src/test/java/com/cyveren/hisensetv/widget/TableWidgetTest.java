/*
 * Checks how TableWidget lays out adapter cells on a grid. Five items over two rows of three give
 * six slots, filled in row-major order. The slot past the last item is kept but hidden, and an
 * index beyond the grid returns null.
 */
package com.cyveren.hisensetv.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TableWidgetTest {

	@Test
	public void cellsFollowRowMajorOrderAndPaddingCellsAreHidden() {
		TableWidget table = new TableWidget(RuntimeEnvironment.getApplication());
		table.setAdapter(new TableAdapter() {
			@Override
			public View getTableItemView(int index) {
				TextView v = new TextView(RuntimeEnvironment.getApplication());
				v.setText("cell" + index);
				return v;
			}

			@Override
			public int getRowCount() {
				return 2;
			}

			@Override
			public int getCount() {
				return 5;
			}

			@Override
			public int getColumnCount() {
				return 3;
			}
		});
		assertEquals("cell4", ((TextView) table.getTableItemAt(4)).getText().toString());
		assertEquals(View.VISIBLE, table.getTableItemAt(4).getVisibility());
		// Index 5 is the sixth slot of a 2 by 3 grid that holds only five items, so it is padding.
		assertEquals(View.INVISIBLE, table.getTableItemAt(5).getVisibility());
		assertNull(table.getTableItemAt(6));
	}
}
