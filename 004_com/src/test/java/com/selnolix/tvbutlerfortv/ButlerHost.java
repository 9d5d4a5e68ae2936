package com.selnolix.tvbutlerfortv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The parts of the tests that Android, 002 and the phone play: 002's relay broadcast in, the
 * creation of the services the app starts, the TVPacketReceiver replies out, and the phone's or a
 * download site's HTTP server on 127.0.0.1.
 */
public abstract class ButlerHost {
	static final String RELAY = "com.selnolix.TvButlerForTv.PacketReceiver";
	static final String REPLY = "com.selnolix.TvButlerForTv.TVPacketReceiver";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	final Application app = RuntimeEnvironment.getApplication();
	final AnalyticPacket decode = new AnalyticPacket();
	private int repliesSeen;
	private HttpServer server;
	final Map<String, byte[]> served = new ConcurrentHashMap<String, byte[]>();
	final List<String> posted = new CopyOnWriteArrayList<String>();

	/**
	 * Android's binding on the TV: no market app serves the upgrade action, so that bind fails; an
	 * unbind does not call onServiceDisconnected.
	 */
	@Before
	public void bindLikeTheTv() {
		shadowOf(app).declareActionUnbindable("com.selnolix.market.upgrade.UpgradeService");
		shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
	}

	/** [len][type][cmd][operType][operT] + UTF-8 payload; a null int is left out. */
	static byte[] packet(int type, int cmd, Integer operType, Integer operT, String payload) {
		byte[] text = payload.getBytes(StandardCharsets.UTF_8);
		int head = 6 + (operType == null ? 0 : 4) + (operT == null ? 0 : 4);
		byte[] p = new byte[head + text.length];
		int len = p.length - 4;
		p[0] = (byte) (len >> 8); p[1] = (byte) len;
		p[2] = (byte) (type >> 8); p[4] = (byte) (cmd >> 8); p[5] = (byte) cmd;
		if (operType != null) p[9] = (byte) (int) operType;
		if (operT != null) p[13] = (byte) (int) operT;
		System.arraycopy(text, 0, p, head, text.length);
		return p;
	}

	/** 002's relay of a phone packet; Android then creates PacketService and hands it the intent. */
	List<byte[]> relay(byte[] packet) {
		Intent in = new Intent(RELAY).putExtra("BulterPacket", packet).putExtra("MoblieIP", "127.0.0.1");
		return relay(in);
	}

	List<byte[]> relay(Intent in) {
		app.sendBroadcast(in);
		idle();
		Intent started = startedService(PacketService.class);
		PacketService service = Robolectric.buildService(PacketService.class, started).create().get();
		service.onHandleIntent(started);
		idle();
		return replies();
	}

	/** The next start of this service the app asked for (binds are recorded with starts). */
	Intent startedService(Class<?> service) {
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
			if (i.getComponent() != null && service.getName().equals(i.getComponent().getClassName())) {
				return i;
			}
		}
		fail("not started: " + service);
		return null;
	}

	/** The context of another app installed on the TV, which holds no permission. */
	Context otherApp() throws Exception {
		PackageInfo other = new PackageInfo();
		other.packageName = "com.example.other";
		shadowOf(app.getPackageManager()).installPackage(other);
		return app.createPackageContext(other.packageName, 0);
	}

	/** The TVPacketReceiver replies sent since the last call. */
	List<byte[]> replies() {
		List<byte[]> out = new ArrayList<byte[]>();
		List<Intent> all = shadowOf(app).getBroadcastIntents();
		for (int i = 0; i < all.size(); i++) {
			if (REPLY.equals(all.get(i).getAction()) && i >= repliesSeen) {
				out.add(all.get(i).getByteArrayExtra("BulterPacket"));
			}
		}
		repliesSeen = all.size();
		return out;
	}

	int cmd(byte[] reply) {
		return decode.getTvButlerCmd(reply);
	}

	/** The reply's text from offset, checking that the header length counts its bytes. */
	String text(byte[] reply, int offset) {
		assertEquals(reply.length - 4, decode.getPacketLength(reply));
		return new String(reply, offset, reply.length - offset, StandardCharsets.UTF_8);
	}

	void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper, its clock kept with the time passing, until the condition holds (20 s at most). */
	<T> T await(Supplier<T> condition) throws InterruptedException {
		for (int i = 0; i < 400; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			T value = condition.get();
			if (value != null && !Boolean.FALSE.equals(value)) {
				return value;
			}
			Thread.sleep(50);
		}
		fail("timed out");
		return null;
	}

	/** The last broadcast of this action sent by the app, or null. */
	Intent sent(String action) {
		Intent last = null;
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			if (action.equals(i.getAction())) {
				last = i;
			}
		}
		return last;
	}

	/** An HTTP server on 127.0.0.1 serving the paths in served (404 otherwise), recording POST bodies. */
	String serve() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String body = read(exchange.getRequestBody());
			if ("POST".equals(exchange.getRequestMethod())) {
				posted.add(exchange.getRequestURI() + "\n" + body);
			}
			byte[] page = served.get(exchange.getRequestURI().getPath());
			exchange.sendResponseHeaders(page == null ? 404 : 200, page == null ? -1 : page.length);
			if (page != null) exchange.getResponseBody().write(page);
			exchange.close();
		});
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	File file(File dir, String name, String content) throws IOException {
		File f = new File(dir, name);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), content.getBytes(StandardCharsets.UTF_8));
		return f;
	}

	static String read(File f) throws IOException {
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
	}

	static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		for (int n; (n = in.read(b)) != -1; ) out.write(b, 0, n);
		return out.toString("UTF-8");
	}

	/** GETs the URL's text from a server on this machine (5 s timeouts). */
	static String get(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(5000);
		conn.setReadTimeout(5000);
		try (InputStream in = conn.getInputStream()) {
			return read(in);
		}
	}

	@After
	public void stopServer() {
		if (server != null) {
			server.stop(0);
		}
	}
}
