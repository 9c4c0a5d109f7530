/*
 * Supplies the list rows for a column's articles: each row shows an article's image, title and
 * type name, and its select button opens ShowArticleActivity for that article. getView inflates a
 * row, fills it from the ArticleInfoModel at that position, loads the image from the
 * ArticleDbManager by the article's DjLsh and tags the button with that DjLsh. onClick reads the
 * tag back as the article ID and sends it on with the magazine, column and trial values given to
 * the constructor.
 */
package zallero.zjbusinessman.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import zallero.zjbusinessman.R;
import zallero.zjbusinessman.ShowArticleActivity;
import zallero.zjbusinessman.ShowColumnActivity;
import zallero.zjbusinessman.model.ArticleInfoModel;
import zallero.zjbusinessman.sqlite.ArticleDbManager;

import java.util.List;

/**
 * 栏目信息适配器
 *
 */
public class ColumnAdapter extends BaseAdapter implements View.OnClickListener  {
	
	private List<ArticleInfoModel> list;
	private Context context;
	private ArticleTopViewHolder holder_article_top;
	private ArticleImgViewHolder holder_article_img;
	private ArticleDbManager mgr;	
	/**
	 * These four values are not shown in the rows; onClick copies them unchanged into every
	 * article intent.
	 */
	private int magazineID;
    private String magazineName;   
    private int columnID;
    private int ifTrial;
	
	public ColumnAdapter(Context context,List<ArticleInfoModel> list,ArticleDbManager mgr,int magazineID,String magazineName,int columnID,int ifTrial){
		this.list = list;
		this.context = context;
		this.mgr = mgr;
		this.magazineID =magazineID;
		this.magazineName =magazineName;
		this.columnID = columnID;
		this.ifTrial = ifTrial;
	}
	
	@Override
	public int getCount() {
		// One row per article; the list is read directly, so it must not be null.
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
		ArticleInfoModel article = list.get(position);
		// 根据位置加载视图
		if(position<0){
			// 显示文章及简介
			holder_article_top = new ArticleTopViewHolder();
			convertView = LayoutInflater.from(this.context).inflate(R.layout.subview_article_top, null);
			holder_article_top.imgArticle = (ImageView) convertView.findViewById(R.id.imgArticle);
			holder_article_top.lblTitle = (TextView)convertView.findViewById(R.id.lblTitle);
			holder_article_top.lblTypeName = (TextView)convertView.findViewById(R.id.lblTypeName);
			holder_article_top.btnArticleSelect = (Button) convertView.findViewById(R.id.btnArticleSelect);
			// 放入holder
			convertView.setTag(holder_article_top);
			// 设置文章序令
			holder_article_top.btnArticleSelect.setTag(article.getDjLsh());
			holder_article_top.btnArticleSelect.setOnClickListener(this);
			
			// 加载图片内容
			holder_article_top.imgArticle.setImageBitmap(mgr.getArticleBmpImgContent(article.getDjLsh()));
			holder_article_top.lblTitle.setText(article.getTitle());
			holder_article_top.lblTypeName.setText(article.getTypeName());
		}else{
			// 加载文章
			holder_article_img = new ArticleImgViewHolder();
			convertView = LayoutInflater.from(this.context).inflate(R.layout.subview_article_img, null);
			holder_article_img.imgArticle = (ImageView) convertView.findViewById(R.id.imgArticle);
			holder_article_img.lblTitle = (TextView)convertView.findViewById(R.id.lblTitle);
			holder_article_img.lblTypeName = (TextView)convertView.findViewById(R.id.lblTypeName);
			holder_article_img.btnArticleSelect = (Button) convertView.findViewById(R.id.btnArticleSelect);
			// 放入holder
			convertView.setTag(holder_article_img);
			// 设置文章序令
			holder_article_img.btnArticleSelect.setTag(article.getDjLsh());
			holder_article_img.btnArticleSelect.setOnClickListener(this);
			
			// The bitmap is fetched from the ArticleDbManager, keyed by the same DjLsh.
			holder_article_img.imgArticle.setImageBitmap(mgr.getArticleBmpImgContent(article.getDjLsh()));
			holder_article_img.lblTitle.setText(article.getTitle());
			holder_article_img.lblTypeName.setText(article.getTypeName());
		}
		
		return convertView;
	}

	// 设置按钮点击事件
	@Override
	public void onClick(View v) {
		// 获取参数
		int tag = Integer.parseInt(v.getTag().toString());	
		
		switch (v.getId()) {
		case R.id.btnArticleSelect:
			// 显示文章
			Intent intent = new Intent(ShowColumnActivity.columnShowActivity, ShowArticleActivity.class);
			intent.putExtra("magazineID", this.magazineID);
			intent.putExtra("magazineName", this.magazineName);
			intent.putExtra("columnID", this.columnID);
			intent.putExtra("articleID", tag);
			intent.putExtra("ifTrial", this.ifTrial);
			ShowColumnActivity.columnShowActivity.startActivity(intent);
			break;
		}

	}
	
	/**
	 * 文章图片
	 *
	 */
	public static class ArticleTopViewHolder{
		ImageView imgArticle; // 文章图片
		TextView lblTitle;  // 文章标题
		TextView lblTypeName;  // 文章类型
		Button btnArticleSelect;//文章选择按钮
	}
	
	/**
	 * 文章视图
	 *
	 */
	public static class ArticleImgViewHolder{
		ImageView imgArticle; // 文章图片
		TextView lblTitle;  // 文章标题
		TextView lblTypeName;  // 文章类型
		Button btnArticleSelect;//文章选择按钮
	}
}
