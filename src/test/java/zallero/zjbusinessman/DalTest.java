/*
 * Calls CustomDAL and MagazineDAL directly against StubServer, for the advertised app list and for
 * the comment count of an article.
 */
package zallero.zjbusinessman;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import zallero.zjbusinessman.dal.CustomDAL;
import zallero.zjbusinessman.dal.MagazineDAL;
import zallero.zjbusinessman.model.AppInfoModel;
import zallero.zjbusinessman.model.ArticleCommentModel;
import zallero.zjbusinessman.model.CustomInfoModel;

import java.util.List;

/** The DAL's calls no screen makes. */
public class DalTest extends AppTestBase {

	@Test
	public void appListIsTheServersAdvertisements() {
		List<AppInfoModel> ads = new CustomDAL().getAppList().getList();
		assertEquals(2, ads.size());
		assertEquals("示例资讯", ads.get(0).getAppName());
		assertEquals("示例课堂", ads.get(1).getAppName());
	}

	@Test
	public void commentCountCountsAnAddedComment() {
		CustomInfoModel c = register("j18_");
		MagazineDAL dal = new MagazineDAL();
		// Comparing with the count taken first keeps the test correct whatever comments other
		// tests added to article 406.
		int before = dal.getCommentCount(406);
		ArticleCommentModel item = new ArticleCommentModel();
		item.setArticleID(406);
		item.setCustomID(c.getCustomID());
		item.setCustomName(c.getCustomName());
		item.setInfo("写得好");
		assertEquals(0, dal.addComment(item).getSign());
		assertEquals(before + 1, dal.getCommentCount(406));
	}
}
