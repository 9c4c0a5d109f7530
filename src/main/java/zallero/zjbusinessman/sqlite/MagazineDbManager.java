/*
 * Keeps a local SQLite table of magazine issues, where one magazine ID can have a full row
 * (ifTrial 0) and a trial row (ifTrial 1), and maps its rows to and from MagazineInfoModel.
 * Updates, deletes and single reads address a row by the magazineID and ifTrial pair. getList also
 * cleans the table: a trial row whose full row exists is dropped from the result and deleted from
 * the database. The constructor opens the handle that every method uses.
 */
package zallero.zjbusinessman.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import zallero.zjbusinessman.model.MagazineInfoModel;

import java.util.ArrayList;
import java.util.List;

public class MagazineDbManager 
{
	private MagazineDbHelper helper; 
	private SQLiteDatabase db; 
	
	public MagazineDbManager(Context context){
		helper = new MagazineDbHelper(context); 
		db = helper.getWritableDatabase(); 
	}
	
	/**
	 * The item's own trial and download fields are not stored; the ifTrial and ifDownLoad
	 * arguments fill the last two columns instead.
	 */
	public void addMagazine(MagazineInfoModel item,int ifTrial,int ifDownLoad){
		
		db.beginTransaction(); 
		try {				
			int magazineID = item.getMagazineID();
			int seriesID = item.getSeriesID();
			String magazineName = item.getMagazineName();
			String publishTime = item.getPublishTime();
			String imgPath = item.getImgPath();
			String imgName = item.getImgName();
			double salePrice = item.getSalePrice();
			String fullFilePath = item.getFullFilePath();
			String fullFileName = item.getFullFileName();
			int fullFileSize = item.getFullFileSize();
			String trialFilePath = item.getTrialFilePath();
			String trialFileName = item.getTrialFileName();
			int trialFileSize = item.getTrialFileSize();
			int articleCount = item.getArticleCount();
			int ifHaveProductIdentifier = item.getIfHaveProductIdentifier();
			String productIdentifier = item.getProductIdentifier();
			int ifBuyed = item.getIfBuyed();
							
			// The insert names no columns, so the 19 values must follow the table's column order
			// exactly: 4 identity fields, 3 image and price fields, 7 file fields, 2 product
			// fields, then the purchase, trial and download flags. If execSQL throws, the
			// exception still leaves this method after the finally block ends the transaction.
			db.execSQL("INSERT INTO MagazineInfo VALUES(?,?,?,?, " +
													   "?,?,?," +
													   "?,?,?,?,?,?,?," +
													   "?,?," +
													   "?,?,?)", 
					new Object[]{magazineID,seriesID,magazineName,publishTime,
							     imgPath,imgName,salePrice,
							     fullFilePath,fullFileName,fullFileSize,trialFilePath,trialFileName,trialFileSize,articleCount,
							     ifHaveProductIdentifier,productIdentifier,
							     ifBuyed,ifTrial,ifDownLoad}); 
					db.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交
		}
		finally{
			db.endTransaction(); 
		}
	}

	/**
	 * magazineID is not among the written values, and ifTrial is both matched and written with the
	 * same value, so a row never moves between full and trial here. If no row matches, nothing is
	 * written and no row is added.
	 */
	public void updateMagazine(MagazineInfoModel magazine,int ifTrial,int ifDownLoad){
		ContentValues cv = new ContentValues();
		// 要修改的项 
		cv.put("seriesID", magazine.getSeriesID()); 
		cv.put("magazineName", magazine.getMagazineName());
		cv.put("publishTime", magazine.getPublishTime());
		cv.put("imgPath", magazine.getImgPath());
		cv.put("imgName", magazine.getImgName());
		cv.put("salePrice", magazine.getSalePrice());
		cv.put("fullFilePath", magazine.getFullFilePath());
		cv.put("fullFileName", magazine.getFullFileName());
		cv.put("fullFileSize", magazine.getFullFileSize());
		cv.put("trialFilePath", magazine.getTrialFilePath());
		cv.put("trialFileName", magazine.getTrialFileName());
		cv.put("trialFileSize", magazine.getTrialFileSize());
		cv.put("articleCount", magazine.getArticleCount());
		cv.put("ifHaveProductIdentifier",  magazine.getIfHaveProductIdentifier());
		cv.put("productIdentifier", magazine.getProductIdentifier());
		cv.put("ifBuyed", magazine.getIfBuyed());
		cv.put("ifTrial", ifTrial);
		cv.put("ifDownLoad", ifDownLoad);

		//where 表示更新的条件 
		db.update("MagazineInfo", cv, "MagazineID = ? and ifTrial = ?", new String[]{String.valueOf(magazine.getMagazineID()),String.valueOf(ifTrial)}); 
	} 
	
