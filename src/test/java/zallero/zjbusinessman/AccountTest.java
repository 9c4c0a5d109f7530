/*
 * Tests the account flows against StubServer through the app's own screens: logging in on the user
 * tab (index 2), editing the profile, logging out, registering, and resetting and changing the
 * password, plus the dialog prompt each form shows. Small static helpers type into fields, click
 * and drain the main looper, read text and visibility, and open screens; CommentTest and
 * AppTestActivityTest import some of them. Each test registers its own customer under a name made
 * unique by System.nanoTime, so no test depends on another's server data. Results are checked on
 * screen and again on the server through CustomDAL.login.
 */
package zallero.zjbusinessman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import stubhost.StubServer;
import zallero.zjbusinessman.dal.CustomDAL;
import zallero.zjbusinessman.instance.SharedPreUtil;
import zallero.zjbusinessman.model.CustomInfoModel;
import zallero.zjbusinessman.utils.MD5;

/** Log in, profile, log out, register, reset and change password; their form prompts. */
public class AccountTest extends AppTestBase {
	/**
	 * The same number AppTestBase.register stores, so a password reset with it matches the
	 * registered customer.
	 */
	private static final String PHONE = "13800000000"; // register()'s phone

	// ---- small UI helpers, also used by the other test classes of this folder ----

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/**
	 * performClick runs the listener synchronously, and idling the main looper then runs what it
	 * posted, such as showing a dialog. Server calls made on worker threads still need waitFor.
	 */
	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static int visibility(Activity a, int id) {
		return a.findViewById(id).getVisibility();
	}

	/**
	 * The controller is dropped, so callers that must pause, stop or destroy the tab use openTab
	 * instead.
	 */
	static FragmentTabActivity tab(int index) {
		return openTab(index).get();
	}

	/**
	 * setup drives the screen through create, start and resume, so dialogs shown while opening
	 * already exist when it returns.
	 */
	static <T extends Activity> T screen(Class<T> type) {
		return Robolectric.buildActivity(type).setup().get();
	}

	/** Clicks submit, then fills the next field, and so on: prompts[i] is expected with fields[0..i-1] filled. */
	private static void walkPrompts(Activity a, int submit, int[] fields, String[] values, String... prompts) {
		// With fields {A, B} and prompts {p0, p1, p2}, the steps are: submit with nothing filled
		// gives p0, fill A and submit gives p1, fill B and submit gives p2. fields and values
		// therefore need at least prompts.length - 1 entries.
		for (int i = 0; i < prompts.length; i++) {
			if (i > 0) {
				type(a, fields[i - 1], values[i - 1]);
			}
			click(a, submit);
			// Only the newest dialog is read, so a submit that shows nothing would leave the
			// previous message in place.
			assertEquals(prompts[i], latestDialogMessage());
		}
	}

	/**
	 * The plain password is sent as its lowercase MD5, the form the tests always log in with. A
	 * sign of 0 means the server accepted the name and password.
	 */
	private static int loginSign(String name, String password) {
		return new CustomDAL().login(name, MD5.getMd5Value(password).toLowerCase()).getSign();
	}

