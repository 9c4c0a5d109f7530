/*
 * Reads magazine 4 after downloadEdition has stored its full edition and, where needed, its trial
 * edition. ShowMagazineActivity lists one row per column, a row opens ShowColumnActivity or
 * ShowArticleActivity by intent, and ShowArticleActivity shows the article as HTML in a WebView.
 * Robolectric builds each screen from the intent the previous one started, so the extras carried
 * along (magazineID, magazineName, articleID, ifTrial, columnID) are checked at each step. The
 * shape helpers compare a row's view tree with a freshly inflated layout to tell which layout the
 * adapter used, and html reads what the WebView last loaded.
 */
package zallero.zjbusinessman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zallero.zjbusinessman.DownloadsTest.row;
import static zallero.zjbusinessman.DownloadsTest.text;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Reading a magazine: magazine 4 (columns of 1, 1, 2 and 3 articles; 7 full, 5 trial). */
public class ReadingTest extends AppTestBase {
	private static final String NAME = "示例特刊 2014年春季号";

	/**
	 * Passes the three extras the magazine screen is started with; ifTrial 1 selects the trial
	 * edition.
	 */
	private static ShowMagazineActivity openMagazine(int ifTrial) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowMagazineActivity.class)
				.putExtra("magazineID", 4).putExtra("magazineName", NAME).putExtra("ifTrial", ifTrial);
		return Robolectric.buildActivity(ShowMagazineActivity.class, intent).setup().get();
	}

	/** The view tree's classes and ids, to tell which layout a row was inflated from. */
	private static String shape(View v) {
		// Gives the class simple name and id, then each child followed by a comma inside brackets.
		// For example, a LinearLayout with no id (-1) holding one TextView of id 5 gives
		// "LinearLayout-1[TextView5,]". Text and sizes play no part.
		StringBuilder s = new StringBuilder(v.getClass().getSimpleName()).append(v.getId());
		if (v instanceof ViewGroup group) {
			s.append('[');
			for (int i = 0; i < group.getChildCount(); i++) {
				s.append(shape(group.getChildAt(i))).append(',');
			}
			s.append(']');
		}
		return s.toString();
	}

	private static String shape(int layout) {
		// Inflated with a null parent, so the layout's own root is the top of the tree compared.
		return shape(LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(layout, null));
	}

	private static String html(Intent articleIntent) {
		// The article screen must show the magazine name from the intent. Only the data last
		// passed to loadDataWithBaseURL is returned, read through the WebView's shadow.
		ShowArticleActivity article = Robolectric.buildActivity(ShowArticleActivity.class, articleIntent).setup().get();
		assertEquals(NAME, text(article.getWindow().getDecorView(), R.id.lblMagazineName));
		return shadowOf((WebView) article.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void readsColumnsColumnAndArticle() {
		downloadEdition(4, false);
		ShowMagazineActivity magazine = openMagazine(0);
		// One row per column: magazine 4 has 4 columns.
		assertEquals(4, ((ListView) magazine.findViewById(R.id.lv)).getAdapter().getCount());

		// Row 3 is the three-article column, and its column button opens column 44.
		row(magazine, 3).findViewById(R.id.btnColumnSelect).performClick();
		Intent columnIntent = shadowOf(magazine).getNextStartedActivity();
		assertEquals(ShowColumnActivity.class.getName(), columnIntent.getComponent().getClassName());
		assertEquals(44, columnIntent.getIntExtra("columnID", 0));
		ShowColumnActivity column = Robolectric.buildActivity(ShowColumnActivity.class, columnIntent).setup().get();
		// The column screen lists all 3 articles; the first and last titles are checked.
		assertEquals(3, ((ListView) column.findViewById(R.id.lv)).getAdapter().getCount());
		assertEquals("库存怎么管", text(row(column, 0), R.id.lblTitle));
		assertEquals("客户从哪里来", text(row(column, 2), R.id.lblTitle));

		// Row 0's column has one article, so the button opens article 401 directly, with ifTrial 0
		// carried along.
		row(magazine, 0).findViewById(R.id.btnArticleSelect).performClick();
		Intent articleIntent = shadowOf(magazine).getNextStartedActivity();
		assertEquals(ShowArticleActivity.class.getName(), articleIntent.getComponent().getClassName());
		assertEquals(4, articleIntent.getIntExtra("magazineID", 0));
		assertEquals(NAME, articleIntent.getStringExtra("magazineName"));
		assertEquals(401, articleIntent.getIntExtra("articleID", 0));
		assertEquals(0, articleIntent.getIntExtra("ifTrial", -1));
		String html = html(articleIntent);
		// The title paragraph is at 20px and the body at 16px; [^>]* allows other style text
		// before the tag ends.
		assertTrue(html, Pattern.compile("font-size:20px[^>]*>春天里的商机</p>").matcher(html).find());
		assertTrue(html, Pattern.compile("font-size:16px[^>]*>茶季开始，龙井村的茶农和电商一起忙了起来。</p>").matcher(html).find());
		Matcher img = Pattern.compile("src=\"data:image/png;base64,([^\"]+)\"").matcher(html);
		assertTrue(html, img.find());
		byte[] png = Base64.getMimeDecoder().decode(img.group(1));
		assertEquals("\u0089PNG", new String(png, 0, 4, java.nio.charset.StandardCharsets.ISO_8859_1));
	}

	@Test
	public void magazineRowsTakeTheirShapeFromArticleCount() {
		downloadEdition(4, false);
		ShowMagazineActivity magazine = openMagazine(0);
		View top = row(magazine, 0), one = row(magazine, 1), two = row(magazine, 2), three = row(magazine, 3);
		// The layout follows the column's article count: the first one-article row uses the top
		// layout and a later one uses the img layout, while 2 and 3 articles use column_2 and
		// column_3.
		assertEquals(shape(R.layout.subview_article_top), shape(top));
		assertEquals("春天里的商机", text(top, R.id.lblTitle));
		assertEquals(shape(R.layout.subview_article_img), shape(one));
		assertEquals("网购改变了什么", text(one, R.id.lblTitle));
		assertEquals(shape(R.layout.subview_column_2), shape(two));
		assertEquals("对话一位老会计", text(two, R.id.lblTitle1));
		assertEquals("女老板们", text(two, R.id.lblTitle2));
		assertEquals(shape(R.layout.subview_column_3), shape(three));
		assertEquals("库存怎么管", text(three, R.id.lblTitle1));
		assertEquals("定价的艺术", text(three, R.id.lblTitle2));
		assertEquals("客户从哪里来", text(three, R.id.lblTitle3));
	}

	/** A later column that reports no articles; an image node with no image. */
	@Test
	public void readsAnEditionWithAnEmptyColumnAndAMissingImage() {
		downloadEdition(4, false);
		// Edits the downloaded file directly. It adds column 45 with ArticleCount 0, sorted last
		// by SortNum 99, and clears the image of every node of article 401.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(DownLoadMagazine.getFilePathFold() + "4.db", null,
				SQLiteDatabase.OPEN_READWRITE);
		db.execSQL("insert into ArticleColumn (DjLsh, MagazineID, ColumnName, ArticleCount, SortNum) values (?, ?, ?, ?, ?)",
				new Object[] { 45, 4, "空栏目", 0, 99 });
		db.execSQL("update ArticleNode set ImgContent = null where ArticleID = ?", new Object[] { 401 });
		db.close();
		ShowMagazineActivity magazine = openMagazine(0);
		// The empty column still gets a row, the fifth, in the one-article img layout.
		assertEquals(5, ((ListView) magazine.findViewById(R.id.lv)).getAdapter().getCount());
		assertEquals(shape(R.layout.subview_article_img), shape(row(magazine, 4)));
		row(magazine, 0).findViewById(R.id.btnArticleSelect).performClick();
		// Article 401 still renders its title with its image null.
		assertTrue(html(shadowOf(magazine).getNextStartedActivity()).contains(">春天里的商机</p>"));
	}

	@Test
	public void trialReadingOpensTheTrialFile() {
		downloadEdition(4, false);
		// Both editions are stored, and openMagazine(1) reads the trial one.
		downloadEdition(4, true);
		ShowMagazineActivity magazine = openMagazine(1);
		View last = row(magazine, 3); // column 44: 3 articles in full, 1 in the trial
		// With only 1 trial article, the last row takes the img layout instead of column_3.
		assertEquals(shape(R.layout.subview_article_img), shape(last));
		assertEquals("库存怎么管", text(last, R.id.lblTitle));
		last.findViewById(R.id.btnArticleSelect).performClick();
		Intent articleIntent = shadowOf(magazine).getNextStartedActivity();
		// 405 is column 44's only trial article, and ifTrial 1 travels to the article screen,
		// whose text comes from that article.
		assertEquals(405, articleIntent.getIntExtra("articleID", 0));
		assertEquals(1, articleIntent.getIntExtra("ifTrial", 0));
		assertTrue(html(articleIntent).contains("货多了压钱，货少了丢单。"));
	}
}
