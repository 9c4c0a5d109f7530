/*
 * Holds one article comment and converts it to and from JSON with the server's key names, where
 * the comment ID sits under "DjLsh". The no-argument constructor fills placeholders. The
 * JSONObject constructor reads all seven keys. getJsonValue writes the same seven keys back, so a
 * round trip keeps every field.
 */
package zallero.zjbusinessman.model;

import org.json.JSONObject;

public class ArticleCommentModel {
	/**
	 * 文章评论的ID
	 */
	private int commentID;

	/**
	 * 文章编号
	 */
	private int articleID;

	/**
	 * 用户编号
	 */
	private int customID;

	/**
	 * 用户名称
	 */
	private String customName;

	/**
	 * 评论详情
	 */
	private String info;

	/**
	 * 发表时间
	 */
	private String createTime;

	/**
	 * 标记
	 */
	private int checkSign;

	/**
	 * IDs start at -1 and text fields at "", so getJsonValue works before any setter is called.
	 */
	public ArticleCommentModel() {
		this.commentID = -1;
		this.articleID = -1;
		this.customID = -1;
		this.customName = "";
		this.info = "";
		this.createTime = "";
		this.checkSign = 0;
	}

	public ArticleCommentModel(JSONObject jsonObj) {
		// Keys are read in order. The first missing or mistyped key throws, and the exception is
		// printed. That field and every later one keep Java defaults: 0 for ints, null for
		// strings. Example: with no "Info" key, info and createTime stay null and checkSign stays
		// 0.
		try {
			commentID = jsonObj.getInt("DjLsh");
			articleID = jsonObj.getInt("ArticleID");
			customID = jsonObj.getInt("CustomID");
			customName = jsonObj.getString("CustomName");
			info = jsonObj.getString("Info");
			createTime = jsonObj.getString("CreateTime");
			checkSign = jsonObj.getInt("CheckSign");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Numbers are written unquoted. quote adds the surrounding quotes itself, so a customName of
	 * He said "hi" is written as "He said \"hi\"".
	 */
	public String getJsonValue() {
		// 字符串字段经转义后写入
		return "{" + "\"DjLsh\":" + this.commentID + ","
				+ "\"ArticleID\":" + this.articleID + "," + "\"CustomID\":"
				+ this.customID + "," + "\"CustomName\":" + JSONObject.quote(this.customName)
				+ "," + "\"Info\":" + JSONObject.quote(this.info) + ","
				+ "\"CreateTime\":" + JSONObject.quote(this.createTime) + "," + "\"CheckSign\":"
				+ this.checkSign + "}";
	}

	public int getCommentID() {
		return commentID;
	}

	public void setCommentID(int commentID) {
		this.commentID = commentID;
	}

	public int getArticleID() {
		return articleID;
	}

	public void setArticleID(int articleID) {
		this.articleID = articleID;
	}

	public int getCustomID() {
		return customID;
	}

	public void setCustomID(int customID) {
		this.customID = customID;
	}

	public String getCustomName() {
		return customName;
	}

	public void setCustomName(String customName) {
		this.customName = customName;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public int getCheckSign() {
		return checkSign;
	}

	public void setCheckSign(int checkSign) {
		this.checkSign = checkSign;
	}
}
