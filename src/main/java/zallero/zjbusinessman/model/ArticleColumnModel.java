/*
 * Holds one column within a magazine, tied to it by magazineID, along with its type, display name,
 * image location, article count and sort position. Each field has a plain getter and setter with
 * no checks, so values are exactly what the caller set. Unset ints read as 0 and unset strings as
 * null, and nothing here fills the object from the server or the database.
 */
package zallero.zjbusinessman.model;

/**
 * 栏目信息
 */
public class ArticleColumnModel {
	/**
	 * 流水号
	 */
	private int djLsh;
	/**
	 * 刊物ID
	 */
	private int magazineID;
	/**
	 * 类型ID
	 */
	private int typeID;
	/**
	 * 类型名称
	 */
	private String typeName;
	/**
	 * 栏目名称
	 */
	private String columnName;
	/**
	 * 图片路径
	 */
	private String imgPath;
	/**
	 * 图片名称
	 */
	private String imgName;
	/**
	 * 文章数量
	 */
	private int articleCount;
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

	public int getMagazineID() {
		return magazineID;
	}

	public void setMagazineID(int magazineID) {
		this.magazineID = magazineID;
	}

	public int getTypeID() {
		return typeID;
	}

	public void setTypeID(int typeID) {
		this.typeID = typeID;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getColumnName() {
		return columnName;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	public String getImgPath() {
		return imgPath;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}

	public String getImgName() {
		return imgName;
	}

	public void setImgName(String imgName) {
		this.imgName = imgName;
	}

	public int getArticleCount() {
		return articleCount;
	}

	public void setArticleCount(int articleCount) {
		this.articleCount = articleCount;
	}

	public int getSortNum() {
		return sortNum;
	}

	public void setSortNum(int sortNum) {
		this.sortNum = sortNum;
	}
}
