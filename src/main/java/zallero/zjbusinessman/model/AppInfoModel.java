/*
 * Builds a promotion entry from a server JSON object, reading the keys DjLsh, AppName, AppInfo,
 * AppUrl, ImgPath and ImgName in that order.
 */
package zallero.zjbusinessman.model;

import org.json.JSONObject;

/**
 * 推广广告信息
 */
public class AppInfoModel {
	/**
	 * 流水号
	 */
	private int appID;
	/**
	 * 应用名称
	 */
	private String appName;
	/**
	 * 应用简介
	 */
	private String appInfo;
	/**
	 * 下载地址
	 */
	private String appUrl;
	/**
	 * 图片路径
	 */
	private String imgPath;
	/**
	 * 图片名称
	 */
	private String imgName;

	public AppInfoModel(JSONObject jsonObj) {
		// A missing or mistyped key stops parsing at that key and is only logged, so that field
		// and the ones after it stay 0 or null.
		try {
			appID = jsonObj.getInt("DjLsh");
			appName = jsonObj.getString("AppName");
			appInfo = jsonObj.getString("AppInfo");
			appUrl = jsonObj.getString("AppUrl");
			imgPath = jsonObj.getString("ImgPath");
			imgName = jsonObj.getString("ImgName");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public int getAppID() {
		return appID;
	}

	public String getAppName() {
		return appName;
	}

	public String getAppInfo() {
		return appInfo;
	}

	public String getAppUrl() {
		return appUrl;
	}

	public String getImgPath() {
		return imgPath;
	}

	public String getImgName() {
		return imgName;
	}
}
