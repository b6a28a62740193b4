// Stand-in for the app's server: its product catalogue, read from ../catalogue.json.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;

/**
 * Shop catalogue of the backend stand-in: reads stubs/backend/catalogue.json and answers the
 * product actions (search with facets, details, categories, trending, new arrivals, banners).
 */
class Catalogue {

	private final Backend backend;
	private final JsonObject data;
	private final Map<String, JsonObject> products = new LinkedHashMap<String, JsonObject>();
	private final Map<Integer, JsonObject> categories = new HashMap<Integer, JsonObject>();
	private final Map<Integer, String> genders = new HashMap<Integer, String>();
	// product id -> URLs of alternate images uploaded by users
	final Map<String, List<String>> uploads = new HashMap<String, List<String>>();

	Catalogue(Backend backend, File file) throws IOException {
		this.backend = backend;
		Reader reader = new InputStreamReader(new FileInputStream(file), "UTF-8");
		try {
			data = JsonParser.parseReader(reader).getAsJsonObject();
		} finally {
			reader.close();
		}
		for (JsonElement root : data.getAsJsonArray("categories")) {
			String gender = str(root, "name");
			index(root.getAsJsonObject(), gender);
			for (JsonElement child : children(root.getAsJsonObject()))
				index(child.getAsJsonObject(), gender);
		}
		for (JsonElement p : data.getAsJsonArray("products"))
			products.put(str(p, "id"), p.getAsJsonObject());
	}

	/** The tags a fresh server starts with. */
	JsonArray tags() {
		return data.getAsJsonArray("tags");
	}

	private void index(JsonObject category, String gender) {
		categories.put(category.get("id").getAsInt(), category);
		genders.put(category.get("id").getAsInt(), gender);
	}

	private static JsonArray children(JsonObject category) {
		return category.has("children") ? category.getAsJsonArray("children") : new JsonArray();
	}

	static String str(JsonElement o, String key) {
		JsonElement e = o.getAsJsonObject().get(key);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}

	private String colourImage(String colour) {
		for (JsonElement c : data.getAsJsonArray("colors"))
			if (str(c, "color").equalsIgnoreCase(colour))
				return backend.url("/images/" + str(c, "image") + ".png");
		return backend.url("/images/grey.png");
	}

	private String colourCode(JsonObject p) {
		for (JsonElement c : data.getAsJsonArray("colors"))
			if (str(c, "color").equalsIgnoreCase(str(p, "color")))
				return str(c, "code");
		return "";
	}

	String gender(JsonObject p) {
		return genders.get(p.get("category").getAsInt());
	}

	private static double price(JsonObject p) {
		return p.get("price").getAsDouble();
	}

	/** A product by id or by sku, or null. */
	JsonObject find(String id) {
		if (id == null)
			return null;
		if (products.containsKey(id))
			return products.get(id);
		for (JsonObject p : products.values())
			if (id.equals(str(p, "sku")))
				return p;
		return null;
	}

	List<String> alternates(JsonObject p) {
		List<String> list = new ArrayList<String>();
		if (p.has("alternates"))
			for (JsonElement c : p.getAsJsonArray("alternates"))
				list.add(backend.url("/images/" + c.getAsString() + ".png"));
		if (uploads.containsKey(str(p, "id")))
			list.addAll(uploads.get(str(p, "id")));
		return list;
	}

	/** The product as the app's MODProduct reads it. */
	JsonObject json(JsonObject p) {
		JsonObject o = new JsonObject();
		String image = colourImage(str(p, "color"));
		int category = p.get("category").getAsInt();
		o.addProperty("id", str(p, "id"));
		o.addProperty("sku", str(p, "sku"));
		o.addProperty("name", str(p, "name"));
		o.addProperty("description", str(p, "description"));
		o.addProperty("brand", str(p, "brand"));
		o.addProperty("store", str(p, "store"));
		o.addProperty("price", String.format(Locale.US, "%.2f", price(p)));
		o.addProperty("affiliate_url", backend.url("/buy/" + str(p, "id")));
		o.addProperty("thumb_url", image);
		o.addProperty("image_url", image);
		o.addProperty("original_image_url", image);
		JsonArray cats = new JsonArray();
		cats.add(Integer.toString(category));
		cats.add(rootId(p));
		o.add("categories", cats);
		JsonArray alternates = new JsonArray();
		for (String url : alternates(p))
			alternates.add(url);
		o.add("alternateImages", alternates);
		o.addProperty("new_arrival", flag(p, "new_arrival"));
		o.addProperty("best_seller", flag(p, "best_seller"));
		o.addProperty("pre_order", flag(p, "pre_order"));
		return o;
	}

