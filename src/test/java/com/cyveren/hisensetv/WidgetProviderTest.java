/*
 * Tests the home-screen WidgetProvider through ShadowAppWidgetManager. Creating a widget runs its
 * update, which fetches the day's recommendation and fills in the recipe name, the image, six
 * ingredient cells and their click intents. setUp turns Wi-Fi on and empties WebAPI.HOST before
 * each test. today() asks the server for the same day through the app's own request, so
 * expectations match whatever the server returns. day() builds replies from the bundled
 * widget_data JSON with a chosen name and ingredient count, and a local server on
 * RecipeServer.PORT returns them.
 */
package com.cyveren.hisensetv;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.cyveren.hisensetv.bean.DailyRecommendBean;
import com.cyveren.lib.util.CalendarHelper;
import com.cyveren.recipe.bean.RecipeList;
import com.cyveren.server.RecipeServer;
import com.cyveren.testing.Host;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class WidgetProviderTest {
	/**
	 * The cell order matches the ingredient index: the i-th cell shows and opens the i-th
	 * ingredient.
	 */
	private static final int[] CELLS = { R.id.widget_table1, R.id.widget_table2, R.id.widget_table3, R.id.widget_table4,
			R.id.widget_table5, R.id.widget_table6 };
	private final Application app = RuntimeEnvironment.getApplication();
	private ShadowAppWidgetManager widgets;

	@Before
	public void setUp() throws Exception {
		Host.wifi(app);
		// As in a fresh process where the app has never been opened: no HOST is read yet.
		ReflectionHelpers.setStaticField(com.cyveren.helper.WebAPI.class, "HOST", "");
		widgets = shadowOf(AppWidgetManager.getInstance(app));
	}

	private static String text(View widget, int id) {
		return ((TextView) widget.findViewById(id)).getText().toString();
	}

	private static List<String> cells(View widget) {
		List<String> texts = new ArrayList<String>();
		for (int id : CELLS) {
			texts.add(text(widget, id));
		}
		return texts;
	}

	/** The day's recommendation, asked of the server through the app's own request. */
	private DailyRecommendBean today() throws Exception {
		BlockingQueue<Object> answer = new ArrayBlockingQueue<Object>(1);
		// The request runs synchronously on the test thread with today's date as formatted by
		// CalendarHelper, and Host.into puts the parsed bean into the queue.
		WebAPI.getDailyRecipe(app, CalendarHelper.getCalendarFormatString(Calendar.getInstance()))
				.startTransSynchronized(Host.into(answer, DailyRecommendBean.class), true);
		return (DailyRecommendBean) Host.next(answer);
	}

	private Intent click(View widget, int id) {
		widget.findViewById(id).performClick();
		// Clicks on the widget start activities from the application, so the application's shadow
		// records the intent.
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void updateShowsTheServersRecipeWithItsImage() throws Exception {
		Host.recipeServer();
		int id = widgets.createWidget(WidgetProvider.class, R.layout.w_widget);
		DailyRecommendBean day = today();
		List<String> names = new ArrayList<String>();
		// The names are kept in the server's order, which the six cells are expected to follow.
		for (RecipeList.Ingredient ingredient : day.ingredients) {
			names.add(ingredient.name);
		}
		// The reply is applied on the network's thread, so the test waits for all of it.
		Host.await(() -> text(widgets.getViewFor(id), R.id.widget_recipe_name).equals(day.display_name)
				&& names.equals(cells(widgets.getViewFor(id))));
		Host.await(() -> Host.showsServerImage(widgets.getViewFor(id).findViewById(R.id.widget_recipe_image)));
	}

	@Test
	public void clicksOpenTheRecipeItsIngredientsAndTheTabs() throws Exception {
		Host.recipeServer();
		int id = widgets.createWidget(WidgetProvider.class, R.layout.w_widget);
		DailyRecommendBean day = today();
		Host.await(() -> text(widgets.getViewFor(id), R.id.widget_recipe_name).equals(day.display_name)
				&& cells(widgets.getViewFor(id)).get(5).equals(day.ingredients.get(5).name));
		// The wait only sees texts; the short sleep gives the rest of the same update time to be
		// applied before the view is taken.
		Thread.sleep(100);
		View widget = widgets.getViewFor(id);

		Intent recipe = click(widget, R.id.widget_recipe_image_container);
		assertEquals(RecipeDetail.class.getName(), recipe.getComponent().getClassName());
		// The recipe travels as a serializable extra, and cook_id identifies it.
		assertEquals(day.recipe.cook_id, ((RecipeList.Recipe) recipe.getSerializableExtra("recipe")).cook_id);
		for (int i = 0; i < CELLS.length; i++) {
			Intent list = click(widget, CELLS[i]);
			assertEquals(RecipeListActivity.class.getName(), list.getComponent().getClassName());
			assertEquals(day.ingredients.get(i).name, list.getStringExtra("recipe_list_search_key"));
		}
		int[] bottom = { R.id.widget_bottom_recommend, R.id.widget_bottom_catelog, R.id.widget_bottom_ingredient };
		for (int i = 0; i < bottom.length; i++) {
			Intent tab = click(widget, bottom[i]);
			assertEquals(MainActivity.class.getName(), tab.getComponent().getClassName());
			// The bottom entries pass their position as main_index_key: recommend 0, catalog 1,
			// ingredient 2.
			assertEquals(i, tab.getIntExtra("main_index_key", -1));
		}
	}

	@Test
	public void withoutTheServerTheBundledDataStaysAndWorks() throws Exception {
		Host.stopRecipeServer();
		int id = widgets.createWidget(WidgetProvider.class, R.layout.w_widget);
		// The failed request has had its time before the widget is looked at.
		Thread.sleep(300);
		View widget = widgets.getViewFor(id);
		// With no server reply, the bundled recommendation that the widget starts with stays in
		// place.
		assertEquals("宫保鸡丁", text(widget, R.id.widget_recipe_name));
		assertEquals(Arrays.asList("鸡胸", "花生", "干辣椒", "花椒", "葱", "黄瓜"), cells(widget));
		// The bundled recipe opens with cook_id 1002.
		assertEquals(1002, ((RecipeList.Recipe) click(widget, R.id.widget_recipe_image_container).getSerializableExtra("recipe")).cook_id);
		assertEquals("黄瓜", click(widget, R.id.widget_table6).getStringExtra("recipe_list_search_key"));
	}

	/** The bundled day with its name and its ingredients, named 料1 to 料count, replaced. */
	private String day(String name, int count) throws Exception {
		StringBuilder list = new StringBuilder();
		for (int i = 1; i <= count; i++) {
			// For count 3 this builds
			// {"id":1,"name":"料1"},{"id":2,"name":"料2"},{"id":3,"name":"料3"}, with a comma before
			// every entry except the first.
			list.append(i == 1 ? "" : ",").append("{\"id\":").append(i).append(",\"name\":\"料").append(i).append("\"}");
		}
		String bundled = new String(app.getResources().openRawResource(R.raw.widget_data).readAllBytes(), "utf-8");
		// The regex matches each ingredients array up to the first closing bracket and swaps in
		// the built list.
		return bundled.replace("\"display_name\":\"宫保鸡丁\"", "\"display_name\":\"" + name + "\"")
				.replaceAll("\"ingredients\":\\[[^\\]]*\\]", "\"ingredients\":[" + list + "]");
	}

	@Test
	public void aDayWithMoreOrFewerThanSixIngredientsIsShown() throws Exception {
		Host.stopRecipeServer();
		AtomicReference<String> reply = new AtomicReference<String>();
		// The recipe server was stopped first, so this server can bind its port; the app's
		// requests reach it, and it reads the reply anew on each request.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", RecipeServer.PORT), 0);
		server.createContext("/", exchange -> Host.replyJson(exchange, reply.get()));
		server.start();
		try {
			reply.set(day("七样", 7));
			int id = widgets.createWidget(WidgetProvider.class, R.layout.w_widget);
			// Of seven ingredients only the first six are shown, since the widget has six cells.
			Host.await(() -> text(widgets.getViewFor(id), R.id.widget_recipe_name).equals("七样")
					&& cells(widgets.getViewFor(id)).equals(Arrays.asList("料1", "料2", "料3", "料4", "料5", "料6")));

			// Every widget gets the day, and each of the three cells opens its ingredient.
			reply.set(day("三样", 3));
			// Two widgets created at once each get the three-ingredient day; cells past the third
			// are not checked.
			int[] ids = widgets.createWidgets(WidgetProvider.class, R.layout.w_widget, 2);
			for (int each : ids) {
				Host.await(() -> text(widgets.getViewFor(each), R.id.widget_recipe_name).equals("三样")
						&& cells(widgets.getViewFor(each)).subList(0, 3).equals(Arrays.asList("料1", "料2", "料3")));
			}
			Thread.sleep(100);
			// The third cell of the second widget opens the third ingredient.
			assertEquals("料3", click(widgets.getViewFor(ids[1]), R.id.widget_table3).getStringExtra("recipe_list_search_key"));
		} finally {
			server.stop(0);
		}
	}
}
