// Stand-in for the ad service's config and report server (not the real server): it serves the
// configs under stubs/data and logs every other request.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPOutputStream;

/**
 * GET /config/{banner|instl|spread|native}?keys=a,b,... answers a JSON object holding, for each
 * key with a file {data}/{type}/{key}.json, that file with "${server}" replaced by this server's
 * address; gzip-encoded when the request accepts gzip. Any other request is logged and answered
 * "ok". Run: java stubs/server/standin/ConfigServer.java [port] [data dir].
 */
public class ConfigServer
{
	private final HttpServer server;

	private final Path dataDir;

	private final List<String> requests = new ArrayList<String>();

	public ConfigServer(int port, Path dataDir) throws IOException
	{
		this.dataDir = dataDir;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
	}

	public static void main(String[] args) throws IOException
	{
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		ConfigServer server = new ConfigServer(port, Paths.get(args.length > 1 ? args[1] : "stubs/data"));
		server.start();
		System.out.println("Stand-in server at " + server.getAddress()
				+ ": start the SDK with -Dgalribex.server=" + server.getAddress());
	}

	public void start()
	{
		server.start();
	}

	public void stop()
	{
		server.stop(0);
	}

	public String getAddress()
	{
		return "http://localhost:" + server.getAddress().getPort();
	}

	/**
	 * Every request received so far, as its path and query.
	 */
	public synchronized List<String> requests()
	{
		return new ArrayList<String>(requests);
	}

	private void handle(HttpExchange exchange) throws IOException
	{
		String uri = exchange.getRequestURI().toString();
		synchronized (this)
		{
			requests.add(uri);
		}
		System.out.println("stand-in server: " + exchange.getRequestMethod() + " " + uri);
		String path = exchange.getRequestURI().getPath();
		byte[] body = path.startsWith("/config/") ? config(path.substring("/config/".length()),
				exchange.getRequestURI().getRawQuery()).getBytes(StandardCharsets.UTF_8) : "ok".getBytes(StandardCharsets.UTF_8);
		String accept = exchange.getRequestHeaders().getFirst("Accept-Encoding");
		if (accept != null && accept.contains("gzip"))
		{
			ByteArrayOutputStream zipped = new ByteArrayOutputStream();
			try (GZIPOutputStream gzip = new GZIPOutputStream(zipped))
			{
				gzip.write(body);
			}
			body = zipped.toByteArray();
			exchange.getResponseHeaders().set("Content-Encoding", "gzip");
		}
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody())
		{
			out.write(body);
		}
	}

	private String config(String adType, String query) throws IOException
	{
		StringBuilder json = new StringBuilder("{");
		for (String key : param(query, "keys").split(","))
		{
			Path file = dataDir.resolve(adType).resolve(key + ".json");
			if (key.isEmpty() || !Files.isRegularFile(file))
			{
				continue;
			}
			String config = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
			json.append(json.length() > 1 ? "," : "").append('"').append(key).append("\":")
					.append(config.replace("${server}", getAddress()));
		}
		return json.append('}').toString();
	}

	private static String param(String query, String name)
	{
		if (query != null)
		{
			for (String pair : query.split("&"))
			{
				if (pair.startsWith(name + "="))
				{
					return URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8);
				}
			}
		}
		return "";
	}
}
