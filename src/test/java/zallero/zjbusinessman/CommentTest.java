/*
 * Tests comments on article 403 of magazine 4: posting one by going from the article screen
 * through the comment list to the add screen, the failure shown with no network, and the login and
 * content prompts of the add screen. Rows are read through the list adapter with DownloadsTest's
 * row and text helpers. Each test logs in a fresh customer where it needs one.
 */
package zallero.zjbusinessman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;
import static zallero.zjbusinessman.DownloadsTest.row;
import static zallero.zjbusinessman.DownloadsTest.text;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import zallero.zjbusinessman.model.CustomInfoModel;

/** Comments, on article 403 of magazine 4. */
public class CommentTest extends AppTestBase {

	/**
	 * Checks every adapter position and returns the first row whose info text matches, or null
	 * when none does; the waitFor below polls on that null.
	 */
	private static View commentRow(CommentListActivity list, String info) {
		ListView lv = list.findViewById(R.id.lv);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			if (info.equals(text(row(list, i), R.id.lblInfo))) {
				return row(list, i);
			}
		}
		return null;
	}

	@Test
	public void postsCommentFromTheArticleAndListsIt() {
		CustomInfoModel me = registerAndLogIn("cm");
		// Stores magazine 4's edition file in DownLoadMagazine's folder before the article screen
		// opens.
		downloadEdition(4, false);
		Intent articleIntent = new Intent(RuntimeEnvironment.getApplication(), ShowArticleActivity.class)
				.putExtra("magazineID", 4).putExtra("magazineName", "示例特刊 2014年春季号").putExtra("articleID", 403);
		ShowArticleActivity article = Robolectric.buildActivity(ShowArticleActivity.class, articleIntent).setup().get();
		article.findViewById(R.id.btn_comment).performClick();
		Intent listIntent = shadowOf(article).getNextStartedActivity();
		assertEquals(CommentListActivity.class.getName(), listIntent.getComponent().getClassName());
		assertEquals(403, listIntent.getIntExtra("articleID", 0));
		CommentListActivity list = Robolectric.buildActivity(CommentListActivity.class, listIntent).setup().get();
		list.findViewById(R.id.btn_comment_add).performClick();
		Intent addIntent = shadowOf(list).getNextStartedActivity();
		assertEquals(403, addIntent.getIntExtra("articleID", 0));

		CommentAddActivity add = Robolectric.buildActivity(CommentAddActivity.class, addIntent).setup().get();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		EditText content = add.findViewById(R.id.tbContent);
		// nanoTime makes the text unique, so the lookup cannot match a comment another run left on
		// the same article.
		String info = "写得好 " + System.nanoTime();
		content.setText(info);
		add.findViewById(R.id.btn_submit).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("成功", String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
		// A successful post empties the input.
		assertEquals("", content.getText().toString());

		// A new list screen loads the comments from the server again.
		CommentListActivity again = Robolectric.buildActivity(CommentListActivity.class, listIntent).setup().get();
		waitFor(() -> commentRow(again, info) != null);
		assertEquals(me.getCustomName(), text(commentRow(again, info), R.id.lblCustomName));
	}

	/** A comment that never reaches the server is not shown as saved. */
	@Test
	public void commentWithoutServerIsAFailure() {
		registerAndLogIn("cn");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentAddActivity.class).putExtra("articleID", 403);
		CommentAddActivity add = Robolectric.buildActivity(CommentAddActivity.class, intent).setup().get();
		((EditText) add.findViewById(R.id.tbContent)).setText("没有网络时");
		// withoutServer restores the server address in a finally block, even when the dialog wait
		// fails.
		withoutServer(() -> {
			add.findViewById(R.id.btn_submit).performClick();
			waitForDialog("提交失败!");
		});
	}

	@Test
	public void commentFormPromptsForLoginAndText() {
		// The main screen is built so that FragmentTabActivity.mTabHost exists when the prompt's
		// item switches tabs.
		Robolectric.buildActivity(FragmentTabActivity.class).setup();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentAddActivity.class).putExtra("articleID", 403);
		CommentAddActivity add = Robolectric.buildActivity(CommentAddActivity.class, intent).setup().get();
		assertEquals("请先登录!", latestDialogMessage());
		add.findViewById(R.id.btn_submit).performClick();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您尚未登录，请先登录!", String.valueOf(shadowOf(prompt).getTitle()));
		shadowOf(prompt).clickOnItem(0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, FragmentTabActivity.mTabHost.getCurrentTab());

		registerAndLogIn("cp");
		add = Robolectric.buildActivity(CommentAddActivity.class, intent).setup().get();
		// Once logged in, reopening the screen shows no new dialog: the latest is still the
		// earlier prompt.
		assertSame(prompt, ShadowAlertDialog.getLatestAlertDialog());
		add.findViewById(R.id.btn_submit).performClick();
		assertEquals("请输入内容!", latestDialogMessage());
	}
}
