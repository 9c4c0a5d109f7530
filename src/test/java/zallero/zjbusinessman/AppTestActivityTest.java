/*
 * Tests AppTestActivity's three buttons: open the login screen, pass an article through a static
 * field, and return a result. It also tests the demo list of FragmentPageTest, which loads rows
 * ten at a time into an AutoListView. List checks poll with waitFor because rows arrive from a
 * worker thread.
 */
package zallero.zjbusinessman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zallero.zjbusinessman.AccountTest.click;
import static zallero.zjbusinessman.AccountTest.text;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import zallero.zjbusinessman.adapter.ListViewAdapter;
import zallero.zjbusinessman.widget.AutoListView;

/** The test screen and the demo list. */
public class AppTestActivityTest extends AppTestBase {

	@Test
	public void testScreenButtons() {
		// Cleared first, so the title check below proves the click set it.
		AppTestActivity.currArticle = null;
		AppTestActivity a = Robolectric.buildActivity(AppTestActivity.class).setup().get();
		assertEquals("示例期刊", text(a, R.id.appTestMsg));

		click(a, R.id.btnIntentTest);
		Intent login = shadowOf(a).getNextStartedActivity();
		assertEquals(UserLoginActivity.class.getName(), login.getComponent().getClassName());
		// The captured intent is replayed. The screen hosts FragmentPage3 under the tag login and
		// shows the logged-out panel, since resetAppStatics cleared the user.
		FragmentActivity host = Robolectric.buildActivity(UserLoginActivity.class, login).setup().get();
		assertTrue(host.getSupportFragmentManager().findFragmentByTag("login") instanceof FragmentPage3);
		assertEquals(View.VISIBLE, host.findViewById(R.id.userUnlogin).getVisibility());

		click(a, R.id.btnIntentStaticTest);
		assertEquals("静态变量传参文章", AppTestActivity.currArticle.getTitle());
		// Started for a result, with AppTestActivity itself as the target.
		ShadowActivity.IntentForResult next = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(AppTestActivity.class.getName(), next.intent.getComponent().getClassName());

		click(a, R.id.btnIntentBackTest);
		// The back button sets result code 2 and finishes the screen.
		assertEquals(2, shadowOf(a).getResultCode());
		assertTrue(a.isFinishing());
	}

	@Test
	public void demoListLoadsTenRowsThenTenMore() {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		FragmentPageTest page = new FragmentPageTest();
		// commitNow attaches the fragment synchronously, so getView is not null on the next line.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
		AutoListView list = (AutoListView) page.getView().findViewById(R.id.magazinelsv);
		// AutoListView wraps its adapter for the header and footer; the wrapped adapter counts
		// only the rows.
		HeaderViewListAdapter outer = (HeaderViewListAdapter) list.getAdapter();
		ListViewAdapter rows = (ListViewAdapter) outer.getWrappedAdapter();
		waitFor(() -> rows.getCount() == 10);
		TextView row = (TextView) rows.getView(0, null, list).findViewById(R.id.text);
		assertTrue(row.getText().toString().startsWith("当前条目的ID："));
		// The wrapper's last position is the footer view.
		View footer = outer.getView(outer.getCount() - 1, null, list);
		assertEquals(View.VISIBLE, footer.findViewById(R.id.more).getVisibility());

		page.onLoad(); // AutoListView's OnLoadListener call at the list's end
		waitFor(() -> rows.getCount() == 20);
		assertEquals(View.VISIBLE, footer.findViewById(R.id.more).getVisibility());
	}
}
