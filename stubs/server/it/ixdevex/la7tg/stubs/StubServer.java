package it.ixdevex.la7tg.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

/**
 * Stands in for the outside world the app talks to, on the loopback address, port 80 (config.example and
 * images.example resolve here through stubs/hosts):
 * - the content server: the documents of stubs/data by path (config, news lists, images, pages),
 *   with Last-Modified and If-Modified-Since; the video address (one line: the stream address of a
 *   content id) and the live addresses (the stream address in the body);
 * - the image service (getImageBytes): the image named by srcUrl, scaled to the asked width;
 * - the billing service (key=value;key=value answers) and the provisioning service
 *   (Response=/Error-Code=/Error-Msg= lines), answering for an unpaid line unless a test says so;
 * - the ad server: the request templates, one banner for a posted request, and the view counter.
 * Started once per JVM by start().
 */
public final class StubServer {

	private static final String DATA = System.getProperty("stubs.data", "stubs/data");
	private static final DateTimeFormatter HTTP_DATE =
			DateTimeFormatter.ofPattern("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US).withZone(ZoneOffset.UTC);
	private static final Pattern WIDTH = Pattern.compile("<width>(\\d+)</width>");
	private static final Pattern HEIGHT = Pattern.compile("<height>(\\d+)</height>");

	/** A served document: its bytes and its last change, in whole seconds as HTTP dates carry. */
	private static final class Doc {
		final byte[] body;
		final long modified;

		Doc(byte[] body, long modified) {
			this.body = body;
			// HTTP dates carry whole seconds; without truncation an If-Modified-Since echoed from
			// Last-Modified would parse as earlier than the stored millis, and 304 would never
			// come.
			this.modified = modified / 1000 * 1000;
		}
	}

	private static final Map<String, Doc> docs = new ConcurrentHashMap<>();
	private static final AtomicInteger views = new AtomicInteger();
	private static volatile boolean subscribed;
	private static volatile boolean subscriptionActive;
	private static volatile boolean activationOk;
	private static volatile String customerType;
	private static HttpServer server;

	private StubServer() {
	}

	/** Starts the server once per JVM; later calls do nothing. */
	public static synchronized void start() {
		if (server != null) {
			return;
		}
		reset();
		try {
			server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		server.createContext("/", StubServer::handle);
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stub-server");
			t.setDaemon(true);
			return t;
		}));
		server.start();
	}

	/** Back to the documents of stubs/data, an unpaid consumer line and no counted views. */
	public static synchronized void reset() {
		docs.clear();
		Path root = Paths.get(DATA);
		try (Stream<Path> files = Files.walk(root)) {
			for (Path f : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
				String path = "/" + root.relativize(f).toString().replace('\\', '/');
				docs.put(path, new Doc(Files.readAllBytes(f), Files.getLastModifiedTime(f).toMillis()));
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		views.set(0);
		subscribed = false;
		subscriptionActive = false;
		activationOk = false;
		customerType = "CO";
	}

	/** Serves body at path from now on, as a document changed after the one it replaces; null: 404. */
	public static void putDocument(String path, byte[] body) {
		if (body == null) {
			docs.remove(path);
			return;
		}
		Doc old = docs.get(path);
		long now = System.currentTimeMillis();
		// At least one second after the old time, so a replacement made within the same second
		// still has a later Last-Modified and beats a cached If-Modified-Since.
		docs.put(path, new Doc(body, old != null ? Math.max(now, old.modified + 1000) : now));
	}

	/** Billing: the line subscribed (SUBSCRIBED, SUBSCRIBED, UNSUBSCRIBED) or not. */
	public static void setSubscribed(boolean value) {
		subscribed = value;
	}

	/** Provisioning: subscription-info answers ACTIVE instead of NOT_ACTIVE. */
	public static void setSubscriptionActive(boolean value) {
		subscriptionActive = value;
	}

	/** Provisioning: activate answers OK instead of ERROR. */
	public static void setActivationOk(boolean value) {
		activationOk = value;
	}

	/** Provisioning: the customer-type answer, "CO" (consumer) or "BU" (business). */
	public static void setCustomerType(String value) {
		customerType = value;
	}

	/** Views counted by the banner count address. */
	public static int getViewCount() {
		return views.get();
	}

	private static void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String query = ex.getRequestURI().getRawQuery();
			if (path.equals("/onnet/free/contgw/EIP/getImageBytes")) {
				image(ex, query == null ? "" : query);
			} else if (path.startsWith("/onnet/free/billing/")) {
				billing(ex, path.substring("/onnet/free/billing/".length()));
			} else if (path.startsWith("/onnet/free/provisioning/")) {
				provisioning(ex, path.substring("/onnet/free/provisioning/".length()));
			} else if (path.equals("/onnet/free/adv/request")) {
				banner(ex);
			} else if (path.equals("/onnet/free/adv/count")) {
				views.incrementAndGet();
				send(ex, 204, null, null, 0);
			} else if (path.equals("/onnet/free/adv/discount")) {
				send(ex, 204, null, null, 0);
			} else if (path.startsWith("/onnet/free/la7tgclient/video/")) {
				String id = path.substring("/onnet/free/la7tgclient/video/".length());
				text(ex, 200, "rtsp://config.example/la7tg/vod/" + id + ".3gp\n");
			} else if (path.startsWith("/onnet/free/la7tgclient/live/rtsp/")) {
				text(ex, 200, "rtsp://config.example/la7tg/live/la7tg_" + path.substring(path.lastIndexOf('/') + 1) + ".sdp");
			} else if (path.startsWith("/onnet/free/la7tgclient/live/flash/")) {
				text(ex, 200, "rtmp://config.example/la7tg/live/la7tg_" + path.substring(path.lastIndexOf('/') + 1));
			} else {
				document(ex, path);
			}
		} catch (RuntimeException e) {
			text(ex, 500, e.toString());
		} finally {
			ex.close();
		}
	}

	/** GET and HEAD of a document (POST too for the ad templates, which the app fetches so). */
	private static void document(HttpExchange ex, String path) throws IOException {
		String method = ex.getRequestMethod();
		Doc doc = docs.get(path);
		boolean post = method.equals("POST") && path.startsWith("/onnet/free/adv/");
		if (!method.equals("GET") && !method.equals("HEAD") && !post) {
			text(ex, 405, "Method not allowed");
			return;
		}
		if (doc == null) {
			text(ex, 404, "Not found: " + path);
			return;
		}
		ex.getResponseHeaders().set("Last-Modified", HTTP_DATE.format(Instant.ofEpochMilli(doc.modified)));
		String since = ex.getRequestHeaders().getFirst("If-Modified-Since");
		if (since != null && !since.isEmpty()) {
			try {
				if (ZonedDateTime.parse(since, DateTimeFormatter.RFC_1123_DATE_TIME).toInstant().toEpochMilli() >= doc.modified) {
					send(ex, 304, null, null, 0);
					return;
				}
			} catch (RuntimeException e) {
				// not a date: answered as without the header
			}
		}
		send(ex, 200, type(path), doc.body, doc.body.length);
	}

	/** getImageBytes?...&width=W&srcUrl=ADDRESS: parameters split at '&', each value URL-decoded. */
	private static void image(HttpExchange ex, String query) throws IOException {
		Map<String, String> params = new HashMap<>();
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.putIfAbsent(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		String src = params.getOrDefault("srcUrl", "");
		Matcher w = Pattern.compile("\\d+").matcher(params.getOrDefault("width", ""));
		Doc doc = src.isEmpty() ? null : docs.get(URI.create(src).getPath());
		BufferedImage in = doc == null ? null : ImageIO.read(new ByteArrayInputStream(doc.body));
		if (in == null) {
			text(ex, 404, "No image: " + src);
			return;
		}
		int width = w.lookingAt() ? Integer.parseInt(w.group()) : 0;
		width = width > 0 ? width : in.getWidth();
		int height = Math.max(1, Math.round(in.getHeight() * (float) width / in.getWidth()));
		BufferedImage out = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = out.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.drawImage(in, 0, 0, width, height, null);
		g.dispose();
		boolean jpg = params.getOrDefault("procFormat", "JPG").equals("JPG");
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ImageIO.write(out, jpg ? "jpg" : "png", bytes);
		send(ex, 200, jpg ? "image/jpeg" : "image/png", bytes.toByteArray(), bytes.size());
	}

	/** check-user-state, subscribe-user, unsubscribe-user: one key=value;key=value line. */
	private static void billing(HttpExchange ex, String command) throws IOException {
		switch (command) {
			case "check-user-state":
				text(ex, 200, subscribed ? "status=SUBSCRIBED" : "status=NOT_SUBSCRIBED");
				break;
			case "subscribe-user":
				text(ex, 200, subscribed ? "status=SUBSCRIBED" : "status=ERROR;reason=AUTH_DENIED");
				break;
			case "unsubscribe-user":
				text(ex, 200, subscribed ? "status=UNSUBSCRIBED" : "status=ERROR;reason=USER_NOT_SUB");
				break;
			default:
				text(ex, 404, "Unknown billing command");
		}
	}

	/** The provisioning commands; every request carries the Service-Id header. */
	private static void provisioning(HttpExchange ex, String command) throws IOException {
		if (ex.getRequestHeaders().getFirst("Service-Id") == null) {
			text(ex, 400, "Missing Service-Id");
			return;
		}
		switch (command) {
			case "customer-type":
				text(ex, 200, "Response=" + customerType + "\n");
				break;
			case "subscription-info":
				text(ex, 200, "Response=" + (subscriptionActive ? "ACTIVE" : "NOT_ACTIVE") + "\n");
				break;
			case "activate":
				text(ex, 200, activationOk ? "Response=OK\n" : "Response=ERROR\nError-Code=ERR002\nError-Msg=Attivazione non riuscita\n");
				break;
			case "trace-customer":
			case "unsubscribe-customer":
				text(ex, 200, "Response=OK\n");
				break;
			default:
				text(ex, 404, "Unknown provisioning command");
		}
	}

	/** A posted request template gets one banner of the template's width and height. */
	private static void banner(HttpExchange ex) throws IOException {
		String request = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		Matcher w = WIDTH.matcher(request);
		Matcher h = HEIGHT.matcher(request);
		if (!ex.getRequestMethod().equals("POST") || !w.find() || !h.find()) {
			text(ex, 400, "Expected a posted request template");
			return;
		}
		String body = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<response xmlns:ns2=\"http://config.example/onnet/free/adv/schema\">\n"
				+ "<ad>\n"
				+ "<ns2:width>" + w.group(1) + "</ns2:width>\n"
				+ "<ns2:height>" + h.group(1) + "</ns2:height>\n"
				+ "<mediaUri>http://images.example/onnet/free/la7tgclient/images/banner.png</mediaUri>\n"
				+ "<countMediaUri>http://config.example/onnet/free/adv/count?banner=1</countMediaUri>\n"
				+ "<discountMediaUri>http://config.example/onnet/free/adv/discount?banner=1</discountMediaUri>\n"
				+ "<mediaClickDestinationUri>http://config.example/onnet/free/adv/landing.html</mediaClickDestinationUri>\n"
				+ "</ad>\n"
				+ "</response>\n";
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		send(ex, 200, "text/xml; charset=utf-8", bytes, bytes.length);
	}

	private static String type(String path) {
		if (path.endsWith(".xml")) {
			return "text/xml; charset=utf-8";
		} else if (path.endsWith(".html")) {
			return "text/html; charset=utf-8";
		} else if (path.endsWith(".png")) {
			return "image/png";
		}
		return "application/octet-stream";
	}

	private static void text(HttpExchange ex, int status, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		send(ex, status, "text/plain; charset=utf-8", bytes, bytes.length);
	}

	/** Content-Length on every answer with a body, HEAD included (204 and 304 have none). */
	private static void send(HttpExchange ex, int status, String type, byte[] body, int length) throws IOException {
		if (type != null) {
			ex.getResponseHeaders().set("Content-Type", type);
		}
		if (status == 204 || status == 304) {
			ex.sendResponseHeaders(status, -1);
		} else if (ex.getRequestMethod().equals("HEAD")) {
			ex.getResponseHeaders().set("Content-Length", Integer.toString(length));
			ex.sendResponseHeaders(status, -1);
		} else {
			// For HttpExchange, -1 means no body and 0 a chunked body of any length, so an empty
			// body is sent as none.
			ex.sendResponseHeaders(status, length == 0 ? -1 : length);
			ex.getResponseBody().write(body);
		}
	}
}