	private static boolean flag(JsonObject p, String name) {
		return p.has(name) && p.get(name).getAsBoolean();
	}

	/** Men and Women with their children, as MODCategory reads them. */
	JsonArray categories() {
		JsonArray roots = new JsonArray();
		for (JsonElement root : data.getAsJsonArray("categories"))
			roots.add(category(root.getAsJsonObject()));
		return roots;
	}

	private JsonObject category(JsonObject c) {
		JsonObject o = new JsonObject();
		o.addProperty("id", c.get("id").getAsInt());
		o.addProperty("name", str(c, "name"));
		o.addProperty("imageurl", backend.url("/images/" + str(c, "image") + ".png"));
		JsonArray kids = new JsonArray();
		for (JsonElement child : children(c))
			kids.add(category(child.getAsJsonObject()));
		o.add("children", kids);
		return o;
	}

	private static List<String> list(JsonObject c, String key) {
		List<String> list = new ArrayList<String>();
		JsonElement e = c.get(key);
		if (e != null && e.isJsonArray())
			for (JsonElement item : e.getAsJsonArray())
				list.add(item.getAsString().toUpperCase(Locale.US));
		else if (e != null && !e.isJsonNull() && e.getAsString().length() > 0)
			list.add(e.getAsString().toUpperCase(Locale.US));
		return list;
	}

	private static String opt(JsonObject c, String key) {
		String s = c.has(key) ? str(c, key) : null;
		return s == null || s.trim().length() == 0 ? null : s.trim();
	}

	private boolean matches(JsonObject p, String keyword) {
		JsonObject category = categories.get(p.get("category").getAsInt());
		String text = (str(p, "name") + " " + str(p, "brand") + " " + str(p, "store") + " " + str(p, "color") + " "
				+ str(p, "style") + " " + str(p, "description") + " " + str(category, "name") + " " + gender(p))
				.toLowerCase(Locale.US);
		for (String word : keyword.toLowerCase(Locale.US).split("\\s+"))
			if (word.length() > 0 && !text.contains(word))
				return false;
		return true;
	}

	/** "low,high" where a high of 0 means no upper bound. */
	private static boolean inPrice(JsonObject p, String range) {
		String[] parts = range.split(",");
		double low = Backend.number(parts[0], 0);
		double high = parts.length > 1 ? Backend.number(parts[1], 0) : 0;
		return price(p) >= low && (high == 0 || price(p) < high);
	}

	/** searchproductsnew: criteria as DiscoverSearchParams sends them; styles of the matches. */
	JsonObject search(JsonObject c) {
		String keyword = opt(c, "keyword");
		String gender = opt(c, "gender");
		String category = opt(c, "category_id");
		String price = opt(c, "price");
		String offer = opt(c, "offer");
		String sort = opt(c, "price_sort");
		// DiscoverCategoriesFragment sends a category name as the gender
		if (!"Men".equals(gender) && !"Women".equals(gender))
			gender = null;
		if ("0".equals(category))
			category = null;
		List<String> brands = list(c, "brand");
		List<String> colours = list(c, "color");
		List<String> stores = list(c, "store");
		List<String> styles = list(c, "style");
		TreeSet<String> found = new TreeSet<String>();
		List<JsonObject> hits = new ArrayList<JsonObject>();
		for (JsonObject p : products.values()) {
			if (gender != null && !gender.equals(gender(p)))
				continue;
			if (category != null && !category.equals(str(p, "category")) && !category.equals(rootId(p)))
				continue;
			if (keyword != null && !matches(p, keyword))
				continue;
			if (price != null && !inPrice(p, price))
				continue;
			if (offer != null && !flag(p, offer))
				continue;
			if (!brands.isEmpty() && !brands.contains(str(p, "brand").toUpperCase(Locale.US)))
				continue;
			if (!stores.isEmpty() && !stores.contains(str(p, "store").toUpperCase(Locale.US)))
				continue;
			if (!colours.isEmpty() && !colours.contains(colourCode(p).toUpperCase(Locale.US)))
				continue;
			found.add(str(p, "style"));
			if (!styles.isEmpty() && !styles.contains(str(p, "style").toUpperCase(Locale.US)))
				continue;
			hits.add(p);
		}
		if ("asc".equalsIgnoreCase(sort) || "desc".equalsIgnoreCase(sort)) {
			final int sign = "asc".equalsIgnoreCase(sort) ? 1 : -1;
			Collections.sort(hits, new Comparator<JsonObject>() {
				public int compare(JsonObject a, JsonObject b) {
					return sign * Double.compare(price(a), price(b));
				}
			});
		}
		int offset = (int) Backend.number(opt(c, "offset"), 0);
		int limit = (int) Backend.number(opt(c, "limit"), 15);
		JsonArray page = new JsonArray();
		for (int i = offset; i < hits.size() && i < offset + limit; i++)
			page.add(json(hits.get(i)));
		JsonArray styleList = new JsonArray();
		for (String s : found)
			styleList.add(s);
		JsonObject result = new JsonObject();
		result.add("products", page);
		result.add("styles", styleList);
		return result;
	}

