/*
 * Runs under Robolectric to check how the WebAPI builders shape requests without sending them.
 * Before each test, setUp calls WebAPI.setConfig with the application, and the header test expects
 * that call to fill the shared header from the manifest. The other tests check URL paths, JSON
 * carried inside form fields, and the parts of a profile edit upload. The upload parts are read
 * from the private files list by reflection.
 */
package com.cyveren.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.cyveren.lib.net.FormFile;
import com.cyveren.lib.net.Protocol;
import com.cyveren.lib.net.UploadPicProtocol;

import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class WebAPITest {
	private final Application app = RuntimeEnvironment.getApplication();
	private static final String HOST = "http://127.0.0.1:8765";

	@Before
	public void setUp() {
		WebAPI.setConfig(app);
	}

	@Test
	public void setConfigReadsTheManifestAndBuildsTheSharedHeader() {
		HashMap<String, String> header = WebAPI.getHeader(app).toMap();
		assertEquals("3", header.get("client"));
		assertEquals("hisense_tv", header.get("channel"));
		assertEquals("10", header.get("version"));
		// Only the start of the sdk value is checked.
		assertTrue(header.get("sdk").startsWith("35,"));
	}

	@Test
	public void pathsCarryOffsetAndCount() {
		assertEquals(HOST + "/pad/exchangeAPK/20/10", WebAPI.getExchangeApkBean(app, 20, 10).getUrl());
		assertEquals(HOST + "/user/messages/0/30", WebAPI.getUserMessages(app, 0, 30).getUrl());
		assertEquals(HOST + "/recipe/flatcomments/7/24/12", com.cyveren.recipe.net.WebAPI.getRecipeComment(app, 7, 24, 12).getUrl());
		// Path segments follow argument order except in the keyword search, where 12 and 24 come
		// out as /24/12.
		assertEquals(HOST + "/recipe/keyword/24/12",
				com.cyveren.hisensetv.WebAPI.getKeywordSearchRecipes(app, false, "鸡蛋", 12, 24).getUrl());
		assertEquals(HOST + "/user/experts/3/10/20", com.cyveren.hisensetv.WebAPI.getProUsers(app, 3, false, 10, 20).getUrl());
	}

	@Test
	public void collectsAndPreferencesGoAsJson() throws Exception {
		Protocol collects = com.cyveren.hisensetv.WebAPI.synUserCollects(app, new ArrayList<String>(Arrays.asList("11", "12")),
				new ArrayList<String>());
		// The collected and deleted ids travel as one JSON object in the id field, URL-encoded as
		// the last pair.
		assertTrue(collects.getParam().toString().endsWith("&id=" + URLEncoder.encode("{\"collection\":[\"11\",\"12\"],\"delete\":[]}", "utf-8")));

		Protocol prefer = com.cyveren.hisensetv.WebAPI.setUserPrefer(app, new ArrayList<Integer>(Arrays.asList(3, 5)),
				new ArrayList<Integer>(), new ArrayList<Integer>(Arrays.asList(8)), new ArrayList<Integer>());
		// Each flavour and feature list becomes its own field holding a JSON array, e.g. [3,5]
		// encodes as %5B3%2C5%5D.
		assertTrue(prefer.getParam().toString().endsWith("&add_flavors=%5B3%2C5%5D&remove_flavors=%5B%5D&add_features=%5B8%5D&remove_features=%5B%5D"));
	}

	@Test
	public void editUserInfoUploadsThePhotoWithTheFields() throws Exception {
		File photo = File.createTempFile("photo", ".jpg");
		Files.write(photo.toPath(), new byte[] { 9, 8, 7 });
		UploadPicProtocol helper = (UploadPicProtocol) WebAPI.editUserInfo(app, photo.getPath(), "小厨", 1);
		// files is private in UploadPicProtocol, so the test reads it by reflection.
		List<FormFile> files = ReflectionHelpers.getField(helper, "files");
		assertEquals("user_photo", files.get(0).getFormname());
		assertEquals(photo.getName(), files.get(0).getFilname());
		assertTrue(Arrays.equals(new byte[] { 9, 8, 7 }, files.get(0).getData()));
		// The nickname goes UTF-8 encoded after the other fields, followed by the gender as its
		// number.
		assertTrue(helper.getParam().toString().endsWith("&nick=%E5%B0%8F%E5%8E%A8&gender=1"));

		// With false as its last argument, the TV variant is expected to add no photo part and
		// send only the user id, nick and gender to the photo upload path.
		UploadPicProtocol tv = (UploadPicProtocol) com.cyveren.hisensetv.WebAPI.editUserInfo(app, "42", "小厨", 0, photo.getPath(), false);
		assertTrue(ReflectionHelpers.<List<FormFile>>getField(tv, "files").isEmpty());
		assertEquals("userid=42&nick=%E5%B0%8F%E5%8E%A8&gender=0", tv.getParam().toString());
		assertEquals(HOST + "/user/uploadUserPhoto", tv.getUrl());
	}
}
