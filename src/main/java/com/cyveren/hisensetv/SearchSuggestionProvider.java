/*
 * Keeps recent search queries for suggestions by registering this authority and the query-only
 * database mode with the framework's provider base class.
 */
package com.cyveren.hisensetv;

import android.content.SearchRecentSuggestionsProvider;

public class SearchSuggestionProvider extends SearchRecentSuggestionsProvider {
	public static final String AUTHORITY = "com.cyveren.recipe.HITV.SuggestionProvider";
	public static final int MODE = SearchRecentSuggestionsProvider.DATABASE_MODE_QUERIES;

	public SearchSuggestionProvider() {
		setupSuggestions(AUTHORITY, MODE);
	}
}
