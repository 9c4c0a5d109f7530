/*
 * Shows the articles of one magazine column. onCreate reads the magazine ID, name, column ID and
 * trial flag from the launching intent. It builds an ArticleDbManager for that magazine and trial
 * flag, loads the column's articles through it, and binds them to the list view with a
 * ColumnAdapter that also gets the manager and the identifiers. The title shows the magazine name,
 * and the close button finishes the activity.
 */
package zallero.zjbusinessman;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import zallero.zjbusinessman.adapter.ColumnAdapter;
import zallero.zjbusinessman.model.ArticleInfoModel;
import zallero.zjbusinessman.sqlite.ArticleDbManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 目录详细页（标准模式）
 */
public class ShowColumnActivity extends Activity {

	private List<ArticleInfoModel> list = new ArrayList<ArticleInfoModel>();
	private ColumnAdapter adapter;
	private ArticleDbManager mgr;
	/**
	 * Set to the newest instance in onCreate so other code can reach this screen statically.
	 */
	public static Activity columnShowActivity;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.show_column);
		//获取传递的参数
		Intent intent = getIntent();
		// Int extras that are absent fall back to 0, and an absent name stays null.
		int magazineID = intent.getIntExtra("magazineID", 0);
		String magazineName= intent.getStringExtra("magazineName");
		int columnID = intent.getIntExtra("columnID", 0);
		int ifTrial = intent.getIntExtra("ifTrial", 0);			
		
		columnShowActivity=ShowColumnActivity.this;
		
		//读取文章数据
		mgr = new ArticleDbManager(this, magazineID, ifTrial);
		list = mgr.getArticleList(columnID);
		//设置文章列表LISTVIEW的适配器
		ListView lv = (ListView) findViewById(R.id.lv);
		adapter = new ColumnAdapter(getBaseContext(),
				list, mgr, magazineID,magazineName,columnID,ifTrial);
		lv.setAdapter(adapter);
		
		//设置杂志名称标题
		TextView lblMagazineName = (TextView) findViewById(R.id.lblMagazineName);
		// The null checks skip the title and close button when the inflated layout lacks those
		// views.
		if (lblMagazineName != null)
			lblMagazineName.setText(magazineName);
		
		//目录内容点击关闭按钮的事件，回到目录列表
		Button btn_close = (Button) findViewById(R.id.btn_close);
		if (btn_close != null) {
			btn_close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
	}
}
