/*
 * A test screen with three buttons and the application's soft name shown in its text view. One
 * button opens the login screen. One passes an article to a new instance of this same activity
 * through the static currArticle field and starts that instance for a result. One returns result
 * code 2 with a "result" extra of 0 and then finishes.
 */
package zallero.zjbusinessman;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import zallero.zjbusinessman.instance.ZjbApplication;
import zallero.zjbusinessman.model.ArticleInfoModel;

public class AppTestActivity extends Activity {

	/**
	 * Request code for the self-launch; onActivityResult only hands results to the superclass, so
	 * the code is never checked here.
	 */
	private static final int REQUESTCODE = 100;
	/**
	 * Static, so one value is shared by all instances; the static-test button sets it just before
	 * starting the next instance, which can read it without Intent extras.
	 */
	public static ArticleInfoModel currArticle;
	private ZjbApplication zjbApp;
	private TextView textView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_test);
		zjbApp = (ZjbApplication) getApplication();

		textView = (TextView) findViewById(R.id.appTestMsg);
		textView.setText(zjbApp.getSoftName());

		// 登录测试
		Button btnIntentTest = (Button) findViewById(R.id.btnIntentTest);
		btnIntentTest.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AppTestActivity.this,
						UserLoginActivity.class);
				startActivity(intent);
			}
		});

		// 静态变量传递测试
		Button btnIntentStaticTest = (Button) findViewById(R.id.btnIntentStaticTest);
		btnIntentStaticTest.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArticleInfoModel article = new ArticleInfoModel();
				article.setTitle("静态变量传参文章");

				Intent intent = new Intent();
				intent.setClass(AppTestActivity.this, AppTestActivity.class);
				// Assigned before startActivityForResult so the new instance already finds the
				// article when it starts.
				AppTestActivity.currArticle = article;

				startActivityForResult(intent, REQUESTCODE);
			}
		});

		// 返回方法测试
		Button btnIntentBackTest = (Button) findViewById(R.id.btnIntentBackTest);
		btnIntentBackTest.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("result", 0);
				// Result code 2 and the extra go to whichever activity started this one for a
				// result, such as an earlier instance that used REQUESTCODE.
				setResult(2, intent);
				finish();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
