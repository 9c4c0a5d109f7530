/*
 * Creates the local magazine.db with a single MagazineInfo table on first open. The columns have
 * no key or constraints, so the database does not reject duplicate rows for the same magazine.
 * With the version fixed at 1, the empty onUpgrade is not reached.
 */
package zallero.zjbusinessman.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地已购刊物库，列的顺序即 MagazineDbManager.addMagazine 插入值的顺序
 */
public class MagazineDbHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "magazine.db";
	private static final int DATABASE_VERSION = 1;

	public MagazineDbHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The ifBuyed, ifTrial and ifDownLoad flags are INTEGER columns because SQLite has no
		// boolean type.
		db.execSQL("CREATE TABLE IF NOT EXISTS MagazineInfo("
				+ "magazineID INTEGER,seriesID INTEGER,magazineName VARCHAR,publishTime VARCHAR,"
				+ "imgPath VARCHAR,imgName VARCHAR,salePrice REAL,"
				+ "fullFilePath VARCHAR,fullFileName VARCHAR,fullFileSize INTEGER,"
				+ "trialFilePath VARCHAR,trialFileName VARCHAR,trialFileSize INTEGER,articleCount INTEGER,"
				+ "ifHaveProductIdentifier INTEGER,productIdentifier VARCHAR,"
				+ "ifBuyed INTEGER,ifTrial INTEGER,ifDownLoad INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
