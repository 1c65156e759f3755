/*
 * Small working replacement for the market web API that the app calls, which can't be had here.
 * It answers GET /Api/Market.GetApps and GET /Api/Market.GetFeaturedCategoriesApps from
 * market.json, wrapped as ApiResult JSON (data, isError, error), and serves the icon and
 * screenshot URLs of that data from the PNG files beside it (/images/NAME.png).
 * Start it alone from the project's root as the README says; the tests start it in-process.
 */
package market;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MarketServer {

	public static final int PORT = 8765;

	/** The path and query of every API request, in the order they came. */
	public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	/** The only appID the API accepts; read from market.json. */
	public volatile int appID;

	private final Path dir;
	private final List<JsonObject> apps = new ArrayList<>();
	private final HttpServer server;

	private MarketServer(Path dir, int port) throws IOException {
		this.dir = dir;
		JsonObject data = new Gson().fromJson(new String(Files.readAllBytes(dir.resolve("market.json")), StandardCharsets.UTF_8), JsonObject.class);
		appID = data.get("AppID").getAsInt();
		for (JsonElement app : data.getAsJsonArray("Apps"))
			apps.add(app.getAsJsonObject());
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/Api/", this::answerApi);
		server.createContext("/images/", this::answerImage);
		server.start();
	}

	public static MarketServer start(Path dir, int port) throws IOException {
		return new MarketServer(dir, port);
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		start(Paths.get(args.length > 0 ? args[0] : "stubs/market"), PORT);
		System.out.println("Market API on http://127.0.0.1:" + PORT);
	}

	private void answerApi(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String query = exchange.getRequestURI().getRawQuery();
		requests.add(path + "?" + query);
		JsonObject result = new JsonObject();
		try {
			Map<String, Integer> params = parse(query);
			if (params.get("appID") == null || params.get("appID") != appID)
				throw new IllegalArgumentException("Unknown appID " + params.get("appID"));
			if (path.equals("/Api/Market.GetApps"))
				result.add("data", getApps(params));
			else if (path.equals("/Api/Market.GetFeaturedCategoriesApps"))
				result.add("data", getFeaturedCategoriesApps(params));
			else
				throw new IllegalArgumentException("Unknown method " + path);
			result.addProperty("isError", false);
		} catch (RuntimeException e) {
			result.add("data", null);
			result.addProperty("isError", true);
			result.addProperty("error", e.getMessage());
		}
		send(exchange, 200, "application/json", new Gson().toJson(result).getBytes(StandardCharsets.UTF_8));
	}

	private JsonObject getApps(Map<String, Integer> params) {
		int main = params.get("mainCategoryID"), category = params.get("categoryID");
		List<JsonObject> found = new ArrayList<>();
		boolean knownMain = main == 0, knownCategory = category == 0;
		for (JsonObject app : apps) {
			boolean inMain = main == 0 || app.get("MainCategoryID").getAsInt() == main;
			boolean inCategory = category == 0 || app.get("CategoryID").getAsInt() == category;
			knownMain |= inMain;
			knownCategory |= inMain && inCategory;
			if (inMain && inCategory)
				found.add(app);
		}
		if (!knownMain || !knownCategory)
			throw new IllegalArgumentException("Unknown category " + main + "/" + category);
		return page(found, params, "TotalApps", "Apps");
	}

	private JsonObject getFeaturedCategoriesApps(Map<String, Integer> params) {
		Map<Integer, JsonObject> categories = new LinkedHashMap<>();
		for (JsonObject app : apps) {
			if (!app.has("FeaturedCategoryID"))
				continue;
			int id = app.get("FeaturedCategoryID").getAsInt();
			JsonObject category = categories.get(id);
			if (category == null) {
				category = new JsonObject();
				category.addProperty("FeaturedCategoryID", id);
				category.add("FeaturedCategoryName", app.get("FeaturedCategoryName"));
				category.add("Apps", new JsonArray());
				categories.put(id, category);
			}
			category.getAsJsonArray("Apps").add(app);
		}
		return page(new ArrayList<>(categories.values()), params, "TotalFeaturedCategoriesApps", "FeaturedCategoryAppsList");
	}

	/**
	 * The count of all items and the items of page pageNumber (from 1) of pageSize items; null, so
	 * no data, for a size or number below 1.
	 */
	private static JsonObject page(List<JsonObject> items, Map<String, Integer> params, String totalKey, String listKey) {
		int size = params.get("pageSize"), number = params.get("pageNumber");
		if (size < 1 || number < 1)
			return null;
		JsonArray page = new JsonArray();
		for (int i = (number - 1) * size; i < Math.min(items.size(), number * size); i++)
			page.add(items.get(i));
		JsonObject data = new JsonObject();
		data.addProperty(totalKey, items.size());
		data.add(listKey, page);
		return data;
	}

	private static Map<String, Integer> parse(String query) {
		Map<String, Integer> params = new HashMap<>();
		for (String pair : (query == null ? "" : query).split("&")) {
			String[] nameValue = pair.split("=", 2);
			if (nameValue.length == 2)
				params.put(nameValue[0], Integer.valueOf(nameValue[1]));
		}
		return params;
	}

	private void answerImage(HttpExchange exchange) throws IOException {
		Path file = dir.resolve(Paths.get(exchange.getRequestURI().getPath()).getFileName().toString());
		if (Files.isRegularFile(file) && file.toString().endsWith(".png"))
			send(exchange, 200, "image/png", Files.readAllBytes(file));
		else
			send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