	private String rootId(JsonObject p) {
		for (JsonElement root : data.getAsJsonArray("categories"))
			if (str(root, "name").equals(gender(p)))
				return str(root, "id");
		return null;
	}

	JsonObject facets() {
		JsonObject o = new JsonObject();
		o.add("brands", data.get("brands"));
		o.add("stores", data.get("stores"));
		JsonArray colours = new JsonArray();
		for (JsonElement c : data.getAsJsonArray("colors")) {
			JsonObject colour = new JsonObject();
			colour.addProperty("color", str(c, "color"));
			colour.addProperty("code", str(c, "code"));
			colours.add(colour);
		}
		o.add("colors", colours);
		return o;
	}

	/** The gender's products, most used in published outfits first, best sellers next. */
	JsonArray trending(String gender, final Map<String, Integer> usage) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject p : products.values())
			if (gender == null || gender.equals(gender(p)))
				list.add(p);
		Collections.sort(list, new Comparator<JsonObject>() {
			public int compare(JsonObject a, JsonObject b) {
				int ua = usage.containsKey(str(a, "id")) ? usage.get(str(a, "id")) : 0;
				int ub = usage.containsKey(str(b, "id")) ? usage.get(str(b, "id")) : 0;
				if (ua != ub)
					return ub - ua;
				return Boolean.compare(flag(b, "best_seller"), flag(a, "best_seller"));
			}
		});
		JsonArray result = new JsonArray();
		for (int i = 0; i < list.size() && i < 10; i++)
			result.add(json(list.get(i)));
		return result;
	}

	JsonArray newArrivals(String gender) {
		JsonArray result = new JsonArray();
		for (JsonObject p : products.values())
			if (flag(p, "new_arrival") && (gender == null || gender.equals(gender(p))))
				result.add(json(p));
		return result;
	}

	JsonObject banner(String gender) {
		for (JsonElement b : data.getAsJsonArray("banners")) {
			if (gender == null || gender.equals(str(b, "gender"))) {
				JsonObject o = new JsonObject();
				o.addProperty("shop_banner_image", backend.url("/images/" + str(b, "image") + ".png"));
				o.addProperty("shop_banner_url", backend.url("/shop/" + str(b, "gender")));
				return o;
			}
		}
		return null;
	}

	/** The page a banner opens: the banner's offer for its gender. */
	String shopPage(String gender) {
		StringBuilder html = new StringBuilder();
		for (JsonElement b : data.getAsJsonArray("banners")) {
			if (!str(b, "gender").equals(gender))
				continue;
			html.append("<h1>").append(Backend.escape(str(b, "title"))).append("</h1><ul>");
			for (JsonObject p : products.values())
				if (gender.equals(gender(p)) && flag(p, str(b, "offer")))
					html.append(item(p));
			html.append("</ul>");
		}
		return html.length() == 0 ? null : html.toString();
	}

	/** The page a buy link opens: the product at its store. */
	String buyPage(String id) {
		JsonObject p = products.get(id);
		if (p == null)
			return null;
		return "<h1>" + Backend.escape(str(p, "store")) + "</h1><ul>" + item(p) + "</ul><p>"
				+ Backend.escape(str(p, "description")) + "</p>";
	}

	private String item(JsonObject p) {
		return "<li><img src=\"" + colourImage(str(p, "color")) + "\"> " + Backend.escape(str(p, "brand")) + " "
				+ Backend.escape(str(p, "name")) + " $" + String.format(Locale.US, "%.2f", price(p)) + "</li>";
	}
}
