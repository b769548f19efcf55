/*
 * Declares an empty class in the widget package with no members.
 */
package com.cyveren.hisensetv.widget;

public class SearchWidget {
}
