/*
 * Gives each test a clean process state, a local HTTP platform with canned replies per path, an
 * optional socket platform that decodes the app's frames, and helpers that wait while the main
 * looper runs. JUnit runs resetProcessState before a subclass's own @Before methods, so singletons
 * built there start fresh. stopServer ends the servers, the service's worker threads and the
 * component timers after each test. Tests call startServer or startSocket as needed, then
 * startMain, and then poll through waitFor or nextFrame.
 */
package co.com.melrevio.mobile;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import co.com.melrevio.mobile.activity.MainActivity;
import co.com.melrevio.mobile.manager.GeneralPreferencesManager;
import co.com.melrevio.mobile.reporter.ComunicationService;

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

	/**
	 * The server's threads write here while the test thread reads, hence the copy-on-write list.
	 */
	protected final List<Request> requests = new CopyOnWriteArrayList<Request>();
	/** Reply for each path (the part after the host); the function gets the request body. */
	protected final Map<String, Function<String, String>> replies = new ConcurrentHashMap<String, Function<String, String>>();
	private HttpServer server;

	@Before
	public void resetProcessState() throws Exception {
		AndroidHost.playsMedia();
		AndroidHost.holdsBatteryState();
		// The app's crash reporter ends the process on a crash in any thread; in tests the crash is
		// printed instead, so that threads a finished test left behind cannot end the test run.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
			System.err.println("uncaught in " + thread.getName() + ":");
			e.printStackTrace();
		});
		// Class.forName throws if a listed class is absent, which fails every test in a subclass.
		for (String name : new String[] { "tools.DaoManager", "restAll.RestService", "manager.GeneralPreferencesManager",
				"manager.GPSPreferencesManager", "tools.QueueCommads", "tools.QueueServices", "odometer.Odometer",
				"reporter.ComunicationService", "task.ThreadHttpComands", "service.TaxiFinderService", "tools.AudioPlayer" }) {
			for (Field f : Class.forName("co.com.melrevio.mobile." + name).getDeclaredFields()) {
				int m = f.getModifiers();
				// Singletons, and the service's link and position workers, start anew.
				if (Modifier.isStatic(m) && !Modifier.isFinal(m)
						&& (f.getType() == f.getDeclaringClass() || f.getName().equals("comServ") || f.getName().equals("posServ"))) {
					// Static fields of any other type keep their values from one test to the next.
					f.setAccessible(true);
					f.set(null, null);
				}
			}
		}
	}

	protected void startServer() throws Exception {
		// The port is fixed, so create throws if another server in this JVM, or another process,
		// already holds 8080.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8080), 0);
		server.createContext("/", exchange -> {
			InputStream in = exchange.getRequestBody();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			// The whole body is read before the reply is chosen, and it is decoded as UTF-8 both
			// for the log and for the reply function.
			in.transferTo(body);
			String path = exchange.getRequestURI().getPath();
			requests.add(new Request(path, body.toString("UTF-8")));
			Function<String, String> reply = replies.get(path);
			// Lookup is by exact path with no prefix matching, and a path with no registered reply
			// gets 404 with an empty body.
			byte[] out = reply == null ? new byte[0] : reply.apply(body.toString("UTF-8")).getBytes("UTF-8");
			// A length of -1 tells the exchange there is no body, so a reply function that returns
			// "" yields a 200 with nothing after the headers.
			exchange.sendResponseHeaders(reply == null ? 404 : 200, out.length == 0 ? -1 : out.length);
			OutputStream os = exchange.getResponseBody();
			os.write(out);
			os.close();
		});
		server.start();
	}

	/** Frames the app sent on the socket: text frames as they are, binary reports as "#" + hex. */
	protected final BlockingQueue<String> frames = new LinkedBlockingQueue<String>();
	/** Whether the socket acknowledges each position report (event 4) as the platform does. */
	protected volatile boolean ackReports = true;
	private ServerSocket platformSocket;
	/**
	 * Volatile because the reader thread replaces it on each accepted connection while sendToApp
	 * reads it on the test thread.
	 */
	private volatile Socket platformLink;

	/** A local socket for the platform link; the app's host and port settings point at it. */
	protected void startSocket() throws Exception {
		// Port 0 takes any free port. startSocket must run before the app reads option_ip_app and
		// option_port_app.
		platformSocket = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("option_ip_app", "127.0.0.1").putString("option_port_app", "" + platformSocket.getLocalPort()).commit();
		Thread reader = new Thread(() -> {
			try {
				while (true) {
					// Connections are accepted one after another, so after a reconnect, sendToApp
					// writes to the newest link.
					platformLink = platformSocket.accept();
					DataInputStream in = new DataInputStream(platformLink.getInputStream());
					try {
						for (int b; (b = in.read()) != -1;) {
							// A zero byte starts a fixed 37-byte binary report. That first byte
							// stays as the zero in f[0], and the other 36 bytes are read in after
							// it.
							if (b == 0) {
								byte[] f = new byte[37];
								in.readFully(f, 1, 36);
								StringBuilder hex = new StringBuilder("#");
								for (byte x : f) {
									hex.append(String.format("%02x", x));
								}
								frames.add(hex.toString());
								// f[2] is the event byte, so while ackReports holds, a report with
								// event 4 gets the acknowledgement frame.
								if (f[2] == 4 && ackReports) {
									sendToApp(">ACK,<");
								}
							} else if (b == '>') {
								// Characters are taken up to the closing '<', so a frame such as
								// >QUP< is queued whole. Bytes that start neither kind of frame
								// are dropped.
								StringBuilder t = new StringBuilder(">");
								for (int c; (c = in.read()) != -1 && c != '<';) {
									t.append((char) c);
								}
								frames.add(t.append('<').toString());
							}
						}
					} catch (IOException e) {
						// the app closed the link
					}
					// Queued whenever a connection ends, so a test can wait for it with
					// nextFrame("EOF").
					frames.add("EOF");
				}
			} catch (IOException e) {
				// the test ended
			}
		});
		// Daemon, so it never keeps the JVM alive; closing platformSocket in stopServer makes
		// accept throw and ends the loop.
		reader.setDaemon(true);
		reader.start();
	}

	/** Sends a frame to the app on the link. */
	protected void sendToApp(String frame) throws IOException {
		platformLink.getOutputStream().write(frame.getBytes("US-ASCII"));
		platformLink.getOutputStream().flush();
	}

	/** The next frame the app sends that starts with the prefix, waiting up to 30 s. */
	protected String nextFrame(String prefix) throws InterruptedException {
		String[] found = new String[1];
		waitForUpTo(30000, () -> {
			// Frames that do not match the prefix are polled off and lost to later calls. Past 30
			// s, waitForUpTo throws AssertionError.
			for (String f; (f = frames.poll()) != null;) {
				if (f.startsWith(prefix)) {
					found[0] = f;
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	/** Byte n of a binary report as nextFrame gives it. */
	protected static int reportByte(String report, int n) {
		// Byte n sits at hex digits 1+2n and 2+2n after the "#"; for n = 2 that is substring(5,
		// 7).
		return Integer.parseInt(report.substring(1 + 2 * n, 3 + 2 * n), 16);
	}

	@After
	public void stopServer() throws Exception {
		if (server != null) {
			// Stops at once, without waiting for exchanges still in progress.
			server.stop(0);
		}
		if (platformSocket != null) {
			platformSocket.close();
		}
		// The service's link and position threads run until they are ended.
		for (String name : new String[] { "comServ", "posServ" }) {
			Field f = Class.forName("co.com.melrevio.mobile.service.TaxiFinderService").getDeclaredField(name);
			f.setAccessible(true);
			Object running = f.get(null);
			if (running != null) {
				// endService is looked up by reflection on whatever class the field currently
				// holds.
				running.getClass().getMethod("endService").invoke(running);
			}
			if (running instanceof ComunicationService) {
				// A link thread that was connecting as it ended: as after the end of its process, what
				// it reads then reaches no service.
				((ComunicationService) running).setComClient(null);
			}
		}
		// Cancels the Timer fields of every component any host created during this test.
		AndroidHost.endProcess();
	}

	/** The service's frames, captured instead of its socket (the link itself has its own test). */
	protected final ByteArrayOutputStream link = new ByteArrayOutputStream();
	/**
	 * Set by startMain; a test that opens screens without startMain must assign its own host
	 * first.
	 */
	protected AndroidHost host;

	/** A logged-in driver of mobile 101, database id 5001, whose service does not open the socket. */
	protected static void loggedInDriverOfMobile101() {
		Context app = RuntimeEnvironment.getApplication();
		// The IMEI is written straight to the default preferences. The rest goes through the
		// manager, whose singleton resetProcessState has already cleared.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("option_imei_app", "356938035643809").commit();
		GeneralPreferencesManager prefs = GeneralPreferencesManager.getInstance(app);
		prefs.setStatusLogin(true);
		prefs.setTaxiActual("101");
		prefs.setTaxiActualIdFromDatabase("5001");
		prefs.setStatusReport(false);
	}

	/** Opens the main screen as the app does, with the service it starts; its frames go to link. */
	protected MainActivity startMain() throws Exception {
		host = new AndroidHost();
		Context app = RuntimeEnvironment.getApplication();
		app.startActivity(new Intent(app, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		// One step opens MainActivity along with any activity or service started while it is
		// created. So an activity it opens at start is already on top when this returns.
		host.step();
		// Assigned after the step that created the service, so link collects only what is written
		// to out from this point on.
		ComunicationService.out = link;
		// activities.get(0) is MainActivity, the first activity this fresh host opened.
		return (MainActivity) host.activities.get(0).get();
	}

	/** What the service sent, as text. */
	protected String sent() {
		// ISO-8859-1 maps each byte to exactly one char, so binary report bytes survive and text
		// frames can be found by substring or regex.
		return new String(link.toByteArray(), java.nio.charset.StandardCharsets.ISO_8859_1);
	}

	/** Runs the main looper until the condition holds, for at most 10 s. */
	protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
		waitForUpTo(10000, condition);
	}

	protected static void waitForUpTo(long millis, BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		// The condition is checked before any waiting, so one that already holds returns at once.
		// Each round advances the looper 10 ms and sleeps 10 ms of real time so background threads
		// can progress, and past the deadline it throws AssertionError.
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met in time");
			}
			ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
			Thread.sleep(10);
		}
	}
}
