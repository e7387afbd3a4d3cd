// Stand-in for the game's remote PHP API (the host PostRequestTask posts to under the `lottery.api`
// base): a local HTTP server on the JDK's com.sun.net.httpserver that answers every *.php path the
// game posts to from state kept in memory, and the products from stubs/products.json.
package com.sysavel.desktop;

import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class GameServerStandIn {
	/** Coins a new user starts with on the server. */
	public static final long STARTING_COINS = 500;
	/** The products file, relative to the project directory (the working directory of runs and tests). */
	public static final Path PRODUCTS_FILE = Paths.get("stubs", "products.json");

	private final HttpServer server;
	private final Path productsFile;
	// Server ids start above the 54 machine opponents, which the game keys "1" to "54".
	private long nextUserId = 1001;
	private final Map<String, String> userIdByEmail = new HashMap<>();
	private final Map<String, Long> coinsByUserId = new HashMap<>();
	private final Map<String, List<Map<String, String>>> recordsByUserId = new HashMap<>();
	private final Map<String, String> userIdByDeviceKey = new LinkedHashMap<>();
	private final Map<String, String> pushIdByDeviceKey = new HashMap<>();
	private final Map<String, Map<String, String>> socialLoginByUserId = new HashMap<>();
	private final Set<String> lotMexInstalled = new HashSet<>();
	private final List<String> requests = new ArrayList<>();

	private GameServerStandIn(Path productsFile) throws IOException {
		this.productsFile = productsFile;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
	}

	/** Starts a server on a free local port, serving the products of stubs/products.json. */
	public static GameServerStandIn start() throws IOException {
		return start(PRODUCTS_FILE);
	}

	public static GameServerStandIn start(Path productsFile) throws IOException {
		GameServerStandIn s = new GameServerStandIn(productsFile);
		s.server.start();
		return s;
	}

	public void stop() {
		server.stop(0);
	}

	public int port() {
		return server.getAddress().getPort();
	}

	/** The API base the game appends paths to (the value for `lottery.api`). */
	public String baseUrl() {
		return "http://127.0.0.1:" + port() + "/";
	}

	// ---- state read by tests ----

	/** The user id an email is registered under, or null. */
	public synchronized String userId(String email) {
		return userIdByEmail.get(email);
	}

	/** The coins stored for a user id, or null for an unknown user. */
	public synchronized Long coins(String userId) {
		return coinsByUserId.get(userId);
	}

	/** Registers a user with the given emails and coins, as an earlier session would have; returns its id. */
	public synchronized String addUser(long coins, String... emails) {
		String id = String.valueOf(nextUserId++);
		coinsByUserId.put(id, coins);
		for (String email : emails) userIdByEmail.put(email, id);
		return id;
	}

	/** Game records uploaded for a user, each as its fields (fecha, idMedio, result, money...). */
	public synchronized List<Map<String, String>> records(String userId) {
		return new ArrayList<>(recordsByUserId.getOrDefault(userId, List.of()));
	}

	/** Device keys sent at login, each with the user id it belongs to. */
	public synchronized Map<String, String> devices() {
		return new LinkedHashMap<>(userIdByDeviceKey);
	}

	/** The push id registered for a device key, or null. */
	public synchronized String pushId(String keyDevice) {
		return pushIdByDeviceKey.get(keyDevice);
	}

	/** The last social login posted for a user id (email, nombre, idRedSocial, redSocial), or null. */
	public synchronized Map<String, String> socialLogin(String userId) {
		return socialLoginByUserId.get(userId);
	}

	public synchronized boolean isLotMexInstalled(String userId) {
		return lotMexInstalled.contains(userId);
	}

	/** The paths posted so far, in order. */
	public synchronized List<String> requests() {
		return new ArrayList<>(requests);
	}

	// ---- HTTP ----

	private void handle(HttpExchange exchange) throws IOException {
		String reply;
		int status = 200;
		try (InputStream in = exchange.getRequestBody()) {
			String path = exchange.getRequestURI().getPath();
			Map<String, String> params = parseForm(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			reply = answer(path.substring(path.lastIndexOf('/') + 1), params);
			if (reply == null) {
				status = 404;
				reply = "Not Found";
			}
		} catch (RuntimeException | IOException e) {
			status = 500;
			reply = "ERROR " + e;
		}
		byte[] body = reply.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static Map<String, String> parseForm(String body) {
		Map<String, String> params = new HashMap<>();
		for (String pair : body.split("&")) {
			if (pair.isEmpty()) continue;
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		return params;
	}

	private synchronized String answer(String name, Map<String, String> p) throws IOException {
		requests.add(name);
		switch (name) {
		case "InsertMultiPlatformLogin.php":
			return login(p);
		case "actualizaMonedasUsuario.php": {
			String id = p.get("idUser");
			if (!coinsByUserId.containsKey(id)) return "ERROR usuario desconocido: " + id;
			coinsByUserId.put(id, Long.parseLong(p.get("money")));
			return "OK";
		}
		case "recibeBitacoraDeJuegos.php": {
			String id = p.get("idUsuario");
			if (!coinsByUserId.containsKey(id)) return "ERROR usuario desconocido: " + id;
			List<Map<String, String>> list = recordsByUserId.computeIfAbsent(id, k -> new ArrayList<>());
			for (JsonValue record : new JsonReader().parse(p.get("jsonBitacora"))) {
				Map<String, String> fields = new LinkedHashMap<>();
				for (JsonValue field : record) {
					// libGDX's Json names the element type in a "class" field; it is not a record field.
					if (!"class".equals(field.name)) fields.put(field.name, field.asString());
				}
				list.add(fields);
			}
			return "OK";
		}
		case "registerDevice.php": {
			String key = p.get("keyDevice");
			// The owner a login gave the device stays; the game may post before its login reply.
			userIdByDeviceKey.putIfAbsent(key, p.get("idLogin"));
			pushIdByDeviceKey.put(key, p.get("iddevice"));
			return pushIdByDeviceKey.get(key);
		}
		case "setInstallLotMex.php":
			lotMexInstalled.add(p.get("idUsuario"));
			return "OK";
		case "generaPayload.php":
			// the developer payload a purchase carries: names the user and the product
			return "payload-" + p.get("idUsuario") + "-" + p.get("idProducto");
		case "insertaInfoRedSocial.php": {
			Map<String, String> login = new LinkedHashMap<>(p);
			login.remove("idUsuario");
			socialLoginByUserId.put(p.get("idUsuario"), login);
			return "OK";
		}
		case "obtieneProductos.php":
			return new String(Files.readAllBytes(productsFile), StandardCharsets.UTF_8);
		default:
			return null;
		}
	}

	/** Finds the user by any of the posted emails (a new one gets an id and STARTING_COINS), links all of them and the devices, answers "<idUser>-<money>". */
	private String login(Map<String, String> p) {
		List<String> emails = new ArrayList<>();
		for (JsonValue email : new JsonReader().parse(p.get("jsonEmail"))) {
			emails.add(email.getString("email"));
		}
		if (emails.isEmpty()) return "0-0";
		String id = null;
		for (String email : emails) {
			if (id == null) id = userIdByEmail.get(email);
		}
		if (id == null) id = addUser(STARTING_COINS);
		for (String email : emails) userIdByEmail.putIfAbsent(email, id);
		String devices = p.get("jsonDevice");
		if (devices != null) {
			for (JsonValue device : new JsonReader().parse(devices)) {
				userIdByDeviceKey.put(device.getString("keyDevice"), id);
			}
		}
		return id + "-" + coinsByUserId.get(id);
	}
}