	/**
	 * Only ifDownLoad changes. For example, updateDownloadSign(7, 1, 1) sets ifDownLoad to 1 on
	 * the trial row of magazine 7 and leaves its full row untouched.
	 */
	public void updateDownloadSign(int magazineID ,int ifTrial,int ifDownLoad){
		ContentValues cv = new ContentValues(); 
		// 要修改的项 
		cv.put("ifDownLoad", ifDownLoad); 
		//where 表示更新的条件 
		db.update("MagazineInfo", cv, "MagazineID = ? and ifTrial = ?", new String[]{String.valueOf(magazineID),String.valueOf(ifTrial)}); 
	} 
	
	/**
	 * Only the row with this trial flag goes, so deleting a trial copy keeps the full row.
	 */
	public void deleteItem(int magazineID ,int ifTrial){
		db.delete("MagazineInfo", "MagazineID = ? and ifTrial = ?", new String[]{String.valueOf(magazineID),String.valueOf(ifTrial)}); 
	}
	
	public MagazineInfoModel getItem(int magazineID ,int ifTrial)
	{
		MagazineInfoModel magazine = null; 
		// Only the first matching row is read; null means there is no row for this pair.
		Cursor c = db.rawQuery("SELECT * FROM MagazineInfo where magazineID = " + magazineID + " and ifTrial = " + ifTrial, null); 
		if(c.moveToNext()){
			magazine = new MagazineInfoModel();
			magazine.setMagazineID(c.getInt(c.getColumnIndex("magazineID")));
			magazine.setSeriesID(c.getInt(c.getColumnIndex("seriesID")));
			magazine.setMagazineName(c.getString(c.getColumnIndex("magazineName")));
			magazine.setPublishTime(c.getString(c.getColumnIndex("publishTime")));
			magazine.setImgPath(c.getString(c.getColumnIndex("imgPath")));
			magazine.setImgName(c.getString(c.getColumnIndex("imgName")));
			magazine.setSalePrice(c.getDouble(c.getColumnIndex("salePrice")));
			
			magazine.setFullFilePath(c.getString(c.getColumnIndex("fullFilePath")));
			magazine.setFullFileName(c.getString(c.getColumnIndex("fullFileName")));
			magazine.setFullFileSize(c.getInt(c.getColumnIndex("fullFileSize")));
			magazine.setTrialFilePath(c.getString(c.getColumnIndex("trialFilePath")));
			magazine.setTrialFileName(c.getString(c.getColumnIndex("trialFileName")));
			magazine.setTrialFileSize(c.getInt(c.getColumnIndex("trialFileSize")));
			magazine.setArticleCount(c.getInt(c.getColumnIndex("articleCount")));
			magazine.setIfHaveProductIdentifier(c.getInt(c.getColumnIndex("ifHaveProductIdentifier")));
			magazine.setProductIdentifier(c.getString(c.getColumnIndex("productIdentifier")));
			magazine.setIfBuyed(c.getInt(c.getColumnIndex("ifBuyed")));
			magazine.setIfTrial(c.getInt(c.getColumnIndex("ifTrial")));
			magazine.setIfDownLoad(c.getInt(c.getColumnIndex("ifDownLoad")));
		}
		c.close();
		
		return magazine;
	}

