/*
 * Opens a magazine database file downloaded to external storage rather than one the app creates.
 * The path is chosen before the superclass constructor runs, so it stays fixed for the helper's
 * life.
 */
package zallero.zjbusinessman.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import zallero.zjbusinessman.DownLoadMagazine;

import java.io.File;

/**
 * 打开下载到SD卡的刊物数据库文件（先找第一个目录，没有再找第二个），不建任何表
 */
public class ArticleDbHelper extends SQLiteOpenHelper {
	private static final int DATABASE_VERSION = 1;

	public ArticleDbHelper(Context context, String dbFileName) {
		super(context, getDbFilePath(dbFileName), null, DATABASE_VERSION);
	}

	private static String getDbFilePath(String dbFileName) {
		String filePath = DownLoadMagazine.getFilePathFold() + dbFileName;
		// Falls back to the second folder whether or not the file exists there.
		if (!new File(filePath).exists()) {
			filePath = DownLoadMagazine.getFilePathFold2() + dbFileName;
		}
		return filePath;
	}

	/**
	 * Left empty: no table is created, so the tables must already exist in the downloaded file.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
