/*
 * Adapts a list of strings to rows that each show one string. The list is held by reference, so
 * changes to it appear after notifyDataSetChanged.
 */
package zallero.zjbusinessman.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import zallero.zjbusinessman.R;

import java.util.List;

/**
 * 测试列表的适配器，每行显示一个字符串
 */
public class ListViewAdapter extends BaseAdapter {
	private List<String> list;
	private Context context;

	public ListViewAdapter(Context context, List<String> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the ID, so IDs change when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused when one is given; only a missing row is inflated.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.listview_item_test, null);
		}
		TextView text = (TextView) convertView.findViewById(R.id.text);
		text.setText(list.get(position));
		return convertView;
	}
}
