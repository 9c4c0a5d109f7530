/*
 * Describes one magazine issue: ID and series, cover image, price, the locations and sizes of the
 * full and trial archives, article count, an in-app store product identifier, and per-user bought,
 * trial and downloaded flags. Instances are built either with placeholder defaults or from a
 * server JSON object whose ID key is "DjLsh". Unlike the comment and user models, nothing here
 * writes JSON back out.
 */
package zallero.zjbusinessman.model;

import org.json.JSONObject;

public class MagazineInfoModel {

	private int magazineID; // 刊物ID
	private int seriesID; // 辑编号
	private String magazineName; // 刊物名称
	private String publishTime; // 发布时间
	private String imgPath; // 图片路径
	private String imgName; // 图片名称
	private double salePrice; // 价格
	private String fullFilePath; // 完整文件路径
	private String fullFileName; // 完整文件名称
	/**
	 * The archive sizes are read with getInt, so a size sent as a fractional number is cut to its
	 * whole part.
	 */
	private int fullFileSize; // 完整压缩包大小
	private String trialFilePath; // 试用版文件路径
	private String trialFileName; // 试用版文件名称
	private int trialFileSize; // 试用版压缩包大小
	private int articleCount; // 文章数量
	/**
	 * productIdentifier is read together with this flag. With the default constructor it stays ""
	 * and the flag stays 0.
	 */
	private int ifHaveProductIdentifier; // 是否有内购平台的唯一标识
	private String productIdentifier; // 内购平台的唯一标识
	private int ifBuyed; // 是否被用户购买
	private int ifTrial; // 是否为试用版

	public int getFullFileSize() {
		return fullFileSize;
	}

	public void setFullFileSize(int fullFileSize) {

		this.fullFileSize = fullFileSize;
	}

	public int getTrialFileSize() {
		return trialFileSize;
	}

	public void setTrialFileSize(int trialFileSize) {
		this.trialFileSize = trialFileSize;
	}

	public void setIfTrial(int ifTrial) {
		this.ifTrial = ifTrial;
	}

	/**
	 * IDs start at -1, strings at "", and numbers and flags at 0. These are the same defaults the
	 * comment and user models use.
	 */
	public MagazineInfoModel() {
		try {
			this.magazineID = -1;
			this.seriesID = -1;
			this.magazineName = "";
			this.publishTime = "";
			this.imgPath = "";
			this.imgName = "";
			this.salePrice = 0;
			this.fullFilePath = "";
			this.fullFileName = "";
			this.fullFileSize = 0;
			this.trialFilePath = "";
			this.trialFileName = "";
			this.trialFileSize = 0;
			this.articleCount = 0;
			this.ifHaveProductIdentifier = 0;
			this.productIdentifier = "";
			this.ifBuyed = 0;
			this.ifTrial = 0;
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	public MagazineInfoModel(JSONObject jsonObj) {
		// Keys are read in order, and the first missing or mistyped key ends parsing. Example:
		// without "TrialFilePath", that field and the seven after it stay at Java defaults, null
		// for strings and 0 for ints, while the earlier fields keep their parsed values.
		try {
			magazineID = jsonObj.getInt("DjLsh");
			seriesID = jsonObj.getInt("SeriesID");
			magazineName = jsonObj.getString("MagazineName");
			publishTime = jsonObj.getString("PublishTime");
			imgPath = jsonObj.getString("ImgPath");
			imgName = jsonObj.getString("ImgName");
			salePrice = jsonObj.getDouble("SalePrice");
			fullFilePath = jsonObj.getString("FullFilePath");
			fullFileName = jsonObj.getString("FullFileName");
			fullFileSize = jsonObj.getInt("FullFileSize");
			trialFilePath = jsonObj.getString("TrialFilePath");
			trialFileName = jsonObj.getString("TrialFileName");
			trialFileSize = jsonObj.getInt("TrialFileSize");
			articleCount = jsonObj.getInt("ArticleCount");
			ifHaveProductIdentifier = jsonObj
					.getInt("IfHaveProductIdentifier");
			productIdentifier = jsonObj.getString("ProductIdentifier");
			ifBuyed = jsonObj.getInt("IfBuyed");
			ifTrial = jsonObj.getInt("IfTrial");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public int getMagazineID() {
		return magazineID;
	}

	public void setMagazineID(int magazineID) {
		this.magazineID = magazineID;
	}

	public int getSeriesID() {
		return seriesID;
	}

	public void setSeriesID(int seriesID) {
		this.seriesID = seriesID;
	}

	public String getMagazineName() {
		return magazineName;
	}

	public void setMagazineName(String magazineName) {
		this.magazineName = magazineName;
	}

	public String getPublishTime() {
		return publishTime;
	}

	public void setPublishTime(String publishTime) {
		this.publishTime = publishTime;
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

	public double getSalePrice() {
		return salePrice;
	}

	public void setSalePrice(double salePrice) {
		this.salePrice = salePrice;
	}

	public String getFullFilePath() {
		return fullFilePath;
	}

	public void setFullFilePath(String fullFilePath) {
		this.fullFilePath = fullFilePath;
	}

	public String getFullFileName() {
		return fullFileName;
	}

	public void setFullFileName(String fullFileName) {
		this.fullFileName = fullFileName;
	}

	public String getTrialFilePath() {
		return trialFilePath;
	}

	public void setTrialFilePath(String trialFilePath) {
		this.trialFilePath = trialFilePath;
	}

	public String getTrialFileName() {
		return trialFileName;
	}

	public void setTrialFileName(String trialFileName) {
		this.trialFileName = trialFileName;
	}

	public int getArticleCount() {
		return articleCount;
	}

	public void setArticleCount(int articleCount) {
		this.articleCount = articleCount;
	}

	public int getIfHaveProductIdentifier() {
		return ifHaveProductIdentifier;
	}

	public void setIfHaveProductIdentifier(int ifHaveProductIdentifier) {
		this.ifHaveProductIdentifier = ifHaveProductIdentifier;
	}

	public String getProductIdentifier() {
		return productIdentifier;
	}

	public void setProductIdentifier(String productIdentifier) {
		this.productIdentifier = productIdentifier;
	}

	public int getIfBuyed() {
		return ifBuyed;
	}

	public void setIfBuyed(int ifBuyed) {
		this.ifBuyed = ifBuyed;
	}

	public int getIfTrial() {
		return ifTrial;
	}

	public void ifDownLoad(int ifTrial) {
		this.ifTrial = ifTrial;
	}

	/**
	 * Neither constructor sets this field, so it is 0 until setIfDownLoad is called.
	 */
	private int ifDownLoad; // 是否下载

	public int getIfDownLoad() {
		return ifDownLoad;
	}

	public void setIfDownLoad(int ifDownLoad) {
		this.ifDownLoad = ifDownLoad;
	}
}
