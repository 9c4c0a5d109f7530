/*
 * Lets a logged-in customer post a comment on the article whose ID came in the "articleID" extra.
 * The stored user is read once in onCreate from SharedPreUtil, which is initialised first. With no
 * user, or a non-positive customer ID, a prompt appears, and submit offers to switch the tab host
 * to tab 2 instead. Submit rejects empty text, builds an ArticleCommentModel and sends it through
 * MagazineDAL.addComment on a worker thread. That thread reports back only by message to handler,
 * which shows an error dialog or clears the input and shows a success dialog on the main thread.
 */
package zallero.zjbusinessman;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import zallero.zjbusinessman.dal.MagazineDAL;
import zallero.zjbusinessman.instance.SharedPreUtil;
import zallero.zjbusinessman.model.ArticleCommentModel;
import zallero.zjbusinessman.model.CustomInfoModel;
import zallero.zjbusinessman.model.base.JsonResultModel;

public class CommentAddActivity extends Activity{

	private CustomInfoModel custom;
	private Activity activity;
	private ArticleCommentModel comment;
	private int articleID;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment_add);
		
		activity = this;
		// A missing extra gives 0, and that value is still sent as the comment's article ID.
		articleID = getIntent().getIntExtra("articleID", 0);
		
		// Must run before getInstance so the user can be read from shared preferences.
		SharedPreUtil.initSharedPreference(getApplicationContext());
		// Read only here, so a login made while this screen is open is not seen until the activity
		// is created again.
		custom = SharedPreUtil.getInstance().getUser();
		if(custom == null || custom.getCustomID() <= 0){
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("提示");
			builder.setMessage("请先登录!");
			builder.setNegativeButton("关闭", null);
			builder.show();
		}
		
		tbContent = (EditText) findViewById(R.id.tbContent);
		Button btn_close = (Button) findViewById(R.id.btn_close);
		if(btn_close != null){
			btn_close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v){
					finish();
				}
			});
		}
		Button btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				if(custom == null || custom.getCustomID() <= 0){
					String[] loginItems = new String[] { "登录", "关闭" };

					new AlertDialog.Builder(activity).setTitle("您尚未登录，请先登录!").setItems(
							loginItems, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									if (which == 0)
									{
										// Depends on the static FragmentTabActivity.mTabHost being
										// set; index 2 is the tab this dialog sends the user to
										// for login.
										FragmentTabActivity.mTabHost.setCurrentTab(2);
									}
									dialog.dismiss();
								}
	
					}).show();
					return;
				}
				String info = tbContent.getText().toString();
				if(info == null || info.length() == 0){

					AlertDialog.Builder builder = new AlertDialog.Builder(activity);
					builder.setTitle("提示");
					builder.setMessage("请输入内容!");
					builder.setNegativeButton("关闭", null);
					builder.show();
					return;
				}
				comment = new ArticleCommentModel();
				comment.setArticleID(articleID);
				comment.setCustomID(custom.getCustomID());
				comment.setCustomName(custom.getCustomName());
				comment.setInfo(info);
				// A new comment is built with an empty creation time and check sign 0.
				comment.setCreateTime("");
				comment.setCheckSign(0);
				
				// The network call runs off the main thread, and its outcome reaches the views
				// only through handler.
				new Thread(new Runnable(){
					public void run(){
						MagazineDAL magazineDAL = new MagazineDAL();
						JsonResultModel<ArticleCommentModel> result = magazineDAL.addComment(comment);
						// A null result becomes a fixed failure text, and a non-zero sign shows
						// the server's message; only sign 0 counts as success.
						if(result == null){
							Message msg = handler.obtainMessage();
							msg.obj = "提交失败!";
							msg.what = Send_error;
							handler.sendMessage(msg);
						}
						else if(result.getSign() != 0){
							Message msg = handler.obtainMessage();
							msg.obj = result.getMessage();
							msg.what = Send_error;
							handler.sendMessage(msg);
						} 
						else if(result != null){
							Message msg = handler.obtainMessage();
							msg.what = Send_success;
							handler.sendMessage(msg);
						}
					}
				}).start();
			}
		});
	}

	//发送评论出错
	public static final int Send_error = 1;
	//发送评论成功
	public static final int Send_success = 2;
	//显示dialog的handler
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Send_error:
				String msgError = msg.obj.toString();
				AlertDialog dialogerror = new AlertDialog.Builder(activity)
						.setIcon(android.R.drawable.btn_star_big_on)// 图标
						.setTitle("错误")// 标题
						.setMessage(msgError)// 内容
						.setNegativeButton("关闭", null).create();
				dialogerror.show();
				break;
			case Send_success:
				tbContent.setText("");
				AlertDialog dialog = new AlertDialog.Builder(activity)
						.setIcon(android.R.drawable.btn_star_big_on)// 图标
						.setTitle("成功")// 标题
						.setMessage("个人资料修改成功")// 内容
						.setNegativeButton("关闭", null).create();
				dialog.show();
				break;
			}
		}
	};

	private EditText tbContent;

}
