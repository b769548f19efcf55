/*
 * Shows the day's recommended recipe: its image, name, introduction, today's date, a description
 * line and a table of ingredient buttons. The first onShow fetches the recommendation for the
 * current date; once bean is set, onShow only refocuses the image. If the fetch fails, the
 * recommendation is parsed from a bundled raw resource and shown with a default image instead.
 * refreshDailyRecommend fills the views from bean. It wires the image to open RecipeDetail with
 * the recipe, and each ingredient to open RecipeListActivity searching for that ingredient.
 */
package com.cyveren.hisensetv;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyveren.hisensetv.bean.DailyRecommendBean;
import com.cyveren.hisensetv.widget.TableAdapter;
import com.cyveren.hisensetv.widget.TableWidget;
import com.cyveren.hisensetv.widget.TitleBar;
import com.cyveren.lib.net.ImageCacheProtocol;
import com.cyveren.lib.net.Protocol;
import com.cyveren.lib.util.CalendarHelper;
import com.cyveren.lib.util.Logger;
import com.cyveren.recipe.activities.BaseActivity;
import com.cyveren.recipe.common.Common;
import com.cyveren.webapi.bean.Bean;

import java.io.DataInputStream;
import java.util.Calendar;

public class Recommend extends MainItemWidget {
    private View container;
    /**
     * Stays null until the fetch or the fallback sets it; onShow uses that to decide whether to
     * fetch.
     */
    private DailyRecommendBean bean;
    private ImageView recipeImage;
    private TableWidget table;
    private TableAdapter tableAdapter;
    private TextView recipeDes;
    private TextView recipeName;
    private TextView date;
    private TextView lunarDate;

    /**
     * The layout is inflated once here, and getView always returns that same container.
     */
    public Recommend(BaseActivity activity) {
        super(activity);
        container = View.inflate(context, R.layout.a_recommend,
                null);
        TitleBar titleBar = (TitleBar) container.findViewById(R.id.title_bar);
        TextView centerView = (TextView) View
                .inflate(context, R.layout.v_title_text, null);
        centerView.setText("小厨菜谱");
        titleBar.addCenterView(centerView);

        recipeImage = (ImageView) container.findViewById(R.id.recipe_image);
        recipeDes = (TextView) container.findViewById(R.id.recipe_introduction);
        recipeName = (TextView) container.findViewById(R.id.recipe_name);
        date = (TextView) container.findViewById(R.id.date);
        lunarDate = (TextView) container.findViewById(R.id.lunar_date);
        table = (TableWidget) container.findViewById(R.id.recommend_ingredients);
    }

    private void request() {
        Logger.e("Request !!! ");
        Common.showProgress(context);
        // The request is keyed by the current date, formatted by CalendarHelper.
        Protocol p = WebAPI.getDailyRecipe(context, CalendarHelper
                .getCalendarFormatString(Calendar.getInstance()));
        p.startTrans(new Protocol.OnJsonProtocolResult(DailyRecommendBean.class) {
            @Override
            public void onException(final Exception e) {
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Fall back to the bundled recommendation data
                        DataInputStream dis = null;
                        try {
                            dis = new DataInputStream(context.getResources()
                                    .openRawResource(
                                            R.raw.widget_data));
                            // Reads available() bytes in one read call and decodes them as UTF-8.
                            byte[] data = new byte[dis.available()];
                            dis.read(data);
                            dis.close();
                            String result = new String(data, 0, data.length, "utf-8");
                            bean = new DailyRecommendBean();
                            bean.parse(result);
                            refreshDailyRecommend();
                            // These lines run after refreshDailyRecommend, so they override the
                            // image and date line it set.
                            recipeImage.setImageResource(R.drawable.widget_recipe_default_image);
                            lunarDate.setVisibility(View.INVISIBLE);
                        } catch (Exception e) {
                        }
                        Common.dismissProgress();
                    }
                });
            }

            @Override
            public void onResult(final Bean o) {
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Both callbacks set bean on the UI thread, the same thread onShow reads
                        // it from.
                        bean = (DailyRecommendBean) o;
                        refreshDailyRecommend();
                        Common.dismissProgress();
                    }
                });
            }
        });
    }

    private void refreshDailyRecommend() {
        ImageCacheProtocol imgP = new ImageCacheProtocol(context,
                bean.recipe.photo_path);
        imgP.startTrans(recipeImage);
        // The click listener reads bean when clicked, so it always opens the recommendation
        // currently held.
        container.findViewById(R.id.recipe_image_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, RecipeDetail.class);
                Bundle bundle = new Bundle();
                // The whole recipe is passed; RecipeDetail shows it directly if it has steps and
                // otherwise fetches it by cook_id.
                bundle.putSerializable("recipe", bean.recipe);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
        recipeDes.setText(bean.news);
        recipeName.setText(bean.display_name);
        Calendar now = Calendar.getInstance();
        Logger.e("CalendarHelper.getYearMonthDayString(now) : " + CalendarHelper.getYearMonthDayString(now));
        // The date shown comes from the device clock, not from the fetched data.
        date.setText(CalendarHelper.getYearMonthDayString(now));
        lunarDate.setText(bean.description);
        tableAdapter = new TableAdapter() {
            @Override
            public int getRowCount() {
                return 2;
            }

            @Override
            public int getColumnCount() {
                return 3;
            }

            @Override
            public int getCount() {
                // The table's size follows the ingredient list; after free clears that list, this
                // returns 0.
                return bean == null ? 0 : bean.ingredients.size();
            }

            @Override
            public View getTableItemView(int tableIndex) {
                View v = View.inflate(context, R.layout.v_recommend_ingredient_item, null);
                // An index past the ingredient list gets the bare layout, with no text and no
                // click handler.
                if (tableIndex < bean.ingredients.size()) {
                    final String text = bean.ingredients.get(tableIndex).name;
                    TextView button = (TextView) v.findViewById(R.id.home_recommend_txt);
                    button.setText(text);
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, RecipeListActivity.class);
                            // RecipeListActivity sends ingredient searches to its keyword
                            // endpoint, using the ingredient name as both key and title.
                            intent.putExtra("recipe_list_type", RecipeListActivity.SEARCH_TYPE_INGREDIENT);
                            intent.putExtra("recipe_list_title", text);
                            intent.putExtra("recipe_list_search_key", text);
                            context.startActivity(intent);
                        }
                    });
                }
                return v;
            }
        };
        table.setAdapter(tableAdapter);
    }

    @Override
    public void onResume(Intent intent) {

    }

    @Override
    public void onShow(Intent intent) {
        // Fetches only while nothing is loaded; after that, showing the panel just refocuses the
        // image.
        if (bean == null) {
            request();
        } else {
            container.findViewById(R.id.recipe_image_container).requestFocus();
        }
    }

    @Override
    public void free() {
        if (bean != null) {
            // bean stays non-null, so a later onShow does not fetch again, and the table count
            // drops to 0.
            bean.ingredients.clear();
        }
    }

    @Override
    public View getView() {
        return container;
    }
}