	@Test
	public void logInEditProfileAndLogOut() throws Exception {
		CustomInfoModel c = register("j11_");
		String name = c.getCustomName();
		// The credited 12.5 is what the balance label must show after login.
		StubServer.credit(name, 12.5);
		FragmentTabActivity a = tab(2);
		type(a, R.id.tbCustomName, name);
		type(a, R.id.tbPassWord, PASSWORD);
		click(a, R.id.btn_login);
		// Login answers on a worker thread, so the test polls for the logged-in panel instead of
		// asserting right after the click.
		waitFor(() -> visibility(a, R.id.userlogined) == View.VISIBLE);
		assertEquals(View.GONE, visibility(a, R.id.userUnlogin));
		assertEquals("账户名：" + name, text(a, R.id.lblCustomName));
		assertEquals("账户余额：12.5 元", text(a, R.id.lblMoneyAvail));

		// another screen, with the app's statics gone as after a restart, finds the kept user
		resetAppStatics();
		UserLoginActivity other = screen(UserLoginActivity.class);
		assertEquals(View.VISIBLE, visibility(other, R.id.userlogined));
		assertEquals("账户名：" + name, text(other, R.id.lblCustomName));

		// The profile is edited on the first screen, which is still alive.
		type(a, R.id.tbRealName, "王五");
		type(a, R.id.tbAddress, "宁波");
		type(a, R.id.tbEmail, "w5@example.com");
		click(a, R.id.btn_save_profile);
		waitForDialog("个人资料修改成功");
		// The login answer carries the customer record, so logging in again reads back what the
		// server saved.
		CustomInfoModel onServer = new CustomDAL().login(name, MD5.getMd5Value(PASSWORD).toLowerCase()).getList().get(0);
		assertEquals("王五", onServer.getRealName());
		assertEquals("宁波", onServer.getAddress());
		assertEquals("w5@example.com", onServer.getEmail());

		click(a, R.id.btn_logout_long);
		assertEquals(View.VISIBLE, visibility(a, R.id.userUnlogin));
		assertEquals(View.GONE, visibility(a, R.id.userlogined));
		// Log-out leaves an empty string under KEY_Custom rather than removing the key; a removed
		// key would read as null here.
		assertEquals("", SharedPreUtil.getInstance().getSharedPref().getString(SharedPreUtil.KEY_Custom, null));
		// A customer ID of 0 or below stands for no logged-in user.
		assertTrue(SharedPreUtil.getInstance().getUser().getCustomID() <= 0);
	}

