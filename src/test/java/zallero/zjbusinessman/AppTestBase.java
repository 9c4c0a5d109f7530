package zallero.zjbusinessman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import stubhost.ServerTestRunner;
import zallero.zjbusinessman.dal.CustomDAL;
import zallero.zjbusinessman.dal.base.WcfRequest;
import zallero.zjbusinessman.download.DownloadUtil;
import zallero.zjbusinessman.instance.SharedPreUtil;
import zallero.zjbusinessman.model.CustomInfoModel;
import zallero.zjbusinessman.model.base.JsonResultModel;
import zallero.zjbusinessman.utils.MD5;

/** Shared by the tests: the stand-in server (through the runner), app statics reset, waiting, log-in. */
@RunWith(ServerTestRunner.class)
public abstract class AppTestBase {
	protected static final String PASSWORD = "secret1";

	/** Robolectric keeps one sandbox for the run: the app's statics would carry one test's user and paths into the next. */
	@Before
	public void resetAppStatics() throws Exception {
		for (String name : new String[] { "s_SharedPreUtil", "s_User", "s_buy_MagazineID", "s_buy_year" }) {
			setStatic(SharedPreUtil.class, name);
		}
		setStatic(DownLoadMagazine.class, "filePathFold");
		FragmentTabActivity.mTabHost = null;
	}

	private static void setStatic(Class<?> type, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, null);
	}

	/** Starts the main screen and shows the tab of this index. */
	protected static ActivityController<FragmentTabActivity> openTab(int index) {
		ActivityController<FragmentTabActivity> tabs = Robolectric.buildActivity(FragmentTabActivity.class).setup();
		FragmentTabActivity.mTabHost.setCurrentTab(index);
		shadowOf(Looper.getMainLooper()).idle();
		return tabs;
	}

	/** Idles the main looper until done holds; the app's server calls run on their own threads. */
	protected static void waitFor(BooleanSupplier done) {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		fail("timed out");
	}

	/** Waits until no thread runs code of this app class (its workers are done), then runs what they posted. */
	protected static void waitForWorkers(Class<?> type) {
		waitFor(() -> Thread.getAllStackTraces().values().stream()
				.noneMatch(stack -> Arrays.stream(stack).anyMatch(f -> f.getClassName().startsWith(type.getName()))));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the steps with the app pointed at a closed port of this machine, as with no network. */
	protected static void withoutServer(Runnable steps) {
		String server = WcfRequest.leftSub;
		WcfRequest.leftSub = "http://127.0.0.1:1";
		try {
			steps.run();
		} finally {
			WcfRequest.leftSub = server;
		}
	}

	/** Waits for an alert dialog with this message and returns it. */
	protected static AlertDialog waitForDialog(String message) {
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	protected static String latestDialogMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
	}

	/** Registers a new customer on the server through the app's DAL; the name is unique for the run. */
	protected static CustomInfoModel register(String prefix) {
		CustomInfoModel item = new CustomInfoModel();
		item.setCustomName(prefix + System.nanoTime());
		item.setPhoneNum("13800000000");
		item.setPassWord(PASSWORD);
		item.setRealName("测试");
		item.setAddress("杭州");
		item.setEmail("t@example.com");
		JsonResultModel<CustomInfoModel> result = new CustomDAL().registerCustom(item);
		assertEquals(result.getMessage(), 0, result.getSign());
		return result.getList().get(0);
	}

	/** Registers and keeps the customer as logged in, as FragmentPage3's login does. */
	protected static CustomInfoModel registerAndLogIn(String prefix) {
		CustomInfoModel custom = register(prefix);
		JsonResultModel<CustomInfoModel> result = new CustomDAL().login(custom.getCustomName(),
				MD5.getMd5Value(PASSWORD).toLowerCase());
		assertEquals(result.getMessage(), 0, result.getSign());
		SharedPreUtil.initSharedPreference(RuntimeEnvironment.getApplication());
		SharedPreUtil.getInstance().putUser(result.getList().get(0));
		return result.getList().get(0);
	}

	/** Downloads an edition file where DownLoadMagazine saves it. */
	protected static void downloadEdition(int magazineID, boolean trial) {
		new java.io.File(DownLoadMagazine.getFilePathFold()).mkdirs();
		String name = (trial ? "Trial" : "") + magazineID;
		if (!DownloadUtil.download(zallero.zjbusinessman.dal.base.WcfRequest.dbfile_url + "/" + name + ".png",
				DownLoadMagazine.getFilePathFold() + name + ".db", null)) {
			fail("download of " + name);
		}
	}
}
