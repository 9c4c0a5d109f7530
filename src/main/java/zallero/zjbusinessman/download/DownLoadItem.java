/*
 * Holds one download's source URL, display name, target path, size, progress and status flags. It
 * is a plain bean: nothing here updates progress or status, so whoever runs the download must set
 * them. Only some fields have getters; the name and the loading and success flags can be written
 * but not read through this class.
 */
package zallero.zjbusinessman.download;

/**
 * 一个下载条目：地址、名称、保存路径及下载状态
 */
public class DownLoadItem {
	private String downFileUrl; // 下载地址
	private String downFileName; // 显示的文件名称
	private String fileSdPath; // 保存路径
	private long temp_downMaxValues; // 文件大小
	private long temp_downProgress; // 已下载的大小
	private boolean temp_downLoading; // 是否正在下载
	private boolean temp_downSuccess; // 是否下载成功

	public String getDownFileUrl() {
		return downFileUrl;
	}

	public void setDownFileUrl(String downFileUrl) {
		this.downFileUrl = downFileUrl;
	}

	public void setDownFileName(String downFileName) {
		this.downFileName = downFileName;
	}

	public String getFileSdPath() {
		return fileSdPath;
	}

	public void setFileSdPath(String fileSdPath) {
		this.fileSdPath = fileSdPath;
	}

	public long getTemp_downMaxValues() {
		return temp_downMaxValues;
	}

	public void setTemp_downMaxValues(long temp_downMaxValues) {
		this.temp_downMaxValues = temp_downMaxValues;
	}

	public long getTemp_downProgress() {
		return temp_downProgress;
	}

	public void setTemp_downProgress(long temp_downProgress) {
		this.temp_downProgress = temp_downProgress;
	}

	public void setTemp_downLoading(boolean temp_downLoading) {
		this.temp_downLoading = temp_downLoading;
	}

	public void setTemp_downSuccess(boolean temp_downSuccess) {
		this.temp_downSuccess = temp_downSuccess;
	}
}
