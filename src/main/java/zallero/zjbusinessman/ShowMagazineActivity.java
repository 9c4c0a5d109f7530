/*
 * Shows the column list (table of contents) of one magazine. onCreate reads the magazine ID, name
 * and trial flag from the launching intent, with no column ID. It creates an ArticleDbManager for
 * that magazine and trial flag and loads every column through getColumnList. Those columns, the
 * manager and the identifiers go to a MagazineAdapter on the list view. The title shows the name,
 * and the close button finishes this activity.
 */
package zallero.zjbusinessman;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import zallero.zjbusinessman.adapter.MagazineAdapter;
import zallero.zjbusinessman.model.ArticleColumnModel;
import zallero.zjbusinessman.sqlite.ArticleDbManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 杂志详细页（标准模式）
 */
public class ShowMagazineActivity extends Activity {
	private List<ArticleColumnModel> list = new ArrayList<ArticleColumnModel>();
	private MagazineAdapter adapter;
	private ArticleDbManager mgr;
	/**
	 * Holds the newest instance from onCreate for static access elsewhere.
	 */
	public static Activity magazineShowActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_magazine);
		// 获取传递的参数
		Intent intent = getIntent();
		int magazineID = intent.getIntExtra("magazineID", 0);
		String magazineName = intent.getStringExtra("magazineName");
		int ifTrial = intent.getIntExtra("ifTrial", 0);

		magazineShowActivity = ShowMagazineActivity.this;

		// 读取目录数据
		mgr = new ArticleDbManager(this, magazineID, ifTrial);
		// The manager must be built with the magazine ID and trial flag first, because the query
		// runs against that magazine.
		list = mgr.getColumnList();
		// 设置目录列表LISTVIEW的适配器
		ListView lv = (ListView) findViewById(R.id.lv);
		adapter = new MagazineAdapter(getBaseContext(), list, mgr,
				magazineID, magazineName, ifTrial);
		lv.setAdapter(adapter);

		// 设置杂志名称标题
		TextView lblMagazineName = (TextView) findViewById(R.id.lblMagazineName);
		if (lblMagazineName != null)
			lblMagazineName.setText(magazineName);

		// 点击关闭按钮的事件，关闭当前页面
		Button btn_close = (Button) findViewById(R.id.btn_close);
		if (btn_close != null) {
			btn_close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Qualified with the outer class because this runs inside the anonymous
					// listener.
					ShowMagazineActivity.this.finish();
				}
			});
		}
	}
}
