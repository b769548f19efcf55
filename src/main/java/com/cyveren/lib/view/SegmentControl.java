/*
 * Treats each child as a segment, of which one is focused. The focused child is made
 * non-clickable, every touch on the bar is intercepted and hit-tested against the children, and
 * the listener gets onBlur for the old segment and onFocus for the new one.
 */
package com.cyveren.lib.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public class SegmentControl extends LinearLayout {
	private ChangeFocusListener	listener;
	private boolean				enable	= true;
	private View				focused;

	public SegmentControl(Context context) {
		super(context);
	}

	public SegmentControl(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		enable = enabled;
	}

	protected void onFinishInflate() {
		super.onFinishInflate();
		// After inflation, the first child is focused without calling the listener.
		setDefaultFocus(0);
	}

	public void setDefaultFocus(int focusIndex) {
		this.focused = getChildAt(focusIndex);
		if (focused != null) {
			focused.setClickable(false);
		}
	}

	public void setChangeFocusListener(ChangeFocusListener adapter) {
		this.listener = adapter;
	}

	public void notifyDataChanged() {
		setChangeFocusListener(listener);
	}

	protected void changeFocus(View focus, View lastFocused) {
		// Without a listener, nothing changes, not even the stored focus.
		if (listener != null) {
			if (lastFocused != null) {
				if (focus == this.focused) {
					return;
				}
				lastFocused.setClickable(true);
				// getFocusIndex still returns the old segment's index here, because focused
				// changes on the next line.
				listener.onBlur(lastFocused, getFocusIndex());
			}
			this.focused = focus;
			focused.setClickable(false);
			listener.onFocus(focused, getFocusIndex());
		}
	}

	public int getFocusIndex() {
		int cnt = getChildCount();
		for (int i = 0; i < cnt; i++) {
			if (focused != null) {
				if (focused == getChildAt(i)) {
					return i;
				}
			}
		}
		// A null focus, or one that is not a child, also reads as 0.
		return 0;
	}

	public void changeFocus(int focusIndex) {
		changeFocus(getChildAt(focusIndex), focused);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Every branch returns true, so children never receive touches; focus changes on
		// touch-down, and a disabled control swallows the touch.
		if (enable) {
			int x = (int) ev.getX();
			int y = (int) ev.getY();
			for (int i = 0, cnt = getChildCount(); i < cnt; i++) {
				View v = getChildAt(i);
				Rect bounds = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
				if (bounds.contains(x, y)) {
					changeFocus(v, focused);
					return true;
				}
			}
			return true;
		} else {
			return true;
		}
	}
}
