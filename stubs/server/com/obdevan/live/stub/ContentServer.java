// Stand-in for the app's content servers (config list, channel data, news, replay and DIY lists,
// plug-in and picture lists, plug-in and picture zips, EPG, version file and update package,
// recommend list): a small HTTP file server on 127.0.0.1:18080 serving stubs/server/www/ (or the
// folder named by the system property content.www). Nothing binary is kept there; it is made when
// asked for:
//  - a folder named *.zip, *.jar or *.apk is served as an archive of the files under it;
//  - a missing picture x.png / x.jpg is drawn from its spec file x.png.txt / x.jpg.txt,
//    "width height #RRGGBB": one solid rectangle of that colour;
//  - a missing path without a file name extension is served from path.xml (lists are asked for
//    without it, e.g. the DIY list base + number).
// Used by the start command (main) and by tests (start/stop).
package com.obdevan.live.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public class ContentServer {

	public static final int PORT = 18080;
	private static HttpServer server = null;
	private static ExecutorService executor = null;
	private static File root = null;

	/** Starts serving; does nothing when this class already serves or another server holds the port. */
	public static synchronized void start() throws IOException {
		if (server != null)
			return;
		root = new File(System.getProperty("content.www", "stubs/server/www")).getCanonicalFile();
		try {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		} catch (BindException e) {
			return;
		}
		executor = Executors.newCachedThreadPool();
		server.setExecutor(executor);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				serve(exchange);
			}
		});
		server.start();
	}

	public static synchronized void stop() {
		if (server == null)
			return;
		server.stop(0);
		executor.shutdownNow();
		server = null;
	}

	public static void main(String[] args) throws IOException {
		if (args.length > 0)
			System.setProperty("content.www", args[0]);
		start();
		System.out.println("serving " + root + " on http://127.0.0.1:" + PORT + "/");
	}

	private static void serve(HttpExchange exchange) throws IOException {
		byte[] body = null;
		File file = new File(root, exchange.getRequestURI().getPath()).getCanonicalFile();
		if (file.getPath().startsWith(root.getPath() + File.separator))
			body = read(file);
		if (body == null) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		exchange.getResponseHeaders().set("Content-Type", contentType(file.getName()));
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	/** The bytes served for a path; null when there is nothing there. */
	static byte[] read(File file) throws IOException {
		String name = file.getName();
		if (file.isFile())
			return Files.readAllBytes(file.toPath());
		if (file.isDirectory() && isArchive(name))
			return archive(file);
		File spec = new File(file.getPath() + ".txt");
		if ((name.endsWith(".png") || name.endsWith(".jpg")) && spec.isFile())
			return picture(spec, name.endsWith(".png") ? "png" : "jpg");
		File xml = new File(file.getPath() + ".xml");
		if (!name.contains(".") && xml.isFile())
			return Files.readAllBytes(xml.toPath());
		return null;
	}

	private static boolean isArchive(String name) {
		return name.endsWith(".zip") || name.endsWith(".jar") || name.endsWith(".apk");
	}

	private static byte[] archive(File dir) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		addEntries(zip, dir, "");
		zip.close();
		return bytes.toByteArray();
	}

	private static void addEntries(ZipOutputStream zip, File dir, String prefix) throws IOException {
		File[] children = dir.listFiles();
		Arrays.sort(children);
		for (File child : children) {
			String name = child.getName();
			if (child.isDirectory() && !isArchive(name)) {
				addEntries(zip, child, prefix + name + "/");
				continue;
			}
			// a picture spec becomes the picture it describes
			if (name.endsWith(".png.txt") || name.endsWith(".jpg.txt"))
				name = name.substring(0, name.length() - 4);
			zip.putNextEntry(new ZipEntry(prefix + name));
			zip.write(read(new File(dir, name)));
			zip.closeEntry();
		}
	}

	/** A picture of one solid colour from its spec "width height #RRGGBB". */
	private static byte[] picture(File spec, String format) throws IOException {
		String[] parts = new String(Files.readAllBytes(spec.toPath()), "UTF-8").trim().split("\\s+");
		BufferedImage image = new BufferedImage(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), BufferedImage.TYPE_INT_RGB);
		Graphics2D graphics = image.createGraphics();
		graphics.setColor(Color.decode(parts[2]));
		graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
		graphics.dispose();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ImageIO.write(image, format, bytes);
		return bytes.toByteArray();
	}

	private static String contentType(String name) {
		if (name.endsWith(".xml"))
			return "text/xml; charset=utf-8";
		if (name.endsWith(".json"))
			return "application/json; charset=utf-8";
		if (name.endsWith(".m3u8"))
			return "application/vnd.apple.mpegurl";
		if (name.endsWith(".png"))
			return "image/png";
		if (name.endsWith(".jpg"))
			return "image/jpeg";
		if (name.endsWith(".apk"))
			return "application/vnd.android.package-archive";
		if (name.endsWith(".zip") || name.endsWith(".jar"))
			return "application/zip";
		return "application/octet-stream";
	}
}
