/*
 * Downloads one magazine file, described by Intent extras, into the magazine folder on external
 * storage and shows progress, success or failure. A click on download or download-again starts a
 * DownLoadThread unless one is already running. The thread and its UpdateProgress listener post
 * DOWN_LOADING, DOWN_SUCCESS or DOWN_FAILD messages to myHandler, which updates the views on the
 * main thread. On success the code looks for the magazine's database file in two folders and, if
 * it is found, marks the magazine as downloaded in MagazineDbManager. downLoadRunning and
 * destroyed change only on the main thread, so the database closes in onDestroy or, if a download
 * outlives the screen, on the download's last handler message.
 */
package zallero.zjbusinessman;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import zallero.zjbusinessman.download.DownLoadItem;
import zallero.zjbusinessman.download.DownloadFileListener;
import zallero.zjbusinessman.download.DownloadUtil;
import zallero.zjbusinessman.sqlite.ArticleDbManager;
import zallero.zjbusinessman.sqlite.MagazineDbManager;

import java.io.File;
import java.text.NumberFormat;

@SuppressLint("SdCardPath")
public class DownLoadMagazine extends Activity implements View.OnClickListener {

	DownLoadItem downLoadFileItem;

	// 显示下载的进度数字
	private TextView downProgress;
	// 进度条
	private ProgressBar downProgressBar;

	// 显示下载的百分比，此为显示直接相除后的百分比
	private TextView downRatio;
	// 下载的文件大小
	private TextView downFileSize;
	// 下载的文件名字
	private TextView downfileName;
	// 下载成功，或失败信息
	private TextView downsuccess;
	// 再次下载按钮
	private Button download_again;
	// 下载
	private Button btn_download_check;
	// 关闭按钮
	private Button btn_close;
	
	private TextView lblIfTrial;
	
	// 杂志ID
	private int magazineID;
	
	// 如果是0是完整版，1是试读版
	private int ifTrial;

	// 设置下载的默认路径
	private static String filePathFold = null;
	/**
	 * Fixed second folder, checked on success when the file is not found under the external
	 * storage directory.
	 */
	private static String filePathFold2 = null;
	/**
	 * Built once per process from the external storage directory plus "/magazine/", so it always
	 * ends in a slash and file names can be appended directly.
	 */
	public static String getFilePathFold() {
		if (filePathFold == null) {
			filePathFold = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
			filePathFold += "/magazine/";
		}
		return filePathFold;
	}

	public static String getFilePathFold2() {
		if (filePathFold2 == null) {
			filePathFold2 = "/storage/sdcard1/magazine/";
		}
		return filePathFold2;
	}

	// 下载的成功、失败或者出错
	public static final int DOWN_LOADING = 1;
	public static final int DOWN_FAILD = 2;
	public static final int DOWN_SUCCESS = 3;

