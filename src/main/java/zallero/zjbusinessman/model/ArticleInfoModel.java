/*
 * Holds one article's identity, placement in a magazine and column, title, author, image location
 * and display flags; ShowArticleActivity reads the title and author of the instance
 * ArticleDbManager returns. Each field has a plain getter and setter with no checks, so unset ints
 * read as 0 and unset strings as null.
 */
package zallero.zjbusinessman.model;

/**
 * 文章信息
 */
public class ArticleInfoModel {
	/**
	 * 流水号
	 */
	private int djLsh;
	/**
	 * 刊物ID
	 */
	private int magazineID;
	/**
	 * 栏目ID
	 */
	private int columnID;
	/**
	 * 类型ID
	 */
	private int typeID;
	/**
	 * 类型名称
	 */
	private String typeName;
	/**
	 * 文章标题
	 */
	private String title;
	/**
	 * 作者
	 */
	private String author;
	/**
	 * 图片路径
	 */
	private String imgPath;
	/**
	 * 图片名称
	 */
	private String imgName;
	/**
	 * 排序序号
	 */
	private int sortNum;
	/**
	 * 试读是否开放
	 */
	private int ifTrialOpen;
	/**
	 * 显示样式
	 */
	private int showStyle;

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

	public int getColumnID() {
		return columnID;
	}

	public void setColumnID(int columnID) {
		this.columnID = columnID;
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

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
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

	public int getSortNum() {
		return sortNum;
	}

	public void setSortNum(int sortNum) {
		this.sortNum = sortNum;
	}

	/**
	 * Stored as an int flag rather than a boolean; no range is enforced here.
	 */
	public int getIfTrialOpen() {
		return ifTrialOpen;
	}

	public void setIfTrialOpen(int ifTrialOpen) {
		this.ifTrialOpen = ifTrialOpen;
	}

	public int getShowStyle() {
		return showStyle;
	}

	public void setShowStyle(int showStyle) {
		this.showStyle = showStyle;
	}
}
