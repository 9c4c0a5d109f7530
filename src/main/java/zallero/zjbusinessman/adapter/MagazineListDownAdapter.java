/*
 * Lists magazines with cover, name, publish time and trial mark, and shows either a download
 * button or a read button depending on whether the magazine is downloaded. Covers load through
 * AsyncImageLoader: the row's ImageView is tagged with the cover URL, and the callback looks the
 * view up by that tag in the ListView, so an image that arrives after the row was reused is not
 * placed there. The download button opens DownLoadMagazine with the server path, size and local
 * save name. The read button looks for the saved file in two folders and opens
 * ShowMagazineActivity if it finds one.
 */
package zallero.zjbusinessman.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import zallero.zjbusinessman.DownLoadMagazine;
import zallero.zjbusinessman.FragmentPage2;
import zallero.zjbusinessman.R;
import zallero.zjbusinessman.ShowMagazineActivity;
import zallero.zjbusinessman.dal.base.WcfRequest;
import zallero.zjbusinessman.model.MagazineInfoModel;
import zallero.zjbusinessman.sqlite.ArticleDbManager;
import zallero.zjbusinessman.utils.AsyncImageLoader;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

//本类为图片异步加载的Adapter
public class MagazineListDownAdapter extends BaseAdapter {

	private Context context;
	private List<MagazineInfoModel> list;
	/**
	 * Reassigned on every getView, so it only refers to the row bound last; the click handlers
	 * rely on button tags instead.
	 */
	private MagazineViewHolder holder;

	/**
	 * Needed so the image callback can search this list for the ImageView tagged with the loaded
	 * URL.
	 */
	private ListView listView;
	private AsyncImageLoader asyncImageLoader;

	

	public MagazineListDownAdapter(Context c, List<MagazineInfoModel> l,ListView listView) {
		this.list = l;
		this.context = c;

		this.listView = listView;
		// 获取缓存的图片
		asyncImageLoader = new AsyncImageLoader();
	}

