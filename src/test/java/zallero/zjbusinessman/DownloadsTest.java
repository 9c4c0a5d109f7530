/*
 * Tests the downloads tab (tab index 1), which lists the magazines kept in MagazineDbManager's
 * local table, the DownLoadMagazine screen, and the table's rules for trial and full rows. Rows
 * are set up with addMagazine(model, trial flag, downloaded flag), using models read from the
 * server's catalogue by magazine(). Rows are read through the adapter, and downloads are awaited
 * by polling the screen's result label. Two tests hold the StubServer class lock to keep the
 * server's answer back while the screen is closed.
 */
package zallero.zjbusinessman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubhost.StubServer;
import zallero.zjbusinessman.dal.MagazineDAL;
import zallero.zjbusinessman.dal.base.WcfRequest;
import zallero.zjbusinessman.model.MagazineInfoModel;
import zallero.zjbusinessman.sqlite.MagazineDbManager;

/** The downloads tab, downloading an edition, and the rules under them. */
public class DownloadsTest extends AppTestBase {
	private final Context app = RuntimeEnvironment.getApplication();

	/** A magazine as the server's catalogue sends it (the model the app keeps in its local table). */
	static MagazineInfoModel magazine(int id) {
		// A single catalogue call; an ID missing from its list fails the test.
		for (MagazineInfoModel m : new MagazineDAL().getMagazineListWithPage(1, 4, 0, 0).getList()) {
			if (m.getMagazineID() == id) {
				return m;
			}
		}
		throw new AssertionError("no magazine " + id);
	}

	/** The view the screen's list adapter gives for a row. */
	static View row(Activity screen, int pos) {
		ListView lv = screen.findViewById(R.id.lv);
		// A fresh view built by the adapter, not the laid-out child, so rows below the screen can
		// be read too.
		return lv.getAdapter().getView(pos, null, lv);
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	@Test
	public void downloadsTabListsLocalRowsAndStartsDownloadOrReading() {
		MagazineDbManager mgr = new MagazineDbManager(app);
		// Three rows: a full edition not yet downloaded, a trial edition, and a full edition
		// marked downloaded, whose file downloadEdition then puts on disk.
		mgr.addMagazine(magazine(4), 0, 0);
		mgr.addMagazine(magazine(3), 1, 0);
		mgr.addMagazine(magazine(2), 0, 1);
		downloadEdition(2, false);
		FragmentTabActivity tabs = openTab(1).get();

		assertEquals(3, ((ListView) tabs.findViewById(R.id.lv)).getAdapter().getCount());
		View full = row(tabs, 0), trial = row(tabs, 1), downloaded = row(tabs, 2);
		assertEquals(magazine(4).getMagazineName(), text(full, R.id.magazineName));
		assertEquals(View.VISIBLE, full.findViewById(R.id.btn_download).getVisibility());
		assertEquals(View.INVISIBLE, full.findViewById(R.id.btn_show).getVisibility());
		assertEquals(View.INVISIBLE, full.findViewById(R.id.imgTria).getVisibility());
		assertEquals(magazine(3).getMagazineName() + "(试读)", text(trial, R.id.magazineName));
		assertEquals(View.VISIBLE, trial.findViewById(R.id.imgTria).getVisibility());
		assertEquals(View.INVISIBLE, downloaded.findViewById(R.id.btn_download).getVisibility());
		assertEquals(View.VISIBLE, downloaded.findViewById(R.id.btn_show).getVisibility());

		full.findViewById(R.id.btn_download).performClick();
		Intent down = shadowOf(tabs).getNextStartedActivity();
		assertEquals(DownLoadMagazine.class.getName(), down.getComponent().getClassName());
		// The file URL is dbfile_url plus the ID and .png, saved as the ID plus .db; a trial
		// edition puts Trial before the ID in both, as downloadEdition does.
		assertEquals(WcfRequest.dbfile_url + "/4.png", down.getStringExtra("filePath"));
		assertEquals("4.db", down.getStringExtra("saveName"));
		assertEquals(10240, down.getIntExtra("fileSize", 0));
		trial.findViewById(R.id.btn_download).performClick();
		down = shadowOf(tabs).getNextStartedActivity();
		assertEquals(WcfRequest.dbfile_url + "/Trial3.png", down.getStringExtra("filePath"));
		assertEquals("Trial3.db", down.getStringExtra("saveName"));
		assertEquals(4096, down.getIntExtra("fileSize", 0));
		assertEquals(1, down.getIntExtra("ifTrial", 0));

		downloaded.findViewById(R.id.btn_show).performClick();
		Intent show = shadowOf(tabs).getNextStartedActivity();
		assertEquals(ShowMagazineActivity.class.getName(), show.getComponent().getClassName());
		assertEquals(2, show.getIntExtra("magazineID", 0));
		// The default of -1 makes 0 prove the extra was actually sent.
		assertEquals(0, show.getIntExtra("ifTrial", -1));
	}

	@Test
	public void getListDropsTrialRowOnceFullRowExists() {
		MagazineDbManager mgr = new MagazineDbManager(app);
		mgr.addMagazine(magazine(4), 1, 0);
		mgr.addMagazine(magazine(3), 1, 0);
		// The full row for magazine 4 comes after its trial row, and getList then leaves out that
		// trial row.
		mgr.addMagazine(magazine(4), 0, 0);
		StringBuilder rows = new StringBuilder();
		for (MagazineInfoModel m : mgr.getList()) {
			rows.append(m.getMagazineID()).append('/').append(m.getIfTrial()).append(' ');
		}
		assertEquals("4/0 3/1 ", rows.toString());
		// The trial row of magazine 4 is gone from the table itself, not only from the list.
		assertNull(mgr.getItem(4, 1));
		assertNotNull(mgr.getItem(3, 1));
	}

	/** A row recycled for a magazine without a cover shows none, not the previous row's. */
	@Test
	public void recycledRowDropsThePreviousCover() {
		MagazineDbManager mgr = new MagazineDbManager(app);
		mgr.addMagazine(magazine(4), 0, 0);
		MagazineInfoModel bare = magazine(3);
		// An empty image name means this row has no cover to load.
		bare.setImgName("");
		mgr.addMagazine(bare, 0, 0);
		ListView lv = openTab(1).get().findViewById(R.id.lv);
		ImageView cover = lv.getChildAt(0).findViewById(R.id.imgMagazine);
		waitFor(() -> cover.getDrawable() != null);
		// Row 0's laid-out view is passed as the view to reuse, so it still holds magazine 4's
		// cover.
		View recycled = lv.getAdapter().getView(1, lv.getChildAt(0), lv);
		assertNull(((ImageView) recycled.findViewById(R.id.imgMagazine)).getDrawable());
	}

	/** Clicks the download button of a screen built from this intent and waits for the result. */
	private static DownLoadMagazine download(Intent intent) {
		DownLoadMagazine screen = Robolectric.buildActivity(DownLoadMagazine.class, intent).setup().get();
		screen.findViewById(R.id.btn_download_check).performClick();
		TextView result = screen.findViewById(R.id.download_main_success);
		// The result label stays empty until the download ends, with success or failure.
		waitFor(() -> result.getText().length() > 0);
		return screen;
	}

	@Test
	public void downloadsFullAndTrialEditionsAndMarksThem() {
		MagazineDbManager mgr = new MagazineDbManager(app);
		mgr.addMagazine(magazine(4), 0, 0);
		mgr.addMagazine(magazine(3), 1, 0);
		ActivityController<FragmentTabActivity> tabs = openTab(1);
		// Position 0 is the full edition of magazine 4, position 1 the trial edition of magazine
		// 3.
		for (int pos = 0; pos < 2; pos++) {
			row(tabs.get(), pos).findViewById(R.id.btn_download).performClick();
			Intent intent = shadowOf(tabs.get()).getNextStartedActivity();
			DownLoadMagazine screen = download(intent);
			assertEquals("下载成功!", text(screen.getWindow().getDecorView(), R.id.download_main_success));
			int size = intent.getIntExtra("fileSize", 0);
			// The bar's progress ends at the file size in bytes, and the saved file has that same
			// length.
			assertEquals(size, ((ProgressBar) screen.findViewById(R.id.download_main_progressBarlist)).getProgress());
			assertEquals(size, new File(DownLoadMagazine.getFilePathFold() + intent.getStringExtra("saveName")).length());
		}
		assertEquals(1, mgr.getItem(4, 0).getIfDownLoad());
		assertEquals(1, mgr.getItem(3, 1).getIfDownLoad());
		// Pausing and resuming reloads the rows from the table, so the trial row now offers
		// reading.
		tabs.pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, row(tabs.get(), 1).findViewById(R.id.btn_show).getVisibility());
	}

