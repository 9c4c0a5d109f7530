/*
 * Builds the rows of a magazine's table of contents for a ListView. For each column entry it
 * fetches that column's articles and images from ArticleDbManager. It draws the entry as a top
 * article, a single article, or a column card with two or three article slots. Each button gets
 * the article or column number as its tag and routes clicks to this adapter's onClick. onClick
 * opens the article or column screen through the static ShowMagazineActivity.magazineShowActivity,
 * passing along the magazine ID, name and trial flag kept from construction.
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
import zallero.zjbusinessman.ShowMagazineActivity;
import zallero.zjbusinessman.model.ArticleColumnModel;
import zallero.zjbusinessman.model.ArticleInfoModel;
import zallero.zjbusinessman.sqlite.ArticleDbManager;

import java.util.List;

//文章和目录展示用的Adapter
public class MagazineAdapter extends BaseAdapter implements View.OnClickListener {

	 /**
	  * Column entries in display order; its size is the row count, and the entry at index 0 is
	  * drawn as the top article.
	  */
	 private List<ArticleColumnModel> list; 
	 private Context context;	
	 /**
	  * Source of each column's article list and of the full, square and column bitmaps; it is
	  * queried on every getView call, and nothing is cached in this adapter.
	  */
	 private ArticleDbManager mgr;

	 /**
	  * These three values are not used for drawing; they are copied unchanged into every intent
	  * that onClick starts, so the opened screen knows which magazine and edition it belongs to.
	  */
	 private int magazineID;
	 private String magazineName;
	 private int ifTrial;//试读标记：0：全本 1：试读
	 
	 //各视图样式
	 private ArticleTopViewHolder holder_article_top; //置顶文章视图样式
	 /**
	  * Each holder field is overwritten whenever getView builds that layout, so it only refers to
	  * the most recently built row of its kind; each row keeps its own holder in its view tag.
	  */
	 private ArticleImgViewHolder holder_article_img; //标题加图片文章视图样式
	 private Column2ViewHolder holder_column_2;   //目录包含2篇文章视图样式
	 private Column3ViewHolder holder_column_3;   //目录包含3篇及以上文章视图 	  

	 /**
	  * Keeps the caller's list reference rather than a copy, so later changes to that list show up
	  * once the ListView redraws.
	  */
	 public MagazineAdapter(Context c,List<ArticleColumnModel> list, ArticleDbManager mgr,int magazineID,String magazineName,int ifTrial){
		 this.list = list; 
		 this.context = c;
		 this.mgr = mgr;		
		 this.magazineID = magazineID ;
		 this.magazineName = magazineName;
		 this.ifTrial = ifTrial ;
	 }
	 
	 
	 @Override
	public int getCount() {
		 
		// One row per column entry, counting the top entry at position 0.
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

	 /**
	  * Row 0 always uses the top-article layout, whatever its article count. Other rows pick a
	  * layout by article count: 1 or none, 2, or 3 and more. Every call inflates a fresh view and never
	  * reuses the recycled one, so a row never shows another row's layout shape.
	  */
	 @Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		  
		// The article query runs again whenever a row is drawn, including when it scrolls back
		// into view, since each call starts from scratch.
		ArticleColumnModel mc = list.get(pos);//得到实体
		//得到子文章列表
		List<ArticleInfoModel>artList = mgr.getArticleList(mc.getDjLsh()); //得到当前目录的所有文章
		
		 // The top layout is chosen by position, not by content, so whatever entry sits first in
		 // the list gets it.
		 if(pos == 0) {//如果是顶端文章目录
			holder_article_top = new ArticleTopViewHolder(); 			
			// Inflating with a null parent means the ListView applies its own layout parameters to
			// the row.
			convertView = LayoutInflater.from(context).inflate(R.layout.subview_article_top, null);

			holder_article_top.imgArticle = (ImageView)convertView.findViewById(R.id.imgArticle);  
			holder_article_top.lblTitle = (TextView)convertView.findViewById(R.id.lblTitle); 
			holder_article_top.lblTypeName  = (TextView)convertView.findViewById(R.id.lblTypeName);	
			holder_article_top.btnArticleSelect = (Button)convertView.findViewById(R.id.btnArticleSelect);	
			// The holder is stored in the tag, but this method never reads it back, because every
			// call inflates anew.
			convertView.setTag(holder_article_top);
						
			
			//如果当前目录中的文章数大于等于1
			 if(artList.size()>=1)	{
				 
				// Only the first article is shown; any further articles of the top entry do not
				// appear in this row.
				ArticleInfoModel ma0 = artList.get(0);//去第一个文章实体
				//对每个文章中的控件进行赋值
				holder_article_top.btnArticleSelect.setTag(ma0.getDjLsh());	
				holder_article_top.btnArticleSelect.setOnClickListener(this);
				// The top and single-article layouts use the full article image, while the column
				// cards below use the square variant.
				holder_article_top.imgArticle.setImageBitmap(mgr.getArticleBmpImgContent(ma0.getDjLsh())); 
				holder_article_top.lblTitle.setText(ma0.getTitle());				
				holder_article_top.lblTypeName.setText(ma0.getTypeName());				
				 
			 }
			
			
		}else{//如果是普通目录，则判断包含文章的数量
			  
			 // The layout follows getArticleCount(), but the slots are filled from artList, so a
			 // count larger than the list leaves the extra slots at their layout defaults. A count
			 // of 0 or below takes the one-article layout, left empty.
			 int  artCnt = mc.getArticleCount();
			 
			 // Example: a count of 1 takes this branch, while a count of 2 whose column has only
			 // one stored article takes the two-slot branch below and leaves its second slot
			 // unfilled.
			 if(artCnt <= 1){//如果只包含一篇文章
				 
				holder_article_img = new ArticleImgViewHolder();			
				convertView = LayoutInflater.from(context).inflate(R.layout.subview_article_img, null);
				
				holder_article_img.imgArticle = (ImageView)convertView.findViewById(R.id.imgArticle);  				
				holder_article_img.lblTitle = (TextView)convertView.findViewById(R.id.lblTitle); 
				holder_article_img.lblTypeName  = (TextView)convertView.findViewById(R.id.lblTypeName);	
				holder_article_img.btnArticleSelect = (Button)convertView.findViewById(R.id.btnArticleSelect);	
				convertView.setTag(holder_article_img);
					
				 //如果当前目录中的文章数大于等于1
				  if(artList.size()>=1){		
					  // No column image or name is shown in this layout; the row looks like a
					  // plain article and its button opens the article directly.
					  ArticleInfoModel ma0 = artList.get(0);//去第一个文章实体
						//对每个文章中的控件进行赋值
					  holder_article_img.btnArticleSelect.setTag(ma0.getDjLsh());	
					  holder_article_img.btnArticleSelect.setOnClickListener(this);
					  holder_article_img.imgArticle.setImageBitmap(mgr.getArticleBmpImgContent(ma0.getDjLsh())); 
					  holder_article_img.lblTitle.setText(ma0.getTitle());			 
					  holder_article_img.lblTypeName.setText(ma0.getTypeName());					
				   }
				
			 }else if (artCnt == 2){//如果包含2篇文章
				 
				 // The two-slot card also shows a column header, and its button opens the whole
				 // column rather than a single article.
				 holder_column_2 = new Column2ViewHolder();				 
 					
				 convertView = LayoutInflater.from(context).inflate(R.layout.subview_column_2, null);			 			
				 
				 //获得对应控件				 			 
				 holder_column_2.imgColumn = (ImageView)convertView.findViewById(R.id.imgColumn);  
				 holder_column_2.lblColumnName= (TextView)convertView.findViewById(R.id.lblColumnName);
				 holder_column_2.btnColumnSelect = (Button)convertView.findViewById(R.id.btnColumnSelect);
				 
				 holder_column_2.imgArticle1 = (ImageView)convertView.findViewById(R.id.imgArticle1);
				 holder_column_2.lblTitle1 = (TextView)convertView.findViewById(R.id.lblTitle1);
				 holder_column_2.btnArticleSelect1 = (Button)convertView.findViewById(R.id.btnArticleSelect1);
			 		
				 
				 holder_column_2.imgArticle2 = (ImageView)convertView.findViewById(R.id.imgArticle2);
				 holder_column_2.lblTitle2 = (TextView)convertView.findViewById(R.id.lblTitle2);
				 holder_column_2.btnArticleSelect2 = (Button)convertView.findViewById(R.id.btnArticleSelect2);
				 
				 //把控件组成的实体放到convertView中，供后面调用
				 convertView.setTag(holder_column_2);
				 
				 //对目录名称进行赋值
                 holder_column_2.imgColumn.setImageBitmap(mgr.getColumnBmpImgContent(mc.getDjLsh()));				
				 holder_column_2.lblColumnName.setText(mc.getColumnName());			 
				 // The column button's tag is the column key, which onClick forwards as columnID.
				 holder_column_2.btnColumnSelect.setTag(mc.getDjLsh());	
				 holder_column_2.btnColumnSelect.setOnClickListener(this);	
 		
				 //如果当前目录中的文章数大于等于1
				 if(artList.size()>=1)	{		
					 
					 ArticleInfoModel ma0 = artList.get(0);//去第一个文章实体
					//对每个文章中的控件进行赋值
					 holder_column_2.btnArticleSelect1.setTag(ma0.getDjLsh());	
					 holder_column_2.btnArticleSelect1.setOnClickListener(this);
					 // Square thumbnails are used for the smaller slots of the card.
					 holder_column_2.imgArticle1.setImageBitmap(mgr.getArticleSquareBmpImgContent(ma0.getDjLsh()));
					 holder_column_2.lblTitle1.setText(ma0.getTitle());						
				 }
				 //如果当前目录中的文章数大于等于2
				 if(artList.size()>=2)	{		
					 
					 // The second slot is filled only when a second article exists; otherwise it
					 // keeps its layout defaults and its button gets no listener, so clicking it
					 // does nothing.
					 ArticleInfoModel ma1 = artList.get(1);//去第二个文章实体
					//对每个文章中的控件进行赋值
					 holder_column_2.btnArticleSelect2.setTag(ma1.getDjLsh());	
					 holder_column_2.btnArticleSelect2.setOnClickListener(this);
					 holder_column_2.imgArticle2.setImageBitmap(mgr.getArticleSquareBmpImgContent(ma1.getDjLsh()));
		             holder_column_2.lblTitle2.setText(ma1.getTitle());
				 }				 					 
				 
					
			 
			 }else if (artCnt >= 3){//如果包含3篇及以上的文章
				 
				 // Same structure as the two-slot card plus a third slot; articles after the third
				 // can be reached only by opening the column.
				 holder_column_3 = new Column3ViewHolder();				 
				
				 convertView = LayoutInflater.from(context).inflate(R.layout.subview_column_3, null);			 			
				 
				 //获得对应控件				 			 
				 holder_column_3.imgColumn = (ImageView)convertView.findViewById(R.id.imgColumn);  
				 holder_column_3.lblColumnName= (TextView)convertView.findViewById(R.id.lblColumnName);
				 holder_column_3.btnColumnSelect = (Button)convertView.findViewById(R.id.btnColumnSelect);
				 
				 holder_column_3.imgArticle1 = (ImageView)convertView.findViewById(R.id.imgArticle1);
				 holder_column_3.lblTitle1 = (TextView)convertView.findViewById(R.id.lblTitle1);
				 holder_column_3.btnArticleSelect1 = (Button)convertView.findViewById(R.id.btnArticleSelect1);
				 
				 holder_column_3.imgArticle2 = (ImageView)convertView.findViewById(R.id.imgArticle2);
				 holder_column_3.lblTitle2 = (TextView)convertView.findViewById(R.id.lblTitle2);
				 holder_column_3.btnArticleSelect2 = (Button)convertView.findViewById(R.id.btnArticleSelect2);
				 
				 
				 holder_column_3.imgArticle3 = (ImageView)convertView.findViewById(R.id.imgArticle3);
				 holder_column_3.lblTitle3 = (TextView)convertView.findViewById(R.id.lblTitle3);
				 holder_column_3.btnArticleSelect3 = (Button)convertView.findViewById(R.id.btnArticleSelect3);
				 
			
				 //把控件组成的实体放到convertView中，供后面调用
				 convertView.setTag(holder_column_3);
				 
				 //对目录名称进行赋值
                 holder_column_3.imgColumn.setImageBitmap(mgr.getColumnBmpImgContent(mc.getDjLsh()));				
				 holder_column_3.lblColumnName.setText(mc.getColumnName());			 
				 holder_column_3.btnColumnSelect.setTag(mc.getDjLsh());				 
				 holder_column_3.btnColumnSelect.setOnClickListener(this);
				
				 //如果当前目录中的文章数大于等于1
				 if(artList.size()>=1)	{		
					 
					 ArticleInfoModel ma0 = artList.get(0);//去第一个文章实体
					//对每个文章中的控件进行赋值
					 holder_column_3.btnArticleSelect1.setTag(ma0.getDjLsh());	
					 holder_column_3.btnArticleSelect1.setOnClickListener(this);
					 holder_column_3.imgArticle1.setImageBitmap(mgr.getArticleSquareBmpImgContent(ma0.getDjLsh()));
					 holder_column_3.lblTitle1.setText(ma0.getTitle());					
				 }
				 
				 //如果当前目录中的文章数大于等于2
				 if(artList.size()>=2)	{		
					 
					 ArticleInfoModel ma1 = artList.get(1);//去第二个文章实体 
					 
					//对每个文章中的控件进行赋值
					 holder_column_3.btnArticleSelect2.setTag(ma1.getDjLsh());	
					 holder_column_3.btnArticleSelect2.setOnClickListener(this);
					 holder_column_3.imgArticle2.setImageBitmap(mgr.getArticleSquareBmpImgContent(ma1.getDjLsh()));
					  holder_column_3.lblTitle2.setText(ma1.getTitle());
				 }
				 
				 //如果当前目录中的文章数大于等于3
				 if(artList.size()>=3)	{		
					 
					 // Index 2 is the last article shown: a column with 5 articles shows those at
					 // indices 0, 1 and 2.
					 ArticleInfoModel ma2 = artList.get(2);//去第三个文章实体 
					 
					//对每个文章中的控件进行赋值
					 holder_column_3.btnArticleSelect3.setTag(ma2.getDjLsh());	
					 holder_column_3.btnArticleSelect3.setOnClickListener(this);
					 holder_column_3.imgArticle3.setImageBitmap(mgr.getArticleSquareBmpImgContent(ma2.getDjLsh()));
					 holder_column_3.lblTitle3.setText(ma2.getTitle());
				 }
				 					 
			 }
			
		}
		
		 // A view is always returned, because row 0 always inflates and the three count branches
		 // together cover every int value.
		 return convertView;		
		
	}
	 
	 /**
	  * Every button shares this listener, so the view ID decides whether the tag holds an article
	  * key or a column key.
	  */
	 @Override
		public void onClick(View v) {
			// A listener is only ever set together with a tag, so any button that reaches here
			// carries one.
			int id =Integer.parseInt(v.getTag().toString());	//得到文章或目录编号		
			
			Intent intent = null;
			// An ID that matches no case leaves intent null and starts nothing.
			switch (v.getId()) {	
		
			// All four article button IDs share one path, so top, single and card slots all open
			// the same article screen.
			case R.id.btnArticleSelect:
			case R.id.btnArticleSelect1:
			case R.id.btnArticleSelect2:
			case R.id.btnArticleSelect3:
				//跳转到文章展示界面时，传递杂志ID，杂志名称，文章ID		
				 intent = new Intent(ShowMagazineActivity.magazineShowActivity,ShowArticleActivity.class);
				 // The article screen receives the magazine context plus articleID; the column
				 // case below sends columnID instead, under the same other keys.
				 intent.putExtra("magazineID", magazineID);
                 intent.putExtra("magazineName", magazineName);		 
        		 intent.putExtra("articleID", id);	
        		 intent.putExtra("ifTrial", ifTrial);
                 // Navigation goes through the static activity reference, not through the
                 // adapter's own Context.
                 ShowMagazineActivity.magazineShowActivity.startActivity(intent);// 执行 
				break;
				
		    case R.id.btnColumnSelect:	
		    	 //跳转到目录展示界面时，传递杂志ID，杂志名称，目录ID			
				 intent = new Intent(ShowMagazineActivity.magazineShowActivity,ShowColumnActivity.class);
				 intent.putExtra("magazineID", magazineID);
                 intent.putExtra("magazineName", magazineName);		 
        		 intent.putExtra("columnID", id);	
        		 intent.putExtra("ifTrial", ifTrial);
                 ShowMagazineActivity.magazineShowActivity.startActivity(intent);// 执行 
			 break;
			}
		}

	 
	 /**
	  * Views of the top-article row; it has the same fields as ArticleImgViewHolder but is kept as
	  * a separate type for the separate layout.
	  */
	 public static class ArticleTopViewHolder{//文章视图样式
		 ImageView imgArticle;
		 TextView  lblTitle;//文章正标题
		 TextView  lblTypeName;//文章类型名称		
	     Button btnArticleSelect;//浏览文章
	 }
	 
	 public static class ArticleImgViewHolder{//文章视图样式
		 ImageView imgArticle;
		 TextView  lblTitle;//文章正标题
		 TextView  lblTypeName;//文章类型名称		
	     Button btnArticleSelect;//浏览文章
	 }
	 
     /**
      * Slots 1 and 2 take artList indices 0 and 1.
      */
     public static class Column2ViewHolder{//包含2篇文章的目录样式		     

         ImageView imgColumn;
         TextView  lblColumnName;
         Button btnColumnSelect;//是否查看本目录
         
         ImageView imgArticle1;
         TextView lblTitle1;//文章1的标题
         Button btnArticleSelect1;

         ImageView  imgArticle2;
         TextView lblTitle2;//文章2的标题
         Button btnArticleSelect2;

	 }
	 
	 
     /**
      * Slots 1 to 3 take artList indices 0 to 2.
      */
     public static class Column3ViewHolder{//包含3篇文章的目录样式		     

         ImageView imgColumn;
         TextView lblColumnName;
         Button btnColumnSelect;//是否查看本目录
         
         ImageView imgArticle1;
         TextView lblTitle1;//文章1的标题
         Button btnArticleSelect1;

         ImageView imgArticle2;
         TextView lblTitle2;//文章2的标题
         Button btnArticleSelect2;

         ImageView imgArticle3;
     	 TextView lblTitle3;//文章3的标题
         Button btnArticleSelect3;
	 }


}
