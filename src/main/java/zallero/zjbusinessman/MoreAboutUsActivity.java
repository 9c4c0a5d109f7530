/*
 * Shows the about-us layout by reusing the help screen with a different layout.
 */
package zallero.zjbusinessman;

/**
 * 关于我们
 */
public class MoreAboutUsActivity extends MoreHelpActivity {

	@Override
	protected int getLayoutID() {
		return R.layout.more_about_us;
	}
}