	@Override
	public int  getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 載入页面布局（使用当前类的Context对象，默认布局对象为null）
		if(convertView == null){
		// A new row gets a holder stored in its view tag; a recycled row reads the holder back in
		// the else branch, skipping the findViewById lookups.
		holder = new MagazineViewHolder();
		// 加入布局中的图像对象控制
		convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_magazine_down, null);		
		holder.imgMagazine = (ImageView) convertView.findViewById(R.id.imgMagazine);
		holder.imgTrial = (ImageView) convertView.findViewById(R.id.imgTria);
		holder.magazineName = (TextView) convertView.findViewById(R.id.magazineName);
		holder.publishTime = (TextView) convertView.findViewById(R.id.publishTime);
		holder.btn_download=(Button)convertView.findViewById(R.id.btn_download);
		holder.btn_show=(Button)convertView.findViewById(R.id.btn_show);
		convertView.setTag(holder);
		}else {
			holder = (MagazineViewHolder) convertView.getTag();
		}

		// 获得当前实体对象
		MagazineInfoModel m = list.get(position);
		// 获得图片的路径
		String imgPath = m.getImgPath();
		String imgName = m.getImgName();
        // 对图片对象赋值
		// A recycled row forgets the cover and the tag of the magazine it showed before.
		if (holder.imgMagazine != null) {
			holder.imgMagazine.setTag(null);
			holder.imgMagazine.setImageDrawable(null);
		}
		// 当imgName不为空时，才加载图片
		if (imgName != null && imgName.length() > 0 && holder.imgMagazine !=null) {			
			// 拼接图片路径和图片名
			String url = WcfRequest.image_url + "/Magazine/" + imgPath +"/2x_"+ imgName;		
						
			// Example: imgPath p1 and imgName a.jpg give image_url + "/Magazine/p1/2x_a.jpg"; the
			// tag is set before loadDrawable so that the callback can find this view by that URL.
			holder.imgMagazine.setTag(url);
			// A non-null return is a cached drawable, shown at once; otherwise the drawable is
			// placed later by the callback.
			Drawable cacheImage = asyncImageLoader.loadDrawable(url,
					new AsyncImageLoader.ImageCallback() {

						@Override
						public void imageLoaded(Drawable imageDrawable,
								String imageUrl) {
							// If two visible rows share one URL, findViewWithTag returns only the
							// first match.
							ImageView imageViewByTag = (ImageView) listView
									.findViewWithTag(imageUrl);
							if (imageViewByTag != null) {
								imageViewByTag.setImageDrawable(imageDrawable);
							}

						}

					});

			if (cacheImage != null) {
				holder.imgMagazine.setImageDrawable(cacheImage);
			}
		}

		// 对杂志名称赋值
		String magazineName = m.getMagazineName();
		
		if (holder.magazineName !=null){
		    holder.magazineName.setText(magazineName);
		}
		
		// 对发布日期赋值
		String publishTime = m.getPublishTime();
		if (holder.publishTime !=null){
		  holder.publishTime.setText(publishTime);
		}		
		// 设置试读按钮		
		if ( m.getIfTrial() == 1){
			// On trial rows the mark is shown and the name set above is written again with the
			// trial suffix.
			holder.imgTrial.setVisibility(View.VISIBLE);
			holder.magazineName.setText(magazineName+"(试读)");
		}else{
			// INVISIBLE rather than GONE keeps the mark's space in the layout.
			holder.imgTrial.setVisibility(View.INVISIBLE);
		}
		
		//把行数传递到按钮中
		holder.btn_download.setTag(position);
		// The tags hold the list position so the shared click code can look up the model; they are
		// reset on every bind because a recycled row changes position.
		holder.btn_show.setTag(position);

		// Exactly one of the two buttons is visible; INVISIBLE keeps both in the same place in the
		// layout.
		if(m.getIfDownLoad() == 0){//未下载
			holder.btn_download.setVisibility(View.VISIBLE);
			holder.btn_show.setVisibility(View.INVISIBLE);			
		}else{//已下载
			holder.btn_download.setVisibility(View.INVISIBLE);
			holder.btn_show.setVisibility(View.VISIBLE);		
		}
		
		//下载
	    holder.btn_download.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// The model is looked up at click time, so the click uses whatever the list holds
				// at that index then.
				int pos =Integer.parseInt(v.getTag().toString());
				MagazineInfoModel m = list.get(pos);
				
				int magazineID = m.getMagazineID();
			     //设置跳转对象
				  Intent itn = new Intent(FragmentPage2.downActivity,DownLoadMagazine.class);
			    
			    itn.putExtra("magazineID",magazineID);		    			   
			    if (m.getIfTrial() == 1){
			    	itn.putExtra("ifTrial", 1);
			    	itn.putExtra("magazineName",m.getMagazineName()+"(试读)");
			    	// Example: trial magazine 12 gives dbfile_url + "/Trial12.png" and saveName
			    	// "Trial12" + DbFileSubName; the full edition drops the Trial prefix from
			    	// both.
			    	String filePath = WcfRequest.dbfile_url + "/Trial"+ magazineID + ".png";
			    	itn.putExtra("filePath", filePath);
			    	//通知下载入口，此杂志的文件大小
			    	itn.putExtra("fileSize", m.getTrialFileSize());
			    	itn.putExtra("saveName", "Trial" + magazineID + ArticleDbManager.DbFileSubName);
			    }else{
			    	itn.putExtra("ifTrial", 0);
			    	itn.putExtra("magazineName",m.getMagazineName());
			    	
			    	String filePath = WcfRequest.dbfile_url + "/"+ magazineID + ".png";
			    	itn.putExtra("filePath", filePath);
			    	//通知下载入口，此杂志的文件大小
			    	itn.putExtra("fileSize", m.getFullFileSize());
			    	itn.putExtra("saveName", magazineID +ArticleDbManager.DbFileSubName);
			    }			    
			    FragmentPage2.downActivity.startActivity(itn);
			}
		});
	    
	    //阅读
	    holder.btn_show.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				int pos =Integer.parseInt(v.getTag().toString());
				MagazineInfoModel m = list.get(pos);
				//判断SD卡上是否存在此文件,并传递文件路径
				String filePath = DownLoadMagazine.getFilePathFold();	
				if(m.getIfTrial() == 1){
					filePath = filePath +"Trial";
				}	
				 
				filePath = filePath + m.getMagazineID() + ArticleDbManager.DbFileSubName;				
				File  file = new File(filePath);	
				
				//判断文件是否存在
				if(!file.exists()){ //如果不存在,搜索另一个文件夹
					// The second folder is tried only when the first has no file, using the same
					// file name.
					filePath = DownLoadMagazine.getFilePathFold2();
					if(m.getIfTrial() == 1){
						filePath = filePath +"Trial";
					}											
					filePath = filePath + m.getMagazineID() + ArticleDbManager.DbFileSubName;				
					file = new File(filePath);	
				}			
				
				// If neither folder has the file, an error dialog is shown and nothing is opened.
				if (!file.exists()) {
					AlertDialog showDialog = new AlertDialog.Builder(FragmentPage2.downActivity)
					.setIcon(android.R.drawable.btn_star_big_on).setTitle("错误")
					.setMessage("数据库文件不存在")
					.setNegativeButton("关闭", null).create();
			showDialog.show();
					
				}else{				
					//设置跳转对象
					Intent itn = new Intent(FragmentPage2.downActivity,ShowMagazineActivity.class);				
					itn.putExtra("magazineID",m.getMagazineID());
					// This name carries no trial suffix, unlike the download intent; the trial
					// flag is sent separately.
					itn.putExtra("magazineName", m.getMagazineName());
					itn.putExtra("ifTrial",m.getIfTrial());						
					FragmentPage2.downActivity.startActivity(itn);	
				}
			}
		});
		
		return convertView;
	}

	// 读取网络中的单张图片
	public static Bitmap getHttpBitmap(String url) {

		URL myFileURL;
		Bitmap bitmap = null;

		try {

			myFileURL = new URL(url);
			// 获得连接
			HttpURLConnection conn = (HttpURLConnection) myFileURL
					.openConnection();
			// 连接为6秒钟
			conn.setConnectTimeout(6000);
			conn.setDoInput(true);
			// 不使用缓存
			conn.setUseCaches(false);
			// Only the connect phase gets the six-second limit; a failure at any step, including a
			// malformed URL, is caught and printed and leaves bitmap null.
			InputStream is = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
			is.close();

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Null is returned on failure, and also when the stream cannot be decoded as an image.
		return bitmap;

	}

	/**
	 * Fields are the views of listview_item_magazine_down, looked up once per inflated row.
	 */
	public static class MagazineViewHolder {
		ImageView imgMagazine;//封面
		ImageView imgTrial; //试读
		TextView magazineName;//杂志名称
		TextView publishTime;//日期 
		Button btn_download;//下载
		Button btn_show;//查看
	}
}
