// Helper of the stand-in publisher's server (StubServer): builds each edition's SQLite file from
// the catalogue with sqlite-jdbc, and the placeholder PNG images (solid colours) it holds.
package stubhost;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Builds one catalogue magazine map into an SQLite file through sqlite-jdbc: build deletes any old
 * file, creates the ArticleColumn, ArticleInfo and ArticleNode tables, inserts every row in one
 * transaction committed at the end, then returns the file's bytes. A column left with no articles,
 * as in a trial where none of its articles have IfTrialOpen 1, gets no row. Sort numbers count
 * from 1 within each level, and a node's key is its article's DjLsh times ten plus its sort
 * number. png supplies the image blobs, one flat colour per id, with the hue stepped by a fixed
 * fraction per id.
 */
final class Editions {
	private Editions() {
	}

	/** A w x h PNG of one colour, picked from the id so that neighbours differ. */
	static byte[] png(int w, int h, int id) {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB((id * 0.618034f) % 1f, 0.45f, 0.85f);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				img.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "png", out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}

	/**
	 * Writes one edition of a catalogue magazine into file and returns the file's bytes. The trial
	 * edition keeps only the articles with IfTrialOpen 1, and only the columns left with one.
	 */
	static byte[] build(Path file, Map<String, Object> magazine, boolean trial) throws IOException, SQLException {
		Files.deleteIfExists(file);
		int magazineID = StubServer.num(magazine, "DjLsh");
		String imgPath = StubServer.str(magazine, "ImgPath");
		try (Connection db = DriverManager.getConnection("jdbc:sqlite:" + file.toAbsolutePath())) {
			try (Statement s = db.createStatement()) {
				s.execute("pragma page_size = 1024"); // small pages: small files whose sizes differ
				s.execute("create table ArticleColumn(DjLsh integer primary key, MagazineID integer, TypeID integer,"
						+ " TypeName text, ColumnName text, ImgPath text, ImgName text, ArticleCount integer,"
						+ " SortNum integer, ImgContent blob)");
				s.execute("create table ArticleInfo(DjLsh integer primary key, MagazineID integer, ColumnID integer,"
						+ " TypeID integer, TypeName text, Title text, Author text, ImgPath text, ImgName text,"
						+ " SortNum integer, IfTrialOpen integer, ShowStyle integer, ImgContent blob, SquareImg blob)");
				s.execute("create table ArticleNode(DjLsh integer primary key, MagazineID integer, ArticleID integer,"
						+ " NodeType integer, ImgPath text, ImgName text, FontInfo text, LineHeight integer,"
						+ " FontSize integer, MovPath text, MovName text, SortNum integer, IfBold integer, ImgContent blob)");
			}
			db.setAutoCommit(false);
			PreparedStatement col = db.prepareStatement("insert into ArticleColumn values(?,?,?,?,?,?,?,?,?,?)");
			PreparedStatement art = db.prepareStatement("insert into ArticleInfo values(?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
			PreparedStatement node = db.prepareStatement("insert into ArticleNode values(?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
			int colSort = 0;
			for (Map<String, Object> c : StubServer.list(magazine, "Columns")) {
				List<Map<String, Object>> articles = new ArrayList<>();
				for (Map<String, Object> a : StubServer.list(c, "Articles")) {
					if (!trial || StubServer.num(a, "IfTrialOpen") == 1) articles.add(a);
				}
				if (articles.isEmpty()) continue;
				int columnID = StubServer.num(c, "DjLsh");
				Object[] colRow = { columnID, magazineID, StubServer.num(c, "TypeID"), StubServer.str(c, "TypeName"),
						StubServer.str(c, "ColumnName"), imgPath, "c" + columnID + ".png", articles.size(), ++colSort,
						png(48, 48, columnID) };
				insert(col, colRow);
				int artSort = 0;
				for (Map<String, Object> a : articles) {
					int articleID = StubServer.num(a, "DjLsh");
					insert(art, new Object[] { articleID, magazineID, columnID, StubServer.num(c, "TypeID"),
							StubServer.str(c, "TypeName"), StubServer.str(a, "Title"), StubServer.str(a, "Author"),
							imgPath, "a" + articleID + ".png", ++artSort, StubServer.num(a, "IfTrialOpen"), 0,
							png(96, 60, articleID), png(48, 48, articleID + 7) });
					int nodeSort = 0;
					for (Map<String, Object> n : StubServer.list(a, "Nodes")) {
						int nodeID = articleID * 10 + (++nodeSort);
						boolean image = StubServer.num(n, "NodeType") == 2;
						insert(node, new Object[] { nodeID, magazineID, articleID, image ? 2 : 1, image ? imgPath : "",
								image ? "n" + nodeID + ".png" : "", StubServer.str(n, "FontInfo"),
								n.containsKey("LineHeight") ? StubServer.num(n, "LineHeight") : 26,
								n.containsKey("FontSize") ? StubServer.num(n, "FontSize") : 16, "", "", nodeSort,
								StubServer.num(n, "IfBold"), image ? png(120, 80, nodeID) : null });
					}
				}
			}
			db.commit();
		}
		return Files.readAllBytes(file);
	}

	private static void insert(PreparedStatement st, Object[] row) throws SQLException {
		for (int i = 0; i < row.length; i++) {
			st.setObject(i + 1, row[i]);
		}
		st.executeUpdate();
	}
}
