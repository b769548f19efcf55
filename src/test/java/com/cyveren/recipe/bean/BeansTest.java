/*
 * Feeds canned JSON replies to the beans' parse methods under Robolectric and checks the fields
 * each bean fills, derived fields included. It also checks the two failure paths of SimpleBean: a
 * "fail" state, and a state that is neither success nor fail.
 */
package com.cyveren.recipe.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.cyveren.webapi.bean.SimpleBean;
import com.cyveren.webapi.json.WebAPIException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BeansTest {

	@Test
	public void recipeListParsesRecipesWithTheirParts() throws Exception {
		RecipeList list = new RecipeList();
		// The first recipe carries every part, while the second has only a title and an id, so
		// parsing must accept recipes that lack major, minor, steps and tags.
		list.parse("{\"state\":\"success\",\"result\":{\"recipes\":[{\"title\":\"番茄炒蛋\",\"cook_id\":12,"
				+ "\"image\":\"http://h/170_125_a.jpg\",\"cookstory\":\"null\",\"tips\":\"少放盐\","
				+ "\"major\":[{\"title\":\"鸡蛋\",\"note\":\"3个\"}],\"minor\":[{\"title\":\"葱\",\"note\":\"少许\"}],"
				+ "\"cookstep\":[{\"position\":1,\"content\":\"打蛋\",\"image\":\"\"}],"
				+ "\"tags\":[{\"text\":\"家常菜\",\"count\":3}]},{\"title\":\"红烧肉\",\"cook_id\":13}]}}");
		assertEquals(2, list.recipes.size());
		RecipeList.Recipe r = list.recipes.get(0);
		assertEquals(12, r.cook_id);
		// The literal string "null" in cookstory is expected to come back as an empty string.
		assertEquals("", r.cookstory);
		// From the one image URL "170_125_a.jpg", the photo is expected as "125_a.jpg" and the
		// thumbnail as "170_300_a.jpg".
		assertEquals("http://h/125_a.jpg", r.photo_path);
		assertEquals("http://h/170_300_a.jpg", r.thumb_path);
		// Each ingredient is expected as its title, a space, its note and a semicolon; each tag as
		// its text and a trailing space.
		assertEquals("鸡蛋 3个;", r.getMajorToString());
		assertEquals("葱 少许;", r.getMinorToString());
		assertEquals("打蛋", r.steps.get(0).content);
		assertEquals("家常菜 ", r.getTags());
	}

	@Test
	public void commentsKeepTheirRepliesUnderTheParentId() throws Exception {
		CommentList comments = new CommentList();
		comments.parse("{\"state\":\"success\",\"result\":{\"comments\":[{\"id\":5,\"content\":\"好吃\",\"author_nick\":\"小明\","
				+ "\"replys\":[{\"id\":6,\"content\":\"谢谢\",\"parentId\":99}]}]}}");
		CommentList.Comment reply = comments.comments.get(0).replys.get(0);
		assertEquals("谢谢", reply.content);
		// The reply's own parentId of 99 is expected to be replaced by the enclosing comment's id,
		// 5.
		assertEquals(5, reply.parentId);
	}

	@Test
	public void smallRepliesAndFailures() throws Exception {
		ActiveBean active = new ActiveBean();
		active.parse("{\"state\":\"success\",\"result\":\"SN-1\"}");
		assertEquals("SN-1", active.sn);
		EditUserInfoBean edit = new EditUserInfoBean();
		edit.parse("{\"state\":\"success\",\"result\":{\"user_photo\":\"http://h/me.jpg\"}}");
		assertEquals("http://h/me.jpg", edit.user_photo);
		SimpleBean simple = new SimpleBean();
		// The leading space before the JSON object is expected to be tolerated.
		simple.parse(" {\"state\":\"success\",\"result\":\"ok\"}");
		assertEquals("ok", simple.result);
		try {
			// A "fail" state surfaces as a WebAPIException whose message is the result text.
			new SimpleBean().parse("{\"state\":\"fail\",\"result\":\"密码错误\"}");
			fail();
		} catch (WebAPIException e) {
			assertEquals("密码错误", e.getMessage());
		}
		try {
			// Any other state is expected to give an exception whose message starts with
			// "JsonResult error"; catching Exception leaves its exact type open.
			new SimpleBean().parse("{\"state\":\"busy\",\"result\":\"\"}");
			fail();
		} catch (Exception e) {
			assertTrue(e.getMessage().startsWith("JsonResult error"));
		}
	}
}
