/*
 * The lifecycle is init, then start. init binds a loopback-only ServerSocket and throws if the
 * port can't be bound. start runs a daemon accept loop that hands each connection to its own
 * daemon thread. serve handles one request per connection: it reads the request line and headers,
 * and rebuilds the upstream URL from the path. It then forwards the stored extra headers plus any
 * Range, and streams back the upstream status, a few headers and the body before closing. Headers
 * can be added from any thread at any time.
 */
package com.obdevan.live.server;

import com.obdevan.live.download.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 本地 HTTP 代理：带上添加的请求头去取视频源，再把内容原样回传给播放器。
 * 代理地址保留源地址的路径结构（http://127.0.0.1:端口/http/主机/路径），
 * 这样 m3u8 里的相对地址也会经过代理。
 */
public class HttpProxyServer {

	private static final String TAG = "HttpProxyServer";
	private int port;
	private ServerSocket serverSocket = null;
	/**
	 * A concurrent map, because addHeader may run while worker threads iterate it in serve.
	 */
	private Map<String, String> headers = new ConcurrentHashMap<String, String>();

	public HttpProxyServer(int port) {
		this.port = port;
	}

	public void init() throws IOException {
		serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
	}

	public void start() throws IOException {
		if (serverSocket == null)
			throw new IOException("not initialized");
		Thread acceptThread = new Thread() {
			@Override
			public void run() {
				// Exits only after the server socket is closed; until then an accept failure is
				// logged and the loop carries on.
				while (!serverSocket.isClosed()) {
					try {
						final Socket client = serverSocket.accept();
						Thread worker = new Thread() {
							@Override
							public void run() {
								serve(client);
							}
						};
						// Daemon threads do not keep the process alive.
						worker.setDaemon(true);
						worker.start();
					} catch (IOException e) {
						Logger.error(TAG, "accept: " + e);
					}
				}
			}
		};
		acceptThread.setDaemon(true);
		acceptThread.start();
	}

	public void addHeader(String name, String value) {
		headers.put(name, value);
	}

	public String getProxyUrl(String url) {
		int i = url.indexOf("://");
		if (i < 0)
			return url;
		return "http://127.0.0.1:" + port + "/" + url.substring(0, i) + "/" + url.substring(i + 3);
	}

	private void serve(Socket client) {
		HttpURLConnection conn = null;
		boolean answered = false;
		try {
			InputStream in = client.getInputStream();
			OutputStream out = client.getOutputStream();
			String requestLine = readLine(in);
			String range = null;
			String line;
			// Headers are read up to the blank line. Only Range is kept, so the player's seeks
			// still reach the source.
			while ((line = readLine(in)) != null && line.length() > 0) {
				if (line.toLowerCase().startsWith("range:"))
					range = line.substring(6).trim();
			}
			String[] parts = requestLine == null ? new String[0] : requestLine.split(" ");
			String path = parts.length > 1 ? parts[1] : "/";
			// Finds the slash after the scheme segment; a path such as /http with no second slash
			// gets a 400.
			int slash = path.indexOf('/', 1);
			if (slash < 0) {
				out.write("HTTP/1.1 400 Bad Request\r\nConnection: close\r\n\r\n".getBytes("UTF-8"));
				return;
			}
			String target = path.substring(1, slash) + "://" + path.substring(slash + 1);
			conn = (HttpURLConnection) new URL(target).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			for (Map.Entry<String, String> header : headers.entrySet())
				conn.setRequestProperty(header.getKey(), header.getValue());
			if (range != null)
				conn.setRequestProperty("Range", range);
			int code = conn.getResponseCode();
			// For error codes the error stream is relayed, so the player gets the source's own
			// status and body. That stream may be null, hence the check below.
			InputStream body = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
			StringBuilder head = new StringBuilder("HTTP/1.1 " + code + " " + conn.getResponseMessage() + "\r\n");
			// Only these four are passed on. Content-Length and Content-Range keep byte-range
			// responses consistent with what the player asked for.
			String[] copied = { "Content-Type", "Content-Length", "Content-Range", "Accept-Ranges" };
			for (String name : copied) {
				if (conn.getHeaderField(name) != null)
					head.append(name).append(": ").append(conn.getHeaderField(name)).append("\r\n");
			}
			// Matches the one-request-per-socket handling: the socket is closed after this
			// response.
			head.append("Connection: close\r\n\r\n");
			out.write(head.toString().getBytes("UTF-8"));
			// Set once the head is written, because a 502 written after it would corrupt the
			// response.
			answered = true;
			if (body != null) {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = body.read(buffer)) != -1)
					out.write(buffer, 0, n);
				body.close();
			}
			out.flush();
		} catch (IOException e) {
			Logger.error(TAG, "proxy: " + e);
			try {
				if (!answered)
					client.getOutputStream().write("HTTP/1.1 502 Bad Gateway\r\nConnection: close\r\n\r\n".getBytes("UTF-8"));
			} catch (IOException ignored) {
			}
		} finally {
			if (conn != null)
				conn.disconnect();
			try {
				client.close();
			} catch (IOException e) {
			}
		}
	}

	private static String readLine(InputStream in) throws IOException {
		StringBuilder sb = new StringBuilder();
		int c;
		while ((c = in.read()) != -1 && c != '\n') {
			if (c != '\r')
				sb.append((char) c);
		}
		// Returns null only at end of stream with nothing read; a last line without a newline is
		// still returned. Each byte becomes one char, and carriage returns are dropped.
		return (c == -1 && sb.length() == 0) ? null : sb.toString();
	}
}
