/*
 * Hosts the four main tabs in a FragmentTabHost, building one tab for each entry of the parallel
 * arrays fragmentArray and textArray. The host is kept in a static field so other screens can
 * switch tabs; it is set only once onCreate has run.
 */
package zallero.zjbusinessman;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

/**
 * 主界面：期刊、下载、用户、更多四个标签页
 */
public class FragmentTabActivity extends FragmentActivity {
	// 其他界面通过它切换标签：0 期刊，1 下载，2 用户，3 更多
	public static FragmentTabHost mTabHost;

	/**
	 * Same order and length as textArray; each entry's index is its tab index.
	 */
	private Class<?>[] fragmentArray = { FragmentPage1.class,
			FragmentPage2.class, FragmentPage3.class, FragmentPage4.class };
	private int[] textArray = { R.string.tabitem1, R.string.tabitem2,
			R.string.tabitem3, R.string.tabitem4 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_tab_set);

		mTabHost = (FragmentTabHost) findViewById(R.id.tabhost);
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		for (int i = 0; i < fragmentArray.length; i++) {
			// Each tab's string serves as both its tag and its label.
			TabSpec tabSpec = mTabHost.newTabSpec(getString(textArray[i]))
					.setIndicator(getTabItemView(i));
			mTabHost.addTab(tabSpec, fragmentArray[i], null);
		}
	}

	// 标签按钮的视图
	private View getTabItemView(int index) {
		View view = LayoutInflater.from(this).inflate(R.layout.fragment_tab_item, null);
		TextView textView = (TextView) view.findViewById(R.id.textview);
		textView.setText(textArray[index]);
		return view;
	}
}
