/*
 * Lets a logged-in user send feedback text. onCreate reads the stored user once and wires the
 * close and submit buttons. Submit first checks the login and that the text is not empty, showing
 * a dialog and stopping if either fails. A worker thread then calls CustomDAL.feedBack. A non-zero
 * sign shows an error dialog. A zero sign shows a success dialog and posts to the handler, which
 * clears the text box on the UI thread. A null result ends silently and leaves the text in place.
 */
package zallero.zjbusinessman;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import zallero.zjbusinessman.dal.CustomDAL;
import zallero.zjbusinessman.instance.SharedPreUtil;
import zallero.zjbusinessman.model.CustomInfoModel;
import zallero.zjbusinessman.model.base.JsonResultModel;

public class MoreFeedBackActivity extends Activity {

	private EditText tbContent;
	private CustomInfoModel custom;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_feed_back);

		// Must run before getInstance, which relies on this initialisation.
		SharedPreUtil.initSharedPreference(getApplicationContext());
		// The user is read only here, so a login made after this activity opens is not seen by the
		// submit checks.
		this.custom = SharedPreUtil.getInstance().getUser();

		Button btn_close = (Button) this.findViewById(R.id.btn_close);
		if (btn_close != null) {
			btn_close.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					MoreFeedBackActivity.this.finish();
				}
			});
		}

		this.tbContent = (EditText) this.findViewById(R.id.tbContent);

		Button btn_submit = (Button) this.findViewById(R.id.btn_submit);
		if (btn_submit != null) {
			btn_submit.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// An ID of zero or less counts as not logged in.
					if (custom == null || custom.getCustomID() <= 0) {
						AlertDialog dialog = new AlertDialog.Builder(
								MoreFeedBackActivity.this)
								.setIcon(android.R.drawable.btn_star_big_on)
								.setTitle("提示").setMessage(" 请先登录或注册!")
								.setNegativeButton("关闭", null).create();
						dialog.show();
						return;
					}

					String content = tbContent.getText().toString();

					// Only an empty string is rejected; text made only of spaces passes and is
					// sent.
					if (content == null || content.length() == 0) {
						AlertDialog dialog = new AlertDialog.Builder(
								MoreFeedBackActivity.this)
								.setIcon(android.R.drawable.btn_star_big_on)
								.setTitle("提示")
								.setMessage(" 请输入有效的内容!")
								.setNegativeButton("关闭", null).create();
						dialog.show();
						return;
					}
					new Thread(new Runnable() {
						@Override
						public void run() {
							if (custom == null || custom.getCustomID() <= 0) {
								return;
							}
							// The box is read again here, so the text sent is what it holds when
							// the thread runs, not necessarily what was checked above.
							String content = tbContent.getText().toString();
							CustomDAL customDAL = new CustomDAL();
							JsonResultModel<String> result = customDAL.feedBack(
									custom.getCustomID(), content);

							if (result == null) {
								return;
							}

							// dialogs must be created on the UI thread
							if (result.getSign() != 0) {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										if (isFinishing()) return; // closed meanwhile: no window for a dialog
										AlertDialog dialog = new AlertDialog.Builder(
												MoreFeedBackActivity.this)
												.setIcon(android.R.drawable.btn_star_big_on)
												.setTitle("错误")
												.setMessage("操作失败!")
												.setNegativeButton("关闭", null).create();
										dialog.show();
									}
								});
								// The handler message is not sent on failure, so the entered text
								// stays for another try.
								return;
							}

							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if (isFinishing()) return;
									AlertDialog dialog = new AlertDialog.Builder(
											MoreFeedBackActivity.this)
											.setIcon(android.R.drawable.btn_star_big_on)
											.setTitle("提示").setMessage("提交完成!")
											.setNegativeButton("关闭", null).create();
									dialog.show();
								}
							});

							// The message carries no what or payload. Any message makes the
							// handler clear the box, and it does so on the handler's thread
							// instead of this worker thread.
							Message msg = handler.obtainMessage();
							handler.sendMessage(msg);
						}
					}).start();
				}
			});
		}
	}

	/**
	 * Created as a field on the thread that constructs the activity, so setText runs there.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			tbContent.setText("");
		};
	};
}
