package com.CYNEREN.ABDLHALIMHAFID;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.util.Properties;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Stand-in for the remote audio host, which can't be had here: a small HTTP server on
 * http://localhost:18089/ (JDK com.sun.net.httpserver) that serves the files under stubs/media/
 * (audio files, .m3u/.pls playlists) and Shoutcast-style live streams. A file X.properties in the
 * media folder makes a live stream at /X/: the stream itself answers with the bytes of the audio
 * file named by its "stream" key, and /X/7.html is its status page, built on each request from the
 * keys currentlisteners, status, peaklisteners, maxlisteners, uniquelisteners, bitrate, songtitle.
 * Started by the start runner and the tests; not part of the app.
 */
public final class MediaHost {
	public static final int PORT = 18089;
	public static final String BASE_URL = "http://localhost:" + PORT + "/";

	private static HttpServer server;

	private MediaHost() {
	}

	/**
	 * Starts the server unless it runs already, in this JVM or (port taken) in another one on this
	 * machine. The folder is stubs/media, or -Dmediahost.dir.
	 */
	public static synchronized void start() {
		if (server != null) {
			return;
		}
		final File root = new File(System.getProperty("mediahost.dir", "stubs/media"));
		try {
			server = HttpServer.create(new InetSocketAddress("localhost", PORT), 0);
		} catch (final BindException e) {
			// Another build on this machine runs the same host over the same folder: use that one.
			System.err.println("MediaHost: port " + PORT + " is taken, using the host that listens there");
			return;
		} catch (final IOException e) {
			throw new IllegalStateException("media host cannot listen on port " + PORT, e);
		}
		server.createContext("/", new MediaHandler(root));
		server.setExecutor(Executors.newCachedThreadPool(new ThreadFactory() {
			@Override
			public Thread newThread(final Runnable r) {
				final Thread t = new Thread(r, "MediaHost");
				t.setDaemon(true);
				return t;
			}
		}));
		server.start();
	}

	/** Stops the server if it runs. */
	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	public static synchronized boolean isRunning() {
		return server != null;
	}

	private static final class MediaHandler implements HttpHandler {
		private final File root;

		MediaHandler(final File root) {
			this.root = root;
		}

		@Override
		public void handle(final HttpExchange exchange) throws IOException {
			try {
				final String path = exchange.getRequestURI().getPath();
				final String[] parts = path.substring(1).split("/", -1);
				final File streamProps = new File(root, parts[0] + ".properties");
				if (parts.length == 2 && streamProps.isFile()) {
					final Properties stream = load(streamProps);
					if (parts[1].equals("7.html")) {
						sendStatus(exchange, stream);
					} else if (parts[1].isEmpty() || parts[1].equals(";")) {
						send(exchange, new File(root, stream.getProperty("stream", "")), "audio/mpeg");
					} else {
						exchange.sendResponseHeaders(404, -1);
					}
					return;
				}
				final File file = new File(root, path).getCanonicalFile();
				if (!file.getPath().startsWith(root.getCanonicalPath()) || !file.isFile()) {
					exchange.sendResponseHeaders(404, -1);
					return;
				}
				send(exchange, file, contentType(file.getName()));
			} finally {
				exchange.close();
			}
		}

		private static Properties load(final File file) throws IOException {
			final Properties properties = new Properties();
			final InputStream in = new FileInputStream(file);
			try {
				properties.load(in);
			} finally {
				in.close();
			}
			return properties;
		}

		/** The Shoutcast 7.html line: listeners,status,peak,max,unique,bitrate,song title. */
		private static void sendStatus(final HttpExchange exchange, final Properties p) throws IOException {
			final String line = p.getProperty("currentlisteners", "0") + "," + p.getProperty("status", "0") + ","
					+ p.getProperty("peaklisteners", "0") + "," + p.getProperty("maxlisteners", "0") + ","
					+ p.getProperty("uniquelisteners", "0") + "," + p.getProperty("bitrate", "0") + ","
					+ p.getProperty("songtitle", "");
			final byte[] body = ("<html><meta http-equiv=\"Pragma\" content=\"no-cache\"></head><body>" + line
					+ "</body></html>").getBytes("UTF-8");
			exchange.getResponseHeaders().set("Content-Type", "text/html");
			exchange.sendResponseHeaders(200, isHead(exchange) ? -1 : body.length);
			if (!isHead(exchange)) {
				exchange.getResponseBody().write(body);
			}
		}

		private static void send(final HttpExchange exchange, final File file, final String type) throws IOException {
			if (!file.isFile()) {
				exchange.sendResponseHeaders(404, -1);
				return;
			}
			exchange.getResponseHeaders().set("Content-Type", type);
			if (isHead(exchange)) {
				exchange.getResponseHeaders().set("Content-Length", String.valueOf(file.length()));
				exchange.sendResponseHeaders(200, -1);
				return;
			}
			exchange.sendResponseHeaders(200, file.length());
			final InputStream in = new FileInputStream(file);
			final OutputStream out = exchange.getResponseBody();
			try {
				final byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) > 0) {
					out.write(buffer, 0, n);
				}
			} finally {
				in.close();
			}
		}

		private static boolean isHead(final HttpExchange exchange) {
			return "HEAD".equals(exchange.getRequestMethod());
		}

		private static String contentType(final String name) {
			final String lower = name.toLowerCase();
			if (lower.endsWith(".mp3")) {
				return "audio/mpeg";
			} else if (lower.endsWith(".ogg")) {
				return "audio/ogg";
			} else if (lower.endsWith(".m3u")) {
				return "audio/x-mpegurl";
			} else if (lower.endsWith(".pls")) {
				return "audio/x-scpls";
			}
			return "application/octet-stream";
		}
	}
}
