/*
 * Displays one article from a downloaded magazine's local database in a WebView. onCreate reads
 * the magazine, article and trial flag from the intent, opens ArticleDbManager for that magazine,
 * and loads the HTML built by getArticleHtml. The comment button opens the comment list for the
 * same article ID.
 */
package zallero.zjbusinessman;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import zallero.zjbusinessman.model.ArticleInfoModel;
import zallero.zjbusinessman.model.ArticleNodeModel;
import zallero.zjbusinessman.sqlite.ArticleDbManager;

/**
 * 文章详细页：把文章的文字节点和图片节点拼成HTML显示
 */
public class ShowArticleActivity extends Activity {
	// 节点类型：1 文字，2 图片
	public static final int NODE_IMAGE = 2;

	private ArticleDbManager mgr;
	private int articleID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_article);
		// 获取传递的参数
		Intent intent = getIntent();
		// Missing int extras default to 0.
		int magazineID = intent.getIntExtra("magazineID", 0);
		String magazineName = intent.getStringExtra("magazineName");
		articleID = intent.getIntExtra("articleID", 0);
		int ifTrial = intent.getIntExtra("ifTrial", 0);

		// Created before getArticleHtml runs, since every article and node is read through it.
		mgr = new ArticleDbManager(this, magazineID, ifTrial);

		TextView lblMagazineName = (TextView) findViewById(R.id.lblMagazineName);
		lblMagazineName.setText(magazineName);

		WebView webView = (WebView) findViewById(R.id.webView);
		// A null base URL is enough here because images are embedded as base64 data URIs rather
		// than loaded from paths.
		webView.loadDataWithBaseURL(null, getArticleHtml(), "text/html", "utf-8", null);

		// 关闭
		Button btn_close = (Button) findViewById(R.id.btn_close);
		btn_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 查看评论
		Button btn_comment = (Button) findViewById(R.id.btn_comment);
		btn_comment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ShowArticleActivity.this, CommentListActivity.class);
				intent.putExtra("articleID", articleID);
				startActivity(intent);
			}
		});
	}

	// 标题、作者，再按顺序排列各节点
	private String getArticleHtml() {
		// Database text is HTML-encoded so any markup in it shows literally; if the article record
		// is missing, the nodes still render without title and author.
		StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"/></head><body>");
		ArticleInfoModel article = mgr.getArticle(articleID);
		if (article != null) {
			html.append("<h3>").append(TextUtils.htmlEncode(article.getTitle())).append("</h3>");
			html.append("<p>").append(TextUtils.htmlEncode(article.getAuthor())).append("</p>");
		}
		for (ArticleNodeModel node : mgr.getNodeList(articleID)) {
			if (node.getNodeType() == NODE_IMAGE) {
				// Image bytes are inlined as base64 and declared as PNG; max-width keeps wide
				// images within the screen.
				html.append("<p><img style=\"max-width:100%\" src=\"data:image/png;base64,")
						.append(mgr.getNodeImgContent(node.getDjLsh())).append("\"/></p>");
			} else {
				// Font size and line height come straight from the node as pixels; bold is added
				// only when the flag equals 1.
				html.append("<p style=\"font-size:").append(node.getFontSize())
						.append("px;line-height:").append(node.getLineHeight()).append("px;")
						.append(node.getIfBold() == 1 ? "font-weight:bold;" : "").append("\">")
						.append(TextUtils.htmlEncode(node.getFontInfo()).replace("\n", "<br/>"))
						.append("</p>");
			}
		}
		return html.append("</body></html>").toString();
	}
}
