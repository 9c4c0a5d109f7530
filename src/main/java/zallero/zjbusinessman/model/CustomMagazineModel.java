/*
 * Plain record of one user's link to one magazine, with a purchase time and a trial flag stored as
 * an int. It has no constructor or JSON mapping, so fields start at 0 or null until set.
 */
package zallero.zjbusinessman.model;

public class CustomMagazineModel {
	/**
	 * 流水号
	 */
	private int djLsh;

	/**
	 * 用户ID
	 */
	private int customID;

	/**
	 * 刊物ID
	 */
	private int magazineID;

	/**
	 * 是否试用
	 */
	private int ifTrial;

	/**
	 * 购买时间
	 */
	private String buyTime;

	public int getDjLsh() {
		return djLsh;
	}

	public void setDjLsh(int djLsh) {
		this.djLsh = djLsh;
	}

	public int getCustomID() {
		return customID;
	}

	public void setCustomID(int customID) {
		this.customID = customID;
	}

	public int getMagazineID() {
		return magazineID;
	}

	public void setMagazineID(int magazineID) {
		this.magazineID = magazineID;
	}

	public int getIfTrial() {
		return ifTrial;
	}

	public void setIfTrial(int ifTrial) {
		this.ifTrial = ifTrial;
	}

	public String getBuyTime() {
		return buyTime;
	}

	public void setBuyTime(String buyTime) {
		this.buyTime = buyTime;
	}

}
