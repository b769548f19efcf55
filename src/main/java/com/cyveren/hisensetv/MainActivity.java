/*
 * Runs the main screen, where a bottom bar switches among three pages that are built on first use
 * and shown one at a time in a container. Each bar click relaunches this activity with the chosen
 * index as an extra. Both onCreate and onNewIntent pass the intent to init(Intent), which focuses
 * the bar, swaps the page into the container and calls its onShow. Key presses reach the current
 * page first, and Back then asks for confirmation.
 */
package com.cyveren.hisensetv;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.TableLayout;

import com.cyveren.helper.social.RenrenHelper;
import com.cyveren.helper.social.WeiboHelper;
import com.cyveren.hisensetv.widget.BottomBar;
import com.cyveren.lib.util.Device;
import com.cyveren.lib.util.Logger;
import com.cyveren.recipe.activities.BaseActivity;

public class MainActivity extends BaseActivity {
	public static final int MAIN_ITEM_RECOMMEND = 0;
	public static final int MAIN_ITEM_CATELOG = 1;
	public static final int MAIN_ITEM_INGREDIENT = 2;

	private MainItemWidget[] widgets = new MainItemWidget[3];
	private ViewGroup container;
	private BottomBar bottomBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The helpers are configured with the application context before the layout is inflated,
		// so this happens before any page is built.
		WeiboHelper.setConfig(getApplicationContext());
		RenrenHelper.setConfig(getApplicationContext());
		WebAPI.setConfig(getApplicationContext());
		Logger.setConfig(getApplicationContext());

		setContentView(R.layout.a_main);

		// When the running package name differs from the expected one, a dialog's button opens the
		// market listing for that id through an ACTION_VIEW intent, and loading still continues.
		if (!this.getApplicationInfo().packageName
				.equals("com.cyveren.hisensetv")) {
			AlertDialog alertDialog = new AlertDialog.Builder(this)
					.setTitle("郑重提示")
					.setMessage("我们发现您使用的不是豆果网发布的《豆果美食》。此应用可能是有人恶意仿冒且带有病毒或木马，请您立即下载正版《豆果美食》")
					.setPositiveButton("立即下载",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Uri uri = Uri
											.parse("market://details?id=com.cyveren.hisensetv");
									Intent it = new Intent(Intent.ACTION_VIEW,
											uri);
									startActivity(it);
								}
							}).show();

			// The width is set after show() to one third of the display, so a 1920 px display
			// gives 640 px; every dialog here is sized the same way.
			Display display = getWindowManager().getDefaultDisplay();
			alertDialog.getWindow().setLayout(display.getWidth() / 3,
					LayoutParams.WRAP_CONTENT);
		}

		container = (ViewGroup) findViewById(R.id.main_item_container);
		bottomBar = (BottomBar) findViewById(R.id.bottom_bar);
		// A bar click does not swap pages directly; it goes through init(int), so every switch
		// takes the same intent path.
		bottomBar.setBottomBarClickListener(new BottomBar.BottomBarClickListener() {
			@Override
			public void onClick(int index) {
				init(index);
			}

		});
		init(getIntent());

		// A null net type counts as no network; pages still load, and the dialog only warns about
		// the data shown.
		String typeName = Device.getInstance(context).getNetType(context);
		if (typeName == null) {
			AlertDialog alertDialog = new AlertDialog.Builder(this)
					.setTitle("提示").setMessage("没有检测到可用网络，只能显示您上次浏览过的数据")
					.setPositiveButton("确定", null).show();
			Display display = getWindowManager().getDefaultDisplay();
			alertDialog.getWindow().setLayout(display.getWidth() / 3,
					LayoutParams.WRAP_CONTENT);
		}
	}

	private void init(int position) {
		Intent i = new Intent();
		i.setClass(context, MainActivity.class);
		i.putExtra("main_index_key", position);
		// REORDER_TO_FRONT with SINGLE_TOP brings the running instance forward, and that instance
		// gets the intent in onNewIntent instead of a new one being stacked.
		i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(i);
	}

	protected void onResume() {
		super.onResume();
		// Pages are resumed with a null intent, unlike onShow.
		if (currentView != null)
			currentView.onResume(null);
	};

	@Override
	protected void onPause() {
		super.onPause();
	}

	private MainItemWidget currentView;

	/**
	 * A page is built on first request and cached, so switching back reuses the same instance;
	 * index must be 0 to 2.
	 */
	private MainItemWidget getView(int index) {
		if (widgets[index] == null) {
			switch (index) {
			case MAIN_ITEM_RECOMMEND:
				widgets[index] = new Recommend(this);
				break;
			case MAIN_ITEM_CATELOG:
				widgets[index] = new TagsPage(this, TagsPage.TYPE_TAG);
				break;
			case MAIN_ITEM_INGREDIENT:
				widgets[index] = new TagsPage(this, TagsPage.TYPE_INGREDIENT);
				break;
			}
		}
		return widgets[index];
	}

	@Override
	protected void onNewIntent(Intent intent) {
		init(intent);
	}

	private void init(Intent intent) {
		int index = intent.getIntExtra("main_index_key", -1);
		// A missing extra yields -1 and falls back to the recommend page.
		if (index == -1) {
			index = MAIN_ITEM_RECOMMEND;
		}
		bottomBar.setFocus(context, index);
		currentView = getView(index);
		// The old view is removed first, so the container holds one page.
		container.removeAllViews();
		currentView.getView().setLayoutParams(
				new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT));
		container.addView(currentView.getView());
		currentView.onShow(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void free() {
		for (int i = 0; i < widgets.length; i++) {
			// Slots that were never requested stay null and are skipped.
			if (widgets[i] != null) {
				widgets[i].free();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// If the page consumes the key, Back never reaches the exit prompt.
		if (currentView.onKeyDown(keyCode)) {
			return true;
		}
		// Back only shows a confirm dialog; its 退出 button finishes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AlertDialog alertDialog = new AlertDialog.Builder(context)
					.setTitle("退出提示").setMessage("真的要退出吗？")
					.setPositiveButton("退出", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					}).setNegativeButton("取消", null).show();

			Display display = getWindowManager().getDefaultDisplay();
			alertDialog.getWindow().setLayout(display.getWidth() / 3,
					LayoutParams.WRAP_CONTENT);
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
}
