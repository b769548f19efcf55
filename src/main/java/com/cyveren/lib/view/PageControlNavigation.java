/*
 * Callbacks through which PageControl reports drawing, the offset from the current page, and page
 * changes.
 */
package com.cyveren.lib.view;

import android.graphics.Canvas;
import android.graphics.Rect;

public interface PageControlNavigation{

    public void onDraw(Canvas canvas, Rect rect, int size, int index);
    
    public void onScrollOffset(int offsetX, int offsetY);
    
    public void onChange(int index, int old, int size);
}
