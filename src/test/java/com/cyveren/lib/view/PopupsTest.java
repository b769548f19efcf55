/*
 * Robolectric tests for the popup controls. Each control is shown against an anchor view set as
 * the activity's content, and the test finds the opened window as the latest PopupWindow
 * Robolectric recorded. The tests check the texts Host.shownTexts reports for its content, the
 * callbacks fired by clicks, and whether the window is still showing afterwards. The ToastEx test
 * advances the main looper by hand to check that the toast is cancelled only after the duration it
 * was given.
 */
package com.cyveren.lib.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.cyveren.testing.Host;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PopupsTest {
	private Activity activity;
	private View anchor;
	/**
	 * Click callbacks record themselves here as strings, which are compared as one list.
	 */
	private final List<String> calls = new ArrayList<String>();

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The anchor is set as content and the looper is idled, so it is attached and laid out
		// before any popup is shown against it.
		anchor = new FrameLayout(activity);
		activity.setContentView(anchor);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private PopupWindow popup() {
		// Each test opens one popup, so the latest one Robolectric recorded is the one under test.
		return shadowOf(activity.getApplication()).getLatestPopupWindow();
	}

	private TextView text(String s) {
		TextView v = new TextView(activity);
		v.setText(s);
		return v;
	}

	@Test
	public void actionSheetReportsTheTappedItemAndHides() {
		List<View> items = Arrays.asList(text("拍照"), text("从相册选择"), text("取消"));
		ActionSheet sheet = new ActionSheet(activity);
		sheet.setAdapter(new ActionSheet.Adapter() {
			@Override
			public int getCount() {
				return items.size();
			}

			@Override
			public View getView(int index) {
				return items.get(index);
			}

			@Override
			public Drawable getBackground() {
				return null;
			}
		});
		sheet.setOnActionSheetClickListener((itemView, index) -> calls.add(index + " " + ((TextView) itemView).getText()));
		sheet.show(anchor);
		assertTrue(popup().isShowing());
		assertEquals(Arrays.asList("拍照", "从相册选择", "取消"), Host.shownTexts(popup().getContentView()));
		// Clicking item 1 should report its index and its view, and then hide the sheet.
		items.get(1).performClick();
		assertEquals(Arrays.asList("1 从相册选择"), calls);
		assertFalse(popup().isShowing());
	}

	@Test
	public void alertViewShowsItsMessageAndHidesOnItsButton() {
		AlertView alert = new AlertView(activity);
		alert.setMessage("保存成功");
		alert.show(anchor);
		assertEquals(Arrays.asList("保存成功", "返回"), Host.shownTexts(popup().getContentView()));
		// The first child of the content view holds the message and the button, and its child at
		// index 1 is the one clicked here.
		ViewGroup box = (ViewGroup) ((ViewGroup) popup().getContentView()).getChildAt(0);
		box.getChildAt(1).performClick();
		assertFalse(popup().isShowing());
	}

	@Test
	public void popupViewShowsAViewAndHides() {
		PopupView popupView = new PopupView(activity);
		popupView.setView(text("大图"));
		// The second setView replaces the first, so only "新图" is shown.
		popupView.setView(text("新图"));
		popupView.show(anchor);
		assertEquals(Arrays.asList("新图"), Host.shownTexts(popup().getContentView()));
		popupView.hide();
		assertFalse(popup().isShowing());
	}

	@Test
	public void pickerResetsTheColumnsToTheRightOfATap() {
		// Column 0: two provinces; column 1: cities of the chosen province; column 2: districts.
		String[][] cities = { { "广州", "深圳" }, { "成都", "绵阳", "乐山" } };
		// districts[p][c] is the number of districts for city c of province p, and column 2 shows
		// that many numbered rows.
		int[][] districts = { { 3, 2 }, { 4, 1, 2 } };
		PickerView picker = new PickerView(activity);
		List<ListView> lists = new ArrayList<ListView>();
		picker.setAdapter(new PickerView.PickerAdapter() {
			@Override
			public PickerView.PickerListAdapter getAdapter(int componentIndex) {
				return new PickerView.PickerListAdapter(picker, componentIndex) {
					@Override
					public int getCount(int column, int[] selected) {
						// selected holds the current row of each column, which decides how many
						// rows the columns to its right get.
						return column == 0 ? 2 : column == 1 ? cities[selected[0]].length : districts[selected[0]][selected[1]];
					}

					@Override
					public View getView(int column, int[] selected, int position) {
						return text(column == 1 ? cities[selected[0]][position] : String.valueOf(position));
					}

					@Override
					public Object getItem(int position) {
						return null;
					}

					@Override
					public long getItemId(int position) {
						return position;
					}
				};
			}

			@Override
			public Drawable getPickerBackground() {
				return null;
			}

			@Override
			public ListView getListView(int componentIndex) {
				ListView list = new ListView(activity);
				lists.add(list);
				return list;
			}

			@Override
			public int getComponentCount() {
				return 3;
			}
		});
		List<int[]> picked = new ArrayList<int[]>();
		// parent is copied when the callback runs, so each entry keeps the selection as it stood
		// after that click.
		picker.setOnPickerItemClickListener((column, parent, position) -> picked.add(new int[] { column, parent[0], parent[1], parent[2], position }));
		picker.show(anchor);

		// performItemClick receives a null view, position 1 and id 1. Picking city 1 of province 0
		// gives column 2 districts[0][1] = 2 rows.
		lists.get(1).performItemClick(null, 1, 1);
		lists.get(2).performItemClick(null, 1, 1);
		assertEquals(2, lists.get(2).getAdapter().getCount());
		// Picking province 1 resets columns 1 and 2 to row 0, so the record is column 0 with
		// selection [1, 0, 0] and position 1. Column 1 then lists 3 cities, and column 2 gets
		// districts[1][0] = 4 rows.
		lists.get(0).performItemClick(null, 1, 1);
		assertArrayEquals(new int[] { 0, 1, 0, 0, 1 }, picked.get(2));
		assertEquals(3, lists.get(1).getAdapter().getCount());
		assertEquals("乐山", ((TextView) lists.get(1).getAdapter().getView(2, null, lists.get(1))).getText());
		assertEquals(4, lists.get(2).getAdapter().getCount());
		picker.hide();
		assertFalse(popup().isShowing());
	}

	@Test
	public void toastExShowsForTheTimeGiven() {
		// The toast is given 2000 ms. At 1900 ms it must still be up, and after 200 ms more, 2100
		// in all, it must be cancelled.
		new ToastEx(activity, "已加入收藏", 2000).show();
		assertEquals("已加入收藏", ShadowToast.getTextOfLatestToast());
		Toast toast = ShadowToast.getLatestToast();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
		assertFalse(shadowOf(toast).isCancelled());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertTrue(shadowOf(toast).isCancelled());
	}
}
