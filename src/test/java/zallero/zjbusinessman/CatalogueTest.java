package zallero.zjbusinessman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewRootImpl;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.reflect.Method;

import org.junit.Test;
import org.robolectric.Robolectric;

import zallero.zjbusinessman.widget.AutoListView;

/** Start the app, browse the catalogue (FragmentPage1). */
public class CatalogueTest extends AppTestBase {

	/** Starts the app and waits for the catalogue's first page (magazines 4, 3, 2). */
	static FragmentTabActivity openCatalogue() {
		FragmentTabActivity activity = Robolectric.buildActivity(FragmentTabActivity.class).setup().get();
		waitFor(() -> rows(activity) == 3);
		return activity;
	}

	static AutoListView list(FragmentTabActivity activity) {
		return activity.findViewById(R.id.magazinelsv);
	}

	static int rows(FragmentTabActivity activity) {
		AutoListView list = list(activity);
		return list == null ? -1 : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	/** The laid-out view of catalogue row i (the list scrolled to the top; child 0 is the header). */
	static View row(FragmentTabActivity activity, int i) {
		return list(activity).getChildAt(i + 1 - list(activity).getFirstVisiblePosition());
	}

	/** Name and price of row i, as the adapter shows them (rows below the screen included). */
	private static String rowText(FragmentTabActivity activity, int i) {
		AutoListView list = list(activity);
		View row = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(i, null, list);
		return ((TextView) row.findViewById(R.id.magazineName)).getText() + " "
				+ ((TextView) row.findViewById(R.id.salePrice)).getText();
	}

	/** A finger drag on the view, slow enough not to fling, over the covers (not the buttons). */
	private static void drag(View view, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 30, fromY, 0));
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 500, MotionEvent.ACTION_MOVE, 30,
					fromY + (toY - fromY) * i / 10, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 6000, MotionEvent.ACTION_UP, 30, toY, 0));
	}

	/**
	 * A finger on the screen puts the window in touch mode before the list sees the touch (ViewRootImpl);
	 * events dispatched to the view skip that, and a list out of touch mode keeps a selection that
	 * drags it back on the next layout.
	 */
	private static void enterTouchMode(View view) {
		try {
			Method ensureTouchMode = ViewRootImpl.class.getDeclaredMethod("ensureTouchMode", boolean.class);
			ensureTouchMode.setAccessible(true);
			ensureTouchMode.invoke(view.getViewRootImpl(), true);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		assertTrue(view.isInTouchMode());
	}

	private static void assertFooter(FragmentTabActivity activity, int shownId) {
		for (int id : new int[] { R.id.more, R.id.loadFull, R.id.noData }) {
			assertEquals(id == shownId, activity.findViewById(id).getVisibility() == View.VISIBLE);
		}
	}

	@Test
	public void startShowsFourTabsAndTheCatalogue() {
		FragmentTabActivity activity = openCatalogue();
		assertEquals("示例特刊 2014年春季号", ((TextView) row(activity, 0).findViewById(R.id.magazineName)).getText().toString());

		String[] titles = { "期刊", "下载", "用户", "更多" };
		Class<?>[] pages = { FragmentPage1.class, FragmentPage2.class, FragmentPage3.class, FragmentPage4.class };
		int[] pageViews = { R.id.magazinelsv, R.id.lv, R.id.btn_login, R.id.btn_recover };
		for (int i = 0; i < 4; i++) {
			FragmentTabActivity.mTabHost.setCurrentTab(i);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(titles[i], FragmentTabActivity.mTabHost.getCurrentTabTag());
			Fragment page = activity.getSupportFragmentManager().findFragmentByTag(titles[i]);
			assertEquals(pages[i], page.getClass());
			assertTrue(page.getView().isShown());
			for (int j = 0; j < 4; j++) {
				assertEquals("tab " + i + " view " + j, i == j, activity.findViewById(pageViews[j]) != null);
			}
		}
	}

	@Test
	public void browseLoadsPagesRefreshesAndShowsCovers() {
		FragmentTabActivity activity = openCatalogue();
		AutoListView list = list(activity);
		assertEquals("示例特刊 2014年春季号 6.0 元", rowText(activity, 0));
		assertEquals("示例月刊 2014年第3期 5.0 元", rowText(activity, 1));
		assertEquals("示例月刊 2014年第2期 4.0 元", rowText(activity, 2));
		assertFooter(activity, R.id.more);
		ImageView cover = row(activity, 0).findViewById(R.id.imgMagazine);
		waitFor(() -> cover.getDrawable() != null);

		enterTouchMode(list);
		// drag up to the footer and let go: the list reports idle with the footer shown -> next page
		drag(list, 350, 10);
		waitFor(() -> rows(activity) == 4);
		assertEquals("示例月刊 2014年第1期 3.0 元", rowText(activity, 3));
		assertFooter(activity, R.id.loadFull);

		activity.findViewById(R.id.btn_refresh).performClick();
		waitFor(() -> rows(activity) == 3);
		assertFooter(activity, R.id.more);

		drag(list, 350, 10);
		waitFor(() -> rows(activity) == 4);
		drag(list, 50, 350); // back to the top
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, list.getFirstVisiblePosition());
		// pull down well beyond the header's height and release: refreshing, then the first page again
		drag(list, 50, 350);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.refreshing).getVisibility());
		waitFor(() -> rows(activity) == 3);
		assertEquals(View.GONE, activity.findViewById(R.id.refreshing).getVisibility());
		assertFooter(activity, R.id.more);
	}
}