	public List<MagazineInfoModel> getList(){
		ArrayList<MagazineInfoModel> magazineList = new ArrayList<MagazineInfoModel>(); 
		// 查询MagazineInfo表里的所有记录，近期的优先，即Magazine_ID值大的优先
		Cursor c = db.rawQuery("SELECT * FROM MagazineInfo order by magazineID desc", null); 
		while (c.moveToNext()) 
		{
			MagazineInfoModel magazine = new MagazineInfoModel(); 
			magazine.setMagazineID(c.getInt(c.getColumnIndex("magazineID")));
			magazine.setSeriesID(c.getInt(c.getColumnIndex("seriesID")));
			magazine.setMagazineName(c.getString(c.getColumnIndex("magazineName")));
			magazine.setPublishTime(c.getString(c.getColumnIndex("publishTime")));
			magazine.setImgPath(c.getString(c.getColumnIndex("imgPath")));
			magazine.setImgName(c.getString(c.getColumnIndex("imgName")));
			magazine.setSalePrice(c.getDouble(c.getColumnIndex("salePrice")));
			
			magazine.setFullFilePath(c.getString(c.getColumnIndex("fullFilePath")));
			magazine.setFullFileName(c.getString(c.getColumnIndex("fullFileName")));
			magazine.setFullFileSize(c.getInt(c.getColumnIndex("fullFileSize")));
			magazine.setTrialFilePath(c.getString(c.getColumnIndex("trialFilePath")));
			magazine.setTrialFileName(c.getString(c.getColumnIndex("trialFileName")));
			magazine.setTrialFileSize(c.getInt(c.getColumnIndex("trialFileSize")));
			magazine.setArticleCount(c.getInt(c.getColumnIndex("articleCount")));
			magazine.setIfHaveProductIdentifier(c.getInt(c.getColumnIndex("ifHaveProductIdentifier")));
			magazine.setProductIdentifier(c.getString(c.getColumnIndex("productIdentifier")));
			magazine.setIfBuyed(c.getInt(c.getColumnIndex("ifBuyed")));
			magazine.setIfTrial(c.getInt(c.getColumnIndex("ifTrial")));
			magazine.setIfDownLoad(c.getInt(c.getColumnIndex("ifDownLoad")));
			
			magazineList.add(magazine);
		}
		c.close();
		
		// Walking from the end means remove(i) shifts only entries already visited. Example: for
		// rows 5 full, 5 trial and 4 trial, the trial of 5 finds its full row, so it is removed
		// from the list and its table row is deleted; the trial of 4 stays because getItem(4, 0)
		// is null.
		for(int i = magazineList.size() - 1;i >= 0;i --){
			MagazineInfoModel magazine = magazineList.get(i);
			if(magazine.getIfTrial() == 1){
				// Each trial row costs one extra query.
				MagazineInfoModel magazineFull = getItem(magazine.getMagazineID(),0);
				if(magazineFull != null && magazineFull.getMagazineID() > 0){//试读的期数，已经有了完整的期数记录，删除此试读的期数
					magazineList.remove(i);
					// Because of this delete, getList writes to the table, which changes what
					// later reads and queryTheCursor see.
					deleteItem(magazine.getMagazineID(), 1);
				}
			}
		}
		
		return magazineList;
	}
	
	/**
	 * Returns the same rows and order as getList before its cleanup, so trial rows that have a
	 * full row still appear here; the caller owns the cursor and must close it.
	 */
	public Cursor queryTheCursor(){
		return db.rawQuery("SELECT * FROM MagazineInfo order by magazineID desc", null); 
	}
	
	/**
	 * Every other method uses this handle, so calls made after this one fail.
	 */
	public void closeDB(){
		db.close();
	}
}
