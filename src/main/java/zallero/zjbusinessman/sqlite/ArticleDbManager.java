/*
 * Reads one magazine's SQLite database of columns, articles and article nodes into model objects,
 * and turns stored image blobs into Bitmaps or Base64 strings. The constructor picks the database
 * file from the magazine ID and trial flag and opens it once; every query below runs on that
 * shared db handle. List queries leave image blobs out, so images are fetched one row at a time
 * through the image getters. Each of those getters reads one blob and hands it to cursorToBmp, and
 * the string variants then pass the Bitmap through bitmaptoString.
 */
package zallero.zjbusinessman.sqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import zallero.zjbusinessman.model.ArticleColumnModel;
import zallero.zjbusinessman.model.ArticleInfoModel;
import zallero.zjbusinessman.model.ArticleNodeModel;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class ArticleDbManager 
{
	/**
	 * Every database file name ends with this suffix; changing it changes the file opened by every
	 * manager built afterwards.
	 */
	public static String DbFileSubName = ".db"; 
	private ArticleDbHelper helper; 
	private SQLiteDatabase db; 
	
	
	/**
	 * Example: magazineID 12 opens "12.db", or "Trial12.db" when ifTrial is 1; any other ifTrial
	 * value gives the non-trial name.
	 */
	public ArticleDbManager(Context context,int magazineID,int ifTrial) 
	{
		String dbFileName = "" + magazineID + DbFileSubName;
		if(ifTrial == 1)
		{
			dbFileName = "Trial" + magazineID + DbFileSubName;
		}
		helper = new ArticleDbHelper(context,dbFileName); 
		db = helper.getWritableDatabase(); 
	}
	
	//栏目相关
	public ArticleColumnModel getColumn(int columnID)
	{
		ArticleColumnModel column = null; 
		// Returns null when no column has this DjLsh; if several rows share it, the one with the
		// lowest SortNum wins.
		Cursor c = db.rawQuery("select DjLsh,MagazineID,TypeID,TypeName,ColumnName,ImgPath,ImgName,ArticleCount,SortNum from ArticleColumn where DjLsh = " + columnID + " order by SortNum asc", null);
		if(c.moveToNext()){
			column = new ArticleColumnModel();
			column.setDjLsh(c.getInt(c.getColumnIndex("DjLsh")));
			column.setMagazineID(c.getInt(c.getColumnIndex("MagazineID")));
			column.setTypeID(c.getInt(c.getColumnIndex("TypeID")));
			column.setTypeName(c.getString(c.getColumnIndex("TypeName")));
			column.setColumnName(c.getString(c.getColumnIndex("ColumnName")));
			column.setImgPath(c.getString(c.getColumnIndex("ImgPath")));
			column.setImgName(c.getString(c.getColumnIndex("ImgName")));
			column.setArticleCount(c.getInt(c.getColumnIndex("ArticleCount")));
			column.setSortNum(c.getInt(c.getColumnIndex("SortNum")));
		}
		c.close();

		return column;
	}

	public List<ArticleColumnModel> getColumnList(){
		ArrayList<ArticleColumnModel> columnList = new ArrayList<ArticleColumnModel>(); 
		// All columns, lowest SortNum first; an empty table yields an empty list, never null.
		Cursor c = db.rawQuery("select DjLsh,MagazineID,TypeID,TypeName,ColumnName,ImgPath,ImgName,ArticleCount,SortNum from ArticleColumn order by SortNum asc", null);
		while (c.moveToNext()) 
		{
			ArticleColumnModel column = new ArticleColumnModel();
			column.setDjLsh(c.getInt(c.getColumnIndex("DjLsh")));
			column.setMagazineID(c.getInt(c.getColumnIndex("MagazineID")));
			column.setTypeID(c.getInt(c.getColumnIndex("TypeID")));
			column.setTypeName(c.getString(c.getColumnIndex("TypeName")));
			column.setColumnName(c.getString(c.getColumnIndex("ColumnName")));
			column.setImgPath(c.getString(c.getColumnIndex("ImgPath")));
			column.setImgName(c.getString(c.getColumnIndex("ImgName")));
			column.setArticleCount(c.getInt(c.getColumnIndex("ArticleCount")));
			column.setSortNum(c.getInt(c.getColumnIndex("SortNum")));
			
			columnList.add(column);
		}
		c.close();
		return columnList;
	}
	
	public Bitmap getColumnBmpImgContent(int columnID) 
	{
		// SQLite matches column names regardless of case, so djLsh is the DjLsh column. The id
		// must exist: with no matching row, moveToLast leaves the cursor off any row and the blob
		// read in cursorToBmp throws. If several rows match, the last one is used.
		Cursor c = db.rawQuery("select ImgContent from ArticleColumn where djLsh = " +columnID, null); 
		c.moveToLast(); 
		return cursorToBmp(c, c.getColumnIndex("ImgContent"));
	}
	
	public String getColumnImgContent(int columnID) 
	{
		// The blob is decoded and then re-encoded as PNG, so the string holds PNG bytes whatever
		// format was stored; a null or undecodable blob comes back as an empty string.
		Cursor c = db.rawQuery("select ImgContent from ArticleColumn where djLsh = " +columnID, null); 
		c.moveToLast(); 
		Bitmap bmp = cursorToBmp(c, c.getColumnIndex("ImgContent"));
		return bitmaptoString(bmp);
	}

	//文章相关
	public List<ArticleInfoModel> getArticleList(int columnID){
		ArrayList<ArticleInfoModel> articleList = new ArrayList<ArticleInfoModel>(); 
		// Articles of one column, lowest SortNum first; a column with no articles gives an empty
		// list.
		Cursor c = db.rawQuery("select DjLsh,MagazineID,ColumnID,TypeID,TypeName,Title,Author,ImgPath,ImgName,SortNum,IfTrialOpen,ShowStyle from ArticleInfo where ColumnID = " + columnID + " order by SortNum asc", null);
		while (c.moveToNext()) 
		{
			ArticleInfoModel article = new ArticleInfoModel();
			article.setDjLsh(c.getInt(c.getColumnIndex("DjLsh")));
			article.setMagazineID(c.getInt(c.getColumnIndex("MagazineID")));
			article.setColumnID(c.getInt(c.getColumnIndex("ColumnID")));
			article.setTypeID(c.getInt(c.getColumnIndex("TypeID")));
			article.setTypeName(c.getString(c.getColumnIndex("TypeName")));
			article.setTitle(c.getString(c.getColumnIndex("Title")));
			article.setAuthor(c.getString(c.getColumnIndex("Author")));
			article.setImgPath(c.getString(c.getColumnIndex("ImgPath")));
			article.setImgName(c.getString(c.getColumnIndex("ImgName")));
			article.setSortNum(c.getInt(c.getColumnIndex("SortNum")));
			article.setIfTrialOpen(c.getInt(c.getColumnIndex("IfTrialOpen")));
			article.setShowStyle(c.getInt(c.getColumnIndex("ShowStyle")));
			
			articleList.add(article);
		}
		c.close();
		return articleList;
	}
	
	public ArticleInfoModel getArticle(int articleID)
	{
		ArticleInfoModel article = null; 
		// There is no order by, so if several rows share this DjLsh, whichever SQLite returns
		// first is used; no row gives null.
		Cursor c = db.rawQuery("select DjLsh,MagazineID,ColumnID,TypeID,TypeName,Title,Author,ImgPath,ImgName,SortNum,IfTrialOpen,ShowStyle from ArticleInfo where DjLsh = " + articleID, null);
		if(c.moveToNext()){
			article = new ArticleInfoModel();
			article.setDjLsh(c.getInt(c.getColumnIndex("DjLsh")));
			article.setMagazineID(c.getInt(c.getColumnIndex("MagazineID")));
			article.setColumnID(c.getInt(c.getColumnIndex("ColumnID")));
			article.setTypeID(c.getInt(c.getColumnIndex("TypeID")));
			article.setTypeName(c.getString(c.getColumnIndex("TypeName")));
			article.setTitle(c.getString(c.getColumnIndex("Title")));
			article.setAuthor(c.getString(c.getColumnIndex("Author")));
			article.setImgPath(c.getString(c.getColumnIndex("ImgPath")));
			article.setImgName(c.getString(c.getColumnIndex("ImgName")));
			article.setSortNum(c.getInt(c.getColumnIndex("SortNum")));
			article.setIfTrialOpen(c.getInt(c.getColumnIndex("IfTrialOpen")));
			article.setShowStyle(c.getInt(c.getColumnIndex("ShowStyle")));
		}
		c.close();
		
		return article;
	}
	
	public Bitmap getArticleBmpImgContent(int articleID) 
	{
		Cursor c = db.rawQuery("select ImgContent from ArticleInfo where djLsh = " +articleID, null); 
		c.moveToLast();
		return cursorToBmp(c, c.getColumnIndex("ImgContent"));
	}	

	public String getArticleImgContent(int articleID) 
	{
		Cursor c = db.rawQuery("select ImgContent from ArticleInfo where djLsh = " +articleID, null); 
		c.moveToLast(); 
		Bitmap bmp = cursorToBmp(c, c.getColumnIndex("ImgContent"));
		return bitmaptoString(bmp);
	}
	
	public Bitmap getArticleSquareBmpImgContent(int articleID) 
	{
		// SquareImg is a second image column on the same article row and is read exactly like
		// ImgContent, with the same need for an existing id.
		Cursor c = db.rawQuery("select SquareImg from ArticleInfo where djLsh = " +articleID, null); 
		c.moveToLast();
		return cursorToBmp(c, c.getColumnIndex("SquareImg"));
	}	

	public String getArticleSquareImgContent(int articleID) 
	{
		Cursor c = db.rawQuery("select SquareImg from ArticleInfo where djLsh = " +articleID, null); 
		c.moveToLast(); 
		Bitmap bmp = cursorToBmp(c, c.getColumnIndex("SquareImg"));
		return bitmaptoString(bmp);
	}

	//文章详细内容相关
	public List<ArticleNodeModel> getNodeList(int articleID){
		ArrayList<ArticleNodeModel> nodeList = new ArrayList<ArticleNodeModel>(); 
		// The query leaves out ImgContent, so each node's image comes from getNodeImgContent using
		// that node's DjLsh.
		Cursor c = db.rawQuery("select DjLsh,NodeType,FontInfo,LineHeight,FontSize,SortNum,IfBold from ArticleNode where ArticleID = " + articleID + " order by SortNum asc", null);
		while (c.moveToNext()) 
		{
			ArticleNodeModel node = new ArticleNodeModel(); 
			node.setDjLsh(c.getInt(c.getColumnIndex("DjLsh")));
			node.setNodeType(c.getInt(c.getColumnIndex("NodeType")));
			node.setFontInfo(c.getString(c.getColumnIndex("FontInfo")));
			node.setLineHeight(c.getInt(c.getColumnIndex("LineHeight")));
			node.setFontSize(c.getInt(c.getColumnIndex("FontSize")));
			node.setSortNum(c.getInt(c.getColumnIndex("SortNum")));
			node.setIfBold(c.getInt(c.getColumnIndex("IfBold")));
			
			nodeList.add(node);
		}
		c.close();
		return nodeList;
	}
	
	/**
	 * nodeID is the node's DjLsh, not its ArticleID.
	 */
	public String getNodeImgContent(int nodeID) 
	{
		// An empty string here means the node has no decodable image, while a DjLsh with no row
		// makes the blob read throw.
		Cursor c = db.rawQuery("select ImgContent from ArticleNode where DjLsh = " +nodeID, null); 
		c.moveToLast();
		Bitmap bmp = cursorToBmp(c, c.getColumnIndex("ImgContent"));
		return bitmaptoString(bmp);
	}
	//////////////////////公用转换方法/////////////////////
	//字符串转图片
	public Bitmap stringtoBitmap(String string){
		Bitmap bitmap=null;
		try {
			// The Base64.DEFAULT flag matches bitmaptoString, so a string produced there decodes
			// here. A null or malformed string throws inside the try and gives null, and valid
			// Base64 that is not an image makes decodeByteArray return null.
			byte[] bitmapArray=Base64.decode(string, Base64.DEFAULT);
			bitmap=BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		return bitmap;
	}
	//图片转字符串
	// no image (null) gives an empty string
	public  String bitmaptoString(Bitmap bitmap){
		if (bitmap == null) {
			return "";
		}
		ByteArrayOutputStream bStream = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 has no effect. The Base64.DEFAULT output below
		// contains line breaks.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, bStream);
		
		return Base64.encodeToString(bStream.toByteArray(), Base64.DEFAULT);
	}
	
	/**
	 * All image getters share this helper, and it closes their cursor. It returns null for a null
	 * blob or for bytes that do not decode, so callers must check the result.
	 */
	Bitmap cursorToBmp(Cursor c, int columnIndex)
	{
		// getBlob runs before the try, so cursor errors such as having no current row reach the
		// caller; only failures while decoding are caught.
		byte []data=c.getBlob(columnIndex);
		// The cursor is closed as soon as the bytes are copied out, so callers must not read from
		// it after this call.
		c.close();
		Bitmap bitmap=null;
		try{
			bitmap=BitmapFactory.decodeByteArray(data, 0, data.length);
		}catch(Exception e)
		{}
		return bitmap;
	}
}
