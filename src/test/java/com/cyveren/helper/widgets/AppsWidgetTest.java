/*
 * Checks the two app-grid widgets end to end. Each widget fetches its app list from the local
 * recipe server and fills a grid whose cells show a name and an icon. A tap either opens the app
 * through an ACTION_VIEW intent or shows a download dialog, and DownloadPackage saves the file and
 * then starts the package installer. The cells helper waits until the adapter has the expected
 * count and then builds each cell through getView. installedFile polls the activity's started
 * intents until the installer appears. DownloadPackage.isDownloading is a static flag shared by
 * every download, so a test that sets it must clear it.
 */
package com.cyveren.helper.widgets;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.cyveren.helper.R;
import com.cyveren.helper.Tool;
import com.cyveren.helper.common.DownloadPackage;
import com.cyveren.testing.Host;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppsWidgetTest {
	private Activity activity;

	@Before
	public void setUp() throws Exception {
		Host.recipeServer();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		Host.wifi(activity.getApplication());
		com.cyveren.helper.WebAPI.setConfig(activity);
	}

	/** The cells of the grid once the server's apps have arrived, built as the grid builds them. */
	private static List<View> cells(View widget, int count) {
		GridView grid = widget.findViewById(R.id.apps_gridview);
		// The adapter is set once the reply arrives on another thread, so the wait needs both a
		// non-null adapter and the exact count.
		Host.await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == count);
		ListAdapter adapter = grid.getAdapter();
		List<View> cells = new ArrayList<View>();
		for (int i = 0; i < count; i++) {
			// A null convertView makes the adapter build a fresh cell for each position, as the
			// grid does on first display.
			cells.add(adapter.getView(i, null, grid));
		}
		return cells;
	}

	private static String name(View cell) {
		return ((TextView) cell.findViewById(R.id.app_name)).getText().toString();
	}

	private static boolean iconLoaded(View cell) {
		return Host.showsServerImage(cell.findViewById(R.id.app_image));
	}

	@Test
	public void gridsShowTheServersAppsWithNameAndIcon() {
		List<View> recommended = cells(new RecommendAppsWidget(activity).getView(), 4);
		List<String> names = new ArrayList<String>();
		recommended.forEach(cell -> names.add(name(cell)));
		assertEquals(Arrays.asList("小厨菜谱", "天天健身", "儿童故事", "天气预报"), names);
		// Icons load after the names are shown, so they get their own wait.
		Host.await(() -> recommended.stream().allMatch(AppsWidgetTest::iconLoaded));

		List<View> more = cells(new MoreAppsWidget(activity).getView(), 3);
		assertEquals("家庭相册", name(more.get(0)));
		Host.await(() -> more.stream().allMatch(AppsWidgetTest::iconLoaded));
	}

	@Test
	public void tapOpensTheAppOrOffersItsDownload() {
		List<View> cells = cells(new RecommendAppsWidget(activity).getView(), 4);
		cells.get(0).findViewById(R.id.app_image).performClick();
		Intent open = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		// By default the shadow records started intents without resolving them, so the first app's
		// view intent is simply captured.
		assertEquals("cyveren://recipe/home", open.getDataString());

		// The third recommended app goes straight to the dialog: name, developer and description
		// lines, then the download and cancel buttons.
		cells.get(2).findViewById(R.id.app_image).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(Arrays.asList("名称：儿童故事", "开发者：童趣文化", "每天一个温暖的睡前故事。", "下载", "取消"),
				Host.shownTexts(dialog.getWindow().getDecorView()));

		// Where nothing can open the address, the download is offered instead.
		shadowOf(activity.getApplication()).checkActivities(true);
		// checkActivities(true) makes an intent that no activity resolves fail to start, and the
		// widget then falls back to the download dialog for the same first app.
		cells.get(0).findViewById(R.id.app_image).performClick();
		assertEquals("名称：小厨菜谱", Host.shownTexts(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView()).get(0));
	}

	@Test
	public void downloadSavesTheFileAndStartsTheInstaller() throws Exception {
		List<View> cells = cells(new MoreAppsWidget(activity).getView(), 3);
		cells.get(1).findViewById(R.id.app_image).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// exchange_ok is the dialog's download button; clicking it dismisses the dialog and toasts
		// a message ending in the app's name.
		dialog.findViewById(R.id.exchange_ok).performClick();
		assertFalse(dialog.isShowing());
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith("少儿英语"));

		// The saved file holds the bytes that the recipe server serves for this app.
		assertTrue(new String(installedFile(), "utf-8").startsWith("PK placeholder download"));

		// While the flag is set, a new download only toasts. The flag is reset right after so that
		// the later download in this test is not refused.
		DownloadPackage.isDownloading = true;
		new DownloadPackage(activity, "http://127.0.0.1:8765/apps/3006.apk", "正在下载应用", "少儿英语");
		assertEquals("还有下载未完成，请稍候再试", ShadowToast.getTextOfLatestToast());
		DownloadPackage.isDownloading = false;

		// A server that sends no length (a chunked reply) is read to its end.
		byte[] apk = "PK chunked download".getBytes("utf-8");
		HttpServer server = Host.serve(exchange -> {
			// A length of 0 makes com.sun.net.httpserver send the body chunked, with no
			// Content-Length, so the downloader must read until the stream ends.
			exchange.sendResponseHeaders(200, 0);
			exchange.getResponseBody().write(apk);
			exchange.close();
		});
		try {
			new DownloadPackage(activity, Host.url(server, "/3006.apk"), "正在下载应用", "少儿英语");
			// Exact byte equality shows nothing was cut off or padded.
			assertArrayEquals(apk, installedFile());
		} finally {
			// Stopping in finally frees the port even when an assertion fails.
			server.stop(0);
		}
	}

	/** The file of the next installer that the app starts. */
	private byte[] installedFile() throws Exception {
		List<Intent> installer = new ArrayList<Intent>();
		// Each getNextStartedActivity call pops one intent, or returns null when none is queued.
		// Every poll is recorded, and the wait ends at the first non-null one, which must be the
		// installer.
		Host.await(() -> installer.add(shadowOf(activity).getNextStartedActivity()) && installer.get(installer.size() - 1) != null);
		Intent install = installer.get(installer.size() - 1);
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The installer's data URI points at the downloaded file on local storage, which is read
		// whole.
		return Files.readAllBytes(new File(install.getData().getPath()).toPath());
	}

	@Test
	public void installedPackagesAreToldApart() {
		// The host's own package counts as installed, while an unknown name and an empty name both
		// report false.
		assertTrue(Tool.hasAppInstalled(activity, activity.getPackageName()));
		assertFalse(Tool.hasAppInstalled(activity, "com.example.notinstalled"));
		assertFalse(Tool.hasAppInstalled(activity, ""));
	}
}
