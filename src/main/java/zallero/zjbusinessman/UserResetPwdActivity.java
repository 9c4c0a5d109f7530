/*
 * Lets a customer reset their login password by entering name, phone number and the new password
 * twice, then sends the request off the main thread. The submit listener checks the fields in
 * order, hashes the password and starts a worker thread that calls CustomDAL.resetPwd. The worker
 * reports back only through handler messages, so dialogs and field changes happen on the UI
 * thread. On success, the returned customer record is saved through SharedPreUtil and the form is
 * cleared.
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

public class UserResetPwdActivity extends Activity {
	/**
	 * Kept so that dialogs built inside listeners and the handler can use this activity as their
	 * context.
	 */
	private Activity activity;

	// 定义控件
	private EditText tbCustomName;
	private EditText tbPhoneNum;
	private EditText tbPassWord;
	private EditText tbPassWordCheck;

	// 变量
	private String customName;
	private String phoneNum;
	private String passWord;

	/**
	 * The worker thread writes the first record returned by the server here before it sends
	 * Send_success, and the handler reads it when that message arrives.
	 */
	private CustomInfoModel custom;

	/**
	 * Message codes: for Send_error, msg.obj carries the text to show; Send_success carries no
	 * payload.
	 */
	public static final int Send_error = 1;
	public static final int Send_success = 2;

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and may touch views even though messages come from the worker.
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
				tbPassWordCheck.setText("");
				SharedPreUtil.getInstance().putUser(custom);
				AlertDialog dialog = new AlertDialog.Builder(activity)
						.setIcon(android.R.drawable.btn_star_big_on)
						.setTitle("成功").setMessage("个人资料修改成功")
						.setNegativeButton("关闭", null).create();
				dialog.show();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_reset_pwd);
		// Sets up SharedPreUtil with the application context before the success path calls
		// getInstance().
		SharedPreUtil.initSharedPreference(getApplicationContext());
		activity = this;

		tbCustomName = (EditText) findViewById(R.id.tbCustomName);
		tbPhoneNum = (EditText) findViewById(R.id.tbPhoneNum);
		tbPassWord = (EditText) findViewById(R.id.tbPassWord);
		tbPassWordCheck = (EditText) findViewById(R.id.tbPassWordCheck);

		Button btn_close = (Button) findViewById(R.id.btn_close);
		// The close button is optional in the layout, while the submit button below is used
		// without a check.
		if (btn_close != null) {
			btn_close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UserResetPwdActivity.this.finish();
				}
			});
		}
		// 添加提交事件
		Button btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Values go into fields rather than locals so the worker thread started below can
				// read them; they are captured at click time.
				customName = tbCustomName.getText().toString();
				phoneNum = tbPhoneNum.getText().toString();
				passWord = tbPassWord.getText().toString();
				String passWordCheck = tbPassWordCheck.getText().toString();
				// 判断输入信息是否完整
				if (customName == null || customName.length() == 0) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							UserResetPwdActivity.this.activity);
					builder.setTitle("提示");
					builder.setMessage("请输入客户姓名!");
					builder.setNegativeButton("关闭", null);
					builder.show();
					return;
				}
				if (phoneNum == null || phoneNum.length() == 0) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							UserResetPwdActivity.this.activity);
					builder.setTitle("提示");
					builder.setMessage("请输入手机号码!");
					builder.setNegativeButton("关闭", null);
					builder.show();
					return;
				}
				if (passWord == null || passWord.length() == 0) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							UserResetPwdActivity.this.activity);
					builder.setTitle("提示");
					builder.setMessage("请输入登录密码!");
					builder.setNegativeButton("关闭", null);
					builder.show();
					return;
				}
				if (passWordCheck == null || passWordCheck.length() == 0) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							UserResetPwdActivity.this.activity);
					builder.setTitle("提示");
					builder.setMessage("请输入确认密码!");
					builder.setNegativeButton("关闭", null);
					builder.show();
					return;
				}
				if (!passWordCheck.equals(passWord)) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							UserResetPwdActivity.this.activity);
					builder.setTitle("提示");
					builder.setMessage("两次密码必须相同!");
					builder.setNegativeButton("关闭", null);
					builder.show();
					return;
				}
				// 对密码进行MD5加密
				passWord = MD5.getMd5Value(passWord).toLowerCase();//转为小写
				new Thread(new Runnable() {
					@Override
					public void run() {
						// 提交修改
						CustomDAL customDAL = new CustomDAL();
						JsonResultModel<CustomInfoModel> result = customDAL
								.resetPwd(customName, phoneNum, passWord);
						// A null result and an empty list both give the generic failure text,
						// while a non-zero sign shows the server's own message.
						if (result == null) {
							Message msg = handler.obtainMessage();
							msg.obj = "提交失败!";
							msg.what = Send_error;
							handler.sendMessage(msg);
							return;
						}
						if (result.getSign() != 0) {
							Message msg = handler.obtainMessage();
							msg.obj = result.getMessage();
							msg.what = Send_error;
							handler.sendMessage(msg);
							return;
						}
						if (result != null) {
							List<CustomInfoModel> tempList = result.getList();
							if (tempList == null || tempList.size() == 0) {
								Message msg = handler.obtainMessage();
								msg.obj = "提交失败!";
								msg.what = Send_error;
								handler.sendMessage(msg);
							} else {
								custom = tempList.get(0);
								Message msg = handler.obtainMessage();
								msg.what = Send_success;
								handler.sendMessage(msg);
							}
						}
					}
				}).start();
			}
		});
	}
}
