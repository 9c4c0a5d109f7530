/*
 * Shows up to 20 comments for the article given by the "articleID" extra, with buttons to close or
 * to open CommentAddActivity for the same article. onCreate binds an adapter over an empty list.
 * loadData then fetches the comments through MagazineDAL on a worker thread, stores them in list
 * and messages handler, which rebuilds the adapter on the main thread. The fetch runs once per
 * creation, so comments added in CommentAddActivity appear only after this screen is created
 * again.
 */
package zallero.zjbusinessman;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import zallero.zjbusinessman.adapter.CommentAdapter;
import zallero.zjbusinessman.dal.MagazineDAL;
import zallero.zjbusinessman.model.ArticleCommentModel;
import zallero.zjbusinessman.model.base.ListModel;

import java.util.ArrayList;
import java.util.List;

public class CommentListActivity extends Activity{

	private int articleID;
	
	private ListView lstv;
	private CommentAdapter adapter;
	private List<ArticleCommentModel> list = new ArrayList<ArticleCommentModel>();
	/**
	 * Ignores msg.what; every message rebuilds the adapter from whatever list currently holds.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(lstv == null){
				lstv = (ListView) findViewById(R.id.lv);
			}
			adapter = new CommentAdapter(getBaseContext(), list);
			lstv.setAdapter(adapter);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment_list);
		
		articleID = getIntent().getIntExtra("articleID", 0);
		
		lstv = (ListView) findViewById(R.id.lv);
		adapter = new CommentAdapter(getBaseContext(), list);
		lstv.setAdapter(adapter);
		
		Button btn_close = (Button) findViewById(R.id.btn_close);
		if(btn_close != null){
			btn_close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v){
					finish();
				}
			});
		}
		Button btn_comment_add = (Button) findViewById(R.id.btn_comment_add);
		if(btn_comment_add != null){
			btn_comment_add.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v){
					Intent intent = new Intent(CommentListActivity.this,
							CommentAddActivity.class);
					intent.putExtra("articleID", articleID);
					startActivity(intent);
				}
			});
		}
		
		this.loadData(0);
	}

	/**
	 * what is only copied into the message; onCreate passes 0.
	 */
	private void loadData(final int what){
		new Thread(new Runnable(){
			public void run(){
				MagazineDAL magazineDAL = new MagazineDAL();
				// Fixed arguments 0 and 20, so only this one request's comments are ever loaded.
				ListModel<ArticleCommentModel> result = magazineDAL.getCommentList(articleID, 0, 20);
				if(result != null){
					list = result.getList();

					// A null or empty list sends no message, so the empty adapter from onCreate
					// stays in place.
					if(list != null && list.size() > 0){
						Message msg = handler.obtainMessage();
						msg.what = what;
						handler.sendMessage(msg);
					}
				}
			}
		}).start();
	}
}
