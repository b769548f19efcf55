/*
 * Parses a comment response. Each entry of result.comments is filled into a Comment by reflection.
 * Then one level of replies from its replys array is filled the same way and tagged with the
 * parent's id. Replies sit in their parent's replys list, not in comments, and entries keep the
 * response's order.
 */
package com.cyveren.recipe.bean;

import com.cyveren.lib.util.Logger;
import com.cyveren.lib.util.ReflectionFactory;
import com.cyveren.webapi.bean.Bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentList extends Bean {

	private static final long serialVersionUID = 438003599843344264L;

	public ArrayList<Comment> comments = new ArrayList<CommentList.Comment>();

	@Override
	protected void onParseJson(JSONObject jsonObj) throws Exception {
		JSONObject result = jsonObj.getJSONObject("result");
		JSONArray commentArray = result.getJSONArray("comments");
		for (int i = 0; i < commentArray.length(); i++) {
			Comment comment = new Comment();
			JSONObject child = commentArray.getJSONObject(i);
			ReflectionFactory.fillProperty(child, comment);
			// 解析回复
			try {
				// A missing or malformed replys array is swallowed, so the comment is still added,
				// keeping any replies parsed before the failure.
				JSONArray replysArray = child.getJSONArray("replys");
				for (int j = 0; j < replysArray.length(); j++) {
					Comment replysComment = new Comment();
					ReflectionFactory.fillProperty(replysArray.getJSONObject(j), replysComment);
					// This is assigned after the reflective fill, so the parent's id overrides
					// whatever the reply's JSON set.
					replysComment.parentId = comment.id;// 设置所属评论的id
					comment.replys.add(replysComment);
				}
			} catch (Exception e) {
			}
			Logger.i(comment.toString());
			comments.add(comment);
		}
	}

	public static class Comment extends Bean {

		private static final long serialVersionUID = 7896050842957151574L;
		public int id;
		public String content;
		public String author_nick;
		public int author_id;
		public String time;
		public String user_photo;
		public int type;
		public ArrayList<Comment> replys = new ArrayList<CommentList.Comment>();
		public int parentId;

		@Override
		public String toString() {

			StringBuilder sb = new StringBuilder();
			// Replies are rendered recursively and appended after the comment's own fields.
			for (int i = 0; i < replys.size(); i++) {
				Comment comment = replys.get(i);
				sb.append(comment.toString());
			}
			return "content: " + content + "\n" + "author_nick: " + author_nick + "\n" + "author_id: " + author_id
					+ "\n" + "time: " + time + "\n" + "type: " + type + "\n" + "id: " + id + "\n user_photo : "
					+ user_photo + "parentId : " + parentId + " replys: " + sb.toString();
		}

	}

}