	private MagazineDbManager mgr;
	// 是否正在下载、页面是否已销毁：只在主线程中改变
	private boolean downLoadRunning;
	/**
	 * Set in onDestroy; tells myHandler to close the database once a running download has ended.
	 */
	private boolean destroyed;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.download_magazine);
		mgr = new MagazineDbManager(this);
		
		Intent intent = getIntent();
		magazineID = intent.getIntExtra("magazineID",0);
		ifTrial = intent.getIntExtra("ifTrial",0);
		String magazineName = intent.getStringExtra("magazineName");
		String filePath = intent.getStringExtra("filePath");
		// A missing fileSize gives 0, which becomes the progress maximum and the size reported on
		// success.
		int fileSize = intent.getIntExtra("fileSize", 0);
        String saveName = intent.getStringExtra("saveName");
        
		btn_download_check = (Button) findViewById(R.id.btn_download_check);
		btn_download_check.setOnClickListener(this);
		btn_close = (Button) findViewById(R.id.btn_close);
		btn_close.setOnClickListener(this);
		download_again = (Button) findViewById(R.id.download_main_again);
		download_again.setOnClickListener(this);

		downProgress = (TextView) findViewById(R.id.download_main_tvProgress);
		downRatio = (TextView) findViewById(R.id.download_main_tvRatio);
		downsuccess = (TextView) findViewById(R.id.download_main_success);
		downFileSize = (TextView) findViewById(R.id.download_main_fileSize);
		downProgressBar = (ProgressBar) findViewById(R.id.download_main_progressBarlist);
		
		downfileName = (TextView) findViewById(R.id.download_main_fileName);
		downfileName.setText(magazineName);
		lblIfTrial = (TextView) findViewById(R.id.lblIfTrial);
		if(ifTrial == 1){
			lblIfTrial.setText("试读版");
		} else {
			lblIfTrial.setText("完整版");
		}
		
		downLoadFileItem = new DownLoadItem();
		downLoadFileItem.setDownFileUrl(filePath);
		downLoadFileItem.setDownFileName(magazineName);
		// mkdir creates only the last folder level.
		File fileFold = new File(DownLoadMagazine.getFilePathFold());
		if (!fileFold.exists()){
			fileFold.mkdir();
		}
		// The target path is the magazine folder plus the saveName extra.
		downLoadFileItem.setFileSdPath(getFilePathFold()+saveName);
		downLoadFileItem.setTemp_downMaxValues(fileSize);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_close:
			finish();
			break;
		case R.id.btn_download_check:
			startDownLoad();
			break;
		case R.id.download_main_again:
			startDownLoad();
			break;
		}
	}

	/**
	 * Starts a download unless one is running, so two threads never write the same file.
	 */
	private void startDownLoad() {
		if (!downLoadRunning) {
			// Set before the thread starts so further clicks are refused; only myHandler clears
			// it, on success or failure.
			downLoadRunning = true;
			new DownLoadThread().start();
		}
	}

	/**
	 * 根据downLoadItem item调整界面，主要是显示下载进度
	 */
	private void downLoading(DownLoadItem downLoadItem) {
		downProgressBar.setVisibility(View.VISIBLE);
		downProgress.setVisibility(View.VISIBLE);
		downRatio.setVisibility(View.VISIBLE);
		downsuccess.setVisibility(View.GONE);
		downFileSize.setVisibility(View.GONE);
		download_again.setVisibility(View.GONE);

		// The item's byte counts are cast to int because ProgressBar takes ints.
		downProgressBar.setMax((int) downLoadItem.getTemp_downMaxValues()); // 设置进度的最大值
		downProgressBar.setProgress((int) downLoadItem.getTemp_downProgress()); // 设置当前下载进度

		// 设置下载进度，数字的
		downProgress
				.setText((downLoadItem.getTemp_downProgress() / 1024) + "KB" + "/"
						+ (downLoadItem.getTemp_downMaxValues() / 1024) + "KB");

		// Uses the bar's progress, so the text matches the bar; in an English locale 512000 of
		// 1024000 gives 50.00%, since the format keeps two fraction digits.
		String strRatio = percent(downProgressBar.getProgress(),
				downLoadItem.getTemp_downMaxValues()); // 下载百分比，此为直接相除计算后的百分比
		// A result without a percent sign, such as the NaN text from 0 of 0, is shown as 0%
		// instead.
		if (!strRatio.contains("%")) {
			downRatio.setText("0%");
		} else {
			downRatio.setText(strRatio);
		}
	}

	/**
	 * 下载成功，调整界面
	 */
	private void downLoadSuccess() {
		downProgressBar.setVisibility(View.GONE);
		downProgress.setVisibility(View.GONE);
		downRatio.setVisibility(View.GONE);
		download_again.setVisibility(View.GONE);
		downsuccess.setVisibility(View.VISIBLE);
		downFileSize.setVisibility(View.VISIBLE);
		downsuccess.setText("下载成功!");
		// Reports the expected size from the fileSize extra, not a byte count taken during the
		// download.
		downFileSize.setText("("+downLoadFileItem.getTemp_downMaxValues() / 1024 + "KB)");
		//如果本地内部存储
		String fileName = getFilePathFold();
		if(ifTrial == 1){
			fileName += "Trial";
		}
		fileName += magazineID +ArticleDbManager.DbFileSubName;
		
		File file = new File(fileName);
		// Falls back to the fixed second folder when the first one has no such file.
		if(!file.exists()){
			//如果外部存储卡
			fileName = getFilePathFold2();
			if(ifTrial == 1){
				fileName += "Trial";
			}
			fileName += magazineID + ArticleDbManager.DbFileSubName;
			file = new File(fileName);
		}
		
		if(file.exists()){
			// Marks this magazine and edition (trial or full) as downloaded with value 1.
			mgr.updateDownloadSign(magazineID, ifTrial, 1);
		} else {
			// Otherwise the sign stays unset and the text reports that saving to the card failed.
			downsuccess.setText("SD卡文件保存失败!");
		}
	}

	/**
	 * 下载失败，调整界面
	 */
	private void downLoadFailed() {
		downProgressBar.setVisibility(View.GONE);
		downProgress.setVisibility(View.GONE);
		downRatio.setVisibility(View.GONE);
		downFileSize.setVisibility(View.GONE);
		downsuccess.setVisibility(View.VISIBLE);
		download_again.setVisibility(View.VISIBLE);
		downsuccess.setText("下载失败!");
	}

	/**
	 * 计算百分比
	 */
	private String percent(double progress, double progressMax) {
		// progressMax of 0 gives NaN (progress also 0) or Infinity.
		double ratio = progress / progressMax;
		NumberFormat nf = NumberFormat.getPercentInstance();
		nf.setMinimumFractionDigits(2);
		return nf.format(ratio);
	}

	class DownLoadThread extends Thread {

		@Override
		public void run() {
			// The first DOWN_LOADING message shows the progress views before any bytes arrive.
			downLoadFileItem.setTemp_downLoading(true);
			Message message = myHandler.obtainMessage();
			message.what = DOWN_LOADING;
			message.obj = downLoadFileItem;
			message.sendToTarget();

			// 实例化下载监听动作
			UpdateProgress updateProgress = new UpdateProgress(downLoadFileItem);
			// Blocks this worker thread until the download ends, while UpdateProgress reports
			// progress along the way.
			boolean is_success = DownloadUtil.download(
					downLoadFileItem.getDownFileUrl(),
					downLoadFileItem.getFileSdPath(), updateProgress);
			if (is_success) {// 下载成功
				downLoadFileItem.setTemp_downLoading(false);
				downLoadFileItem.setTemp_downSuccess(true);
				Message message2 = myHandler.obtainMessage();
				message2.what = DOWN_SUCCESS;
				message2.sendToTarget();
			} else {// 下载失败或出错
				downLoadFileItem.setTemp_downLoading(false);
				downLoadFileItem.setTemp_downSuccess(false);
				Message message2 = myHandler.obtainMessage();
				message2.what = DOWN_FAILD;
				message2.sendToTarget();
			}
		}
	}

	class UpdateProgress extends DownloadFileListener {
		DownLoadItem downLoadItem;

		public UpdateProgress(DownLoadItem downLoadItem) {
			this.downLoadItem = downLoadItem;
		}

		@Override
		public void downLoadNotify(long currentNumber) {
			super.downLoadNotify(currentNumber);

			// 下载监听，每一条一次会返回当前下载条目加载中已经下载长度
			downLoadItem.setTemp_downProgress(currentNumber);// 设置当前下载进度
			Message message = myHandler.obtainMessage();
			message.what = DOWN_LOADING;
			message.obj = downLoadItem;
			message.sendToTarget();
		}
	}

	/**
	 * Built while the activity is constructed on the main thread, so every view change and flag
	 * update made here happens on that thread.
	 */
	Handler myHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWN_LOADING: // 正在下载
				DownLoadItem downLoadItem = (DownLoadItem) msg.obj;
				downLoading(downLoadItem);
				break;
			case DOWN_FAILD: // 下载失败或出错
				downLoadRunning = false;
				downLoadFailed();
				break;
			case DOWN_SUCCESS: // 下载成功
				downLoadRunning = false;
				downLoadSuccess();
				break;
			}
			// A download that outlived the screen has set its sign; now the database can close.
			if (destroyed && !downLoadRunning) {
				mgr.closeDB();
			}
		}
	};
	
	/**
	 * Returns the text after the last slash; with no slash, lastIndexOf gives -1 and the whole
	 * string is returned, so "a/b.db" gives "b.db".
	 */
	public String getFileNameByUrl(String downFileUrl){
		int index = downFileUrl.lastIndexOf("/");
		
		return downFileUrl.substring(index+1);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Set before the check so that a running download's final handler message closes the
		// database.
		destroyed = true;
		// Closes the database opened in onCreate, or leaves it to a running download's end.
		if (!downLoadRunning) {
			mgr.closeDB();
		}
	}

}
