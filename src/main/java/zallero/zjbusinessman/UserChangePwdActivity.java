/*
 * Lets a logged-in customer change their password. onCreate reads the stored customer from
 * SharedPreUtil, and the submit listener checks the three fields on the UI thread. A background
 * thread then calls CustomDAL.changePwd and reports back to handler with Send_error or
 * Send_success. The field custom is shared by all three: it supplies the ID, name and stored hash,
 * and the worker replaces it with the server's record before posting Send_success, so the handler
 * saves that record.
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
import zallero.zjbusinessman.utils.MD5;

import java.util.List;

public class UserChangePwdActivity extends Activity {
	/**
	 * Set in onCreate, before any click or message can arrive; the handler and listeners build
	 * their dialogs from it.
	 */
	private Activity activity;
	private EditText tbPassWordOld;
	private EditText tbPassWordNew;
	private EditText tbPassWordCheck;
	/**
	 * Null or a non-positive ID means nobody is logged in; the worker thread overwrites it with
	 * the record the server returns.
	 */
	private CustomInfoModel custom;
	/**
	 * These hold the typed text until the checks pass, then the lowercase MD5 hash; newPassWord is
	 * set before the worker starts, which reads it.
	 */
	private String oldPassWord;
	private String newPassWord;

	public static final int Send_error = 1;
	public static final int Send_success = 2;

	/**
	 * Created during construction on the main thread, so handleMessage runs there; every
	 * Send_error sent in this class carries a String in obj, while Send_success carries none.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Send_error:
				String msgError = msg.obj.toString();
				AlertDialog dialogerror = new AlertDialog.Builder(activity)
						.setIcon(android.R.drawable.btn_star_big_on)
						.setTitle("错误").setMessage(msgError)
						.setNegativeButton("关闭", null).create();
				dialogerror.show();
				break;
			case Send_success:
				tbPassWordOld.setText("");
				tbPassWordNew.setText("");
				tbPassWordCheck.setText("");
				// Saves as the stored user the record the worker assigned to custom just before
				// posting this message.
				SharedPreUtil.getInstance().putUser(custom);
				AlertDialog dialog = new AlertDialog.Builder(activity)
						.setIcon(android.R.drawable.btn_star_big_on)
						.setTitle("成功").setMessage("密码修改成功")
						.setNegativeButton("关闭", null).create();
				dialog.show();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_change_pwd);
		SharedPreUtil.initSharedPreference(getApplicationContext());
		custom = SharedPreUtil.getInstance().getUser();
		// This only warns; the form is still built, which is why the submit listener repeats the
		// same check.
		if (custom == null || custom.getCustomID() <= 0) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("提示");
			builder.setMessage("请先登录!");
			builder.setNegativeButton("关闭", null);
			builder.show();
		}
		activity = this;
		tbPassWordOld = (EditText) findViewById(R.id.tbPassWordOld);
		tbPassWordNew = (EditText) findViewById(R.id.tbPassWordNew);
		tbPassWordCheck = (EditText) findViewById(R.id.tbPassWordCheck);

		Button btn_close = (Button) findViewById(R.id.btn_close);
		if (btn_close != null)
			btn_close.setOnClickListener(new Button.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});

		Button btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (custom != null && custom.getCustomID() > 0) {
					AlertDialog.Builder builder;
					oldPassWord = tbPassWordOld.getText().toString();
					newPassWord = tbPassWordNew.getText().toString();
					String passWordCheck = tbPassWordCheck.getText().toString();
					// The checks run in order and return at the first failure, so one dialog names
					// only the first problem found.
					if (oldPassWord == null || oldPassWord.length() == 0) {
						builder = new AlertDialog.Builder(activity);
						builder.setTitle("提示");
						builder.setMessage("请输入旧密码!");
						builder.setNegativeButton("关闭", null);
						builder.show();
						return;
					}
					if (newPassWord == null || newPassWord.length() == 0) {
						builder = new AlertDialog.Builder(activity);
						builder.setTitle("提示");
						builder.setMessage("请输入新密码!");
						builder.setNegativeButton("关闭", null);
						builder.show();
						return;
					}
					if (passWordCheck == null || passWordCheck.length() == 0) {
						builder = new AlertDialog.Builder(activity);
						builder.setTitle("提示");
						builder.setMessage("请输入确认密码!");
						builder.setNegativeButton("关闭", null);
						builder.show();
						return;
					}
					// The comparison is case-sensitive: "abc" against "abC" is rejected.
					if (!passWordCheck.equals(newPassWord)) {
						builder = new AlertDialog.Builder(activity);
						builder.setTitle("提示");
						builder.setMessage("两次新密码必须相同!");
						builder.setNegativeButton("关闭", null);
						builder.show();
						return;
					}
					// Passwords are compared and sent as lowercase MD5 hashes
					oldPassWord = MD5.getMd5Value(oldPassWord).toLowerCase();
					newPassWord = MD5.getMd5Value(newPassWord).toLowerCase();
					// The old password is checked locally against the stored value and matches
					// only if that value is the same lowercase hex string; a mismatch never
					// reaches the server.
					if (!oldPassWord.equals(custom.getPassWord())) {
						builder = new AlertDialog.Builder(activity);
						builder.setTitle("提示");
						builder.setMessage("旧密码错误!");
						builder.setNegativeButton("关闭", null);
						builder.show();
						return;
					}
					// The network call runs off the UI thread, and results reach the screen only
					// through handler messages.
					new Thread(new Runnable() {
						@Override
						public void run() {
							CustomDAL customDAL = new CustomDAL();
							int customID = custom.getCustomID();
							String customName = custom.getCustomName();
							// Only the ID, the name and the new hash are sent; the old password is
							// not.
							JsonResultModel<CustomInfoModel> result = customDAL
									.changePwd(customID, customName, newPassWord);
							// A null result gives a generic failure, and a non-zero sign shows the
							// server's own message. A zero sign with an empty or null list also
							// fails, and otherwise the first element is kept.
							if (result == null) {
								Message msg = handler.obtainMessage();
								msg.obj = "提交失败!";
								msg.what = Send_error;
								handler.sendMessage(msg);
							} else if (result.getSign() != 0) {
								Message msg = handler.obtainMessage();
								msg.obj = result.getMessage();
								msg.what = Send_error;
								handler.sendMessage(msg);
							} else {
								if (result != null) {
									List<CustomInfoModel> tempList = result
											.getList();
									if (tempList == null
											|| tempList.size() == 0) {
										Message msg = handler.obtainMessage();
										msg.obj = "提交失败!";
										msg.what = Send_error;
										handler.sendMessage(msg);
									} else {
										// This is written on the worker thread and read by handler
										// after the message arrives, which is why it is assigned
										// before sendMessage.
										custom = tempList.get(0);
										Message msg = handler.obtainMessage();
										msg.what = Send_success;
										handler.sendMessage(msg);
									}
								}
							}
						}
					}).start();
				} else {
					// Reached when no valid customer was loaded in onCreate.
					AlertDialog.Builder builder = new AlertDialog.Builder(
							activity);
					builder.setTitle("提示");
					builder.setMessage("请先登录!");
					builder.setNegativeButton("关闭", null);
					builder.show();
				}
			}
		});
	}
}
