/*
 * A Serializable user record: ID, login name, phone, password, real name, address, email and
 * balance. It can be built with placeholder defaults, copied from another instance, or read from a
 * server JSON object whose ID key is "DjLsh". getJsonValue writes the same keys back. Because it
 * is Serializable, SharedPreUtil can store it as a string.
 */
package zallero.zjbusinessman.model;

import java.io.Serializable;

import org.json.JSONObject;

public class CustomInfoModel implements Serializable {
	/**
	 * A fixed ID keeps previously stored users readable as long as the fields stay compatible.
	 * Changing it makes SharedPreUtil.getUser fall back to a default user.
	 */
	private static final long serialVersionUID = -5683263669918171030L;
	/**
	 * 用户ID
	 */
	private int customID;
	/**
	 * 用户名称
	 */
	private String customName;
	/**
	 * 用户电话
	 */
	private String phoneNum;
	/**
	 * 用户密码
	 */
	private String passWord;
	/**
	 * 用户真实名称
	 */
	private String realName;
	/**
	 * 用户地址
	 */
	private String address;
	/**
	 * 用户邮箱
	 */
	private String email;
	/**
	 * 用户余额
	 */
	private double moneyAvail;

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

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public String getPassWord() {
		return passWord;
	}

	public void setPassWord(String passWord) {
		this.passWord = passWord;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public double getMoneyAvail() {
		return moneyAvail;
	}

	public void setMoneyAvail(double moneyAvail) {
		this.moneyAvail = moneyAvail;
	}

	/**
	 * These defaults are also what SharedPreUtil.getUser returns when nothing usable is stored.
	 */
	public CustomInfoModel() {
		this.customID = -1;
		this.customName = "";
		this.phoneNum = "";
		this.passWord = "";
		this.realName = "";
		this.address = "";
		this.email = "";
		this.moneyAvail = 0;
	}

	/**
	 * Copies each field one by one. Strings are immutable, so the two objects do not affect each
	 * other later. A null argument throws NullPointerException.
	 */
	public CustomInfoModel(CustomInfoModel oldCustom) {
		this.customID = oldCustom.getCustomID();
		this.customName = oldCustom.getCustomName();
		this.phoneNum = oldCustom.getPhoneNum();
		this.passWord = oldCustom.getPassWord();
		this.realName = oldCustom.getRealName();
		this.address = oldCustom.getAddress();
		this.email = oldCustom.getEmail();
		this.moneyAvail = oldCustom.getMoneyAvail();
	}

	public CustomInfoModel(JSONObject jsonObj) {
		// Reading stops at the first bad key, and the exception is printed. Example: a missing
		// "Email" leaves email null and moneyAvail 0.0, while the fields before it are already
		// set.
		try {
			customID = jsonObj.getInt("DjLsh");
			customName = jsonObj.getString("CustomName");
			phoneNum = jsonObj.getString("PhoneNum");
			passWord = jsonObj.getString("PassWord");
			realName = jsonObj.getString("RealName");
			address = jsonObj.getString("Address");
			email = jsonObj.getString("Email");
			moneyAvail = jsonObj.getDouble("MoneyAvail");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Keys come out in a different order than the constructor reads them, but the names match, so
	 * parsing the output restores every field, password included. The balance is written with
	 * Java's double formatting, for example 12.5 or 0.0.
	 */
	public String getJsonValue() {
		// 字符串字段经转义后写入
		return "{" + "\"DjLsh\":" + this.customID + ","
				+ "\"CustomName\":" + JSONObject.quote(this.customName) + ","
				+ "\"PassWord\":" + JSONObject.quote(this.passWord) + ","
				+ "\"Email\":" + JSONObject.quote(this.email) + ","
				+ "\"RealName\":" + JSONObject.quote(this.realName) + ","
				+ "\"Address\":" + JSONObject.quote(this.address) + ","
				+ "\"PhoneNum\":" + JSONObject.quote(this.phoneNum) + ","
				+ "\"MoneyAvail\":" + this.moneyAvail + "}";
	}

}
