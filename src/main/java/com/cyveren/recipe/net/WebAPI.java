/*
 * Builds request descriptors for the recipe endpoints. Each method appends path segments to the
 * inherited HOST, assembles form parameters and returns a Protocol with the inherited headers and
 * a caching choice, without sending anything itself. The search calls cache their results on disk,
 * while the comment calls use CACHE_LEVEL_NONE.
 */
package com.cyveren.recipe.net;

import android.content.Context;

import com.cyveren.lib.net.Param;
import com.cyveren.lib.net.Protocol;

public class WebAPI extends com.cyveren.helper.WebAPI {

	/*
	 * 关键词搜索食谱
	 */
	public static Protocol getKeywordSearchRecipes(Context context, String q, int size, int offset) {
		// Offset comes before size in the path, even though the parameters arrive as size then
		// offset; offset 20 with size 10 gives HOST + "/recipe/keyword/20/10".
		String url = HOST + "/recipe/keyword/" + offset + "/" + size;
		return new Protocol(context, url, getPostParam(context).append("keyword", q), getHeader(context), false,
				Protocol.CACHE_LEVEL_DISK);
	}

	public static Protocol getTagSearchRecipes(Context context, String q, boolean nocache, int size, int offset) {
		String url = HOST + "/recipe/tagsearch/" + offset + "/" + size;
		// Passes the caller's nocache flag in the position where the keyword search passes false.
		return new Protocol(context, url, getPostParam(context).append("tag", q), getHeader(context), nocache,
				Protocol.CACHE_LEVEL_DISK);
	}

	/*
	 * 添加评论
	 */
	public static Protocol getAddComment(Context context, int reply_id, int post_id, int recipe_id, int type,
	                                     String Content, String user_id, int to_user_id) {
		String url = HOST + "/user/addrecipecomment";
		// Starts from an empty Param rather than getPostParam, and turns each int into text by
		// concatenation.
		Param param = new Param().append("reply_id", reply_id + "").append("content", Content).append("user_id", user_id)
				.append("post_id", post_id + "").append("recipe_id", recipe_id + "").append("to_user_id", to_user_id + "")
				.append("type", type + "").append("client", CLIENT_ID + "");
		return new Protocol(context, url, param, getHeader(context), true, Protocol.CACHE_LEVEL_NONE);
	}

	public static Protocol getDeleteComment(Context context, String user_id, int comment_id) {
		String url = HOST + "/user/delrecipecomment/";
		Param param = new Param().append("user_id", user_id + "").append("comment_id", comment_id + "");
		return new Protocol(context, url, param, getHeader(context), true, Protocol.CACHE_LEVEL_NONE);
	}

	public static Protocol getRecipeComment(Context context, int recipe_id, int offset, int size) {
		String url = HOST + "/recipe/flatcomments/" + recipe_id + "/" + offset + "/" + size;
		Param param = getPostParam(context);
		return new Protocol(context, url, param, getHeader(context), true, Protocol.CACHE_LEVEL_NONE);
	}
}