	/** The fragment keeps its own copy of the user: onStart/onResume must not show it again after a log-out. */
	@Test
	public void logOutLastsThroughAnotherScreen() {
		// The user is put straight into SharedPreUtil, so the tab opens already logged in.
		registerAndLogIn("j11o_");
		org.robolectric.android.controller.ActivityController<FragmentTabActivity> tabs = openTab(2);
		FragmentTabActivity a = tabs.get();
		click(a, R.id.btn_logout_long);
		click(a, R.id.btn_register);
		assertEquals(UserRegisterActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// onRestart, onStart and onResume run again here, which is where a stale copy of the user
		// could reappear.
		tabs.pause().stop().restart().start().resume(); // back from the register screen
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(SharedPreUtil.getInstance().getUser().getCustomID() <= 0);
		assertEquals("login panel after log-out and back", View.VISIBLE, visibility(a, R.id.userUnlogin));
	}

	/** The app closed while the login call runs: the login is kept, nothing crashes. */
	@Test
	public void loginAnsweredAfterTheAppClosedIsKept() {
		CustomInfoModel c = register("j11c_");
		org.robolectric.android.controller.ActivityController<FragmentTabActivity> tabs = openTab(2);
		FragmentTabActivity a = tabs.get();
		type(a, R.id.tbCustomName, c.getCustomName());
		type(a, R.id.tbPassWord, PASSWORD);
		// While this block holds the StubServer class lock, the login's answer is held back, so it
		// arrives only after the screen is destroyed.
		synchronized (StubServer.class) { // the server answers once the app is gone
			click(a, R.id.btn_login);
			tabs.pause().stop().destroy();
		}
		// waitFor gives up after 200 rounds of 50 ms, about 10 seconds.
		waitFor(() -> SharedPreUtil.getInstance().getUser().getCustomID() == c.getCustomID());
	}

	@Test
	public void loginFormPromptsThenServerRefusal() {
		CustomInfoModel c = register("j11w_");
		FragmentTabActivity a = tab(2);
		// The first prompt comes with both fields empty, the second once only the name is filled.
		walkPrompts(a, R.id.btn_login, new int[] { R.id.tbCustomName }, new String[] { c.getCustomName() },
				"请输入有效的账户!", "请输入有效的密码!");
		// A wrong password passes the form checks and is refused by the server, asynchronously,
		// hence waitForDialog.
		type(a, R.id.tbPassWord, "wrong1");
		click(a, R.id.btn_login);
		waitForDialog("用户名或密码错误");
		assertEquals(View.VISIBLE, visibility(a, R.id.userUnlogin));
		assertTrue(SharedPreUtil.getInstance().getUser().getCustomID() <= 0);
	}

	@Test
	public void profileFormPrompts() {
		registerAndLogIn("j11p_");
		FragmentTabActivity a = tab(2);
		int[] fields = { R.id.tbRealName, R.id.tbAddress, R.id.tbEmail };
		// The fields are cleared so that each prompt is reached from empty fields, whatever the
		// panel showed for the logged-in customer.
		for (int id : fields) {
			type(a, id, "");
		}
		// Only two values for three fields: the email is never filled, so the last prompt is the
		// email one.
		walkPrompts(a, R.id.btn_save_profile, fields, new String[] { "王五", "宁波" },
				"请输入有效的真实姓名!", "请输入有效的联系地址!", "请输入有效的电子邮箱!");
	}

	private static void fillRegister(Activity a, String name) {
		type(a, R.id.tbCustomName, name);
		// A phone number different from PHONE; registration does not depend on it.
		type(a, R.id.tbPhoneNum, "13900000000");
		type(a, R.id.tbPassWord, PASSWORD);
		type(a, R.id.tbRealName, "张三");
		type(a, R.id.tbAddress, "杭州");
		type(a, R.id.tbEmail, "z3@example.com");
	}

	@Test
	public void registerKeepsTheNewCustomerAndRefusesATakenName() {
		// The first submit needs a name not yet on the server; the second reuses it to get the
		// taken-name refusal.
		String name = "j12_" + System.nanoTime();
		UserRegisterActivity a = screen(UserRegisterActivity.class);
		fillRegister(a, name);
		click(a, R.id.btn_submit);
		AlertDialog done = waitForDialog("个人资料修改成功");
		assertFalse("the screen stays while its confirmation shows", a.isFinishing());
		// The screen finishes only when the dialog's negative button is pressed.
		done.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(a.isFinishing());
		// Registering also keeps the new customer as the logged-in user.
		CustomInfoModel kept = SharedPreUtil.getInstance().getUser();
		assertEquals(name, kept.getCustomName());
		assertTrue(kept.getCustomID() > 0);
		assertEquals(0, loginSign(name, PASSWORD));

		UserRegisterActivity again = screen(UserRegisterActivity.class);
		fillRegister(again, name);
		click(again, R.id.btn_submit);
		waitForDialog("该用户名已被注册");
		assertFalse(again.isFinishing());
	}

	@Test
	public void registerFormPrompts() {
		// Five fields are filled in turn and the email never is, so the six prompts end with the
		// email prompt.
		walkPrompts(screen(UserRegisterActivity.class), R.id.btn_submit,
				new int[] { R.id.tbCustomName, R.id.tbPhoneNum, R.id.tbPassWord, R.id.tbRealName, R.id.tbAddress },
				new String[] { "someone", PHONE, PASSWORD, "张三", "杭州" },
				"请输入客户姓名!", "请输入手机号码!", "请输入登录密码!", "请输入真实姓名!", "请输入联系地址!", "请输入电子邮箱!");
	}

	private static void fillReset(Activity a, String name, String phone, String password) {
		type(a, R.id.tbCustomName, name);
		type(a, R.id.tbPhoneNum, phone);
		type(a, R.id.tbPassWord, password);
		// Both password fields get the same value, so only the name and phone decide whether the
		// reset passes.
		type(a, R.id.tbPassWordCheck, password);
		click(a, R.id.btn_submit);
	}

	@Test
	public void resetPasswordWithNameAndPhone() {
		String name = register("j13_").getCustomName();
		UserResetPwdActivity a = screen(UserResetPwdActivity.class);
		fillReset(a, name, PHONE, "reset22");
		waitForDialog("个人资料修改成功");
		assertEquals(0, loginSign(name, "reset22"));
		// After the reset, the old password is refused.
		assertNotEquals(0, loginSign(name, PASSWORD));

		fillReset(a, name, "13911111111", "reset33");
		waitForDialog("用户名或手机号码不正确");
		assertEquals(0, loginSign(name, "reset22"));
	}

	@Test
	public void resetPasswordFormPrompts() {
		walkPrompts(screen(UserResetPwdActivity.class), R.id.btn_submit,
				new int[] { R.id.tbCustomName, R.id.tbPhoneNum, R.id.tbPassWord, R.id.tbPassWordCheck },
				new String[] { "someone", PHONE, "reset22", "reset23" },
				"请输入客户姓名!", "请输入手机号码!", "请输入登录密码!", "请输入确认密码!", "两次密码必须相同!");
	}

	@Test
	public void changePasswordWhenLoggedIn() {
		String name = registerAndLogIn("j14_").getCustomName();
		UserChangePwdActivity a = screen(UserChangePwdActivity.class);
		// A logged-in user gets no dialog on opening this screen, unlike in notLoggedInPrompts.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		type(a, R.id.tbPassWordOld, PASSWORD);
		type(a, R.id.tbPassWordNew, "changed1");
		type(a, R.id.tbPassWordCheck, "changed1");
		click(a, R.id.btn_submit);
		waitForDialog("密码修改成功");
		assertEquals(0, loginSign(name, "changed1"));
		// The locally kept user's password becomes the lowercase MD5 of the new one.
		assertEquals(MD5.getMd5Value("changed1").toLowerCase(), SharedPreUtil.getInstance().getUser().getPassWord());
	}

	@Test
	public void changePasswordFormPrompts() {
		registerAndLogIn("j14p_");
		walkPrompts(screen(UserChangePwdActivity.class), R.id.btn_submit,
				new int[] { R.id.tbPassWordOld, R.id.tbPassWordNew, R.id.tbPassWordCheck, R.id.tbPassWordCheck },
				new String[] { "notmine", "changed1", "changed2", "changed1" },
				"请输入旧密码!", "请输入新密码!", "请输入确认密码!", "两次新密码必须相同!", "旧密码错误!");
	}

	@Test
	public void notLoggedInPrompts() {
		FragmentTabActivity a = tab(2);
		click(a, R.id.btn_change_password);
		assertEquals(" 您尚未登录，请先登录或注册!", latestDialogMessage());
		// The refusal starts no other screen.
		assertNull(shadowOf(a).getNextStartedActivity());

		// Tab 3 holds the recover button.
		FragmentTabActivity.mTabHost.setCurrentTab(3);
		shadowOf(Looper.getMainLooper()).idle();
		click(a, R.id.btn_recover);
		AlertDialog login = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您尚未登录，请先登录!", String.valueOf(shadowOf(login).getTitle()));
		// Item 0 of the login dialog switches to the user tab, index 2.
		shadowOf(login).clickOnItem(0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, FragmentTabActivity.mTabHost.getCurrentTab());

		MoreFeedBackActivity feedback = screen(MoreFeedBackActivity.class);
		type(feedback, R.id.tbContent, "很好");
		click(feedback, R.id.btn_submit);
		assertEquals(" 请先登录或注册!", latestDialogMessage());

		UserChangePwdActivity change = screen(UserChangePwdActivity.class);
		// This screen prompts as soon as it opens.
		AlertDialog onOpen = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("请先登录!", String.valueOf(shadowOf(onOpen).getMessage()));
		type(change, R.id.tbPassWordOld, PASSWORD);
		type(change, R.id.tbPassWordNew, "changed1");
		type(change, R.id.tbPassWordCheck, "changed1");
		click(change, R.id.btn_submit);
		// Submitting shows a new dialog, distinct from the one shown on opening.
		assertNotSame(onOpen, ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("请先登录!", latestDialogMessage());
	}
}
