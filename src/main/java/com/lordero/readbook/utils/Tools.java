/*
 * Stores app state in private SharedPreferences files: the followed-book list, per-book finished
 * flags, a settings string and the login response. Gson turns the JSON into the BookCollect list,
 * Setting and LoginResponse and back. Saving the book list also rebuilds JPush tags from those
 * books and the stored login, so the login must already be saved for its user tag to be included.
 * isNotNull guards each JSON read and treats blank text or the text "null" as absent.
 */
package com.lordero.readbook.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.lordero.readbook.vo.BookCollect;
import com.lordero.readbook.vo.LoginResponse;
import com.lordero.readbook.vo.Setting;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class Tools{
	
	/** 从本地读取所有关注的书目 */
	public static ArrayList<BookCollect> getBookCollects(Context context){
		ArrayList<BookCollect> result;
		String bookCollectsJson = findBookCollects(context);
		// When nothing is stored, or only blank text or "null" is stored, the method returns a new
		// empty list, not null.
		if(Tools.isNotNull(bookCollectsJson)){
			Gson gson = new Gson();
			result = gson.fromJson(bookCollectsJson, new TypeToken<ArrayList<BookCollect>>() {}.getType());
		}else{
			result = new ArrayList<BookCollect>();
		}
		return result;
	}
	
	public static void saveBookCollects(Context context,ArrayList<BookCollect> bookCollects){
		SharedPreferences sharedPreferences = context.getSharedPreferences("bookCollects", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		Gson gson = new Gson();
		String bookCollectsJson = gson.toJson(bookCollects);
		editor.putString("bookCollects", bookCollectsJson);
		
		// Tags are sent before commit and come from the list passed in; setTag reads the login
		// from its own separate file.
		setTag(context, bookCollects);
		
		editor.commit();
	}
	/**
	 * Each flag is kept in its own file under the book id as text, so id 42 is stored under key
	 * "42".
	 */
	public static void saveBookCollectsFinish(Context context,long book_id,boolean is_finished){
		SharedPreferences sharedPreferences = context.getSharedPreferences("bookCollectsFinish", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(String.valueOf(book_id), is_finished);
		editor.commit();
	}
	public static boolean getBookCollectsFinish(Context context,long book_id){
		SharedPreferences sharedPreferences = context.getSharedPreferences("bookCollectsFinish", Context.MODE_PRIVATE);
		// Books that were never marked count as not finished.
		return sharedPreferences.getBoolean(String.valueOf(book_id), false);
	}
	
	
	public static void saveSetting(Context context,String settingJson){
		SharedPreferences sharedPreferences = context.getSharedPreferences("settingJson", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("settingJson", settingJson);
		editor.commit();
	}
	
	public static String findSetting(Context context){
		SharedPreferences sharedPreferences = context.getSharedPreferences("settingJson", Context.MODE_PRIVATE);
		return sharedPreferences.getString("settingJson", null);
	}
	
	public static Setting getSetting(Context context){
		String json = findSetting(context);
		Setting setting;
		if(Tools.isNotNull(json)){
			setting = new Gson().fromJson(json, Setting.class);
		}else{
			setting = new Setting();
		}
		return setting;
	}
	
	/**
	 * Adds "book_<id>_main" for each book, so id 7 gives "book_7_main", plus "message_<userId>"
	 * when a login is stored. Duplicate ids collapse in the set, and JPush's result code is only
	 * logged.
	 */
	public static void setTag(final Context context,ArrayList<BookCollect> bookCollects){
		Set<String> tags = new HashSet<String>();
		for (BookCollect bookCollect : bookCollects) {
			tags.add("book_"+bookCollect.getId()+"_main");
		}
		LoginResponse loginResponse = Tools.getLoginResponse(context);
		if(loginResponse!=null){
			tags.add("message_"+loginResponse.getId());
		}
		JPushInterface.setTags(context,tags,new TagAliasCallback(){
			public void gotResult(int arg0, String arg1, Set<String> arg2) {
				Log.d("msg", "arg0 = "+arg0);
			}
		});
	}
	
	public static String findBookCollects(Context context){
		// A null context returns null instead of throwing, and getBookCollects then treats that as
		// no data.
		return context!=null?context.getSharedPreferences("bookCollects", Context.MODE_PRIVATE).getString("bookCollects", null):null;
	}
	
	public static void saveUserConfig(Context context,String json){
		SharedPreferences sharedPreferences = context.getSharedPreferences("loginResponse", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("loginJson", json);
		editor.commit();
	}
	public static String findUserConfig(Context context){
		SharedPreferences sharedPreferences = context.getSharedPreferences("loginResponse", Context.MODE_PRIVATE);
		return sharedPreferences.getString("loginJson", null);
	}
	public static void clearUserConfig(Context context){
		SharedPreferences sharedPreferences = context.getSharedPreferences("loginResponse", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// This removes every key in the login file, so getLoginResponse returns null afterwards.
		editor.clear();
		editor.commit();
	}
	public static LoginResponse getLoginResponse(Context context){
		String json = findUserConfig(context);
		LoginResponse loginResponse ;
		// Unlike getSetting and getBookCollects, missing data gives null here, so callers must
		// check the result.
		if(Tools.isNotNull(json)){
			Gson gson = new Gson();
			loginResponse = gson.fromJson(json, LoginResponse.class);
		}else
		{
			loginResponse = null;
		}
		return loginResponse;
	}
	
	public static boolean isNotNull(Object obj){
		boolean result = true;
		// Works on any object through toString; for example " null " trims to "null" and counts as
		// absent, as does text made only of whitespace.
		if(obj==null||"".equals(obj.toString().trim())||"null".equalsIgnoreCase(obj.toString().trim())){
			result = false;
		}
		return result;
	}

}
