/*
 * Robolectric tests drive each custom view in the package directly. Each test builds a view on a
 * started activity, gives it test adapters and listeners, and either lays it out at a fixed size
 * or puts it on screen. It then feeds it synthetic touch events or calls its navigation methods
 * and checks positions, indices and the order of callbacks. Every listener appends a short string
 * to the shared calls list, so one equality check covers both which callbacks fired and in what
 * order. JUnit makes a new instance for each test, so calls starts empty every time.
 */
package com.cyveren.lib.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyveren.hisensetv.R;
import com.cyveren.lib.view.calendar.CalendarAdapter;
import com.cyveren.lib.view.calendar.DayItem;
import com.cyveren.lib.view.calendar.MonthWidget;
import com.cyveren.lib.view.coverflow.ResourceImageAdapter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ControlsTest {
	/**
	 * Rebuilt before each test in setUp and used as the context of every view the tests create.
	 */
	private Activity activity;
	/**
	 * Callbacks record themselves here as strings, such as "0>1" or "click", and tests compare the
	 * whole list at once.
	 */
	private final List<String> calls = new ArrayList<String>();

	@Before
	public void setUp() {
		// setup() takes the activity through create, start and resume, so setContentView works and
		// attached views get a window.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	private TextView text(String s) {
		TextView v = new TextView(activity);
		v.setText(s);
		return v;
	}

	/**
	 * Both specs are EXACTLY, so the view gets precisely width by height, and laying it out at the
	 * origin fixes its children's bounds without any window or drawing.
	 */
	private static void layout(View view, int width, int height) {
		view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, width, height);
	}

	/**
	 * The down time is when the gesture began and the event time is when this event happens.
	 * Setting them apart lets a test fake long presses and slow drags without waiting, and the
	 * meta state is always 0.
	 */
	private static MotionEvent touch(long down, long at, int action, float x, float y) {
		return MotionEvent.obtain(down, at, action, x, y, 0);
	}

	/** Every text under the view, shown or not, in layout order. */
	private static List<String> texts(View view) {
		// The walk is depth first by child index, so texts come out in layout order. A TextView's
		// own children are never visited, and views of any other kind add nothing.
		List<String> texts = new ArrayList<String>();
		if (view instanceof TextView) {
			texts.add(((TextView) view).getText().toString());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts;
	}

	@Test
	public void downloadListViewReportsTheBottomOncePerLoad() {
		DownloadListView list = new DownloadListView(activity);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
				new ArrayList<String>(Arrays.asList("1", "2", "3", "4", "5", "6", "7", "8", "9", "10")));
		list.setAdapter(adapter);
		list.setOnScrollToBottomListener(() -> calls.add("bottom"));
		// 0 + 5 = 5 of 10 items shown, which is not the bottom, so nothing is reported.
		list.onScroll(list, 0, 5, 10);
		assertTrue(calls.isEmpty());
		// 5 + 5 = 10 reaches the bottom. The repeated scroll at the same spot must not report a
		// second time.
		list.onScroll(list, 5, 5, 10);
		list.onScroll(list, 5, 5, 10);
		assertEquals(1, calls.size());
		// Three more items raise the total to 13, so 8 + 5 = 13 is a new bottom and is reported
		// once more.
		adapter.addAll("11", "12", "13");
		list.onScroll(list, 8, 5, 13);
		assertEquals(2, calls.size());
	}

	@Test
	public void dragViewGroupLaysOutItsGridAndSwapsCellsOnALongPressAndHold() throws Exception {
		// Passing null for the attribute set builds the group from code alone. The adapter below
		// then sets the grid to 2 rows by 3 columns with a 10-pixel gap.
		DragViewGroup group = new DragViewGroup(activity, null);
		group.setAdapter(new DragViewGroupAdapter() {
			@Override
			public boolean canMove(View child) {
				return true;
			}

			@Override
			public int getMaxRowCount() {
				return 2;
			}

			@Override
			public int getMaxCollumCount() {
				return 3;
			}

			@Override
			public int getSpace() {
				return 10;
			}
		});
		List<View> cells = new ArrayList<View>();
		for (int i = 0; i < 6; i++) {
			cells.add(text("格" + i));
			group.addView(cells.get(i));
		}
		group.setOnPositionChangedListener(() -> calls.add("moved"));
		// Cell 4 lands in row 4 / 3 = 1 and column 4 % 3 = 1, so its left and top are both 1 *
		// (100 + 10) = 110.
		layout(group, 320, 210);
		// (320 - 2 * 10) / 3 = 100 wide, (210 - 10) / 2 = 100 high.
		assertEquals(110, cells.get(4).getLeft());
		assertEquals(110, cells.get(4).getTop());
		assertEquals(100, cells.get(4).getWidth());
		// Measured at the cell size from the first pass on.
		assertEquals(100, cells.get(4).getMeasuredWidth());

		// Holding still at (50, 50), inside cell 0, for longer than the long-press timeout is what
		// starts a drag, and the dragged cell is hidden while it moves.
		long down = SystemClock.uptimeMillis();
		long pressed = down + ViewConfiguration.getLongPressTimeout() + 100;
		group.dispatchTouchEvent(touch(down, down, MotionEvent.ACTION_DOWN, 50, 50));
		group.dispatchTouchEvent(touch(down, pressed, MotionEvent.ACTION_MOVE, 50, 50));
		assertEquals(View.INVISIBLE, cells.get(0).getVisibility());
		// A pause before moving on does not count toward the hold over the new cell.
		Thread.sleep(ViewConfiguration.getLongPressTimeout() + 50);
		// x = 160 lies in column 1 (110 to 210), so the finger now rests over cell 1.
		group.dispatchTouchEvent(touch(down, pressed + 400, MotionEvent.ACTION_MOVE, 160, 50));
		group.dispatchTouchEvent(touch(down, pressed + 800, MotionEvent.ACTION_MOVE, 160, 50));
		// Two moves over cell 1 do not yet swap it with the dragged cell, so cell 0 keeps index 0.
		assertEquals(0, group.getIndex(cells.get(0)));
		Thread.sleep(ViewConfiguration.getLongPressTimeout() + 50);
		// After a further wait, another move and the release, cells 0 and 1 have traded indices.
		// The dragged cell is shown again and the listener reports one move.
		group.dispatchTouchEvent(touch(down, pressed + 1200, MotionEvent.ACTION_MOVE, 160, 50));
		group.dispatchTouchEvent(touch(down, pressed + 1300, MotionEvent.ACTION_UP, 160, 50));
		assertEquals(1, group.getIndex(cells.get(0)));
		assertEquals(0, group.getIndex(cells.get(1)));
		assertEquals(View.VISIBLE, cells.get(0).getVisibility());
		assertEquals(Arrays.asList("moved"), calls);
		// A fresh layout puts cell 0 in column 1, at 1 * (100 + 10) = 110.
		layout(group, 320, 210);
		assertEquals(110, cells.get(0).getLeft());

		// A cancelled touch clicks nothing; a tap, also one after a slow scroll, clicks the cell.
		cells.get(5).setOnClickListener(v -> calls.add("click"));
		long tap = SystemClock.uptimeMillis();
		// (270, 160) is column 2 (220 to 320) and row 1 (110 to 210), which is cell 5. The first
		// down is cancelled and the second is released, so only the second gesture may click.
		group.dispatchTouchEvent(touch(tap, tap, MotionEvent.ACTION_DOWN, 270, 160));
		group.dispatchTouchEvent(touch(tap, tap + 50, MotionEvent.ACTION_CANCEL, 270, 160));
		group.dispatchTouchEvent(touch(tap, tap, MotionEvent.ACTION_DOWN, 270, 160));
		group.dispatchTouchEvent(touch(tap, tap + 50, MotionEvent.ACTION_UP, 270, 160));
		assertEquals(Arrays.asList("moved", "click"), calls);
		// The finger drags 50 pixels up over 1.2 seconds. The test expects the group to end up
		// scrolled by 10, and the later check shows that no move was reported.
		group.dispatchTouchEvent(touch(tap + 100, tap + 100, MotionEvent.ACTION_DOWN, 270, 160));
		group.dispatchTouchEvent(touch(tap + 100, tap + 300, MotionEvent.ACTION_MOVE, 270, 110));
		group.dispatchTouchEvent(touch(tap + 100, tap + 800, MotionEvent.ACTION_MOVE, 270, 110));
		group.dispatchTouchEvent(touch(tap + 100, tap + 1300, MotionEvent.ACTION_UP, 270, 110));
		assertEquals(10, group.getScrollY());
		// With the group scrolled by 10, y = 160 maps to 170 in the content, still inside row 1,
		// so this tap again clicks cell 5.
		group.dispatchTouchEvent(touch(tap + 2200, tap + 2200, MotionEvent.ACTION_DOWN, 270, 160));
		group.dispatchTouchEvent(touch(tap + 2200, tap + 2250, MotionEvent.ACTION_UP, 270, 160));
		assertEquals(Arrays.asList("moved", "click", "click"), calls);

		// Taken off the screen and put back, the group keeps its cells.
		FrameLayout root = new FrameLayout(activity);
		// Attaching gives the group a window, and removing and adding it again fires the detach
		// and attach callbacks that the index check follows.
		activity.setContentView(root);
		root.addView(group);
		root.removeView(group);
		root.addView(group);
		assertEquals(5, group.getIndex(cells.get(5)));
	}

	/** Lets the page animation run to its end, frame by frame as drawing would. */
	private static void settle(PageControl pages) {
		// 100 frames of 16 ms advance the main looper 1.6 seconds of fake time. computeScroll is
		// called by hand because the pager here is never drawn.
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			pages.computeScroll();
		}
	}

	private TextView page(String s) {
		TextView page = text(s);
		// Every page fills the pager, so page i begins at i times the pager width. At 300 wide,
		// index 1 sits at a scroll of 300.
		page.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		return page;
	}

	private PageControl pages(int count) {
		PageControl pages = new PageControl(activity);
		for (int i = 0; i < count; i++) {
			pages.addView(page("页" + i));
		}
		return pages;
	}

	private static CharSequence shown(PageControl pages) {
		// The cast holds because every page made by page() is a TextView.
		return ((TextView) pages.getFocusView()).getText();
	}

	@Test
	public void pageControlMovesBetweenPagesAndReportsTheChange() {
		PageControl pages = pages(3);
		// The listener receives the new index first but records the old one first, so a move from
		// 0 to 1 is stored as "0>1".
		pages.setFocusListener((newIndex, lastIndex) -> calls.add(lastIndex + ">" + newIndex));
		layout(pages, 300, 200);

		assertTrue(pages.showNext());
		settle(pages);
		assertEquals(1, pages.getFocusIndex());
		assertEquals(300, pages.getScrollX());
		// Jumping from 1 to 2 is reported like a single step, as "1>2".
		pages.show(2);
		settle(pages);
		// At the last page showNext still returns true, but the index stays 2 and the expected
		// list gains no entry for it.
		assertTrue(pages.showNext());
		settle(pages);
		assertEquals(2, pages.getFocusIndex());
		assertTrue(pages.showPrevious());
		settle(pages);
		assertEquals(1, pages.getFocusIndex());
		assertEquals(Arrays.asList("0>1", "1>2", "2>1"), calls);
		assertEquals("页1", ((TextView) pages.getFocusView()).getText());
	}

	@Test
	public void pageControlOnScreenKeepsItsOffsetAndIndexInStep() {
		PageControl pages = pages(3);
		// Idling the main looper runs the pending measure and layout, so the width read next is
		// the width the pager got on screen.
		activity.setContentView(pages);
		shadowOf(Looper.getMainLooper()).idle();
		int width = pages.getWidth();

		// A page's own no-intercept area keeps a horizontal drag there with the page.
		pages.addCannotInterceptTouchEventChildRect(pages.getChildAt(0), new Rect(0, 0, 100, 100));
		long now = SystemClock.uptimeMillis();
		assertFalse(pages.onInterceptTouchEvent(touch(now, now, MotionEvent.ACTION_DOWN, 50, 50)));
		assertFalse(pages.onInterceptTouchEvent(touch(now, now + 50, MotionEvent.ACTION_MOVE, 90, 50)));

		// The frames that the pager asks for alone finish a move: the new index is committed.
		assertTrue(pages.showNext());
		View screen = activity.getWindow().getDecorView();
		Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
		// Drawing the whole window each frame reaches the pager's computeScroll through the normal
		// draw path. The loop stops once the pager is no longer dirty, with 200 frames as an upper
		// bound.
		for (int frame = 0; frame < 200 && pages.isDirty(); frame++) {
			screen.draw(canvas);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
		}
		assertEquals(1, pages.getFocusIndex());

		// A page put in front keeps the shown page in place, and so does one put at the end.
		pages.addViewHead(page("新"));
		pages.addViewTail(page("尾"));
		settle(pages);
		assertEquals(2 * width, pages.getScrollX());
		assertEquals("页1", shown(pages));
		// One step on from index 2 reaches "页2" at index 3, or 3 * width.
		assertTrue(pages.showNext());
		settle(pages);
		assertEquals("页2", shown(pages));
		assertEquals(3 * width, pages.getScrollX());

		// Emptied while on a later page, the pager starts again at its first page.
		pages.removeAllViews();
		pages.addView(page("甲"));
		pages.addView(page("乙"));
		settle(pages);
		assertEquals(0, pages.getScrollX());
		assertEquals("甲", shown(pages));
	}

	private void checkCentred(ViewGroup bar, List<TextView> titles) {
		// Only 3 of the 5 titles are laid out: items 1 and 3 flank the centre item 2 and item 0 is
		// not attached. At 600 wide, a 60-pixel centre title starts at (600 - 60) / 2 = 270.
		layout(bar, 600, 60);
		assertEquals(3, bar.getChildCount());
		TextView centre = titles.get(2);
		assertEquals((600 - centre.getMeasuredWidth()) / 2, centre.getLeft());
		assertEquals(0, titles.get(1).getLeft());
		assertEquals(600, titles.get(3).getRight());
		assertEquals(null, titles.get(0).getParent());
	}

	private List<TextView> titles() {
		// Each call makes new views without a parent, so a second adapter can hand over views that
		// no bar has yet taken.
		List<TextView> titles = new ArrayList<TextView>();
		for (String s : new String[] { "早餐", "午餐", "晚餐", "夜宵", "甜点" }) {
			titles.add(text(s));
		}
		return titles;
	}

	/**
	 * The two bar classes each declare their own Adapter type, so this builder and copyAdapter
	 * below differ only in the type they return.
	 */
	private static NavigationTitleBar.Adapter navigationAdapter(List<TextView> titles) {
		return new NavigationTitleBar.Adapter() {
			@Override
			public View getView(int position) {
				return titles.get(position);
			}

			@Override
			public int getCount() {
				return titles.size();
			}
		};
	}

	private static CopyOfNavigationTitleBar.Adapter copyAdapter(List<TextView> titles) {
		return new CopyOfNavigationTitleBar.Adapter() {
			@Override
			public View getView(int position) {
				return titles.get(position);
			}

			@Override
			public int getCount() {
				return titles.size();
			}
		};
	}

	/** With padding, the bar takes the whole width it is given and its padding in height. */
	private static void checkPadded(ViewGroup bar, List<TextView> titles) {
		// Padding of 10 left and right and 5 top and bottom, with height AT_MOST 200, should give
		// a height of centre title + 5 + 5 and the full 600 in width.
		bar.setPadding(10, 5, 10, 5);
		bar.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.AT_MOST));
		assertEquals(600, bar.getMeasuredWidth());
		assertEquals(titles.get(2).getMeasuredHeight() + 10, bar.getMeasuredHeight());
	}

	@Test
	public void navigationTitleBarsCentreTheGivenItem() {
		List<TextView> titles = titles();
		NavigationTitleBar bar = new NavigationTitleBar(activity, null);
		bar.setAdapter(navigationAdapter(titles));
		bar.setCenterItemIndex(2);
		checkCentred(bar, titles);
		// A second adapter replaces the items of the first.
		List<TextView> others = titles();
		bar.setAdapter(navigationAdapter(others));
		bar.setCenterItemIndex(2);
		checkCentred(bar, others);
		checkPadded(bar, others);

		List<TextView> copyTitles = titles();
		CopyOfNavigationTitleBar copy = new CopyOfNavigationTitleBar(activity, null);
		copy.setAdapter(copyAdapter(copyTitles));
		copy.setCenterItemIndex(2);
		checkCentred(copy, copyTitles);
		List<TextView> copyOthers = titles();
		copy.setAdapter(copyAdapter(copyOthers));
		copy.setCenterItemIndex(2);
		checkCentred(copy, copyOthers);
		checkPadded(copy, copyOthers);
	}

	@Test
	public void scrollTabBarMovesFocusToTheTouchedTab() throws Exception {
		// In the first adapter both arrows are null, so the bar must work with no arrows at all.
		ScrollTabBar bar = new ScrollTabBar(activity);
		List<TextView> tabs = new ArrayList<TextView>();
		for (String s : new String[] { "推荐", "热门", "最新", "收藏" }) {
			tabs.add(text(s));
		}
		bar.setAdapter(new ScrollTabBar.Adapter() {
			@Override
			public int getCount() {
				return tabs.size();
			}

			@Override
			public View getView(int index) {
				return tabs.get(index);
			}

			@Override
			public View getLeftArrow() {
				return null;
			}

			@Override
			public View getRightArrow() {
				return null;
			}
		});
		bar.setOnFocusChangeListener(new ScrollTabBar.OnFocusChangeListener() {
			@Override
			public void onFocusChange(int lastFocus, int focus) {
				calls.add("changed " + lastFocus + ">" + focus);
			}

			@Override
			public void onBeforeFoucusChanged(int lastFocusIndex, int newFocusIndex) {
				calls.add("before " + lastFocusIndex + ">" + newFocusIndex);
			}
		});
		activity.setContentView(bar);
		shadowOf(Looper.getMainLooper()).idle();
		View tab = tabs.get(2);
		// These are the centre coordinates of tab 2's own bounds, and the tap goes to the bar at
		// that point.
		float x = tab.getLeft() + tab.getWidth() / 2f;
		float y = tab.getTop() + tab.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(touch(now, now, MotionEvent.ACTION_DOWN, x, y));
		bar.dispatchTouchEvent(touch(now, now + 50, MotionEvent.ACTION_UP, x, y));
		// Focus may change later, so the loop sleeps 20 ms of real time and then advances the
		// looper 20 ms, up to 100 rounds, stopping as soon as tab 2 has focus.
		for (int i = 0; i < 100 && bar.getFoucusIndex() != 2; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
		assertEquals(2, bar.getFoucusIndex());
		// The before callback must come ahead of the change callback, and both receive the old
		// index and then the new one.
		assertEquals(Arrays.asList("before 0>2", "changed 0>2"), calls);

		// A second adapter, with arrows and more tabs than fit, replaces the first one's strip.
		View left = text("<");
		// The eight tabs are 100 pixels wide each, 800 in all, and both arrows are now real views.
		View right = text(">");
		bar.setAdapter(new ScrollTabBar.Adapter() {
			@Override
			public int getCount() {
				return 8;
			}

			@Override
			public View getView(int index) {
				TextView tab = text("类" + index);
				tab.setLayoutParams(new LinearLayout.LayoutParams(100, 40));
				return tab;
			}

			@Override
			public View getLeftArrow() {
				return left;
			}

			@Override
			public View getRightArrow() {
				return right;
			}
		});
		shadowOf(Looper.getMainLooper()).idle();
		// Three children after the swap means none of the first adapter's views are left beside
		// the new ones.
		assertEquals(3, bar.getChildCount());
		// Two taps in the middle of the strip, with no scroll between them, are not its end.
		bar.getChildAt(0).scrollTo(200, 0);
		for (int i = 0; i < 2; i++) {
			long at = SystemClock.uptimeMillis();
			bar.dispatchTouchEvent(touch(at, at, MotionEvent.ACTION_DOWN, 50, 20));
			bar.dispatchTouchEvent(touch(at, at + 50, MotionEvent.ACTION_UP, 50, 20));
		}
		assertEquals(View.VISIBLE, right.getVisibility());
		assertEquals(View.VISIBLE, left.getVisibility());
	}

	@Test
	public void segmentControlMovesFocusOnATapOnlyWithAListener() {
		// Three segments of 100 pixels each fill the 300-pixel width, so x = 250 falls in segment
		// 2 (200 to 300).
		SegmentControl segments = new SegmentControl(activity);
		for (String s : new String[] { "全部", "主食", "汤" }) {
			TextView v = text(s);
			v.setLayoutParams(new LinearLayout.LayoutParams(100, 40));
			segments.addView(v);
		}
		segments.setDefaultFocus(0);
		layout(segments, 300, 40);
		long now = SystemClock.uptimeMillis();
		// With no listener set, a tap leaves focus on segment 0.
		segments.dispatchTouchEvent(touch(now, now, MotionEvent.ACTION_DOWN, 250, 20));
		assertEquals(0, segments.getFocusIndex());

		segments.setChangeFocusListener(new ChangeFocusListener() {
			@Override
			public void onFocus(View v, int index) {
				calls.add("focus " + index);
			}

			@Override
			public void onBlur(View v, int index) {
				calls.add("blur " + index);
			}
		});
		segments.dispatchTouchEvent(touch(now, now, MotionEvent.ACTION_DOWN, 250, 20));
		// The focused segment stops being clickable while the others stay clickable.
		assertEquals(2, segments.getFocusIndex());
		assertFalse(segments.getChildAt(2).isClickable());
		assertTrue(segments.getChildAt(0).isClickable());
		// A third tap on the already focused segment adds no callbacks, so the list holds only the
		// first blur and focus.
		segments.dispatchTouchEvent(touch(now, now, MotionEvent.ACTION_DOWN, 250, 20));
		assertEquals(Arrays.asList("blur 0", "focus 2"), calls);
	}

	@Test
	public void showImageViewsStepThroughTheirItems() {
		ShowImageView gallery = new ShowImageView(activity);
		gallery.setAdapter(new ShowImageView.Adapter(activity) {
			@Override
			public int getCount() {
				return 3;
			}

			@Override
			public Object getItem(int position) {
				return position;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				return text("图" + position);
			}
		});
		// showNext is called three times with 3 items, but it stops at index 2 rather than
		// wrapping. The previous step then lands on 1.
		gallery.show();
		gallery.showNext();
		gallery.showNext();
		gallery.showNext();
		assertEquals(2, gallery.getSelectedItemPosition());
		gallery.showPrevious();
		assertEquals(1, gallery.getSelectedItemPosition());

		ShowImageView1 flipper = new ShowImageView1(activity, null);
		// The listener is set before the adapter, so it sees whatever setAdapter reports. It
		// records each view's text with the index and total.
		flipper.setOnShowListener((view, index, total) -> calls.add(((TextView) view).getText() + " " + index + "/" + total));
		flipper.setAdapter(new ShowImageView1.Adapter(activity) {
			@Override
			public int getCount() {
				return 3;
			}

			@Override
			public View getView(int position) {
				return text("图" + position);
			}
		});
		// The last check shows that setAdapter reports the first item. The four entries therefore
		// come from setAdapter (0), two next calls (1 and 2) and previous (1). The third next, at
		// the last item, adds nothing.
		flipper.next();
		flipper.next();
		flipper.next();
		flipper.previous();
		assertEquals(1, flipper.getDisplayedChild());
		assertEquals(Arrays.asList("图0 0/3", "图1 1/3", "图2 2/3", "图1 1/3"), calls);
		// A new adapter's items replace the old ones.
		flipper.setAdapter(new ShowImageView1.Adapter(activity) {
			@Override
			public int getCount() {
				return 2;
			}

			@Override
			public View getView(int position) {
				return text("新" + position);
			}
		});
		assertEquals(2, flipper.getChildCount());
		assertEquals("新0 0/2", calls.get(calls.size() - 1));
	}

	/** A side bar adapter with the first count of the sections A to D; a section's position is ten times its index. */
	private SideBar.Adapter letters(int count) {
		// Section 1 returns -1 for its position. The touch test below moves across it to show that
		// a section with no position is not reported.
		return new SideBar.Adapter() {
			@Override
			public int getSectionCount() {
				return count;
			}

			@Override
			public View getSectionView(int index) {
				return text("ABCD".substring(index, index + 1));
			}

			@Override
			public Object[] getSections() {
				return new Object[] { "A", "B", "C", "D" };
			}

			@Override
			public int getPositionForSection(int section) {
				return section == 1 ? -1 : section * 10;
			}

			@Override
			public int getSectionForPosition(int position) {
				return position / 10;
			}
		};
	}

	@Test
	public void sideBarMapsATouchToItsSectionAndPosition() {
		SideBar bar = new SideBar(activity);
		bar.setAdapter(letters(4));
		bar.setOnSelectedListener((section, position) -> calls.add(section + ":" + position));
		// Before its layout, a touch is taken without an error.
		long before = SystemClock.uptimeMillis();
		// Before layout, a release is still consumed and records nothing, since calls holds only
		// the three later entries.
		assertTrue(bar.dispatchTouchEvent(touch(before, before, MotionEvent.ACTION_UP, 20, 250)));
		layout(bar, 40, 400);
		long now = SystemClock.uptimeMillis();
		// With 4 sections over 400 pixels, each band is 100 high. y = 250 is section 2 at position
		// 20, and y = 150 is section 1, which has no position and is skipped. y = 900 clamps to
		// the last section, 3 at position 30, and y = 10 is section 0 at position 0.
		bar.dispatchTouchEvent(touch(now, now, MotionEvent.ACTION_DOWN, 20, 250));
		bar.dispatchTouchEvent(touch(now, now, MotionEvent.ACTION_MOVE, 20, 150));
		bar.dispatchTouchEvent(touch(now, now, MotionEvent.ACTION_MOVE, 20, 900));
		bar.dispatchTouchEvent(touch(now, now, MotionEvent.ACTION_MOVE, 20, 10));
		assertEquals(Arrays.asList("2:20", "3:30", "0:0"), calls);

		// A new adapter's sections replace the old ones; with none, a touch selects nothing.
		bar.setAdapter(letters(0));
		assertEquals(0, bar.getChildCount());
		assertFalse(bar.dispatchTouchEvent(touch(now, now, MotionEvent.ACTION_DOWN, 20, 250)));
		bar.setAdapter(letters(4));
		assertEquals(4, bar.getChildCount());
		assertEquals(3, calls.size());
	}

	@Test
	public void monthWidgetLaysOutTheMonthAndMoves() {
		MonthWidget month = new MonthWidget(activity);
		// The adapter puts Monday first. Each weekday header shows Calendar's day number, so the
		// header row reads 2 to 7 and then 1 for Sunday.
		month.getCurrentCalendar().set(2024, Calendar.FEBRUARY, 10);
		month.setAdapter(new CalendarAdapter() {
			@Override
			public int getFirstDayOfWeek() {
				return Calendar.MONDAY;
			}

			@Override
			public View getWeekDayCellView(int weekDay) {
				return text(String.valueOf(weekDay));
			}

			@Override
			public View getDayCellView(int idx, DayItem day, Calendar currentCalendar) {
				return text(day.toString());
			}
		});
		// The month starts midweek, so the grid begins with the Monday before ("1-29") and ends
		// with the Sunday after ("3-3"). That is 3 + 29 + 3 = 35 day cells in five weeks, after
		// the 7 header cells.
		List<String> february = texts(month);
		assertEquals(Arrays.asList("2", "3", "4", "5", "6", "7", "1", "1-29"), february.subList(0, 8));
		assertEquals(7 + 35, february.size());
		assertEquals("3-3", february.get(february.size() - 1));

		// Index 7 is the first day cell, just after the headers. For the next month it is "2-26",
		// and the grid runs to "3-31".
		month.nextMonth();
		List<String> march = texts(month);
		assertEquals("2-26", march.get(7));
		assertEquals("3-31", march.get(march.size() - 1));
		// Two steps back from the later month reach the earlier one, which begins on a Monday, so
		// its first cell is "1-1". The current calendar follows each move.
		month.preMonth();
		month.preMonth();
		List<String> january = texts(month);
		assertEquals("1-1", january.get(7));
		assertEquals("2-4", january.get(january.size() - 1));
		assertEquals(Calendar.JANUARY, month.getCurrentCalendar().get(Calendar.MONTH));
	}

	@Test
	public void resourceImageAdapterServesTheDrawablesBitmaps() {
		ResourceImageAdapter adapter = new ResourceImageAdapter(activity);
		adapter.setResources(new int[] { R.drawable.icon, R.drawable.image_default_color });
		assertEquals(2, adapter.getCount());
		// The second call passes the first view back for reuse. The pixel checks at (1, 1) compare
		// each bitmap with a fixed colour, so each position must show its own resource even when a
		// view is reused.
		ImageView first = (ImageView) adapter.getView(0, null, new FrameLayout(activity));
		assertEquals(Color.rgb(0xFF, 0x8C, 0x00), ((BitmapDrawable) first.getDrawable()).getBitmap().getPixel(1, 1));
		ImageView second = (ImageView) adapter.getView(1, first, new FrameLayout(activity));
		assertEquals(Color.rgb(0x9E, 0x9E, 0x9E), ((BitmapDrawable) second.getDrawable()).getBitmap().getPixel(1, 1));
	}
}
