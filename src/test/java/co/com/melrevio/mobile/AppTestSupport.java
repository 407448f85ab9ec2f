package co.com.melrevio.mobile;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowLooper;

import com.sun.net.httpserver.HttpServer;

/**
 * Test helper: a fresh process state for each test (the app keeps its singletons in statics) and a
 * local HTTP server on the platform's configured address, 127.0.0.1:8080.
 */
public abstract class AppTestSupport {

	/** One request the local server received: its path and its body. */
	public static class Request {
		public final String path, body;

		Request(String path, String body) {
			this.path = path;
			this.body = body;
		}
	}

	protected final List<Request> requests = new CopyOnWriteArrayList<Request>();
	/** Reply for each path (the part after the host); the function gets the request body. */
	protected final Map<String, Function<String, String>> replies = new ConcurrentHashMap<String, Function<String, String>>();
	private HttpServer server;

	@Before
	public void resetProcessState() throws Exception {
		for (String name : new String[] { "tools.DaoManager", "restAll.RestService", "manager.GeneralPreferencesManager",
				"manager.GPSPreferencesManager", "tools.QueueCommads", "tools.QueueServices", "odometer.Odometer",
				"reporter.ComunicationService", "task.ThreadHttpComands", "reporter.PositionService",
				"service.TaxiFinderService", "tools.AudioPlayer" }) {
			for (Field f : Class.forName("co.com.melrevio.mobile." + name).getDeclaredFields()) {
				int m = f.getModifiers();
				if (Modifier.isStatic(m) && !Modifier.isFinal(m) && !f.getType().isPrimitive() && f.getType() != String.class) {
					f.setAccessible(true);
					f.set(null, null);
				}
			}
		}
	}

	protected void startServer() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8080), 0);
		server.createContext("/", exchange -> {
			InputStream in = exchange.getRequestBody();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			in.transferTo(body);
			String path = exchange.getRequestURI().getPath();
			requests.add(new Request(path, body.toString("UTF-8")));
			Function<String, String> reply = replies.get(path);
			byte[] out = reply == null ? new byte[0] : reply.apply(body.toString("UTF-8")).getBytes("UTF-8");
			exchange.sendResponseHeaders(reply == null ? 404 : 200, out.length == 0 ? -1 : out.length);
			OutputStream os = exchange.getResponseBody();
			os.write(out);
			os.close();
		});
		server.start();
	}

	@After
	public void stopServer() {
		if (server != null) {
			server.stop(0);
		}
	}

	/** Runs the main looper until the condition holds, for at most 10 s. */
	protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met in time");
			}
			ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
			Thread.sleep(10);
		}
	}
}
