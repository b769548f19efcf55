/*
 * Builds the request objects for the recipe server. Each method joins the inherited HOST with a
 * path, takes the common post parameters from getPostParam and the headers from getHeader, then
 * adds a force flag and a cache level. Ids, dates and paging values go into the path, and other
 * values are appended to the post body. Callers such as WidgetProvider start the transfer with
 * startTrans and parse the answer into a bean. The only method that reads a local file or uses
 * UploadPicProtocol is editUserInfo.
 */
package com.cyveren.hisensetv;

import android.content.Context;

import com.cyveren.helper.user.UserInfo;
import com.cyveren.lib.net.FormFile;
import com.cyveren.lib.net.ImageItem;
import com.cyveren.lib.net.Param;
import com.cyveren.lib.net.Protocol;
import com.cyveren.lib.net.UploadPicProtocol;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebAPI extends com.cyveren.recipe.net.WebAPI {

	/**
	 * 获取菜谱的详情
	 * @param context
	 * @param id
	 * @return
	 */
	public static Protocol getRecipeDetail(Context context, int id) {
		// The recipe id is a path segment. The false goes in the slot where getUserRecipes passes
		// forceRequest, and the request uses the disk cache level.
		return new Protocol(context, HOST + "/recipe/recipedetail/" + id, getPostParam(context), getHeader(context), false, Protocol.CACHE_LEVEL_DISK);
	}
	
	/**
	 * 获取第三方登录的数据
	 * @param context
	 * @param auserid
	 * @param sinaNick
	 * @param auseraccount
	 * @param channel
	 * @param gender
	 * @return
	 */
	public static Protocol getThirdPartLogin(Context context,String auserid, String sinaNick, String auseraccount,String channel, String gender) {
		// The user id comes from the current UserInfo singleton rather than from a parameter.
		// CLIENT_ID becomes text by appending "". Login always passes true and no caching.
		return new Protocol(context, HOST + "/user/sinaSignIn", getPostParam(context).append("auid", auserid).append("userid", UserInfo.getInstance(context).userid).append("account", auseraccount).append("nick", sinaNick)
				.append("gender", gender).append("client", CLIENT_ID + "").append("channel", channel), getHeader(context), true, Protocol.CACHE_LEVEL_NONE);
	}
	
	/**
	 * 获取用户菜谱
	 * @param context
	 * @param userid
	 * @param offset
	 * @param num
	 * @return
	 */
	public static Protocol getUserRecipes(Context context,boolean forceRequest, String userid, int offset, int num) {
		// For example, userid "42", offset 20 and num 10 give HOST + "/user/userrecipes/42/20/10".
		return new Protocol(context, HOST + "/user/userrecipes/" + userid + "/" + offset + "/" + num, getPostParam(context), getHeader(context), forceRequest, Protocol.CACHE_LEVEL_DISK);
	}
	
	/**
	 * 修改用户基本信息
	 * @param context
	 * @param userid
	 * @param userNick
	 * @param gender
	 * @param imgFilePath
	 * @return
	 */
	public static Protocol editUserInfo(Context context, String userid, String userNick, int gender, String imgFilePath,boolean isNew) {
		// The list stays empty when isNew is false or reading fails, so the upload then carries
		// only the text fields.
		List<FormFile> forms = new ArrayList<FormFile>();
		if(isNew) {
			try {
				File f = new File(imgFilePath);
				// The whole file is read into memory at once, and the stream is closed once it is read.
				DataInputStream dis = new DataInputStream(new FileInputStream(f));
				// 创建字节数组 data，其长度通过dis.available()取得
				byte[] data = new byte[dis.available()];
				dis.read(data);// 将数据读入data
				dis.close();
				// The file's own name is kept and the bytes are sent under the form field
				// "user_photo".
				ImageItem imgItem = new ImageItem(f.getName(), data, "user_photo");
				forms.add(imgItem);
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Error er) {
				er.printStackTrace();
			}
		}
		// The Param is created fresh rather than taken from getPostParam, so this body holds only
		// these three fields. Gender 1 is sent as "1".
		Param param = new Param();
		param.append("userid", userid);
		param.append("nick", userNick);
		param.append("gender", gender + "");

		return new UploadPicProtocol(context, HOST + "/user/uploadUserPhoto", param, getHeader(context), forms, true, Protocol.CACHE_LEVEL_NONE);
	}
	
	/**
	 * 收藏信息同步
	 * @param context
	 * @param collects
	 * @param deleteIds
	 * @return
	 */
	public static Protocol synUserCollects(Context context,ArrayList<String> collects,ArrayList<String> deleteIds) {
		StringBuilder sb = new StringBuilder();
		for(int i = 0;i < collects.size();i++) {
			sb.append(collects.get(i));
			if(i < (collects.size() - 1)) {
				sb.append(",");
			}
		}
		
		// The whole sync is sent as the single "id" field. For example, collects ["3","7"] and
		// deleteIds ["5"] give {"collection":["3","7"],"delete":["5"]}, and empty lists give empty
		// arrays.
		JSONObject jsonObj = new JSONObject();
		
		
		JSONArray collectArray = new JSONArray();
		for(int i = 0;i < collects.size();i++) {
			collectArray.put(collects.get(i));
		}
		
		// If put fails, the error is printed and the object simply lacks that key.
		try {
			jsonObj.put("collection", collectArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		JSONArray deletesArray = new JSONArray();
		for(int i = 0;i < deleteIds.size();i++) {
			deletesArray.put(deleteIds.get(i));
		}
		
		try {
			jsonObj.put("delete", deletesArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		String json = jsonObj.toString();
		return new Protocol(context, HOST + "/user/syncfavos", getPostParam(context).append("userid",UserInfo.getInstance(context).userid).append("id", json), getHeader(context), true, Protocol.CACHE_LEVEL_NONE);
	}
	
	/**
	 * The date is a path segment. WidgetProvider passes today's date formatted by CalendarHelper,
	 * and nothing is cached.
	 */
	public static Protocol getDailyRecipe(Context context,String date) {
		String url = "/recipe/daily/"+date;
		return new Protocol(context, HOST + url, getPostParam(context),
				getHeader(context), false, Protocol.CACHE_LEVEL_NONE);
	}
	
	/**
	 * 获取达人分类
	 * @param context
	 * @return
	 */
	public static Protocol getExpertsCatalog(Context context) {
		String url = "/user/experts/catalogs";
		return new Protocol(context, WebAPI.HOST + url, getPostParam(context), getHeader(context), false, Protocol.CACHE_LEVEL_DISK);
	}
	
	/**
	 * 获取达人列表
	 * @param context
	 * @param catalogId
	 * @param forceRequest
	 * @param offset
	 * @param num
	 * @return
	 */
	public static Protocol getProUsers(Context context,int catalogId,boolean forceRequest,int offset,int num) {
		// For example, catalogId 2, offset 0 and num 20 give "/user/experts/2/0/20".
		String url = "/user/experts/"+catalogId+"/"+offset+"/" + num;
		return new Protocol(context, WebAPI.HOST + url, getPostParam(context), getHeader(context), forceRequest, Protocol.CACHE_LEVEL_DISK);
	}

	/**
	 * 获取用户的饮食偏好
	 * @param context
	 * @return
	 */
	public static Protocol getUserPrefer(Context context) {
		String url = "/user/getprefer/";
		return new Protocol(context, WebAPI.HOST + url, getPostParam(context), getHeader(context), false, Protocol.CACHE_LEVEL_DISK);
	}
	
	/**
	 * 设置用户的饮食偏好
	 * @param context
	 * @param flavorAdd 新增的饮食偏好
	 * @param flavorDelete 删除的饮食偏好
	 * @param featureAdd 新增的饮食忌口
	 * @param featureDelete 删除的饮食忌口
	 * @return
	 */
	public static Protocol setUserPrefer(Context context,ArrayList<Integer> flavorAdd, ArrayList<Integer> flavorDelete,ArrayList<Integer> featureAdd, ArrayList<Integer> featureDelete) {
		// Each of the four lists is sent as JSON array text, so [1,4] becomes "[1,4]" and an empty
		// list becomes "[]". A null list throws NullPointerException at size().
		JSONArray flavorAddIds = new JSONArray();
		for(int i = 0;i < flavorAdd.size();i++) {
			flavorAddIds.put(flavorAdd.get(i));
		}
		
		JSONArray flavorDeleteIds = new JSONArray();
		for(int i = 0;i < flavorDelete.size();i++) {
			flavorDeleteIds.put(flavorDelete.get(i));
		}
		
		JSONArray featureAddIds = new JSONArray();
		for(int i = 0;i < featureAdd.size();i++) {
			featureAddIds.put(featureAdd.get(i));
		}
		
		JSONArray featureDeleteIds = new JSONArray();
		for(int i = 0;i < featureDelete.size();i++) {
			featureDeleteIds.put(featureDelete.get(i));
		}
		
		String url = "/user/setprefer/";
		return new Protocol(context, WebAPI.HOST + url, getPostParam(context).append("add_flavors", flavorAddIds.toString()).append("remove_flavors", flavorDeleteIds.toString()).append("add_features", featureAddIds.toString()).append("remove_features", featureDeleteIds.toString()), getHeader(context), false, Protocol.CACHE_LEVEL_DISK);
	}
	
	/**
	 * 获取个性化推荐
	 * @param context
	 * @param date
	 * @return
	 */
	public static Protocol getPersonalRecipe(Context context,String date) {
		String url = "/recipe/forme/"+date;
		return new Protocol(context, WebAPI.HOST + url, getPostParam(context), getHeader(context), false, Protocol.CACHE_LEVEL_DISK);
	}
	
	/**
	 * 凭借关键词搜索，主要用来显示提示结果
	 * @param context
	 * @param forceRequest
	 * @param keyword
	 * @param num
	 * @param offset
	 * @return
	 */
	public static Protocol getKeywordSearchRecipes(Context context, boolean forceRequest, String keyword, int num, int offset) {
		// The parameters take num before offset, but the path puts offset first. Keyword "egg",
		// num 10 and offset 30 give "/recipe/keyword/30/10", with the keyword in the body.
		String url = WebAPI.HOST + "/recipe/keyword/" + offset + "/" + num;
		return new Protocol(context, url, getPostParam(context).append("keyword", keyword), getHeader(context), forceRequest, Protocol.CACHE_LEVEL_DISK);
	}
	
	/**
	 * 根据标签搜索菜谱
	 * @param context
	 * @param keyword
	 * @param num
	 * @param offset
	 * @return
	 */
	public static Protocol getTagSearchRecipes(Context context, boolean forceRequest, String keyword, int num, int offset) {
		// Same layout as the keyword search, with the text sent as "tag".
		String url = WebAPI.HOST + "/recipe/tagsearch/" + offset + "/" + num;
		return new Protocol(context, url, getPostParam(context).append("tag", keyword), getHeader(context), forceRequest, Protocol.CACHE_LEVEL_DISK);
	}

}
