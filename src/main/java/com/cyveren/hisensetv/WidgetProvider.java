/*
 * Drives a home-screen widget that shows one recipe with its ingredients and three shortcut
 * buttons. onUpdate first fills a shared RemoteViews from a bundled raw JSON resource, wires click
 * intents for each widget id and then asks the server for today's recipe. When the answer arrives,
 * bean is replaced, the texts are refreshed and the image is taken from cache or loaded. A loaded
 * bitmap reaches the widgets through a Handler message that carries the context, manager and ids.
 * remoteViews and bean are instance state shared by all these paths, and updateAppWidget reads
 * bean, so bean must be set before it runs.
 */
package com.cyveren.hisensetv;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.RemoteViews;

import com.cyveren.hisensetv.bean.DailyRecommendBean;
import com.cyveren.lib.net.ImageCacheProtocol;
import com.cyveren.lib.net.Protocol;
import com.cyveren.lib.util.CalendarHelper;
import com.cyveren.lib.util.Logger;
import com.cyveren.webapi.bean.Bean;

import java.io.DataInputStream;
import java.util.Calendar;

/**
 * 类作用描述 部件实例
 */
public class WidgetProvider extends AppWidgetProvider {

	/**
	 * One RemoteViews, created lazily, is reused and pushed for every widget id.
	 */
	private RemoteViews remoteViews;
	/**
	 * Set first from the raw resource, then replaced by the network answer. If the resource read
	 * fails before the bean is created, it stays null and the bean.display_name read in onUpdate
	 * throws.
	 */
	private DailyRecommendBean bean;
	
	/**
	 * ids and tableIDS hold the same six views. Up to six ingredients are shown; any more are left
	 * out.
	 */
	private int[] ids = new int[] { R.id.widget_table1, R.id.widget_table2,
			R.id.widget_table3, R.id.widget_table4, R.id.widget_table5,
			R.id.widget_table6 };
	private int[] tableIDS = new int[] { R.id.widget_table1,
			R.id.widget_table2, R.id.widget_table3, R.id.widget_table4,
			R.id.widget_table5, R.id.widget_table6 };

	/**
	 * The array index is sent as main_index_key, so the order fixes which MainActivity tab each
	 * button opens: 0, 1 and 2.
	 */
	private int[] bottomIDS = new int[] { R.id.widget_bottom_recommend,
			R.id.widget_bottom_catelog, R.id.widget_bottom_ingredient };

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		if(remoteViews == null) {
			remoteViews = new RemoteViews(context.getPackageName(), R.layout.w_widget);
		}
		
		// The default data must be loaded before the lines below read bean.
		initDefaultData(context);

		// The bundled placeholder image stays until a cached or downloaded bitmap replaces it.
		remoteViews.setImageViewResource(R.id.widget_recipe_image, R.drawable.widget_recipe_default_image);

		remoteViews.setTextViewText(R.id.widget_recipe_name, bean.display_name);
		
		// Indexes ids by ingredient position, for at most six ingredients.
		for (int i = 0; i < bean.ingredients.size() && i < ids.length; i++) {
			String text = bean.ingredients.get(i).name;
			remoteViews.setTextViewText(ids[i], text);
		}

		Logger.e("==========>onUpdate");
		for(int appWidgetId : appWidgetIds) {
			//更新
			updateAppWidget(context, appWidgetManager, appWidgetId);
		}

		// Started after the defaults are pushed, so the widget shows the bundled data while the
		// request runs.
		request(context, appWidgetManager, appWidgetIds);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The superclass dispatch comes first, so onUpdate may already have filled remoteViews
		// before this push. A provider that has filled nothing pushes nothing, so a broadcast that
		// is no update leaves the widgets as they are.
		super.onReceive(context, intent);

		
		if (remoteViews == null) {
			return;
		}
		AppWidgetManager appWidgetManger = AppWidgetManager.getInstance(context);
		ComponentName componentName = new ComponentName(context, WidgetProvider.class);

		if (remoteViews == null) {
			remoteViews = new RemoteViews(context.getPackageName(),R.layout.w_widget);
		}

