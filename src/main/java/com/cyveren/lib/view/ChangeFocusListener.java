/*
 * Callback pair for an indexed view gaining or losing focus.
 */
package com.cyveren.lib.view;

import android.view.View;

public interface ChangeFocusListener {

    public void onFocus(View v, int index);

    public void onBlur(View v, int index);
}
