/*
 * Shows a list of item views as a sheet at the bottom of a full-window popup. The popup has a
 * translucent backdrop, and tapping the empty area above the sheet dismisses it. setAdapter builds
 * the item views and tags each one with its index. A tap on an item reports the view and its index
 * to the listener, then dismisses the popup. show opens the popup and plays the animation from
 * getStartAnimation on the sheet when that method returns one.
 */
package com.cyveren.lib.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

public class ActionSheet {

    /**
     * Receives the tapped item view and the index that setAdapter stored in its tag; the sheet is
     * dismissed right after this call returns.
     */
    public interface OnActionSheetListener {
        public void onClick(View itemView, int index);
    }

    /**
     * getView is called once for each index from 0 to getCount()-1 while setAdapter runs; a null
     * getBackground falls back to a translucent black fill.
     */
    public static abstract class Adapter {
        public abstract int getCount();
        public abstract View getView(int index);
        public abstract Drawable getBackground();
    }

    private Context context;
    private LinearLayout container;
    private PopupWindow popWindow;
    private LinearLayout root;
    private OnActionSheetListener listener;

    public ActionSheet(Context context) {
        this.context = context;
        root = new LinearLayout(context);
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        root.setOrientation(LinearLayout.VERTICAL);
        // Translucent black with alpha 0x70 covers the whole popup, so the screen behind stays
        // visible but dimmed.
        root.setBackgroundColor(0x70000000);

        // empty area above the sheet; tapping it closes the sheet
        LinearLayout l = new LinearLayout(context);
        // Weight 1 with fill-parent height makes this filler take every pixel the container leaves
        // free, which pushes the container to the bottom edge.
        l.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 1));
        l.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                hide();
            }
        });

        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setGravity(Gravity.CENTER_HORIZONTAL);
        container.setPadding(40, 20, 40, 20);

        root.addView(l);
        root.addView(container);
        // The popup fills the window, and its last argument makes it focusable, so it takes key
        // and touch input while open.
        popWindow = new PopupWindow(root, LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, true);
        // PopupWindow relies on having a background to react to the back key and outside touches,
        // so an empty drawable is set.
        popWindow.setBackgroundDrawable(new BitmapDrawable());
        popWindow.setFocusable(true);
    }

    /**
     * Each call appends the adapter's views to the container; the background is chosen before any
     * item is added.
     */
    public void setAdapter(Adapter ada) {
        int cnt = ada.getCount();
        container.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        Drawable back = ada.getBackground();
        if (back != null) {
            container.setBackgroundDrawable(back);
        } else {
            container.setBackgroundColor(0xc0000000);
        }
        for (int i = 0; i < cnt; ++i) {
            View convertView = ada.getView(i);
            // The index is stored as the tag so the one click handler shape can recover it later;
            // for example, the third item gets tag 2 and the listener receives 2.
            convertView.setTag(i);
            convertView.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    // The listener is optional, and the sheet closes after any item tap whether or
                    // not one is set; the cast unboxes the Integer tag set above.
                    if (listener != null) listener.onClick(v, (Integer) v.getTag());
                    hide();
                }
            });

            container.addView(convertView);
        }
    }

    public void setOnActionSheetClickListener(OnActionSheetListener l) {
        listener = l;
    }

    /**
     * The view argument only anchors the popup to its window; the popup's size does not depend on
     * it.
     */
    public void show(View root) {
        popWindow.showAtLocation(root, Gravity.BOTTOM | Gravity.RIGHT, 0, 0);
        Animation ani = getStartAnimation();
        if (ani != null) {
            container.startAnimation(ani);
        }
    }

    /**
     * Subclasses can override this; a returned Animation runs on the item container on every show,
     * and null plays none.
     */
    public Animation getStartAnimation() {
        return null;
    }

    public void hide() {
        popWindow.dismiss();
    }
}
