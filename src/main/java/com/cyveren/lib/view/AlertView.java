/*
 * Shows a message and one close button in a dark box centred on a full-window translucent popup.
 * setMessage rebuilds the box contents and must run before show to have anything to display.
 * Tapping the button, or any tap that reaches the backdrop, dismisses the popup. show opens the
 * popup and plays the animation from getStartAnimation on the box when that method returns one.
 */
package com.cyveren.lib.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

public class AlertView {

    public interface OnClickListener {
        public void onClick(int index,String token);
    }

    public static abstract class Adapter {
        public abstract int getCount();
        public abstract String getText(int index);
        public abstract OnClickListener getClickListener();
    }

    private Context context;
    private LinearLayout container;
    private PopupWindow popWindow;
    private LinearLayout root;
    /**
     * These button dimensions are raw pixel values passed straight to LayoutParams, so the button
     * does not scale with screen density.
     */
    public static final int BUTTON_HEIGHT = 40;
    public static final int BUTTON_WIDTH = 250;

    public AlertView(Context context) {
        this.context = context;
        root = new LinearLayout(context);
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0x70000000);
        // The 30-pixel vertical padding keeps the centred box clear of the top and bottom edges
        // when the message is long.
        root.setPadding(0, 30, 0, 30);

        // Any tap that reaches the backdrop closes the alert.
        root.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                hide();
            }
        });

        // Centring on both axes places the box in the middle of the window.
        root.setGravity(Gravity.CENTER);

        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setGravity(Gravity.CENTER_HORIZONTAL);
        container.setPadding(40, 20, 40, 20);

        root.addView(container);

        popWindow = new PopupWindow(root, LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, true);
        popWindow.setBackgroundDrawable(new BitmapDrawable());
        popWindow.setFocusable(true);
    }

    /**
     * Removing the old views first means each call replaces the previous message and button
     * instead of adding to them.
     */
    public void setMessage(String text) {
        container.removeAllViews();
        // With wrap-content width, the box is at least the button's 250 pixels plus 40+40 padding,
        // that is 330 pixels wide, and grows with longer text.
        container.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        container.setBackgroundColor(0xc0000000);

        TextView tv = new TextView(context);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(15);
        tv.setText(text);

        container.addView(tv);

        Button b = new Button(context);
        b.setGravity(Gravity.CENTER);
        b.setTextSize(25);
        b.setTextColor(Color.WHITE);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(BUTTON_WIDTH, BUTTON_HEIGHT);
        // The 10-pixel margins above and below keep the button apart from the text and from the
        // box's lower padding.
        lp.setMargins(0, 10, 0, 10);


        b.setLayoutParams(lp);
        b.setText("返回");
        // The button only dismisses; no callback is reported to the caller.
        b.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                hide();
            }
        });

        container.addView(b);

    }

    /**
     * The popup is filled to the window regardless of the anchor view, so gravity and the zero
     * offsets have no visible effect on its size.
     */
    public void show(View root) {
        popWindow.showAtLocation(root, Gravity.BOTTOM | Gravity.RIGHT, 0, 0);
        Animation ani = getStartAnimation();
        if (ani != null) {
            container.startAnimation(ani);
        }
    }

    /**
     * Subclasses can override this to animate the box on each show; null means no animation.
     */
    public Animation getStartAnimation() {
        return null;
    }

    public void hide() {
        popWindow.dismiss();
    }
}
