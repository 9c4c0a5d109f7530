/*
 * Shows the login layout and adds no logic of its own.
 */
package zallero.zjbusinessman;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * 登录界面：登录功能在 FragmentPage3 中，本界面只承载它
 */
public class UserLoginActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_login);
	}
}
