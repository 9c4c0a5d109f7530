/*
 * Tests the more tab of FragmentTabActivity, opened with tab(3), under Robolectric. Each test
 * registers and logs in a new customer, then clicks buttons and checks the intents started, the
 * dialogs shown, the rows in the local MagazineDbManager and the feedback StubServer has stored.
 * Two tests hold the StubServer class lock across a click and the closing of the screen, then wait
 * for the workers of FragmentPage4 or MoreFeedBackActivity to finish. The helper started checks
 * which activity a button launched, and serverFeedback reads the server's private feedback field
 * by reflection.
 */
package zallero.zjbusinessman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zallero.zjbusinessman.AccountTest.click;
import static zallero.zjbusinessman.AccountTest.tab;
import static zallero.zjbusinessman.AccountTest.text;
import static zallero.zjbusinessman.AccountTest.type;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import stubhost.StubServer;
import zallero.zjbusinessman.dal.MagazineDAL;
import zallero.zjbusinessman.model.CustomInfoModel;
import zallero.zjbusinessman.sqlite.MagazineDbManager;

/** The more tab (FragmentPage4) and the screens it opens. */
public class MoreTest extends AppTestBase {

	/**
	 * Clicks the button, takes the next intent the activity started from Robolectric's shadow and
	 * compares its component class with expected. The intent is returned so the caller can build
	 * the target activity from it. If the click started nothing, getNextStartedActivity gives null
	 * and getComponent throws a NullPointerException rather than failing an assertion.
	 */
	private static Intent started(Activity a, int button, Class<?> expected) {
		click(a, button);
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void recoverMyAccountAndTheTabsLinks() {
		CustomInfoModel c = registerAndLogIn("j15_");
		// The purchase goes straight through MagazineDAL, and sign 0 is the result the test
		// requires, so recovery has a bought row to restore (magazine 3, second argument 1, found
		// below by getItem(3, 1)).
		assertEquals(0, new MagazineDAL().buyMagazine(c.getCustomID(), 3, 1).getSign());
		FragmentTabActivity a = tab(3);
		click(a, R.id.btn_recover);
		waitForDialog("操作完成!");
		// After recovery the local database holds exactly that one row: getItem finds it and
		// getList has size 1.
		MagazineDbManager db = new MagazineDbManager(a);
		assertNotNull(db.getItem(3, 1));
		assertEquals(1, db.getList().size());

		// The help screen is built from the intent the tab started, and its close button must
		// finish it.
		Activity help = Robolectric.buildActivity(MoreHelpActivity.class, started(a, R.id.btn_help, MoreHelpActivity.class))
				.setup().get();
		click(help, R.id.btn_close);
		assertTrue(help.isFinishing());
		// About us is only required to start and set up without throwing.
		Robolectric.buildActivity(MoreAboutUsActivity.class, started(a, R.id.btn_aboutus, MoreAboutUsActivity.class))
				.setup();

		// Score starts an ACTION_VIEW intent with some data URI; which URI it is goes unchecked.
		click(a, R.id.btn_score);
		Intent score = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, score.getAction());
		assertNotNull(score.getData());

		// Share wraps an ACTION_SEND of plain text in a chooser, and the text sent is the app_name
		// string.
		click(a, R.id.btn_share);
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals(a.getString(R.string.app_name), send.getStringExtra(Intent.EXTRA_TEXT));

		// feedback: the empty-text prompt, then the text sent (to FeedBack, not ChangePwd)
		Activity feedback = Robolectric.buildActivity(MoreFeedBackActivity.class,
				started(a, R.id.btn_feedback, MoreFeedBackActivity.class)).setup().get();
		// An empty field gives a prompt instead of a request, and the expected message includes
		// its leading space.
		click(feedback, R.id.btn_submit);
		assertEquals(" 请输入有效的内容!", latestDialogMessage());
		type(feedback, R.id.tbContent, "希望多登些案例");
		click(feedback, R.id.btn_submit);
		waitForDialog("提交完成!");
		// The field is cleared only after a successful submit, so the test waits for it rather
		// than checking at once.
		waitFor(() -> text(feedback, R.id.tbContent).isEmpty());
		// and the server's store has it
		assertTrue("the server has the feedback", serverFeedback().contains("customID=" + c.getCustomID() + ", content=希望多登些案例,"));
	}

	/** The app closed while the account is recovered: every row is kept, nothing crashes. */
	@Test
	public void recoverAnsweredAfterTheAppClosedKeepsTheRows() {
		CustomInfoModel c = registerAndLogIn("j15c_");
		assertEquals(0, new MagazineDAL().buyMagazine(c.getCustomID(), 3, 1).getSign());
		assertEquals(0, new MagazineDAL().buyMagazine(c.getCustomID(), 4, 1).getSign());
		// openTab returns the controller so the activity can be driven through pause, stop and
		// destroy.
		ActivityController<FragmentTabActivity> tabs = openTab(3);
		synchronized (StubServer.class) { // the server answers once the app is gone
			click(tabs.get(), R.id.btn_recover);
			tabs.pause().stop().destroy();
		}
		// The database is opened on the application context because the activity is destroyed.
		// Waiting for 2 rows shows that both purchases were written with no screen left.
		MagazineDbManager db = new MagazineDbManager(RuntimeEnvironment.getApplication());
		waitFor(() -> db.getList().size() == 2);
		// The test does not end while FragmentPage4's background work is still running.
		waitForWorkers(FragmentPage4.class);
	}

	/** Feedback that never reaches the server is a failure; no dialog once the screen is closed. */
	@Test
	public void feedbackWithoutServerOrClosedBeforeTheAnswer() {
		registerAndLogIn("j15f_");
		Activity feedback = AccountTest.screen(MoreFeedBackActivity.class);
		type(feedback, R.id.tbContent, "没有网络时");
		// withoutServer runs the click with no server answering. The failure dialog is expected,
		// and afterwards the typed text must still be there.
		withoutServer(() -> {
			click(feedback, R.id.btn_submit);
			waitForDialog("操作失败!");
		});
		assertEquals("没有网络时", text(feedback, R.id.tbContent));

		// Remembered so the end can check that no later dialog took its place.
		AlertDialog failed = ShadowAlertDialog.getLatestAlertDialog();
		synchronized (StubServer.class) { // the server answers once the screen is closed
			click(feedback, R.id.btn_submit);
			click(feedback, R.id.btn_close);
		}
		// The request still reaches the server. The trailing comma stops a longer content from
		// matching.
		waitFor(() -> serverFeedback().contains("content=没有网络时,"));
		waitForWorkers(MoreFeedBackActivity.class);
		// The same dialog object is still the latest, so the late answer showed nothing on the
		// closed screen.
		assertSame(failed, ShadowAlertDialog.getLatestAlertDialog());
	}

	/** The stand-in server's received feedback, as text (it has no call that lists it). */
	private static String serverFeedback() {
		try {
			// get(null) reads a static field. String.valueOf turns the field's value into text,
			// giving "null" if the field holds null, and the read is made under the StubServer
			// class lock that the tests also hold.
			Field store = StubServer.class.getDeclaredField("feedback");
			store.setAccessible(true);
			synchronized (StubServer.class) {
				return String.valueOf(store.get(null));
			}
		} catch (ReflectiveOperationException e) {
			// A missing or renamed field fails the test with an AssertionError.
			throw new AssertionError(e);
		}
	}
}
