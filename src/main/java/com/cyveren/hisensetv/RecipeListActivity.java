/*
 * Pages through recipe search results, twelve per request, in one reused RecipeGridContainer. The
 * query comes either from a system search intent or from extras. A system search is saved to
 * recent suggestions and always runs as a keyword search; extras supply the type, key and title.
 * Each fetched page is appended to recipeLists, and index marks the page on screen. The arrows
 * move between loaded pages, and onRight requests a new page only when the last loaded page is
 * showing. isEnd is set by a short or failed fetch and hides the right arrow once the last page is
 * reached.
 */
package com.cyveren.hisensetv;

import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.provider.SearchRecentSuggestions;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyveren.hisensetv.widget.RecipeGridContainer;
import com.cyveren.hisensetv.widget.TitleBar;
import com.cyveren.lib.net.Protocol;
import com.cyveren.recipe.activities.BaseActivity;
import com.cyveren.recipe.bean.RecipeList;
import com.cyveren.recipe.common.Common;
import com.cyveren.webapi.bean.Bean;

import java.io.IOException;
import java.util.ArrayList;

public class RecipeListActivity extends BaseActivity {
    /**
     * getProtocol sends every type except SEARCH_TYPE_TAG to keyword search, so ingredient and
     * keyword lookups make the same request.
     */
    public final static int SEARCH_TYPE_INGREDIENT = 0;
    public final static int SEARCH_TYPE_TAG = 1;
    public final static int SEARCH_TYPE_KEYWORD = 2;
    private static final int PAGE_SIZE = 12;
    private String title;
    /**
     * Defaults to 0, which is SEARCH_TYPE_INGREDIENT, when the extras give no type.
     */
    private int type;
    private String searchKey;
    private View leftArrow;
    private View rightArrow;
    RecipeGridContainer gridPage;
    /**
     * Once true it is never reset, so no further pages are requested after the end or an error.
     */
    private boolean isEnd;
    private LinearLayout container;
    /**
     * -1 means no page is shown yet. request uses (index + 1) * PAGE_SIZE as its offset, so the
     * first fetch starts at 0 and, while page 1 is showing, the next one starts at 24.
     */
    private int index = -1;
    /**
     * Loaded pages in fetch order; the page at position n is the one shown when index equals n.
     */
    private ArrayList<RecipeList> recipeLists = new ArrayList<RecipeList>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Intent.ACTION_SEARCH.equals(getIntent().getAction())) {
            searchKey = getIntent().getStringExtra(SearchManager.QUERY);
            SearchRecentSuggestions suggestions = new SearchRecentSuggestions(this,
                    SearchSuggestionProvider.AUTHORITY, SearchSuggestionProvider.MODE);
            // Records the query so it can be offered again as a search suggestion.
            suggestions.saveRecentQuery(searchKey, null);
            type = SEARCH_TYPE_KEYWORD;
            title = searchKey;
        } else {
            Bundle bundle = getIntent().getExtras();
            if (bundle.containsKey("recipe_list_type")) {
                type = bundle.getInt("recipe_list_type");
            }
            if (bundle.containsKey("recipe_list_search_key")) {
                searchKey = bundle.getString("recipe_list_search_key");
            }
            if (bundle.containsKey("recipe_list_title")) {
                title = bundle.getString("recipe_list_title");
            }
        }
        // Fallback title used when neither the search query nor the extras provide one.
        if (title == null) {
            title = "菜谱";
        }
        setContentView(R.layout.a_recipe_list);
        container = (LinearLayout) findViewById(R.id.grid_container);
        initTitleBar();
        leftArrow = findViewById(R.id.left_arrow);
        rightArrow = findViewById(R.id.right_arrow);
        leftArrow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onLeft();
            }
        });
        // Only ACTION_DOWN of D-pad left pages back, so one press moves one page. Returning true
        // consumes the key, so focus does not move on as well.
        leftArrow.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean handled = false;
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    onLeft();
                    handled = true;
                }
                return handled;
            }
        });
        rightArrow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onRight();
            }
        });
        rightArrow.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean handled = false;
                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    onRight();
                    handled = true;
                }
                return handled;
            }
        });

        // No earlier page exists before the first fetch, so the left arrow starts hidden.
        leftArrow.setVisibility(View.INVISIBLE);
        gridPage = new RecipeGridContainer(context);

        container.addView(gridPage);
        request();
    }

    private void onLeft() {
        // Does nothing on the first page or before any page has loaded.
        if (index > 0) {
            prePage(recipeLists.get(index - 1));
        }
    }

    private void onRight() {
        // Reuse already loaded pages, otherwise fetch the next one
        if (index < recipeLists.size() - 1) {
            nextPage(recipeLists.get(index + 1));
        } else {
            request();
        }
    }

    private void initTitleBar() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        TextView centerView = (TextView) View
                .inflate(context, R.layout.v_title_text, null);
        centerView.setText(title);
        titleBar.addCenterView(centerView);
        Button leftView = (Button) View.inflate(context, R.layout.v_title_back,
                null);
        titleBar.addLeftView(leftView);
        leftView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                context.finish();
            }
        });

        Button searchView = (Button) View
                .inflate(context, R.layout.v_search, null);
        searchView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, SearchActivity.class));
            }
        });
        titleBar.addRightView(searchView);
    }

    /**
     * Releases the current cells before rebuilding the grid from the earlier page. A later page
     * always exists here, so the right arrow is shown again.
     */
    private void prePage(RecipeList list) {
        if (gridPage != null) {
            gridPage.free();
        }
        index--;
        gridPage.build(4, 3, list.recipes, 0);
        gridPage.refresh();
        rightArrow.setVisibility(View.VISIBLE);
        if (index == 0) {
            leftArrow.setVisibility(View.INVISIBLE);
        }
        container.requestFocus();
    }

    private void nextPage(RecipeList list) {
        if (gridPage != null) {
            gridPage.free();
        }
        // A newly fetched page has just been appended at the end of recipeLists, so incrementing
        // keeps index equal to its position.
        index++;
        gridPage.build(4, 3, list.recipes, 0);
        gridPage.refresh();
        if (index > 0) {
            leftArrow.setVisibility(View.VISIBLE);
        }
        // After paging back and forward again, the arrow is hidden only on reaching the last
        // loaded page once isEnd is set.
        if (isEnd) {
            rightArrow.setVisibility(View.INVISIBLE);
        }
        container.requestFocus();
    }

    /**
     * Tag searches use the tag endpoint; all other types use the keyword endpoint. Both calls take
     * the count before the offset.
     */
    private Protocol getProtocol(int offset, int num) {
        Protocol p;
        if (type == SEARCH_TYPE_TAG) {
            p = WebAPI.getTagSearchRecipes(context, false, searchKey, num,
                    offset);
        } else {
            p = WebAPI.getKeywordSearchRecipes(context, false, searchKey, num,
                    offset);
        }
        return p;
    }

    private void request() {
        Common.showProgress(context);
        // Example: with index 1 showing, the offset is (1 + 1) * 12 = 24, which requests the third
        // page.
        int offset = (index + 1) * PAGE_SIZE;
        Protocol pro = getProtocol(offset, PAGE_SIZE);
        pro.startTrans(new Protocol.OnJsonProtocolResult(RecipeList.class) {

            @Override
            public void onResult(Bean o) {
                final RecipeList result = (RecipeList) o;
                // A short page marks the end. An exact multiple of 12 results only finds the end
                // when the next, empty page arrives, which then is not shown.
                if (result.recipes.size() < PAGE_SIZE) {
                    isEnd = true;
                }
                context.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // An empty page after at least one shown page is not stored, so index and
                        // recipeLists stay in step; only the right arrow is hidden.
                        if (index >= 0 && result.recipes.size() == 0) {
                            rightArrow.setVisibility(View.INVISIBLE);
                            Common.dismissProgress();
                            return;
                        }
                        // The first page is stored and shown even when empty, which moves index
                        // from -1 to 0.
                        recipeLists.add(result);
                        nextPage(result);
                        Common.dismissProgress();
                        // Checked after nextPage, so index 0 here means the very first page came
                        // back empty.
                        if (index == 0 && result.recipes.size() == 0) {
                            Toast.makeText(context, "没有找到相关菜谱", Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                });
            }

            @Override
            public void onException(final Exception e) {
                context.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // Any failure ends paging. A network IOException gets the connection
                        // toast; other errors show the no-results toast only when no page has been
                        // shown.
                        isEnd = true;
                        rightArrow.setVisibility(View.INVISIBLE);
                        Common.dismissProgress();
                        if (e instanceof IOException) {
                            Toast.makeText(context, "无法连接到网络", Toast.LENGTH_SHORT)
                                    .show();
                        } else if (index == -1) {
                            Toast.makeText(context, "没有找到相关菜谱", Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                });
            }
        });
    }

    @Override
    public void free() {
        if (gridPage != null) {
            gridPage.free();
        }
        recipeLists.clear();
    }

}
