// Stands in for the magazine publisher's server (../shared/SERVER.md): the SOAP services under
// /wcf/ and the files under /UploadFiles/, on 127.0.0.1, computed from its own in-memory store.
package stubhost;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public final class StubServer {
	private static final String NS = "http://tempuri.org/";
	private static final Map<String, Set<String>> SERVICES = Map.of(
			"CustomService", Set.of("Register", "Login", "UpdateCustom", "ChangePwd", "ResetPwd", "FeedBack"),
			"MagazineService", Set.of("GetMagazineListWithPage", "GetMyMagazineList", "BuyMagazine",
					"GetMagazineWxPayed", "BuyYear", "GetCommentCount", "GetCommentList", "AddComment"),
			"AppService", Set.of("GetAdvList"));

	/** A catalogue magazine with the sizes of its two edition files. */
	private record Magazine(int id, int seriesID, Map<String, Object> data, int articleCount, int fullSize,
			int trialSize) {
	}

	private static final class Customer {
		final int id;
		final String name;
		String pwd; // lower-case MD5 of the typed password
		String phone, realName, address, email;
		double money;
		final Set<Integer> full = new LinkedHashSet<>(), trial = new LinkedHashSet<>();
		final Set<Integer> wxPaid = new HashSet<>();
		boolean wxYearPaid;

		Customer(int id, String name) {
			this.id = id;
			this.name = name;
		}
	}

	private record Comment(int id, int articleID, int customID, String customName, String info, String createTime,
			int checkSign) {
	}

	private record Feedback(int customID, String content, String time) {
	}

	private static String address;
	// catalogue (read-only after start)
	private static final List<Magazine> magazines = new ArrayList<>(); // newest first
	private static final Set<Integer> articleIDs = new HashSet<>();
	private static final List<Map<String, Object>> ads = new ArrayList<>();
	private static final Map<String, byte[]> files = new HashMap<>(); // URL path -> bytes
	// store (guarded by StubServer.class)
	private static final Map<Integer, Customer> customers = new LinkedHashMap<>();
	private static final List<Comment> comments = new ArrayList<>();
	private static final List<Feedback> feedback = new ArrayList<>();

	private StubServer() {
	}

	/** Starts the server once per JVM on an ephemeral port; returns its base address. */
	public static synchronized String start() {
		return start(0);
	}

	private static synchronized String start(int port) {
		if (address != null) {
			return address;
		}
		try {
			loadCatalogue();
			HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
			server.createContext("/", StubServer::handle);
			server.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "stubhost");
				t.setDaemon(true);
				return t;
			}));
			server.start();
			address = "http://127.0.0.1:" + server.getAddress().getPort();
			return address;
		} catch (Exception e) {
			throw new IllegalStateException("the stand-in server did not start", e);
		}
	}

	/** Runs the server as a program: optional argument the port (default: any free one). */
	public static void main(String[] args) throws InterruptedException {
		System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 0));
		Thread.currentThread().join();
	}

	// ---- what only a test's own call can do (WeChat's payment notice, the back office) ----

	public static synchronized void credit(String customName, double amount) {
		Customer c = byName(customName);
		if (c == null) throw new IllegalArgumentException("no customer " + customName);
		c.money = round(c.money + amount);
	}

	public static synchronized void recordWxPayment(int customID, int magazineID) {
		Customer c = customers.get(customID);
		if (c == null || magazine(magazineID) == null) {
			throw new IllegalArgumentException("no customer " + customID + " or magazine " + magazineID);
		}
		c.wxPaid.add(magazineID);
	}

	public static synchronized void recordWxYearPayment(int customID) {
		Customer c = customers.get(customID);
		if (c == null) throw new IllegalArgumentException("no customer " + customID);
		c.wxYearPaid = true;
	}

	// ---- catalogue and edition files ----

	private static void loadCatalogue() throws Exception {
		String text;
		try (InputStream in = StubServer.class.getResourceAsStream("/catalogue.json")) {
			text = in != null ? new String(in.readAllBytes(), StandardCharsets.UTF_8)
					: Files.readString(Paths.get("stubs/data/catalogue.json"));
		}
		Map<String, Object> cat = Json.parseObject(text);
		Path dir = Files.createTempDirectory("stubhost-editions");
		dir.toFile().deleteOnExit();
		for (Map<String, Object> m : list(cat, "Magazines")) {
			int id = num(m, "DjLsh");
			int count = 0;
			for (Map<String, Object> c : list(m, "Columns")) {
				for (Map<String, Object> a : list(c, "Articles")) {
					articleIDs.add(num(a, "DjLsh"));
					count++;
				}
			}
			byte[] full = Editions.build(dir.resolve(id + ".png"), m, false);
			byte[] trial = Editions.build(dir.resolve("Trial" + id + ".png"), m, true);
			dir.resolve(id + ".png").toFile().deleteOnExit();
			dir.resolve("Trial" + id + ".png").toFile().deleteOnExit();
			files.put("/UploadFiles/DbFile/" + id + ".png", full);
			files.put("/UploadFiles/DbFile/Trial" + id + ".png", trial);
			files.put(imageUrl(m), Editions.png(120, 160, id));
			magazines.add(new Magazine(id, num(m, "SeriesID"), m, count, full.length, trial.length));
		}
		magazines.sort(Comparator.comparingInt(Magazine::id).reversed());
		for (Map<String, Object> a : list(cat, "Advertisements")) {
			ads.add(a);
			files.put(imageUrl(a), Editions.png(120, 120, 100 + num(a, "DjLsh")));
		}
	}

	private static String imageUrl(Map<String, Object> item) {
		return "/UploadFiles/Magazine/" + str(item, "ImgPath") + "/2x_" + str(item, "ImgName");
	}

	// ---- HTTP ----

	private static void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.toLowerCase(Locale.ROOT).startsWith("/wcf/")) {
				if (!ex.getRequestMethod().equals("POST")) {
					send(ex, 405, "text/plain", "POST only".getBytes(StandardCharsets.UTF_8));
					return;
				}
				String service = path.substring(5).replaceFirst("(?i)\\.svc$", "");
				soap(ex, service);
			} else if (ex.getRequestMethod().equals("GET") && files.containsKey(path)) {
				byte[] file;
				synchronized (StubServer.class) { // under the functions' lock: a test holds it to keep a download waiting
					file = files.get(path);
				}
				send(ex, 200, path.contains("/DbFile/") ? "application/octet-stream" : "image/png", file);
			} else {
				send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			}
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length); // sets Content-Length
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/** A request the server refuses at the SOAP level (answered as a SOAP fault, HTTP 500). */
	private static final class Fault extends RuntimeException {
		private static final long serialVersionUID = 1L;

		Fault(String message) {
			super(message);
		}
	}

	private static void soap(HttpExchange ex, String service) throws IOException {
		byte[] body = ex.getRequestBody().readAllBytes();
		String func;
		String answer;
		try {
			Set<String> funcs = SERVICES.get(service);
			if (funcs == null) throw new Fault("no service " + service);
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			Element envelope;
			try {
				f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				envelope = f.newDocumentBuilder().parse(new ByteArrayInputStream(body)).getDocumentElement();
			} catch (Exception e) {
				throw new Fault("unreadable request: " + e.getMessage());
			}
			Element call = firstChild(firstChild(envelope));
			if (call == null || !NS.equals(call.getNamespaceURI())) throw new Fault("no call in the SOAP body");
			func = call.getLocalName();
			if (!funcs.contains(func)) throw new Fault("no function " + func + " in " + service);
			String action = ex.getRequestHeaders().getFirst("SOAPAction");
			String expected = NS + "I" + service + "/" + func;
			if (action == null || !action.replace("\"", "").equals(expected)) {
				throw new Fault("SOAPAction should be \"" + expected + "\"");
			}
			Map<String, String> params = new HashMap<>();
			for (Element p = firstChild(call); p != null; p = nextSibling(p)) {
				params.put(p.getLocalName(), p.getTextContent());
			}
			answer = call(func, params);
		} catch (RuntimeException e) { // a Fault, or a request the functions cannot read (bad JSON)
			String why = e instanceof Fault ? e.getMessage() : "bad request: " + e.getMessage();
			String xml = "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body><s:Fault>"
					+ "<faultcode>s:Client</faultcode><faultstring>" + escape(why)
					+ "</faultstring></s:Fault></s:Body></s:Envelope>";
			send(ex, 500, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
			return;
		}
		String xml = "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body><" + func
				+ "Response xmlns=\"" + NS + "\"><" + func + "Result>" + escape(answer) + "</" + func + "Result></"
				+ func + "Response></s:Body></s:Envelope>";
		send(ex, 200, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
	}

	private static Element firstChild(Node n) {
		if (n == null) return null;
		Node c = n.getFirstChild();
		while (c != null && !(c instanceof Element)) c = c.getNextSibling();
		return (Element) c;
	}

	private static Element nextSibling(Node n) {
		Node c = n.getNextSibling();
		while (c != null && !(c instanceof Element)) c = c.getNextSibling();
		return (Element) c;
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	// ---- the functions ----

	private static synchronized String call(String func, Map<String, String> p) {
		switch (func) {
		case "Register": return register(Json.parseObject(param(p, "jsonItem")));
		case "Login": return login(param(p, "customName"), param(p, "authCode"));
		case "UpdateCustom": return updateCustom(Json.parseObject(param(p, "jsonItem")), param(p, "authCode"));
		case "ChangePwd": return changePwd(intParam(p, "customID"), param(p, "passWord"), param(p, "authCode"));
		case "ResetPwd": return resetPwd(param(p, "customName"), param(p, "passWord"), param(p, "authCode"));
		case "FeedBack": return feedBack(intParam(p, "customID"), param(p, "content"));
		case "GetMagazineListWithPage": return magazinePage(intParam(p, "pageIndex"), intParam(p, "pageSize"),
				intParam(p, "seriesID"), intParam(p, "customID"));
		case "GetMyMagazineList": return myMagazines(intParam(p, "customID"), param(p, "authCode"));
		case "BuyMagazine": return buyMagazine(intParam(p, "customID"), intParam(p, "magazineID"),
				intParam(p, "ifTrial"));
		case "GetMagazineWxPayed": return wxPayed(intParam(p, "customID"), intParam(p, "magazineID"),
				param(p, "authCode"));
		case "BuyYear": return buyYear(intParam(p, "customID"), param(p, "authCode"));
		case "GetCommentCount": return String.valueOf(commentsOf(intParam(p, "articleID")).size());
		case "GetCommentList": return commentPage(intParam(p, "articleID"), intParam(p, "lastMaxID"),
				intParam(p, "pageSize"));
		case "AddComment": return addComment(Json.parseObject(param(p, "jsonItem")));
		case "GetAdvList": return advPage(intParam(p, "top"));
		default: throw new Fault("no function " + func);
		}
	}

	private static String register(Map<String, Object> item) {
		String name = str(item, "CustomName").trim();
		String typed = str(item, "PassWord");
		if (name.isEmpty() || typed.isEmpty()) return refused("用户名和密码不能为空");
		if (byName(name) != null) return refused("该用户名已被注册");
		Customer c = new Customer(customers.size() + 1, name);
		c.pwd = md5(typed);
		c.phone = str(item, "PhoneNum");
		c.realName = str(item, "RealName");
		c.address = str(item, "Address");
		c.email = str(item, "Email");
		customers.put(c.id, c);
		return result("注册成功", List.of(json(c)));
	}

	private static String login(String customName, String authCode) {
		Customer c = byName(customName);
		if (c == null || !authOk(authCode, md5(c.name + md5(c.pwd)))) return refused("用户名或密码错误");
		return result("登录成功", List.of(json(c)));
	}

	private static String updateCustom(Map<String, Object> item, String authCode) {
		Customer c = customers.get(num(item, "DjLsh"));
		if (c == null || !authOk(authCode, md5(c.name + md5(c.pwd)))) return refused("验证失败，请重新登录");
		c.phone = str(item, "PhoneNum");
		c.realName = str(item, "RealName");
		c.address = str(item, "Address");
		c.email = str(item, "Email");
		return result("修改成功", List.of(json(c)));
	}

	private static String changePwd(int customID, String passWord, String authCode) {
		Customer c = customers.get(customID);
		if (c == null || passWord.isEmpty() || !authOk(authCode, md5(c.name + md5(passWord)))) {
			return refused("验证失败，密码未修改");
		}
		c.pwd = passWord.toLowerCase(Locale.ROOT);
		return result("密码修改成功", List.of(json(c)));
	}

	private static String resetPwd(String customName, String passWord, String authCode) {
		Customer c = byName(customName);
		if (c == null || passWord.isEmpty() || !authOk(authCode, md5(c.name + md5(c.phone)))) {
			return refused("用户名或手机号码不正确");
		}
		c.pwd = passWord.toLowerCase(Locale.ROOT);
		return result("密码重置成功", List.of(json(c)));
	}

	private static String feedBack(int customID, String content) {
		Map<String, Object> r = new LinkedHashMap<>();
		if (customers.get(customID) == null) {
			r.put("Sign", 1);
			r.put("Message", "请先登录");
		} else if (content.trim().isEmpty()) {
			r.put("Sign", 1);
			r.put("Message", "留言内容不能为空");
		} else {
			feedback.add(new Feedback(customID, content, now()));
			r.put("Sign", 0);
			r.put("Message", "感谢您的留言");
		}
		r.put("List", null);
		return Json.write(r);
	}

	private static String magazinePage(int pageIndex, int pageSize, int seriesID, int customID) {
		List<Magazine> all = new ArrayList<>();
		for (Magazine m : magazines) {
			if (seriesID == 0 || m.seriesID() == seriesID) all.add(m);
		}
		Customer c = customID > 0 ? customers.get(customID) : null;
		List<Map<String, Object>> items = new ArrayList<>();
		int from = (Math.max(pageIndex, 1) - 1) * Math.max(pageSize, 0);
		for (int i = from; i < all.size() && i < from + pageSize; i++) {
			Magazine m = all.get(i);
			items.add(json(m, 0, c != null && c.full.contains(m.id())));
		}
		return page(items, all.size());
	}

	private static String myMagazines(int customID, String authCode) {
		Customer c = customers.get(customID);
		List<Map<String, Object>> items = new ArrayList<>();
		if (c != null && authOk(authCode, md5(c.name + md5(c.pwd)))) {
			for (Magazine m : magazines) {
				if (c.full.contains(m.id())) items.add(json(m, 0, true));
				if (c.trial.contains(m.id())) items.add(json(m, 1, true));
			}
		}
		return page(items, items.size());
	}

	private static String buyMagazine(int customID, int magazineID, int ifTrial) {
		Magazine m = magazine(magazineID);
		if (m == null) return refused("该期刊不存在");
		Customer c = customers.get(customID);
		if (ifTrial == 1) { // free; a guest (customID <= 0) takes it without a record
			if (customID > 0 && c == null) return refused("用户不存在");
			if (c != null) c.trial.add(magazineID);
			return result("试读版领取成功", List.of(json(m, 1, true)));
		}
		if (c == null) return refused("请先登录");
		if (!c.full.contains(magazineID)) {
			double price = num(m.data(), "SalePrice", 0.0);
			if (c.money < price) return refused("账户余额不足，请先充值");
			c.money = round(c.money - price);
			c.full.add(magazineID);
		}
		return result("购买成功", List.of(json(m, 0, true)));
	}

	private static String wxPayed(int customID, int magazineID, String authCode) {
		Customer c = customers.get(customID);
		Magazine m = magazine(magazineID);
		if (c == null || m == null || !authOk(authCode, md5(customID + "AUTH_SALT_PLACEHOLDER"))) {
			return refused("验证失败");
		}
		if (!c.wxPaid.contains(magazineID)) return refused("未查到该期刊的微信支付记录");
		c.full.add(magazineID);
		return result("购买成功", List.of(json(m, 0, true)));
	}

	private static String buyYear(int customID, String authCode) {
		Customer c = customers.get(customID);
		if (c == null || !authOk(authCode, md5(c.name + md5(c.pwd) + "@PYY"))) return refused("验证失败");
		if (!c.wxYearPaid) return refused("未查到年刊的微信支付记录");
		for (Magazine m : magazines) c.full.add(m.id());
		return result("年刊订阅成功", List.of(json(c)));
	}

	private static List<Comment> commentsOf(int articleID) {
		List<Comment> l = new ArrayList<>();
		for (Comment c : comments) {
			if (c.articleID() == articleID) l.add(c);
		}
		return l;
	}

	private static String commentPage(int articleID, int lastMaxID, int pageSize) {
		List<Comment> all = commentsOf(articleID);
		List<Map<String, Object>> items = new ArrayList<>();
		for (Comment c : all) { // ascending DjLsh: comments are kept in the order they were added
			if (c.id() > lastMaxID && items.size() < pageSize) items.add(json(c));
		}
		return page(items, all.size());
	}

	private static String addComment(Map<String, Object> item) {
		Customer c = customers.get(num(item, "CustomID"));
		if (c == null) return refused("请先登录");
		String info = str(item, "Info").trim();
		if (info.isEmpty()) return refused("评论内容不能为空");
		int articleID = num(item, "ArticleID");
		if (!articleIDs.contains(articleID)) return refused("该文章不存在");
		Comment added = new Comment(comments.size() + 1, articleID, c.id, c.name, info, now(), num(item, "CheckSign"));
		comments.add(added);
		return result("评论成功", List.of(json(added)));
	}

	private static String advPage(int top) {
		List<Map<String, Object>> items = new ArrayList<>();
		for (int i = 0; i < ads.size() && i < top; i++) items.add(ads.get(i));
		return page(items, ads.size());
	}

	// ---- JSON shapes ----

	private static String result(String message, List<Map<String, Object>> list) {
		Map<String, Object> r = new LinkedHashMap<>();
		r.put("Sign", 0);
		r.put("Message", message);
		r.put("List", list);
		return Json.write(r);
	}

	private static String refused(String message) {
		Map<String, Object> r = new LinkedHashMap<>();
		r.put("Sign", 1);
		r.put("Message", message);
		r.put("List", List.of());
		return Json.write(r);
	}

	private static String page(List<Map<String, Object>> items, int recordCount) {
		int min = 0, max = 0;
		for (Map<String, Object> i : items) {
			int id = num(i, "DjLsh");
			min = min == 0 ? id : Math.min(min, id);
			max = Math.max(max, id);
		}
		Map<String, Object> r = new LinkedHashMap<>();
		r.put("Count", items.size());
		r.put("MinID", min);
		r.put("MaxID", max);
		r.put("RecordCount", recordCount);
		r.put("List", items);
		return Json.write(r);
	}

	private static Map<String, Object> json(Customer c) {
		Map<String, Object> r = new LinkedHashMap<>();
		r.put("DjLsh", c.id);
		r.put("CustomName", c.name);
		r.put("PhoneNum", c.phone);
		r.put("PassWord", c.pwd);
		r.put("RealName", c.realName);
		r.put("Address", c.address);
		r.put("Email", c.email);
		r.put("MoneyAvail", c.money);
		return r;
	}

	/** The magazine as the app reads it; ifBuyed: the customer owns the edition described. */
	private static Map<String, Object> json(Magazine m, int ifTrial, boolean ifBuyed) {
		Map<String, Object> d = m.data();
		Map<String, Object> r = new LinkedHashMap<>();
		r.put("DjLsh", m.id());
		r.put("SeriesID", m.seriesID());
		r.put("MagazineName", str(d, "MagazineName"));
		r.put("PublishTime", str(d, "PublishTime"));
		r.put("ImgPath", str(d, "ImgPath"));
		r.put("ImgName", str(d, "ImgName"));
		r.put("SalePrice", num(d, "SalePrice", 0.0));
		r.put("FullFilePath", "UploadFiles/DbFile");
		r.put("FullFileName", m.id() + ".png");
		r.put("FullFileSize", m.fullSize());
		r.put("TrialFilePath", "UploadFiles/DbFile");
		r.put("TrialFileName", "Trial" + m.id() + ".png");
		r.put("TrialFileSize", m.trialSize());
		r.put("ArticleCount", m.articleCount());
		r.put("IfHaveProductIdentifier", 0);
		r.put("ProductIdentifier", "");
		r.put("IfBuyed", ifBuyed ? 1 : 0);
		r.put("IfTrial", ifTrial);
		return r;
	}

	private static Map<String, Object> json(Comment c) {
		Map<String, Object> r = new LinkedHashMap<>();
		r.put("DjLsh", c.id());
		r.put("ArticleID", c.articleID());
		r.put("CustomID", c.customID());
		r.put("CustomName", c.customName());
		r.put("Info", c.info());
		r.put("CreateTime", c.createTime());
		r.put("CheckSign", c.checkSign());
		return r;
	}

	// ---- small helpers (also used by Editions) ----

	private static Customer byName(String name) {
		for (Customer c : customers.values()) {
			if (c.name.equals(name)) return c;
		}
		return null;
	}

	private static Magazine magazine(int id) {
		for (Magazine m : magazines) {
			if (m.id() == id) return m;
		}
		return null;
	}

	private static String param(Map<String, String> p, String name) {
		String v = p.get(name);
		if (v == null) throw new Fault("missing parameter " + name);
		return v;
	}

	private static int intParam(Map<String, String> p, String name) {
		try {
			return Integer.parseInt(param(p, name).trim());
		} catch (NumberFormatException e) {
			throw new Fault("parameter " + name + " is not a number");
		}
	}

	static String str(Map<String, Object> m, String key) {
		Object v = m.get(key);
		return v == null ? "" : v.toString();
	}

	static int num(Map<String, Object> m, String key) {
		return (int) num(m, key, 0.0);
	}

	static double num(Map<String, Object> m, String key, double dflt) {
		Object v = m.get(key);
		if (v instanceof Number) return ((Number) v).doubleValue();
		try {
			return v == null ? dflt : Double.parseDouble(v.toString());
		} catch (NumberFormatException e) {
			return dflt;
		}
	}

	@SuppressWarnings("unchecked")
	static List<Map<String, Object>> list(Map<String, Object> m, String key) {
		Object v = m.get(key);
		return v instanceof List ? (List<Map<String, Object>>) v : List.of();
	}

	private static boolean authOk(String given, String expected) {
		return given != null && given.trim().equalsIgnoreCase(expected);
	}

	static String md5(String s) {
		try {
			StringBuilder b = new StringBuilder();
			for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
				b.append(String.format("%02x", x));
			}
			return b.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String now() {
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
	}

	private static double round(double v) {
		return Math.round(v * 100) / 100.0;
	}
}
