/*
 * Buys magazine 4 from the first catalogue row in each way the app offers, then checks the tab
 * host, the local MagazineDbManager and SharedPreUtil. A balance payment needs StubServer.credit
 * to fund the account first. A WeChat payment takes two steps: the client request fails with
 * WX_FAILED while the magazine id and year flag are kept in SharedPreUtil, then StubServer records
 * the payment and openPayResult(0) delivers the success code that leads to the save. The helpers
 * idle the main looper after each click so that dialogs and tab changes posted there exist before
 * they are read.
 */
package zallero.zjbusinessman;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static zallero.zjbusinessman.CatalogueTest.openCatalogue;
import static zallero.zjbusinessman.CatalogueTest.row;
import static zallero.zjbusinessman.CatalogueTest.rows;
import static zallero.zjbusinessman.WXPayEntryActivityTest.openPayResult;

import android.app.AlertDialog;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import stubhost.StubServer;
import zallero.zjbusinessman.instance.SharedPreUtil;
import zallero.zjbusinessman.model.CustomInfoModel;
import zallero.zjbusinessman.model.MagazineInfoModel;
import zallero.zjbusinessman.sqlite.MagazineDbManager;

/** Trial edition, account balance, WeChat Pay, the year; all from the first row (magazine 4, 6.0). */
public class PurchaseTest extends AppTestBase {
	/**
	 * Both WeChat tests expect this failure dialog before they deliver the payment result.
	 */
	private static final String WX_FAILED = "微信支付请求失败，请确认已安装微信!";

	/**
	 * Runs every task queued on the main looper, so the work posted by a click has finished before
	 * the test inspects it.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Clicks the first row's 购买 and picks item (0 微信支付, 1 账户余额) of the payment choice. */
	private static void buyFirstRow(FragmentTabActivity activity, int item) {
		row(activity, 0).findViewById(R.id.btn_buy).performClick();
		idle();
		// The payment choice is the latest dialog, and its title is checked before an item is
		// clicked.
		AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("选择支付方式", shadowOf(choice).getTitle().toString());
		shadowOf(choice).clickOnItem(item);
		idle();
	}

	/**
	 * ifTrial 1 finds the trial row and 0 the full row; null means no such row was saved.
	 */
	private static MagazineInfoModel saved(FragmentTabActivity activity, int ifTrial) {
		return new MagazineDbManager(activity).getItem(4, ifTrial);
	}

	/**
	 * A full row must be bought, not trial, with full file size 10240.
	 */
	private static void assertFullRowSaved(FragmentTabActivity activity) {
		MagazineInfoModel full = saved(activity, 0);
		assertEquals(1, full.getIfBuyed());
		assertEquals(0, full.getIfTrial());
		assertEquals(10240, full.getFullFileSize());
	}

	@Test
	public void trialEditionIsSavedAndDownloadsShown() {
		FragmentTabActivity activity = openCatalogue();
		row(activity, 0).findViewById(R.id.btn_trail).performClick();
		waitForDialog("精华试读添加成功");
		// Adding the trial switches to tab 1, and only the trial row exists, with trial file size
		// 9216.
		assertEquals(1, FragmentTabActivity.mTabHost.getCurrentTab());
		MagazineInfoModel trial = saved(activity, 1);
		assertEquals(1, trial.getIfTrial());
		assertEquals(9216, trial.getTrialFileSize());
		assertNull(saved(activity, 0));
	}

	@Test
	public void notLoggedInBuyerIsSentToLogIn() {
		FragmentTabActivity activity = openCatalogue();
		// Both payment choices must lead to the same login prompt when nobody is logged in.
		for (int item : new int[] { 1, 0 }) { // 账户余额, then 微信支付
			buyFirstRow(activity, item);
			AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("您尚未登录，请先登录!", shadowOf(prompt).getTitle().toString());
			assertArrayEquals(new CharSequence[] { "登录", "关闭" }, shadowOf(prompt).getItems());
			// Item 0 is login, which switches to tab 2.
			shadowOf(prompt).clickOnItem(0);
			idle();
			assertEquals(2, FragmentTabActivity.mTabHost.getCurrentTab());
			// Goes back to the catalogue and waits for its 3 rows so the next round can click row
			// 0 again.
			FragmentTabActivity.mTabHost.setCurrentTab(0);
			waitFor(() -> rows(activity) == 3);
		}
		// No magazine id was kept, so neither attempt reached the WeChat step that stores it.
		assertNull(SharedPreUtil.getInstance().getSharedPref().getString(SharedPreUtil.KEY_MagazineID, null));
	}

	@Test
	public void accountBalanceBuysTheFullEdition() {
		CustomInfoModel custom = registerAndLogIn("acct");
		// A credit of 10 covers the row's 6.0 price; the 5 in the next test does not.
		StubServer.credit(custom.getCustomName(), 10);
		FragmentTabActivity activity = openCatalogue();
		buyFirstRow(activity, 1);
		waitForDialog("购买成功");
		assertEquals(1, FragmentTabActivity.mTabHost.getCurrentTab());
		assertFullRowSaved(activity);
	}

	@Test
	public void fullEditionRefusedOnAShortBalance() {
		CustomInfoModel custom = registerAndLogIn("short");
		StubServer.credit(custom.getCustomName(), 5);
		FragmentTabActivity activity = openCatalogue();
		buyFirstRow(activity, 1);
		waitForDialog("账户余额不足，请先充值");
		// The refusal leaves the catalogue tab showing and saves no full row.
		assertEquals(0, FragmentTabActivity.mTabHost.getCurrentTab());
		assertNull(saved(activity, 0));
	}

	@Test
	public void weChatPayBuysTheFullEdition() {
		CustomInfoModel custom = registerAndLogIn("wx");
		FragmentTabActivity activity = openCatalogue();
		buyFirstRow(activity, 0);
		waitForDialog(WX_FAILED); // the stand-in WeChat takes no payment
		// The request failed, yet magazine "4" and year flag "0" stay in SharedPreUtil for the
		// result screen.
		assertEquals("4", SharedPreUtil.getInstance().getMagazineID());
		assertEquals("0", SharedPreUtil.getInstance().getBuyYear());

		// With the payment on record, errCode 0 leads the result screen to a server-confirmed
		// save. Without a record, the server refuses, as WXPayEntryActivityTest shows.
		StubServer.recordWxPayment(custom.getCustomID(), 4);
		openPayResult(0);
		waitForDialog("完整版购买成功");
		assertFullRowSaved(activity);
	}

	@Test
	public void weChatPayBuysTheYear() {
		CustomInfoModel custom = registerAndLogIn("year");
		FragmentTabActivity activity = openCatalogue();
		// The year button skips the payment choice and goes straight to WeChat, setting the year
		// flag to "1".
		activity.findViewById(R.id.btn_buy_year).performClick();
		waitForDialog(WX_FAILED);
		assertEquals("1", SharedPreUtil.getInstance().getBuyYear());

		StubServer.recordWxYearPayment(custom.getCustomID());
		openPayResult(0);
		waitForDialog("年刊购买成功");
	}
}
