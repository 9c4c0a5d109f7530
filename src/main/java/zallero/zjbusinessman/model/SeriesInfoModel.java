/*
 * Plain record for one series: an ID, a name and a sort position. There is no JSON mapping here,
 * so fields are 0 or null until their setters are called.
 */
package zallero.zjbusinessman.model;

public class SeriesInfoModel {
	/**
	 * 流水号
	 */
	private int djLsh;
	/**
	 * 辑名称
	 */
	private String seriesName;
	/**
	 * 排序序号
	 */
	private int sortNum;

	public int getDjLsh() {
		return djLsh;
	}

	public void setDjLsh(int djLsh) {
		this.djLsh = djLsh;
	}

	public String getSeriesName() {
		return seriesName;
	}

	public void setSeriesName(String seriesName) {
		this.seriesName = seriesName;
	}

	public int getSortNum() {
		return sortNum;
	}

	public void setSortNum(int sortNum) {
		this.sortNum = sortNum;
	}

}
