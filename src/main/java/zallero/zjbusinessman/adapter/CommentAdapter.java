/*
 * Binds article comments to list rows, showing each comment's customer name, creation time and
 * text. getView reuses recycled row views and keeps their TextViews in a CommentViewHolder stored
 * as the view's tag, so later calls skip the lookups.
 */
package zallero.zjbusinessman.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import zallero.zjbusinessman.R;
import zallero.zjbusinessman.model.ArticleCommentModel;

import java.util.List;

/**
 * 评论适配器
 *
 */
public class CommentAdapter extends BaseAdapter {
	
	private List<ArticleCommentModel> list;
	private Context context;
	private CommentViewHolder holder;
	
	public CommentAdapter(Context context,List<ArticleCommentModel> list){
		this.list = list;
		this.context = context;
	}
	
	@Override
	public int getCount() {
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
		
		// A new row is inflated only when no recycled view is passed in; otherwise the holder is
		// taken back from the tag set here.
		if(convertView == null){			
			holder = new CommentViewHolder();
			convertView = LayoutInflater.from(this.context).inflate(R.layout.comment_item, null);
			holder.lblCustomName = (TextView) convertView.findViewById(R.id.lblCustomName);
			holder.lblCreateTime = (TextView) convertView.findViewById(R.id.lblCreateTime);
			holder.lblInfo = (TextView) convertView.findViewById(R.id.lblInfo);
			
			convertView.setTag(holder);	
		}else{
			holder = (CommentViewHolder) convertView.getTag();
		}
		
		ArticleCommentModel item = list.get(position);
		
		// Null items and missing TextViews are skipped, so the affected labels keep whatever text
		// the row view already had.
		if(item!=null){
			if(holder.lblCustomName!=null)
				holder.lblCustomName.setText(item.getCustomName());
			
			if(holder.lblCreateTime!=null)
				holder.lblCreateTime.setText(item.getCreateTime());
			
			if(holder.lblInfo!=null)
				holder.lblInfo.setText(item.getInfo());
		}
		
		return convertView;
	}
	
	public static class CommentViewHolder {
		TextView lblCustomName;
		TextView lblCreateTime;
		TextView lblInfo;
	}	
}
