// Stand-in for the app's server (not available here): a small working in-memory replacement on 127.0.0.1.
package backend;

import backend.Model.Comment;
import backend.Model.Message;
import backend.Model.Notice;
import backend.Model.Outfit;
import backend.Model.Tag;
import backend.Model.User;
import backend.Model.Wardrobe;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's server, which is not available here: an in-memory HTTP server on
 * 127.0.0.1 that answers the actions the app posts (form-encoded) under /modservice/public/ and
 * /smartfeed/ with JSON, and serves the images and pages whose URLs it hands out. Shop data comes
 * and the first tags from catalogue.json beside this folder, placeholder images from images/.
 */
public class Backend {

	/** A push message the server hands to the push service for a registration id. */
	public static class Push {
		public final String registrationId, type, message, info;

		Push(String registrationId, String type, String message, String info) {
			this.registrationId = registrationId;
			this.type = type;
			this.message = message;
			this.info = info;
		}
	}

	private static class Failure extends RuntimeException {
		final int code;

		Failure(int code, String message) {
			super(message);
			this.code = code;
		}
	}

	private static final String BASE = "/modservice/public/", SMART = "/smartfeed/";
	private static final List<String> NO_TOKEN = Arrays.asList("userapi/register", "userapi/login",
			"userapi/versioncheck");
	private static final List<String> WARDROBE_ACTIONS = Arrays.asList("wardrobeoutfits", "createwardrobe",
			"editwardrobe", "removewardrobe", "addtowardrobe", "removefromwardrobe");
	private static final List<String> OUTFIT_ACTIONS = Arrays.asList("list", "search", "saveoutfit", "draftoutfits",
			"gettags", "getwardrobes", "getarchive", "productdetails", "alternateimages", "alternateimageupload",
			"details", "comments", "postcomment", "wow", "editcomment", "deletecomment", "reportabusecomment");
	// MODProduct's view state, which may come along in saveData
	private static final List<String> ANDROID_FIELDS = Arrays.asList("imageView", "matrix", "matrix_border",
			"isLoaded", "center");

	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	private HttpServer server;
	private ExecutorService executor;
	private Catalogue catalogue;
	private File images;
	private int seq;
	private int minimumVersion;
	private final List<User> users = new ArrayList<User>();
	private final List<Outfit> outfits = new ArrayList<Outfit>();
	private final List<Wardrobe> wardrobes = new ArrayList<Wardrobe>();
	private final List<Tag> tags = new ArrayList<Tag>();
	private final List<Message> messages = new ArrayList<Message>();
	private final List<Notice> notices = new ArrayList<Notice>();
	// {follower, followed}, oldest first
	private final List<String[]> follows = new ArrayList<String[]>();
	private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
	private final List<Push> pushes = new ArrayList<Push>();

