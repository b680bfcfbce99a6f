/*
 * Keeps per-app records in the "app_info" preferences file. It looks up an App in a stored JSON
 * list and records, per app ID, the installed version and a downloading flag. The list and
 * installed records go through BaseShared's String path, so they are encrypted on write and
 * decrypted on read. The downloading flag is stored as a plain boolean.
 */
package com.zalnonia.mobileplatform.dao.shared;

import android.annotation.SuppressLint;
import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zalnonia.mobileplatform.bean.App;
import com.zalnonia.mobileplatform.business.activity.common.entity.AppEntity;

import java.util.Iterator;

/**
 * APP的DAO层
 **/

public class AppInfoDao extends BaseShared {

	/**
	 * The editor is created once here and reused by every later put and remove.
	 */
	@SuppressLint("CommitPrefEdits")
	public AppInfoDao(Context context) {
		pref = context.getSharedPreferences("app_info", Context.MODE_PRIVATE);
		editor = pref.edit();
	}

	public App findAppById(String appId) {
		Gson gson = new Gson();
		// The empty String default makes get decrypt the value; when no list is stored, Gson
		// parses the empty text to null and the method returns null.
		String appListJson = (String) get("app_list", "", false);
		JsonArray array = gson.fromJson(appListJson, JsonArray.class);
		if (array!=null && array.size()>0) {
			Iterator<JsonElement> iterator = array.iterator();
			while (iterator.hasNext()) {
				JsonElement object = iterator.next();
				App app = gson.fromJson(object, App.class);
				if(app.getAppID().equals(appId)){
					return app;
				}
			}
		}
		return null;
	}

	public void saveInstalled(String appId, App app){
		JsonObject json = new JsonObject();
		json.addProperty("appId", appId);
		json.addProperty("version", app.getLastVersion());
		put(appId+"_installed", json.toString(), false);
	}

	public void saveInstalled(AppEntity appEntity){
		String appId = appEntity.getId();
		JsonObject json = new JsonObject();
		json.addProperty("appId", appId);
		json.addProperty("version", appEntity.getLastVersion());
		put(appId+"_installed", json.toString(), false);
	}

	public void delInstalled(AppEntity appEntity){
		String appId = appEntity.getId();
		JsonObject json = new JsonObject();
		json.addProperty("appId", appId);
		json.addProperty("version", appEntity.getLastVersion());
		remove(appId+"_installed");
	}

	public void downloadsState(String appId,boolean isDownloding){

		put(appId+"_downloads",isDownloding,false);

	}

	public boolean isDownloads(String appId) {
		return (boolean) get(appId+"_downloads",false,false);
	}
	public JsonObject getInstalledByAppId(String appId){
		// A missing or blank record gives null rather than an empty object.
		String installedJson = (String) get(appId+"_installed","", false);
		JsonObject object = null;
		if(installedJson.trim().length()>0) {
			Gson gson = new Gson();
			object = gson.fromJson(installedJson, JsonObject.class);
		}
		return object;
	}
}
