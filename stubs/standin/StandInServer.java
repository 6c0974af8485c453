// Stand-in for the SDK's server (https://www.sdkhost.example/...) and for the game's U8 order server
// on plain HTTP: state kept in memory, for tests and local starts. Not the real server.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.Security;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONObject;

/**
 * HTTPS on 127.0.0.1:443 answers the SDK endpoints; plain HTTP on 127.0.0.1 at an ephemeral port
 * ({@link #u8Port()}) answers the U8 order server's POST /pay/getOrderID. Every reply is computed from
 * the request and the in-memory accounts and orders; buoys and maintain data come from the data file
 * (System property standin.data, default stubs/standin/buoys.json, read on each request).
 */
public final class StandInServer {

	private static final String HOST = "127.0.0.1";

	private static boolean started;
	private static int u8Port = -1;

	/** Guards every field below. */
	private static final Object LOCK = new Object();
	private static final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
	private static final Map<String, Order> orders = new HashMap<String, Order>();
	private static long seq = 10000;

	private static final class Account {
		String id, name, password, email = "", type, token = "", key = "";
	}

	private static final class Order {
		String id, productId;
		boolean paid;
	}

	private StandInServer() {
	}

	/** Starts both servers once per JVM; later calls return at once. */
	public static synchronized void start() {
		if (started) return;
		// The servers' dispatcher threads take the daemon flag of the thread that starts them, so they
		// are started from a daemon thread and never keep the JVM alive.
		final Exception[] failure = new Exception[1];
		Thread starter = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					startServers();
				} catch (Exception e) {
					failure[0] = e;
				}
			}
		}, "standin-start");
		starter.setDaemon(true);
		starter.start();
		try {
			starter.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			failure[0] = e;
		}
		if (failure[0] != null) throw new IllegalStateException("stand-in server failed to start: " + failure[0], failure[0]);
		started = true;
	}

	/** The plain HTTP port of the U8 order server; -1 before start(). */
	public static synchronized int u8Port() {
		return u8Port;
	}

	private static void startServers() throws Exception {
		SSLContext ssl = sslContext();
		HttpServer http = HttpServer.create(new InetSocketAddress(HOST, 0), 0);
		HttpsServer https;
		try {
			https = HttpsServer.create(new InetSocketAddress(HOST, 443), 0);
		} catch (IOException e) {
			http.stop(0);
			throw e;
		}
		ExecutorService pool = Executors.newFixedThreadPool(4, new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "standin-worker");
				t.setDaemon(true);
				return t;
			}
		});
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		https.createContext("/", new Handler(true));
		https.setExecutor(pool);
		http.createContext("/", new Handler(false));
		http.setExecutor(pool);
		https.start();
		http.start();
		u8Port = http.getAddress().getPort();
	}

	private static SSLContext sslContext() throws Exception {
		String path = System.getProperty("standin.keystore");
		if (path == null || path.isEmpty()) throw new IllegalStateException("System property standin.keystore is not set");
		char[] pass = System.getProperty("standin.storepass", "").toCharArray();
		KeyStore store = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(path)) {
			store.load(in, pass);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(store, pass);
		SSLContext context = Security.getProvider("Conscrypt") != null
				? SSLContext.getInstance("TLS", "Conscrypt") : SSLContext.getInstance("TLS");
		context.init(kmf.getKeyManagers(), null, null);
		return context;
	}

	private static final class Handler implements HttpHandler {
		private final boolean sdk;

		Handler(boolean sdk) {
			this.sdk = sdk;
		}

		@Override
		public void handle(HttpExchange exchange) throws IOException {
			try {
				Map<String, String> p = params(exchange);
				String path = exchange.getRequestURI().getPath();
				JSONObject reply;
				synchronized (LOCK) {
					reply = sdk ? sdkReply(path, p) : u8Reply(path, p);
				}
				if (reply == null) {
					exchange.sendResponseHeaders(404, -1);
				} else {
					byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
					exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
					exchange.sendResponseHeaders(200, body.length);
					OutputStream out = exchange.getResponseBody();
					out.write(body);
					out.close();
				}
			} catch (Exception e) {
				exchange.sendResponseHeaders(500, -1);
			} finally {
				exchange.close();
			}
		}
	}

	/** The query's parameters, then the form body's (UTF-8); a name without "=" has the value "". */
	private static Map<String, String> params(HttpExchange exchange) throws IOException {
		Map<String, String> p = new HashMap<String, String>();
		parseForm(exchange.getRequestURI().getRawQuery(), p);
		parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
		return p;
	}

	private static void parseForm(String form, Map<String, String> into) {
		if (form == null) return;
		for (String pair : form.split("&")) {
			if (pair.isEmpty()) continue;
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}

	/** The reply for an SDK path, or null for an unknown path. Called holding LOCK. */
	private static JSONObject sdkReply(String path, Map<String, String> p) throws Exception {
		String account = arg(p, "account"), password = arg(p, "password"), email = arg(p, "email");
		Account a;
		switch (path) {
		case "/":
			return json("result", 1);
		case "/rest/sdk/register":
			if (account.isEmpty() || password.isEmpty()) return fail("Account and password are required");
			if (byName(account) != null) return fail("Account already exists");
			return loggedIn(newAccount("1", account, password));
		case "/rest/sdk/login":
			String type = arg(p, "type");
			if (type.equals("1")) {
				a = owner(account, password);
				return a == null ? fail("Wrong account or password") : loggedIn(a);
			}
			if (!type.equals("2") && !type.equals("3")) return fail("Unknown login type");
			// Guests are keyed by the device id, Facebook users by their token, both sent as password;
			// the key stays when the account is bound.
			if (password.isEmpty()) return fail(type.equals("2") ? "Device id is required" : "Facebook token is required");
			for (Account known : accounts.values()) {
				if (known.key.equals(type + ":" + password)) return loggedIn(known);
			}
			a = newAccount(type, "", "");
			a.key = type + ":" + password;
			a.name = (type.equals("2") ? "guest" : "fb") + a.id;
			return loggedIn(a);
		case "/rest/sdk/mail":
			a = owner(account, password);
			if (a == null) return fail("Wrong account or password");
			if (email.isEmpty()) return fail("Email is required");
			a.email = email;
			return json("result", 1);
		case "/rest/sdk/password/reset":
			a = byName(account);
			if (a == null) return fail("Account not found");
			if (a.email.isEmpty() || !a.email.equalsIgnoreCase(email)) return fail("Email does not match the account");
			return json("result", 1);
		case "/rest/sdk/password/change":
			a = owner(account, password);
			if (a == null) return fail("Wrong account or password");
			if (arg(p, "newPassword").isEmpty()) return fail("New password is required");
			a.password = arg(p, "newPassword");
			return json("result", 1);
		case "/rest/sdk/binding":
			a = session(p);
			if (a == null) return fail("Not logged in or session expired");
			if (a.type.equals("1")) return fail("Only guest and Facebook accounts can be bound");
			if (account.isEmpty() || password.isEmpty()) return fail("Account and password are required");
			Account other = byName(account);
			if (other != null && other != a) return fail("Account already exists");
			// Once bound it also logs in with the new name and password.
			a.name = account;
			a.password = password;
			a.email = email;
			a.type = "1";
			return json("result", 1, "account", a.name);
		case "/rest/sdk/payment/createOrder":
			if (session(p) == null) return fail("Not logged in or session expired");
			if (arg(p, "productId").isEmpty()) return fail("productId is required");
			Order o = new Order();
			o.id = "P" + (++seq);
			o.productId = arg(p, "productId");
			orders.put(o.id, o);
			return json("result", 1, "orderId", o.id);
		case "/rest/google/payback":
			o = orders.get(arg(p, "orderId"));
			if (o == null) return fail("Order not found");
			if (o.paid) return fail("Order already paid");
			JSONObject purchase;
			try {
				purchase = new JSONObject(arg(p, "signtureData"));
			} catch (Exception e) {
				return fail("Purchase data is not valid JSON");
			}
			if (!o.id.equals(purchase.optString("developerPayload")) || !o.productId.equals(purchase.optString("productId"))) {
				return fail("Purchase data does not match the order");
			}
			o.paid = true;
			return json("result", 1);
		case "/rest/data/log":
			if (arg(p, "userId").isEmpty()) return fail("userId is required");
			return json("result", 1);
		case "/rest/sdk/buoys":
		case "/rest/sdk/maintain":
			return fromData(arg(p, "site"), path.substring(path.lastIndexOf('/') + 1));
		default:
			return null;
		}
	}

	/** The reply for a U8 order server path, or null for an unknown path. */
	private static JSONObject u8Reply(String path, Map<String, String> p) throws Exception {
		if (!path.equals("/pay/getOrderID")) return null;
		if (arg(p, "productID").isEmpty()) return json("state", 0);
		return json("state", 1, "data", json("orderID", String.valueOf(++seq), "extension", arg(p, "extension")));
	}

	/** {"result":1} plus the site's (or the "default" entry's) section of the data file. */
	private static JSONObject fromData(String site, String section) throws Exception {
		String path = System.getProperty("standin.data", "stubs/standin/buoys.json");
		JSONObject data;
		try {
			data = new JSONObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
		} catch (Exception e) {
			return fail("Cannot read the data file " + path + ": " + e.getMessage());
		}
		JSONObject entry = data.optJSONObject(site);
		if (entry == null) entry = data.optJSONObject("default");
		JSONObject part = entry == null ? null : entry.optJSONObject(section);
		if (part == null) return fail("No " + section + " data for site " + site);
		JSONObject reply = json("result", 1);
		for (Iterator<String> keys = part.keys(); keys.hasNext();) {
			String key = keys.next();
			reply.put(key, part.get(key));
		}
		return reply;
	}

	private static Account newAccount(String type, String name, String password) {
		Account a = new Account();
		a.id = String.valueOf(++seq);
		a.type = type;
		a.name = name;
		a.password = password;
		accounts.put(a.id, a);
		return a;
	}

	/** The account with this name and password, else null. */
	private static Account owner(String name, String password) {
		Account a = byName(name);
		return a != null && a.password.equals(password) ? a : null;
	}

	private static Account byName(String name) {
		for (Account a : accounts.values()) {
			if (a.name.equals(name)) return a;
		}
		return null;
	}

	/** The account named by accountId when token is its current token, else null. */
	private static Account session(Map<String, String> p) {
		Account a = accounts.get(arg(p, "accountId"));
		String token = arg(p, "token");
		return a != null && !token.isEmpty() && token.equals(a.token) ? a : null;
	}

	private static JSONObject loggedIn(Account a) throws Exception {
		a.token = UUID.randomUUID().toString().replace("-", "");
		return json("result", 1, "accountId", a.id, "account", a.name, "token", a.token);
	}

	private static String arg(Map<String, String> p, String name) {
		String value = p.get(name);
		return value == null ? "" : value;
	}

	private static JSONObject fail(String msg) throws Exception {
		return json("result", 0, "msg", msg);
	}

	/** A JSON object from name, value pairs (android's org.json declares a checked JSONException). */
	private static JSONObject json(Object... pairs) throws Exception {
		JSONObject o = new JSONObject();
		for (int i = 0; i < pairs.length; i += 2) {
			o.put((String) pairs[i], pairs[i + 1]);
		}
		return o;
	}
}
