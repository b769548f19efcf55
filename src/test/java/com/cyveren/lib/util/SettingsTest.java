/*
 * Checks persisted settings. These are a first-run flag that reads true once, a text size
 * defaulting to -1, and picture downloads that depend on both a user switch and the network. The
 * test also checks FlowRecord byte counters that survive a reset of their in-memory values, and
 * Logger records appended to a file.
 */
package com.cyveren.lib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.cyveren.helper.common.SystemSettings;
import com.cyveren.lib.net.FlowRecord;
import com.cyveren.recipe.common.SystemSetting;
import com.cyveren.testing.Host;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void firstRunTextSizeAndPictureDownloads() {
		SystemSetting setting = SystemSetting.getInstance(app);
		assertTrue(setting.isFirst());
		// The first call to isFirst consumes the flag, so the second returns false.
		assertFalse(setting.isFirst());
		assertEquals(-1, setting.getTextSize());
		setting.setTextSize(18);
		assertEquals(18, setting.getTextSize());

		setting.setDownloadPicture(false);
		assertFalse(setting.downloadPicture());
		Host.wifi(app);
		// With the switch off, pictures are still downloaded on wifi, while isDownloadPicture
		// still reads false.
		assertTrue(setting.downloadPicture());
		assertFalse(setting.isDownloadPicture());
	}

	@Test
	public void helperFirstRunFlag() {
		SystemSettings settings = SystemSettings.getInstance(app);
		assertTrue(settings.isFirst());
		assertFalse(settings.isFirst());
	}

	@Test
	public void flowRecordAddsUpAcrossCallsAndRestarts() {
		// Setting -1 forces the counters to be read again from storage, as after a restart.
		FlowRecord.upSize = -1;
		FlowRecord.downSize = -1;
		assertEquals(0, FlowRecord.getUp(app));
		FlowRecord.addUp(app, 100);
		FlowRecord.addUp(app, 50);
		FlowRecord.addDown(app, 7);
		FlowRecord.upSize = -1;
		FlowRecord.downSize = -1;
		// 100 + 50 = 150 was kept through the reset.
		assertEquals(150, FlowRecord.getUp(app));
		assertEquals(7, FlowRecord.getDown(app));
	}

	@Test
	public void loggerAppendsRecordsToItsFile() throws Exception {
		File log = new File((String) ReflectionHelpers.getStaticField(Logger.class, "LOG_FILE_NAME"));
		// Logger expects the external storage root to exist, as it does on a device.
		log.getParentFile().getParentFile().mkdirs();
		// Deleted first so the file holds only this test's records.
		log.delete();
		Logger.DEBUG = true;
		Logger.getInstance(app).info("启动", "打开首页", Logger.LEVEL_IMPORTANT);
		Logger.getInstance(app).err(new RuntimeException("菜谱读取失败"));
		String text = new String(Files.readAllBytes(log.toPath()), "utf-8");
		// A record opens with "{" and two CRLFs before its first field.
		assertTrue(text.startsWith("{\r\n\r\n\"tag\":\"启动\","));
		assertTrue(text.contains("\"content\":\"打开首页\",\"level\":\"200\","));
		assertTrue(text.contains("\"tag\":\"UncaughtException\","));
		// The error's message and where it was thrown are kept.
		assertTrue(text.contains("\"content\":\"菜谱读取失败\r\n\r\n" + getClass().getName() + ".loggerAppendsRecordsToItsFile("));
	}
}
