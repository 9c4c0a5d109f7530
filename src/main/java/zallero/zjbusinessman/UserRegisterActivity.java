/*
 * Collects registration details, requires all six fields to be non-empty, and builds a
 * CustomInfoModel with ID -1 and zero available money. It then sends the model to
 * CustomDAL.registerCustom on a background thread. The worker reports through handler: Send_error
 * shows the failure text, while Send_success clears the form, stores the customer and shows a
 * confirmation whose dismissal closes the screen. The field custom carries the built model to the
 * worker and is then replaced by the server's record before Send_success is posted, so the saved
 * copy is the server's version rather than the local one.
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

import zallero.zjbusinessman.dal.CustomDAL;
import zallero.zjbusinessman.instance.SharedPreUtil;
import zallero.zjbusinessman.model.CustomInfoModel;
import zallero.zjbusinessman.model.base.JsonResultModel;

import java.util.List;

public class UserRegisterActivity extends Activity {
	/**
	 * Set in onCreate, before the handler or any listener needs it to build dialogs.
	 */
	private Activity activity;
	private EditText tbCustomName;
	private EditText tbPhoneNum;
	private EditText tbPassWord;
	private EditText tbRealName;
	private EditText tbAddress;
	private EditText tbEmail;
	/**
	 * This holds the locally built model until the server replies, then the record the server
	 * returned.
	 */
	private CustomInfoModel custom;

	public static final int Send_error = 1;
	public static final int Send_success = 2;

	/**
	 * Created on the main thread, so dialogs and field clearing run there; Send_error always
	 * carries its text in obj.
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
				tbCustomName.setText("");
				tbPhoneNum.setText("");
				tbPassWord.setText("");
				tbRealName.setText("");
				tbAddress.setText("");
				tbEmail.setText("");
				// The newly registered customer becomes the stored user.
				SharedPreUtil.getInstance().putUser(custom);
				AlertDialog dialog = new AlertDialog.Builder(activity)
						.setIcon(android.R.drawable.btn_star_big_on)
						.setTitle("成功").setMessage("个人资料修改成功")
						.setNegativeButton("关闭", null).create();
				// the screen closes with the dialog, so the confirmation stays until it is read
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					public void onDismiss(DialogInterface d) {
						finish();
					}
				});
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
		setContentView(R.layout.user_register);
		SharedPreUtil.initSharedPreference(getApplicationContext());
		activity = this;
		tbCustomName = (EditText) findViewById(R.id.tbCustomName);
		tbPhoneNum = (EditText) findViewById(R.id.tbPhoneNum);
		tbPassWord = (EditText) findViewById(R.id.tbPassWord);
		tbRealName = (EditText) findViewById(R.id.tbRealName);
		tbAddress = (EditText) findViewById(R.id.tbAddress);
		tbEmail = (EditText) findViewById(R.id.tbEmail);

		Button btn_close = (Button) findViewById(R.id.btn_close);
		if (btn_close != null)
			btn_close.setOnClickListener(new Button.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});

		// The submit listener is attached without a null check, unlike btn_close, so the layout is
		// expected to contain this button.
		Button btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder;
				String customName = tbCustomName.getText().toString();
				String phoneNum = tbPhoneNum.getText().toString();
				String passWord = tbPassWord.getText().toString();
				String realName = tbRealName.getText().toString();
				String address = tbAddress.getText().toString();
				String email = tbEmail.getText().toString();
				// The checks run in order and stop at the first empty field, and the text is not
				// trimmed: a value of two spaces has length 2 and passes.
				if (customName == null || customName.length() == 0) {
					builder = new AlertDialog.Builder(activity);
					builder.setTitle("提示");
					builder.setMessage("请输入客户姓名!");
					builder.setNegativeButton("关闭", null);
					builder.show();
					return;
				}
				if (phoneNum == null || phoneNum.length() == 0) {
					builder = new AlertDialog.Builder(activity);
					builder.setTitle("提示");
					builder.setMessage("请输入手机号码!");
					builder.setNegativeButton("关闭", null);
					builder.show();
					return;
				}
				if (passWord == null || passWord.length() == 0) {
					builder = new AlertDialog.Builder(activity);
					builder.setTitle("提示");
					builder.setMessage("请输入登录密码!");
					builder.setNegativeButton("关闭", null);
					builder.show();
					return;
				}
				if (realName == null || realName.length() == 0) {
					builder = new AlertDialog.Builder(activity);
					builder.setTitle("提示");
					builder.setMessage("请输入真实姓名!");
					builder.setNegativeButton("关闭", null);
					builder.show();
					return;
				}
				if (address == null || address.length() == 0) {
					builder = new AlertDialog.Builder(activity);
					builder.setTitle("提示");
					builder.setMessage("请输入联系地址!");
					builder.setNegativeButton("关闭", null);
					builder.show();
					return;
				}
				if (email == null || email.length() == 0) {
					builder = new AlertDialog.Builder(activity);
					builder.setTitle("提示");
					builder.setMessage("请输入电子邮箱!");
					builder.setNegativeButton("关闭", null);
					builder.show();
					return;
				}
				// The password is stored as typed, unlike the password-change screen, which hashes
				// it before sending.
				custom = new CustomInfoModel();
				custom.setCustomID(-1);
				custom.setCustomName(customName);
				custom.setPhoneNum(phoneNum);
				custom.setPassWord(passWord);
				custom.setRealName(realName);
				custom.setAddress(address);
				custom.setEmail(email);
				custom.setMoneyAvail(0.0);
				// The network call runs off the UI thread and reports only through handler
				// messages.
				new Thread(new Runnable() {
					@Override
					public void run() {
						CustomDAL customDAL = new CustomDAL();
						JsonResultModel<CustomInfoModel> result = customDAL
								.registerCustom(custom);
						// A null result or an empty list gives a generic failure, and a non-zero
						// sign shows the server's message; only a zero sign with at least one
						// record succeeds.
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
								if (tempList == null || tempList.size() == 0) {
									Message msg = handler.obtainMessage();
									msg.obj = "提交失败!";
									msg.what = Send_error;
									handler.sendMessage(msg);
								} else {
									// This is assigned before the message is sent, so handler
									// saves the server's record rather than the local model.
									custom = tempList.get(0);
									Message msg = handler.obtainMessage();
									msg.what = Send_success;
									handler.sendMessage(msg);
								}
							}
						}
					}
				}).start();
			}
		});
	}
}