		// Addressing the ComponentName pushes the same views to every instance of this provider.
		appWidgetManger.updateAppWidget(componentName, remoteViews);
	}

	public void updateAppWidget(Context context,AppWidgetManager appWidgeManager, int appWidgetId) {
		if (remoteViews == null) {
			remoteViews = new RemoteViews(context.getPackageName(),R.layout.w_widget);
		}

		//跳到详情的intent
		Intent recipeIntent = new Intent(context, RecipeDetail.class);
		recipeIntent.putExtra("recipe", bean.recipe);
		// Request code 0 with FLAG_UPDATE_CURRENT means a later call replaces the extras, so a
		// click opens the most recent recipe.
		PendingIntent recipePendingIntent = PendingIntent.getActivity(context, 0, recipeIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		remoteViews.setOnClickPendingIntent(R.id.widget_recipe_image_container,recipePendingIntent);
		appWidgeManager.updateAppWidget(appWidgetId, remoteViews);
		
		//跳转到菜单
		for (int i = 0; i < tableIDS.length && i < bean.ingredients.size(); i++) {
			Intent tableIntent = new Intent(context,RecipeListActivity.class);
			tableIntent.putExtra("recipe_list_type", RecipeListActivity.SEARCH_TYPE_INGREDIENT);
			tableIntent.putExtra("recipe_list_title", bean.ingredients.get(i).name);
			tableIntent.putExtra("recipe_list_search_key", bean.ingredients.get(i).name);

			// The request code i keeps each ingredient's PendingIntent separate. PendingIntents
			// that differ only in extras would otherwise be matched as one, and every cell would
			// open the last ingredient.
			PendingIntent tablePendingIntent = PendingIntent.getActivity(context, i, tableIntent,PendingIntent.FLAG_UPDATE_CURRENT);
			remoteViews.setOnClickPendingIntent(tableIDS[i],tablePendingIntent);
			appWidgeManager.updateAppWidget(appWidgetId, remoteViews);
		}
		
		//跳转到Tab
		for (int i = 0; i < bottomIDS.length; i++) {
			Intent bottomIntent = new Intent(context,MainActivity.class);
			bottomIntent.putExtra("main_index_key", i);
			// Codes 0 to 2 repeat the ingredient codes, but these target MainActivity, so they
			// stay distinct PendingIntents.
			PendingIntent pendingIntent = PendingIntent.getActivity(context, i,bottomIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			remoteViews.setOnClickPendingIntent(bottomIDS[i], pendingIntent);
			appWidgeManager.updateAppWidget(appWidgetId, remoteViews);
		}
	}

	/**
	 * 获取网络数据
	 * @param context
	 * @param appWidgetManager
	 * @param appWidgetIds
	 */
	private void request(final Context context,final AppWidgetManager appWidgetManager,final int[] appWidgetIds) {
		WebAPI.setConfig(context);
		// Requests the recipe for the current day as formatted by CalendarHelper.
		Protocol p = WebAPI.getDailyRecipe(context, CalendarHelper.getCalendarFormatString(Calendar.getInstance()));
		p.startTrans(new Protocol.OnJsonProtocolResult(DailyRecommendBean.class) {

			// Failures are ignored, and the widget keeps showing the bundled data.
			@Override
			public void onException(Exception e) {
			}

			@Override
			public void onResult(Bean o) {
				// The server answer replaces the bundled bean, so the click intents rebuilt below
				// point at the new recipe.
				bean = (DailyRecommendBean) o;
				ImageCacheProtocol pro = new ImageCacheProtocol(context,bean.recipe.photo_path);
				Bitmap b = pro.fromCache();
				// On a cache miss the image is fetched asynchronously and arrives through
				// ReceiverBitmapListener and the handler. On a hit it is set now and pushed by the
				// loop below.
				if (b == null) {
					pro.startTrans(new ReceiverBitmapListener(context, appWidgetManager, appWidgetIds),
							ImageCacheProtocol.FROM_CACHE | ImageCacheProtocol.FROM_NET);
				} else {
					remoteViews.setImageViewBitmap(R.id.widget_recipe_image, b);
				}

				remoteViews.setTextViewText(R.id.widget_recipe_name, bean.display_name);

				for (int i = 0; i < bean.ingredients.size() && i < ids.length; i++) {
					String text = bean.ingredients.get(i).name;
					remoteViews.setTextViewText(ids[i], text);
				}

				for (int appWidgetId : appWidgetIds) {
					updateAppWidget(context, appWidgetManager,appWidgetId);
				}
			}
		});
	}
	
	/**
	 * 初始化默认的数据
	 * @param context
	 */
	private void initDefaultData(Context context) {
		DataInputStream dis = null;
		try {
			dis = new DataInputStream(context.getResources().openRawResource(R.raw.widget_data));
			// The whole raw resource is read into one buffer sized by available().
			byte[] data = new byte[dis.available()];
			dis.read(data);
			dis.close();
			// Decoded as UTF-8 and parsed into a fresh bean.
			String result = new String(data, 0, data.length, "utf-8");
			bean = new DailyRecommendBean();
			bean.parse(result);
		} catch (Exception e) { 
			e.printStackTrace();
		}
	}
	
	//ImageCacheProtocol使用
	private class HandlerReceiver {
		Context context;
		AppWidgetManager appWidgetManager;
		int[] appWidgetIds;
	}
	
	//ImageCacheProtocol使用
	private class ReceiverBitmapListener implements ImageCacheProtocol.Reciever {
		HandlerReceiver handlerReceiver = new HandlerReceiver();
		
		public ReceiverBitmapListener(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
			handlerReceiver.context = context;
			handlerReceiver.appWidgetManager = appWidgetManager;
			handlerReceiver.appWidgetIds = appWidgetIds;
		}
		
		@Override
		public void onRecieve(String url, Bitmap bitmap) {
			// The holder and bitmap travel as an Object[] in message 0, so the views are updated
			// in handleMessage on the handler's thread.
			handler.sendMessage(Message.obtain(handler, 0, new Object[] { handlerReceiver, bitmap }));
		}

		@Override
		public void onException(String url, Exception e) {
		}

		@Override
		public void onProgress(String url, int progress) {
		}
		
	}
	
	/**
	 * Created with the no-argument constructor, so it is bound to the Looper of the thread that
	 * constructs the provider.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if(msg.what == 0) {
				if (msg.obj != null) {
					Object[] objects = (Object[]) msg.obj;
					HandlerReceiver handlerReceiver = (HandlerReceiver) objects[0];
					remoteViews.setImageViewBitmap(R.id.widget_recipe_image, (Bitmap) objects[1]);
					
					// Each stored id gets the new image, and its click intents are rebound from
					// the current bean.
					int N = handlerReceiver.appWidgetIds.length;
					for (int i = 0; i < N; i++) {
						int appWidgetId = handlerReceiver.appWidgetIds[i];
						updateAppWidget(handlerReceiver.context,handlerReceiver.appWidgetManager, appWidgetId);
					}
				}
			}
		}
	};

}