	/** Starts a server on 127.0.0.1; port 0 takes a free port. */
	public static Backend start(int port) {
		final Backend backend = new Backend();
		try {
			File home = home();
			backend.images = new File(home, "images");
			backend.reset();
			backend.server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		} catch (IOException e) {
			throw new IllegalStateException("backend could not start: " + e, e);
		}
		backend.server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				backend.serve(exchange);
			}
		});
		backend.executor = Executors.newFixedThreadPool(4);
		backend.server.setExecutor(backend.executor);
		backend.server.start();
		return backend;
	}

	/** stubs/backend, from the property backend.home, the working folder or the class files' place. */
	private static File home() {
		if (System.getProperty("backend.home") != null)
			return new File(System.getProperty("backend.home"));
		File dir = new File("stubs/backend");
		try {
			File f = new File(Backend.class.getProtectionDomain().getCodeSource().getLocation().toURI());
			for (; f != null && !new File(dir, "catalogue.json").isFile(); f = f.getParentFile())
				dir = new File(f, "stubs/backend");
		} catch (Exception e) {
			// keep the relative folder
		}
		return new File(dir, "catalogue.json").isFile() ? dir : new File("stubs/backend");
	}

	public static void main(String[] args) {
		Backend backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8123);
		System.out.println(backend.url());
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public String url() {
		return "http://127.0.0.1:" + port();
	}

	String url(String path) {
		return url() + path;
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	/** Forgets all that was stored, as a server started afresh. */
	public synchronized void reset() {
		users.clear();
		outfits.clear();
		wardrobes.clear();
		tags.clear();
		messages.clear();
		notices.clear();
		follows.clear();
		uploads.clear();
		pushes.clear();
		seq = 0;
		minimumVersion = 0;
		try {
			catalogue = new Catalogue(this, new File(home(), "catalogue.json"));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		for (JsonElement t : catalogue.tags())
			tagFor(t.getAsString());
	}

	/** The lowest app version code that may run; lower ones are told to update. */
	public synchronized void setMinimumVersion(int version) {
		minimumVersion = version;
	}

	/** The push registration id held for a customer, or null. */
	public synchronized String pushRegistration(String customerId) {
		User u = user(customerId);
		return u == null ? null : u.pushId;
	}

	/** The push messages sent since the last call, oldest first. */
	public synchronized List<Push> takePushes() {
		List<Push> list = new ArrayList<Push>(pushes);
		pushes.clear();
		return list;
	}

	// ---- HTTP

	private void serve(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		int code = 200;
		String type = "application/json; charset=UTF-8";
		byte[] body;
		try {
			if ("POST".equals(exchange.getRequestMethod()) && (path.startsWith(BASE) || path.startsWith(SMART))) {
				Map<String, String> form = form(new String(read(exchange.getRequestBody()), "UTF-8"));
				JsonElement answer;
				synchronized (this) {
					answer = path.startsWith(SMART) ? feed(path.substring(SMART.length()), form)
							: answer(path.substring(BASE.length()), form);
				}
				body = gson.toJson(answer).getBytes("UTF-8");
			} else if (path.startsWith("/images/")) {
				body = image(path.substring("/images/".length()));
				type = path.endsWith(".png") ? "image/png" : "image/jpeg";
			} else {
				body = ("<html><body>" + page(path) + "</body></html>").getBytes("UTF-8");
				type = "text/html; charset=UTF-8";
			}
		} catch (Failure f) {
			code = f.code;
			type = "application/json; charset=UTF-8";
			body = gson.toJson(error(f.getMessage())).getBytes("UTF-8");
		} catch (RuntimeException e) {
			code = 500;
			type = "application/json; charset=UTF-8";
			body = gson.toJson(error(e.toString())).getBytes("UTF-8");
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;)
			out.write(buffer, 0, n);
		return out.toByteArray();
	}

	/** Form fields; a bare key (a null value on the app's side) is kept with a null value. */
	static Map<String, String> form(String body) throws UnsupportedEncodingException {
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : body.split("&")) {
			if (pair.length() == 0)
				continue;
			int eq = pair.indexOf('=');
			form.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
					eq < 0 ? null : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return form;
	}

	private synchronized byte[] image(String name) throws IOException {
		if (uploads.containsKey(name))
			return uploads.get(name);
		File file = new File(images, name);
		if (name.contains("..") || !file.isFile())
			throw new Failure(404, "no image " + name);
		return Files.readAllBytes(file.toPath());
	}

	private synchronized String page(String path) {
		String[] parts = path.split("/");
		String html = null;
		if (parts.length == 3 && parts[1].equals("buy"))
			html = catalogue.buyPage(parts[2]);
		else if (parts.length == 3 && parts[1].equals("shop"))
			html = catalogue.shopPage(parts[2]);
		else if (parts.length == 3 && parts[1].equals("outfit"))
			html = outfitPage(outfit(parts[2]));
		if (html == null)
			throw new Failure(404, "not found: " + path);
		return html;
	}

	private String outfitPage(Outfit o) {
		if (o == null || !o.published || o.archived)
			return null;
		StringBuilder html = new StringBuilder("<h1>" + escape(o.name) + "</h1><p>by " + escape(user(o.userId).name())
				+ "</p><img src=\"" + o.image + "\"><ul>");
		for (JsonElement p : o.products)
			html.append("<li><a href=\"").append(Catalogue.str(p, "affiliate_url")).append("\">")
					.append(escape(Catalogue.str(p, "name"))).append("</a> $").append(Catalogue.str(p, "price")).append("</li>");
		return html.append("</ul><p>$").append(o.totalPrice).append("</p>").toString();
	}

	static String escape(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	// ---- small helpers

	/** A form value; missing, bare and blank values are all null. */
	private static String p(Map<String, String> form, String key) {
		String value = form.get(key);
		return value == null || value.trim().length() == 0 ? null : value;
	}

	static double number(String s, double fallback) {
		try {
			return s == null ? fallback : Double.parseDouble(s.trim());
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	private static int integer(String s, int fallback) {
		return (int) number(s, fallback);
	}

	private static JsonObject parse(String json) {
		try {
			return JsonParser.parseString(json).getAsJsonObject();
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static String now() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(new Date());
	}

	private String newId() {
		return Integer.toString(++seq);
	}

	private static JsonObject error(String message) {
		JsonObject o = new JsonObject();
		o.addProperty("error", message);
		return o;
	}

	private static JsonObject status(boolean ok, String message) {
		JsonObject o = new JsonObject();
		o.addProperty("status", ok);
		o.addProperty("message", message);
		return o;
	}

	private static String gender(String s) {
		return "men".equalsIgnoreCase(s) ? "Men" : "women".equalsIgnoreCase(s) ? "Women" : null;
	}

	private static <T> List<T> reversed(List<T> list) {
		List<T> copy = new ArrayList<T>(list);
		Collections.reverse(copy);
		return copy;
	}

	private static <T> List<T> slice(List<T> list, int offset, int count) {
		return list.subList(Math.min(Math.max(offset, 0), list.size()), Math.min(Math.max(offset, 0) + count, list.size()));
	}

	private User user(String id) {
		for (User u : users)
			if (u.id.equals(id))
				return u;
		return null;
	}

	private User byToken(String token) {
		for (User u : users)
			if (token != null && token.equals(u.token))
				return u;
		return null;
	}

	private User byEmail(String email) {
		for (User u : users)
			if (email != null && email.equalsIgnoreCase(u.email))
				return u;
		return null;
	}

	private Outfit outfit(String id) {
		for (Outfit o : outfits)
			if (o.id.equals(id))
				return o;
		return null;
	}

	private Wardrobe wardrobe(String id) {
		for (Wardrobe w : wardrobes)
			if (w.id.equals(id))
				return w;
		return null;
	}

	private boolean follows(String follower, String followed) {
		for (String[] f : follows)
			if (f[0].equals(follower) && f[1].equals(followed))
				return true;
		return false;
	}

	/** Users on one side of the follow edges, the latest first. */
	private List<User> edges(String id, boolean followers) {
		List<User> list = new ArrayList<User>();
		for (String[] f : reversed(follows))
			if (f[followers ? 1 : 0].equals(id))
				list.add(user(f[followers ? 0 : 1]));
		return list;
	}

	private String image(User u) {
		return u.profileImage != null ? u.profileImage
				: url("/images/profile/" + ("female".equalsIgnoreCase(u.gender) ? "female" : "male") + "_mod_image.png");
	}

	private String cover(User u) {
		return u.coverImage != null ? u.coverImage : url("/images/coverimages/mod_default_cover_image.jpg");
	}

	/** Published, not archived outfits, the latest published first. */
	private List<Outfit> visible() {
		List<Outfit> list = new ArrayList<Outfit>();
		for (Outfit o : outfits)
			if (o.published && !o.archived)
				list.add(o);
		Collections.sort(list, new Comparator<Outfit>() {
			public int compare(Outfit a, Outfit b) {
				return b.publishSeq - a.publishSeq;
			}
		});
		return list;
	}

	private List<Outfit> visible(String userId) {
		List<Outfit> list = new ArrayList<Outfit>();
		for (Outfit o : visible())
			if (o.userId.equals(userId))
				list.add(o);
		return list;
	}

	private boolean viewable(Outfit o, User viewer) {
		return o != null && !o.archived && (o.published || o.userId.equals(viewer.id));
	}

	private Tag tag(int id) {
		for (Tag t : tags)
			if (t.id == id)
				return t;
		return null;
	}

	/** The id of a tag given by id or by text; unknown text makes a new tag. */
	private int tagFor(String text) {
		for (Tag t : tags)
			if (Integer.toString(t.id).equals(text.trim()) || t.label.equalsIgnoreCase(text.trim()))
				return t.id;
		Tag t = new Tag();
		t.id = ++seq;
		t.label = text.trim();
		tags.add(t);
		return t.id;
	}

	private static boolean showTags(Map<String, String> p) {
		return !"false".equalsIgnoreCase(p(p, "showtags"));
	}

	// ---- JSON of records, with the keys the app's beans read

	private JsonObject registration(User u, String message) {
		JsonObject o = new JsonObject();
		o.addProperty("status", true);
		o.addProperty("msg", message);
		o.addProperty("customer_id", u.id);
		o.addProperty("first_name", u.firstName);
		o.addProperty("last_name", u.lastName);
		o.addProperty("profile_image", image(u));
		o.addProperty("profile_small_image", image(u));
		o.addProperty("mra_token", u.token);
		return o;
	}

	private static JsonObject refusal(String message) {
		JsonObject o = new JsonObject();
		o.addProperty("status", false);
		o.addProperty("msg", message);
		return o;
	}

	/** MODUser. */
	private JsonObject person(User u, User viewer) {
		JsonObject o = new JsonObject();
		o.addProperty("id", u.id);
		o.addProperty("customer_id", u.id);
		o.addProperty("name", u.name());
		o.addProperty("profile_image", image(u));
		o.addProperty("profile_url", image(u));
		o.addProperty("outfits", Integer.toString(visible(u.id).size()));
		o.addProperty("followers", Integer.toString(edges(u.id, true).size()));
		if (viewer != null && follows(viewer.id, u.id))
			o.addProperty("following_user_id", viewer.id);
		return o;
	}

	private JsonObject comment(Comment c) {
		User u = user(c.userId);
		JsonObject o = new JsonObject();
		o.addProperty("id", c.id);
		o.addProperty("user_id", c.userId);
		o.addProperty("name", u.name());
		o.addProperty("comment", c.text);
		o.addProperty("profile_image", image(u));
		o.addProperty("created_at", c.createdAt);
		return o;
	}

	/** OutfitTag. */
	private static JsonObject tag(Tag t) {
		JsonObject j = new JsonObject();
		j.addProperty("id", t.id);
		j.addProperty("tag", t.label);
		j.addProperty("label", t.label);
		return j;
	}

	private JsonArray tags(Outfit o) {
		JsonArray list = new JsonArray();
		for (int id : o.tags) {
			JsonObject t = tag(tag(id));
			t.addProperty("outfit_id", o.id);
			list.add(t);
		}
		return list;
	}

	/** MODOutfit as seen by the viewer (wow_user_id and following_user_id name the viewer). */
	private JsonObject outfit(Outfit o, String viewer, boolean withTags) {
		User designer = user(o.userId);
		JsonObject j = new JsonObject();
		j.addProperty("id", o.id);
		j.addProperty("user_id", o.userId);
		j.addProperty("outfit_name", o.name);
		j.addProperty("image", o.image);
		j.addProperty("published_at", o.publishedAt);
		j.addProperty("updated_at", o.updatedAt);
		j.addProperty("wow", o.wows.size());
		if (viewer != null && o.wows.contains(viewer))
			j.addProperty("wow_user_id", viewer);
		j.addProperty("comments", o.comments.size());
		j.addProperty("designer_name", designer.name());
		j.addProperty("designer_profile_image", image(designer));
		j.addProperty("impressions", o.impressions);
		if (!o.comments.isEmpty())
			j.add("last_comment", comment(o.comments.get(o.comments.size() - 1)));
		j.add("outfit_products", o.products.deepCopy());
		if (viewer != null && follows(viewer, o.userId))
			j.addProperty("following_user_id", viewer);
		j.addProperty("outfit_web_url", url("/outfit/" + o.id));
		j.addProperty("total_price", o.totalPrice);
		if (withTags)
			j.add("tags", tags(o));
		return j;
	}

	private JsonArray outfits(List<Outfit> list, String viewer, boolean withTags) {
		JsonArray array = new JsonArray();
		for (Outfit o : list)
			array.add(outfit(o, viewer, withTags));
		return array;
	}

	/** MODWardrobe with its visible outfits. */
	private JsonObject wardrobe(Wardrobe w, User viewer) {
		List<Outfit> list = new ArrayList<Outfit>();
		int impressions = 0;
		for (Outfit o : visible(w.userId))
			if (w.id.equals(o.wardrobeId)) {
				list.add(o);
				impressions += o.impressions;
			}
		JsonObject j = new JsonObject();
		j.addProperty("id", w.id);
		j.addProperty("wardrobe", w.name);
		j.add("outfits", outfits(list, viewer.id, true));
		j.addProperty("impressions", impressions);
		return j;
	}

	private boolean hasArchive(User u) {
		for (Outfit o : outfits)
			if (o.archived && o.userId.equals(u.id))
				return true;
		return false;
	}

	/** MODProfile of u as the viewer sees it. */
	private JsonObject profile(User u, User viewer) {
		boolean self = u == viewer;
		JsonObject o = new JsonObject();
		o.addProperty("id", u.id);
		o.addProperty("fb_profile_id", u.fbId);
		o.addProperty("fb_profile_link", u.link);
		if (self)
			o.addProperty("email", u.email);
		o.addProperty("first_name", u.firstName);
		o.addProperty("last_name", u.lastName);
		o.addProperty("gender", u.gender);
		o.addProperty("last_login", u.lastLogin);
		List<Outfit> shown = visible(u.id);
		int wows = 0;
		for (Outfit x : shown)
			wows += x.wows.size();
		o.addProperty("wow", wows);
		o.addProperty("followers", edges(u.id, true).size());
		o.addProperty("following", edges(u.id, false).size());
		o.addProperty("outfits", shown.size());
		JsonArray list = new JsonArray();
		for (Wardrobe w : wardrobes)
			if (w.userId.equals(u.id))
				list.add(wardrobe(w, viewer));
		o.add("wardrobes", list);
		o.addProperty("rewards", 0);
		o.addProperty("profile_image", image(u));
		o.addProperty("profile_small_image", image(u));
		o.addProperty("cover_image", cover(u));
		o.addProperty("unread_notifications", self ? unread(u) : 0);
		if (follows(viewer.id, u.id))
			o.addProperty("follow_customer_id", viewer.id);
		o.addProperty("send_notifications", u.sendNotifications);
		o.addProperty("send_emails", u.sendEmails);
		o.addProperty("hasarchive", hasArchive(u));
		return o;
	}

	private int unread(User u) {
		int n = 0;
		for (Notice x : notices)
			if (x.owner.equals(u.id) && x.seq > u.seenNotice)
				n++;
		return n;
	}

	/** MODNotification as its owner sees it. */
	private JsonObject notice(Notice n, User viewer) {
		User actor = user(n.actor), owner = user(n.owner);
		JsonObject o = new JsonObject();
		o.addProperty("id", n.id);
		o.addProperty("action_id", n.actionId);
		o.addProperty("notification_action", actor.id);
		o.addProperty("notification_action_user_name", actor.name());
		o.addProperty("notification_action_user_img", image(actor));
		o.addProperty("owner_customer_id", owner.id);
		o.addProperty("owner_first_name", owner.firstName);
		o.addProperty("owner_last_name", owner.lastName);
		o.addProperty("owner_profile_url", image(owner));
		if (n.outfitId != null)
			o.add("notification_action_outfit", outfit(outfit(n.outfitId), viewer.id, true));
		o.addProperty("message", n.message);
		o.addProperty("created_at", n.createdAt);
		o.addProperty("read_status", n.read ? "1" : "0");
		return o;
	}

	private JsonObject message(Message m) {
		JsonObject o = new JsonObject();
		o.addProperty("id", m.id);
		o.addProperty("from_customer_id", m.from);
		o.addProperty("to_customer_id", m.to);
		o.addProperty("message", m.text);
		o.addProperty("created_at", m.createdAt);
		o.addProperty("read_status", m.read ? "1" : "0");
		return o;
	}

	// ---- events

	/**
	 * A notification for owner about actor's action (1 follow, 2 wow, 3 comment, 5 friend joined or
	 * message: the app opens the actor's profile for 1 and 5), and its push.
	 */
	private void notify(User owner, User actor, String actionId, Outfit o, String text) {
		notify(owner, actor, actionId, o, text, "NOTIFICATION");
	}

	private void notify(User owner, User actor, String actionId, Outfit o, String text, String pushType) {
		if (owner == actor)
			return;
		Notice n = new Notice();
		n.seq = ++seq;
		n.id = Integer.toString(n.seq);
		n.owner = owner.id;
		n.actor = actor.id;
		n.actionId = actionId;
		n.outfitId = o == null ? null : o.id;
		n.message = text;
		n.createdAt = now();
		notices.add(n);
		push(owner, pushType, text, actor);
	}

	private void push(User to, String type, String text, User from) {
		if (to.pushId != null && to.sendNotifications == 1)
			pushes.add(new Push(to.pushId, type, text, gson.toJson(person(from, to))));
	}

	// ---- actions

	private JsonElement answer(String action, Map<String, String> p) {
		User me = byToken(p(p, "mra_token"));
		if (!NO_TOKEN.contains(action) && me == null)
			return error("invalid token");
		int offset = integer(p(p, "offset"), 0);
		int count = integer(p(p, "count"), 12);
		if ("userapi/register".equals(action))
			return register(parse(p(p, "userdata")));
		if ("userapi/login".equals(action))
			return login(p);
		if ("userapi/versioncheck".equals(action)) {
			JsonObject o = new JsonObject();
			o.addProperty("update_needed", integer(p(p, "version"), 0) < minimumVersion);
			return o;
		}
		if (action.startsWith("outfitapi/"))
			return outfitAction(action.substring("outfitapi/".length()), p, me, offset, count);
		if (action.startsWith("productapi/"))
			return productAction(action.substring("productapi/".length()), p);
		if (action.startsWith("messages/") || action.equals("customerapi/inbox/setasread"))
			return messageAction(action.substring(action.lastIndexOf('/') + 1), p, me, offset, count);
		if (action.startsWith("customerapi/index/"))
			return wardrobeAction(action.substring("customerapi/index/".length()), p, me);
		if (action.startsWith("userapi/"))
			return userAction(action.substring("userapi/".length()), p, me, offset, count);
		throw new Failure(404, "unknown action " + action);
	}

	private JsonObject register(JsonObject d) {
		if (d == null)
			return refusal("Registration data missing");
		String email = Catalogue.str(d, "email"), fbId = Catalogue.str(d, "fb_id");
		User u = null;
		if ("FACEBOOK".equalsIgnoreCase(Catalogue.str(d, "source"))) {
			// Facebook sign-in: log in the user known by Facebook id or email, or create one
			for (User x : users)
				if ((fbId != null && fbId.equals(x.fbId)) || (email != null && email.equalsIgnoreCase(x.email)))
					u = x;
			if (u != null) {
				u.fbId = fbId != null ? fbId : u.fbId;
				u.link = u.link != null ? u.link : Catalogue.str(d, "link");
				u.token = UUID.randomUUID().toString().replace("-", "");
				u.lastLogin = now();
				return registration(u, "Login successful");
			}
		} else if (email == null || Catalogue.str(d, "password") == null || Catalogue.str(d, "password").length() == 0) {
			return refusal("Email and password are required");
		} else if (byEmail(email) != null) {
			return refusal("This email is already registered");
		}
		u = new User();
		u.id = newId();
		u.email = email;
		u.password = Catalogue.str(d, "password");
		u.source = Catalogue.str(d, "source");
		u.fbId = fbId;
		u.firstName = Catalogue.str(d, "firstname");
		u.lastName = Catalogue.str(d, "lastname");
		u.gender = Catalogue.str(d, "gender");
		u.locale = Catalogue.str(d, "locale");
		u.link = Catalogue.str(d, "link");
		u.token = UUID.randomUUID().toString().replace("-", "");
		u.lastLogin = now();
		users.add(u);
		if (u.fbId != null)
			for (User friend : new ArrayList<User>(users))
				if (friend.fbId != null && friend != u)
					notify(friend, u, "5", null, u.name() + " joined");
		return registration(u, "Registration successful");
	}

	private JsonObject login(Map<String, String> p) {
		User u = byEmail(p(p, "email"));
		if (u == null || u.password == null || !u.password.equals(p.get("password")))
			return refusal("Invalid email or password");
		if (p(p, "device_id") != null)
			u.deviceId = p(p, "device_id");
		u.token = UUID.randomUUID().toString().replace("-", "");
		u.lastLogin = now();
		return registration(u, "Login successful");
	}

	private JsonElement userAction(String action, Map<String, String> p, User me, int offset, int count) {
		User other = user(p(p, "profile_user_id"));
		if (action.equals("profile")) {
			if (p(p, "profile_user_id") != null && other == null)
				throw new Failure(404, "no such user");
			return profile(other == null ? me : other, me);
		} else if (action.equals("followers") || action.equals("following")) {
			JsonArray list = new JsonArray();
			for (User u : slice(edges((other == null ? me : other).id, action.equals("followers")), offset, count))
				list.add(person(u, me));
			return list;
		} else if (action.equals("follow")) {
			User u = user(p(p, "follow_user_id"));
			if (u == null || u == me)
				return status(false, "This user can't be followed");
			boolean un = p(p, "action") != null && p(p, "action").toLowerCase(Locale.US).startsWith("un");
			if (un) {
				for (String[] f : new ArrayList<String[]>(follows))
					if (f[0].equals(me.id) && f[1].equals(u.id))
						follows.remove(f);
			} else if (!follows(me.id, u.id)) {
				follows.add(new String[] { me.id, u.id });
				notify(u, me, "1", null, me.name() + " started following you");
			}
			JsonObject s = status(true, un ? "Unfollowed" : "Following");
			s.addProperty("count", edges(u.id, true).size());
			return s;
		} else if (action.equals("searchusers")) {
			JsonArray list = new JsonArray();
			String key = p(p, "searchkey");
			for (User u : users)
				if (key != null && u != me && (u.name().toLowerCase(Locale.US).contains(key.trim().toLowerCase(Locale.US))
						|| key.trim().equalsIgnoreCase(u.email)))
					list.add(person(u, me));
			return list;
		} else if (action.equals("friendsusingmod")) {
			// no Facebook access here: the friends are the other users who signed in with Facebook
			List<User> friends = new ArrayList<User>();
			for (User u : users)
				if (u.fbId != null && u != me)
					friends.add(u);
			int limit = integer(p(p, "limit"), 100);
			JsonArray list = new JsonArray();
			for (User u : slice(friends, offset, limit)) {
				JsonObject f = new JsonObject();
				f.addProperty("id", u.id);
				f.addProperty("user_id", u.id);
				f.addProperty("name", u.name());
				f.addProperty("outfits", Integer.toString(visible(u.id).size()));
				f.addProperty("followers", Integer.toString(edges(u.id, true).size()));
				f.addProperty("profilePicUrl", image(u));
				list.add(f);
			}
			JsonObject o = new JsonObject();
			o.add("friends", list);
			o.addProperty("loadmore", offset + limit < friends.size());
			return o;
		} else if (action.equals("updateprofile")) {
			JsonObject d = parse(p(p, "profile_data"));
			if (d == null)
				return status(false, "Profile data missing");
			if (Catalogue.str(d, "first_name") != null)
				me.firstName = Catalogue.str(d, "first_name");
			if (Catalogue.str(d, "last_name") != null)
				me.lastName = Catalogue.str(d, "last_name");
			if (d.has("send_notifications"))
				me.sendNotifications = d.get("send_notifications").getAsInt();
			if (d.has("send_emails"))
				me.sendEmails = d.get("send_emails").getAsInt();
			return status(true, "Profile updated");
		} else if (action.equals("profileimageupload") || action.equals("deleteprofileimage")) {
			String url = action.startsWith("delete") ? null : store(p(p, "imagedata"));
			if (url == null && !action.startsWith("delete"))
				return status(false, "The image could not be read");
			me.profileImage = url;
			JsonObject s = status(true, null);
			s.addProperty("profile_image", image(me));
			s.addProperty("profile_small_image", image(me));
			return s;
		} else if (action.equals("coverimageupload") || action.equals("deletecoverimage")) {
			String url = action.startsWith("delete") ? null : store(p(p, "imagedata"));
			if (url == null && !action.startsWith("delete"))
				return status(false, "The image could not be read");
			me.coverImage = url;
			JsonObject s = status(true, null);
			s.addProperty("cover_image", cover(me));
			return s;
		} else if (action.equals("notificationlist")) {
			List<Notice> mine = new ArrayList<Notice>();
			for (Notice n : reversed(notices))
				if (n.owner.equals(me.id))
					mine.add(n);
			JsonArray list = new JsonArray();
			for (Notice n : slice(mine, offset, count))
				list.add(notice(n, me));
			return list;
		} else if (action.equals("markasread")) {
			for (Notice n : notices)
				if (n.id.equals(p(p, "notification_id")) && n.owner.equals(me.id)) {
					n.read = true;
					return status(true, null);
				}
			return status(false, "No such notification");
		} else if (action.equals("resetnotificationcount") || action.equals("notificationcount")) {
			if (action.startsWith("reset"))
				me.seenNotice = seq;
			JsonObject s = status(true, null);
			s.addProperty("count", unread(me));
			return s;
		} else if (action.equals("registerpushnotification")) {
			if (p(p, "token") == null)
				return status(false, "No registration id");
			me.pushId = p(p, "token");
			if (p(p, "device_id") != null)
				me.deviceId = p(p, "device_id");
			return status(true, "Device registered");
		} else if (action.equals("logout")) {
			me.pushId = null;
			me.token = null;
			JsonObject o = new JsonObject();
			o.addProperty("status", "1");
			o.addProperty("message", "Logged out");
			return o;
		}
		return wardrobeAction(action, p, me);
	}

	private JsonElement wardrobeAction(String action, Map<String, String> p, User me) {
		if (!WARDROBE_ACTIONS.contains(action))
			throw new Failure(404, "unknown action " + action);
		Wardrobe w = wardrobe(p(p, "wardrobe_id"));
		String name = p(p, "wardrobe_name") == null ? null : p(p, "wardrobe_name").trim();
		boolean taken = false;
		for (Wardrobe x : wardrobes)
			if (x.userId.equals(me.id) && x.name.equalsIgnoreCase(name) && x != w)
				taken = true;
		if (action.equals("wardrobeoutfits")) {
			List<Outfit> list = new ArrayList<Outfit>();
			for (Outfit o : visible())
				if (w != null && w.id.equals(o.wardrobeId))
					list.add(o);
			return outfits(list, me.id, showTags(p));
		} else if (action.equals("createwardrobe")) {
			JsonObject s = new JsonObject();
			s.addProperty("status", name != null && !taken);
			if (name != null && !taken) {
				w = new Wardrobe();
				w.id = newId();
				w.userId = me.id;
				w.name = name;
				wardrobes.add(w);
				s.addProperty("wardrobe_id", w.id);
			}
			return s;
		}
		if (w == null || !w.userId.equals(me.id))
			return status(false, "No such wardrobe");
		if (action.equals("editwardrobe")) {
			if (name == null || taken) {
				JsonObject s = status(false, "A wardrobe with this name exists");
				s.addProperty("code", 1);
				return s;
			}
			w.name = name;
			return status(true, "Wardrobe renamed");
		} else if (action.equals("removewardrobe")) {
			// its outfits go with it, into the owner's archive
			for (Outfit o : outfits)
				if (w.id.equals(o.wardrobeId)) {
					o.archived = true;
					o.wardrobeId = null;
				}
			wardrobes.remove(w);
			return status(true, "Wardrobe deleted");
		}
		Outfit o = outfit(p(p, "outfit_id"));
		if (o == null || !o.userId.equals(me.id) || o.archived)
			return status(false, "No such outfit");
		if (action.equals("addtowardrobe")) {
			o.wardrobeId = w.id;
			return status(true, "Added to wardrobe");
		}
		if (w.id.equals(o.wardrobeId))
			o.wardrobeId = null;
		return status(true, "Removed from wardrobe");
	}

	/** Stores a Base64 image (an optional data: prefix is skipped) and gives its URL, or null. */
	private String store(String base64) {
		if (base64 == null)
			return null;
		byte[] data;
		try {
			data = Base64.getMimeDecoder().decode(base64.substring(base64.indexOf(',') + 1));
		} catch (IllegalArgumentException e) {
			return null;
		}
		String ext = data.length > 8 && (data[0] & 0xff) == 0x89 && data[1] == 'P' ? "png"
				: data.length > 3 && (data[0] & 0xff) == 0xff && (data[1] & 0xff) == 0xd8 ? "jpg" : null;
		if (ext == null)
			return null;
		String name = "uploads/" + newId() + "." + ext;
		uploads.put(name, data);
		return url("/images/" + name);
	}

	private JsonElement outfitAction(String action, Map<String, String> p, User me, int offset, int count) {
		if (!OUTFIT_ACTIONS.contains(action))
			throw new Failure(404, "unknown action outfitapi/" + action);
		Outfit o = outfit(p.containsKey("outfitid") ? p(p, "outfitid") : p(p, "outfit_id"));
		if (action.equals("list")) {
			List<Outfit> list = p(p, "type") != null ? ranked(p(p, "type"), me.id) : visible();
			List<Outfit> hits = new ArrayList<Outfit>();
			for (Outfit x : list)
				if (p(p, "tag_id") == null || x.tags.contains(integer(p(p, "tag_id"), -1)))
					hits.add(x);
			return outfits(slice(hits, offset, count), me.id, showTags(p));
		} else if (action.equals("search")) {
			JsonObject c = p(p, "criteria") != null ? parse(p(p, "criteria")) : null;
			String keyword = c != null ? Catalogue.str(c, "keyword") : null;
			if (c != null) {
				offset = integer(Catalogue.str(c, "offset"), 0);
				count = integer(Catalogue.str(c, "count"), 12);
			}
			List<Outfit> hits = new ArrayList<Outfit>();
			for (Outfit x : visible())
				if (keyword == null || matches(x, keyword))
					hits.add(x);
			return outfits(slice(hits, offset, count), me.id, true);
		} else if (action.equals("saveoutfit")) {
			return save(me, parse(p(p, "saveData")));
		} else if (action.equals("draftoutfits")) {
			JsonArray list = new JsonArray();
			for (Outfit x : reversed(outfits))
				if (x.userId.equals(me.id) && !x.published && !x.archived)
					list.add(draft(x));
			return list;
		} else if (action.equals("gettags")) {
			List<Tag> sorted = new ArrayList<Tag>(tags);
			Collections.sort(sorted, new Comparator<Tag>() {
				public int compare(Tag a, Tag b) {
					return a.label.compareToIgnoreCase(b.label);
				}
			});
			JsonArray list = new JsonArray();
			for (Tag t : sorted)
				list.add(tag(t));
			return list;
		} else if (action.equals("getwardrobes")) {
			JsonArray list = new JsonArray();
			for (Wardrobe w : wardrobes)
				if (w.userId.equals(me.id))
					list.add(wardrobe(w, me));
			return list;
		} else if (action.equals("getarchive")) {
			JsonArray list = new JsonArray();
			for (Outfit x : reversed(outfits))
				if (x.archived && x.userId.equals(me.id)) {
					JsonObject j = new JsonObject();
					j.addProperty("file_name", x.image);
					j.addProperty("outfit_name", x.name);
					list.add(j);
				}
			return list;
		} else if (action.equals("productdetails")) {
			JsonObject product = catalogue.find(p(p, "id"));
			if (product == null)
				throw new Failure(404, "no such product");
			return catalogue.json(product);
		} else if (action.equals("alternateimages") || action.equals("alternateimageupload")) {
			JsonObject product = catalogue.find(p(p, "product_number"));
			if (action.equals("alternateimages")) {
				JsonArray list = new JsonArray();
				if (product != null)
					for (String url : catalogue.alternates(product))
						list.add(url);
				return list;
			}
			String url = product == null ? null : store(p(p, "imagedata"));
			if (url == null)
				return status(false, "The image could not be stored");
			if (!catalogue.uploads.containsKey(Catalogue.str(product, "id")))
				catalogue.uploads.put(Catalogue.str(product, "id"), new ArrayList<String>());
			catalogue.uploads.get(Catalogue.str(product, "id")).add(url);
			return status(true, "Image added");
		}
		// the rest act on one outfit the caller can see
		Comment c = null;
		for (Outfit x : outfits)
			for (Comment y : x.comments)
				if (y.id.equals(p(p, "comment_id"))) {
					c = y;
					o = x;
				}
		if (!viewable(o, me)) {
			if (action.equals("details") || action.equals("comments") || action.equals("postcomment"))
				throw new Failure(404, "no such outfit");
			return status(false, "No such outfit");
		}
		User owner = user(o.userId);
		if (action.equals("details")) {
			o.impressions++;
			return outfit(o, me.id, true);
		} else if (action.equals("comments")) {
			JsonArray list = new JsonArray();
			for (Comment x : slice(reversed(o.comments), offset, count))
				list.add(comment(x));
			JsonObject j = new JsonObject();
			j.addProperty("count", o.comments.size());
			j.add("comments", list);
			return j;
		} else if (action.equals("postcomment")) {
			if (p(p, "comment") == null)
				throw new Failure(400, "empty comment");
			c = new Comment();
			c.id = newId();
			c.userId = me.id;
			c.text = p(p, "comment");
			c.createdAt = now();
			o.comments.add(c);
			notify(owner, me, "3", o, me.name() + " commented on " + o.name);
			return comment(c);
		} else if (action.equals("wow")) {
			boolean un = p(p, "action") != null && p(p, "action").toLowerCase(Locale.US).startsWith("un");
			if (un)
				o.wows.remove(me.id);
			else if (o.wows.add(me.id))
				notify(owner, me, "2", o, me.name() + " wowed " + o.name);
			JsonObject s = status(true, null);
			s.addProperty("count", o.wows.size());
			return s;
		}
		if (c == null)
			return status(false, "No such comment");
		if (action.equals("editcomment")) {
			if (!c.userId.equals(me.id) || p(p, "comment") == null)
				return status(false, "Only its author can edit a comment");
			c.text = p(p, "comment");
			return status(true, "Comment edited");
		} else if (action.equals("deletecomment")) {
			if (!c.userId.equals(me.id) && owner != me)
				return status(false, "This comment can't be deleted by you");
			o.comments.remove(c);
			return status(true, "Comment deleted");
		}
		c.reports.add(me.id);
		return status(true, "Comment reported");
	}

	private boolean matches(Outfit o, String keyword) {
		StringBuilder text = new StringBuilder(o.name + " " + user(o.userId).name());
		for (int id : o.tags)
			text.append(' ').append(tag(id).label);
		String lower = text.toString().toLowerCase(Locale.US);
		for (String word : keyword.toLowerCase(Locale.US).split("\\s+"))
			if (!lower.contains(word))
				return false;
		return true;
	}

	/** saveoutfit: creates or updates the caller's outfit from OutfitDesign JSON; a draft unless publish. */
	private JsonObject save(User me, JsonObject d) {
		JsonObject result = new JsonObject();
		Outfit o = d == null ? null : outfit(Catalogue.str(d, "outfit_id"));
		if (d == null || (o != null && !o.userId.equals(me.id))) {
			result.addProperty("status", 0);
			return result;
		}
		if (o == null || o.archived) {
			o = new Outfit();
			o.id = newId();
			o.userId = me.id;
			outfits.add(o);
		}
		if (Catalogue.str(d, "outfit_name") != null)
			o.name = Catalogue.str(d, "outfit_name");
		o.products = new JsonArray();
		double sum = 0;
		if (d.get("objects") != null && d.get("objects").isJsonArray())
			for (JsonElement e : d.getAsJsonArray("objects"))
				if (e.isJsonObject()) {
					JsonObject item = product(e.getAsJsonObject());
					sum += number(Catalogue.str(item, "price"), 0);
					o.products.add(item);
				}
		o.image = o.products.size() > 0 ? Catalogue.str(o.products.get(0), "src") : url("/images/grey.png");
		Wardrobe w = wardrobe(Catalogue.str(d, "wardrobe"));
		if (w != null && w.userId.equals(me.id))
			o.wardrobeId = w.id;
		o.tags.clear();
		if (d.get("tags") != null && d.get("tags").isJsonArray())
			for (JsonElement t : d.getAsJsonArray("tags")) {
				int id = t.isJsonNull() || t.getAsString().trim().length() == 0 ? 0 : tagFor(t.getAsString());
				if (id != 0 && !o.tags.contains(id))
					o.tags.add(id);
			}
		double total = d.has("total_price") ? d.get("total_price").getAsDouble() : 0;
		o.totalPrice = String.format(Locale.US, "%.2f", total > 0 ? total : sum);
		o.updatedAt = now();
		if (d.has("publish") && d.get("publish").getAsBoolean() && !o.published) {
			o.published = true;
			o.publishedAt = now();
			o.publishSeq = ++seq;
		}
		result.addProperty("status", 1);
		result.add("outfit", outfit(o, me.id, true));
		return result;
	}

	/** One design object: the catalogue product it names, with the layout fields as sent. */
	private JsonObject product(JsonObject sent) {
		String pid = Catalogue.str(sent, "pid") != null ? Catalogue.str(sent, "pid") : Catalogue.str(sent, "id");
		JsonObject known = catalogue.find(pid);
		JsonObject item = known != null ? catalogue.json(known) : new JsonObject();
		for (Map.Entry<String, JsonElement> field : sent.entrySet())
			if (!ANDROID_FIELDS.contains(field.getKey()) && !field.getValue().isJsonNull())
				item.add(field.getKey(), field.getValue());
		if (!item.has("pid"))
			item.addProperty("pid", pid);
		if (!item.has("pname"))
			item.addProperty("pname", Catalogue.str(item, "name"));
		if (!item.has("src"))
			item.addProperty("src", Catalogue.str(item, item.has("original_image_url") ? "original_image_url" : "image_url"));
		return item;
	}

	/** OutfitDraft: id and outfit_data, plus what the designer needs to reopen it. */
	private JsonObject draft(Outfit o) {
		JsonObject j = new JsonObject();
		j.addProperty("id", o.id);
		j.add("outfit_data", o.products.deepCopy());
		j.addProperty("outfit_name", o.name);
		j.addProperty("image", o.image);
		JsonArray ids = new JsonArray();
		for (int id : o.tags)
			ids.add(Integer.toString(id));
		j.add("tags", ids);
		j.addProperty("wardrobe", o.wardrobeId);
		j.addProperty("total_price", number(o.totalPrice, 0));
		j.addProperty("updated_at", o.updatedAt);
		return j;
	}

	/** Published outfits for a feed type: LATEST, FOLLOW, TAGS (by tag popularity) or MAGIC (by interest). */
	private List<Outfit> ranked(String type, final String viewer) {
		List<Outfit> list = visible();
		final Map<Integer, Integer> tagUse = new HashMap<Integer, Integer>();
		final Set<Integer> liked = new HashSet<Integer>();
		for (Outfit o : list)
			for (int id : o.tags) {
				tagUse.put(id, tagUse.containsKey(id) ? tagUse.get(id) + 1 : 1);
				if (o.userId.equals(viewer) || o.wows.contains(viewer))
					liked.add(id);
			}
		List<Outfit> result = new ArrayList<Outfit>();
		for (Outfit o : list)
			if ("FOLLOW".equalsIgnoreCase(type) ? follows(viewer, o.userId) : !"TAGS".equalsIgnoreCase(type) || !o.tags.isEmpty())
				result.add(o);
		if ("TAGS".equalsIgnoreCase(type) || "MAGIC".equalsIgnoreCase(type)) {
			final boolean magic = "MAGIC".equalsIgnoreCase(type);
			final Map<Outfit, Integer> score = new HashMap<Outfit, Integer>();
			for (Outfit o : result) {
				int s = 0;
				for (int id : o.tags)
					s += magic ? (liked.contains(id) ? 5 : 0) : tagUse.get(id);
				if (magic)
					s += 3 * o.wows.size() + 2 * o.comments.size() + o.impressions + (follows(viewer, o.userId) ? 10 : 0);
				score.put(o, s);
			}
			Collections.sort(result, new Comparator<Outfit>() {
				public int compare(Outfit a, Outfit b) {
					return score.get(b) - score.get(a);
				}
			});
		}
		return result;
	}

	/** smartfeed/feed/outfit: no token; the viewer is user_id. */
	private JsonElement feed(String action, Map<String, String> p) {
		if (!action.equals("feed/outfit"))
			throw new Failure(404, "unknown action " + action);
		String viewer = p(p, "user_id");
		JsonArray list = new JsonArray();
		for (Outfit o : slice(ranked(p(p, "type"), viewer), integer(p(p, "start"), 0), integer(p(p, "count"), 12))) {
			JsonObject j = outfit(o, viewer, true);
			j.addProperty("userId", o.userId);
			j.addProperty("userName", user(o.userId).name());
			j.addProperty("name", o.name);
			j.addProperty("profileImageUrl", image(user(o.userId)));
			j.addProperty("price", o.totalPrice);
			j.addProperty("wowedByUser", viewer != null && o.wows.contains(viewer));
			j.addProperty("wows", o.wows.size());
			j.addProperty("views", o.impressions);
			list.add(j);
		}
		return list;
	}

	private JsonElement messageAction(String action, Map<String, String> p, User me, int offset, int count) {
		if (action.equals("list")) {
			// the latest message with each other user, most recent conversation first
			Map<String, Message> latest = new LinkedHashMap<String, Message>();
			for (Message m : messages)
				if (m.from.equals(me.id) || m.to.equals(me.id)) {
					String other = m.from.equals(me.id) ? m.to : m.from;
					latest.remove(other);
					latest.put(other, m);
				}
			JsonArray list = new JsonArray();
			for (String other : reversed(new ArrayList<String>(latest.keySet()))) {
				User u = user(other);
				int unread = 0;
				for (Message m : messages)
					if (m.from.equals(other) && m.to.equals(me.id) && !m.read)
						unread++;
				JsonObject j = new JsonObject();
				j.addProperty("id", other);
				j.addProperty("to_customer_id", other);
				j.addProperty("to_customer_name", u.name());
				j.addProperty("to_customer_profile_img", image(u));
				j.addProperty("recent_message", latest.get(other).text);
				j.addProperty("updated_at", latest.get(other).createdAt);
				j.addProperty("unread_count", unread);
				j.addProperty("block_status", me.blocked.contains(other) ? 1 : 0);
				list.add(j);
			}
			return list;
		} else if (action.equals("messages")) {
			String other = p(p, "to_customer_id");
			List<Message> talk = new ArrayList<Message>();
			for (Message m : reversed(messages))
				if ((m.from.equals(me.id) && m.to.equals(other)) || (m.from.equals(other) && m.to.equals(me.id)))
					talk.add(m);
			JsonArray list = new JsonArray();
			for (Message m : slice(talk, offset, count))
				list.add(message(m));
			return list;
		} else if (action.equals("sendmessage")) {
			User to = user(p(p, "to_customer_id"));
			if (p(p, "from_customer_id") != null && !p(p, "from_customer_id").equals(me.id))
				return status(false, "The sender is not the signed-in user");
			if (to == null || to == me || p(p, "message") == null)
				return status(false, "The message could not be sent");
			if (me.blocked.contains(to.id) || to.blocked.contains(me.id))
				return status(false, "Messages between you and " + to.name() + " are blocked");
			Message m = new Message();
			m.id = newId();
			m.from = me.id;
			m.to = to.id;
			m.text = p(p, "message");
			m.createdAt = now();
			messages.add(m);
			notify(to, me, "5", null, me.name() + ": " + m.text, "MESSAGE");
			return status(true, "Message sent");
		} else if (action.equals("setasreadall") || action.equals("setasread")) {
			for (Message m : messages)
				if (m.to.equals(me.id) && (action.equals("setasread") ? m.id.equals(p(p, "message_id"))
						: m.from.equals(p(p, "from_customer_id"))))
					m.read = true;
			return status(true, null);
		} else if (action.equals("blockuser")) {
			User u = user(p(p, "block_user_id"));
			if (u == null || u == me)
				return status(false, "This user can't be blocked");
			me.blocked.add(u.id);
			return status(true, u.name() + " is blocked");
		} else if (action.equals("unblockuser")) {
			me.blocked.remove(p(p, "unblock_user_id"));
			return status(true, "Unblocked");
		}
		throw new Failure(404, "unknown action " + action);
	}

	private JsonElement productAction(String action, Map<String, String> p) {
		if (action.equals("discovercategories"))
			return catalogue.categories();
		if (action.equals("getsearchfacets"))
			return catalogue.facets();
		if (action.equals("searchproductsnew")) {
			JsonObject criteria = parse(p(p, "criteria"));
			return catalogue.search(criteria == null ? new JsonObject() : criteria);
		}
		if (action.equals("trendingproducts")) {
			Map<String, Integer> usage = new HashMap<String, Integer>();
			for (Outfit o : visible())
				for (JsonElement item : o.products) {
					JsonObject known = catalogue.find(Catalogue.str(item, "pid"));
					String id = known == null ? Catalogue.str(item, "pid") : Catalogue.str(known, "id");
					usage.put(id, usage.containsKey(id) ? usage.get(id) + 1 : 1);
				}
			return catalogue.trending(gender(p(p, "category")), usage);
		}
		if (action.equals("newarrivals"))
			return catalogue.newArrivals(gender(p(p, "gender")));
		if (action.equals("shopbanner")) {
			JsonObject banner = catalogue.banner(gender(p(p, "gender")));
			if (banner == null)
				throw new Failure(404, "no banner");
			return banner;
		}
		throw new Failure(404, "unknown action productapi/" + action);
	}
}