	/** A second tap starts no second download; one that ends after its screen closed still marks the edition. */
	@Test
	public void downloadRunsOnceAndOutlivesItsScreen() {
		MagazineDbManager mgr = new MagazineDbManager(app);
		mgr.addMagazine(magazine(4), 0, 0);
		Intent intent = new Intent(app, DownLoadMagazine.class).putExtra("magazineID", 4)
				.putExtra("magazineName", magazine(4).getMagazineName()).putExtra("filePath", WcfRequest.dbfile_url + "/4.png")
				.putExtra("saveName", "4.db").putExtra("fileSize", 10240);
		ActivityController<DownLoadMagazine> screen = Robolectric.buildActivity(DownLoadMagazine.class, intent).setup();
		// Both taps and the screen's destruction happen before the server lets the file go.
		synchronized (StubServer.class) { // the server holds the file back meanwhile
			screen.get().findViewById(R.id.btn_download_check).performClick();
			screen.get().findViewById(R.id.btn_download_check).performClick();
			// Only one DownLoadThread exists after two taps.
			assertEquals(1, Thread.getAllStackTraces().keySet().stream()
					.filter(t -> t instanceof DownLoadMagazine.DownLoadThread).count());
			screen.pause().stop().destroy();
		}
		waitFor(() -> mgr.getItem(4, 0).getIfDownLoad() == 1);
	}

	@Test
	public void failedDownloadOffersAgainAndRatioWithoutSizeIsZeroPercent() {
		// Magazine 9 has no edition on the server and the intent carries no fileSize, so the
		// download fails and the ratio has no size to divide by.
		Intent intent = new Intent(app, DownLoadMagazine.class).putExtra("magazineID", 9)
				.putExtra("magazineName", "缺失").putExtra("filePath", WcfRequest.dbfile_url + "/9.png")
				.putExtra("saveName", "9.db");
		DownLoadMagazine screen = download(intent);
		View root = screen.getWindow().getDecorView();
		assertEquals("下载失败!", text(root, R.id.download_main_success));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.download_main_again).getVisibility());
		assertEquals("0%", text(root, R.id.download_main_tvRatio));
	}
}
