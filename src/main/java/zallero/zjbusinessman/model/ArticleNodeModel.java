/*
 * Plain holder for one content node of an article in a magazine. It carries a sort position, an
 * integer node type, image, text and video fields, font size, line height and a bold flag stored
 * as an int. There is no constructor or JSON mapping here, so every field is 0 or null until its
 * setter is called.
 */
package zallero.zjbusinessman.model;

/**
 * Nothing in this class links which fields are filled to nodeType. Code that reads a node picks
 * the relevant fields itself.
 */
public class ArticleNodeModel {
	/**
	 * 流水号
	 */
	private int djLsh;
	/**
	 * 刊物ID
	 */
	private int magazineID;
	/**
	 * 文章ID
	 */
	private int articleID;
	/**
	 * 节点类型
	 */
	private int nodeType;
	/**
	 * 图片路径
	 */
	private String imgPath;
	/**
	 * 图片名称
	 */
	private String imgName;
	/**
	 * 页面显示的文章信息
	 */
	private String fontInfo;
	/**
	 * 行高
	 */
	private int lineHeight;
	/**
	 * 字体大小
	 */
	private int fontSize;
	/**
	 * 视频的路径
	 */
	private String movPath;
	/**
	 * 视频的名字
	 */
	private String movName;

	/**
	 * 排序序号
	 */
	private int sortNum;

	/**
	 * 是否加粗
	 */
	private int ifBold;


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

	public int getArticleID() {
		return articleID;
	}

	public void setArticleID(int articleID) {
		this.articleID = articleID;
	}

	public int getNodeType() {
		return nodeType;
	}

	public void setNodeType(int nodeType) {
		this.nodeType = nodeType;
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

	public String getFontInfo() {
		return fontInfo;
	}

	public void setFontInfo(String fontInfo) {
		this.fontInfo = fontInfo;
	}

	public int getLineHeight() {
		return lineHeight;
	}

	public void setLineHeight(int lineHeight) {
		this.lineHeight = lineHeight;
	}

	public int getFontSize() {
		return fontSize;
	}

	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
	}

	public String getMovPath() {
		return movPath;
	}

	public void setMovPath(String movPath) {
		this.movPath = movPath;
	}

	public String getMovName() {
		return movName;
	}

	public void setMovName(String movName) {
		this.movName = movName;
	}

	public int getSortNum() {
		return sortNum;
	}

	public void setSortNum(int sortNum) {
		this.sortNum = sortNum;
	}

	public int getIfBold() {
		return ifBold;
	}

	public void setIfBold(int ifBold) {
		this.ifBold = ifBold;
	}
}
