// Stands in for the app's own server (http://203.0.113.10:8090/app/...) and for the third-party ranking API
// (api.zhuishushenqi.com, covers on statics.zhuishushenqi.com): it is reached as the HTTP proxy.
package replacement;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.ObjIntConsumer;

public class AppServer {
	private static final String PORT = "replacement.port", LEVEL = "replacement.level", RESET = "replacement.reset";

	/** Starts the replacement once per JVM (also across class loaders) and points http.proxyHost/Port at it. */
	public static void start() {
		synchronized (System.getProperties()) {
			if (System.getProperty(PORT) == null) {
				try {
					Api[] api = { new Api(data()) };
					HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
					server.createContext("/", x -> api[0].handle(x));
					// the dispatcher thread takes the daemon flag of the thread that starts it
					Thread t = new Thread(server::start);
					t.setDaemon(true);
					t.start();
					t.join();
					System.getProperties().put(LEVEL, (ObjIntConsumer<String>) (openId, level) -> api[0].level(openId, level));
					System.getProperties().put(RESET, (Runnable) () -> api[0] = new Api(data()));
					System.setProperty(PORT, String.valueOf(server.getAddress().getPort()));
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			}
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", System.getProperty(PORT));
		}
	}

	/** Test setup: the store as seeded, as each test starts with a new app. */
	public static void reset() {
		start();
		((Runnable) System.getProperties().get(RESET)).run();
	}

	private static String data() {
		try {
			return Files.readString(Path.of("stubs/server/replacement/data.json"));
		} catch (java.io.IOException e) {
			throw new java.io.UncheckedIOException(e);
		}
	}

	/** Test setup: the user(s) signed in with this openId get the given level. */
	@SuppressWarnings("unchecked")
	public static void level(String openId, int level) {
		start();
		((ObjIntConsumer<String>) System.getProperties().get(LEVEL)).accept(openId, level);
	}

	public static void main(String[] args) throws InterruptedException {
		start();
		System.out.println(System.getProperty(PORT));
		Thread.currentThread().join();
	}
}
