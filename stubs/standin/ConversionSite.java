// Stand-in for the conversion sites: plain HTTP on a free port for the upload urls, and, when asked, HTTPS on
// 127.0.0.1:443 as www.convertonmac.com with the self-signed certificate in stubs/convertonmac.p12.
// GET gives a page with a fresh _csrf token; POST saves the body to a folder and answers with its byte count,
// or 403 when it carries a _csrf token that this site never issued.
package standin;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ConversionSite {
	private static final Pattern CSRF = Pattern.compile("name=\"_csrf\"\r\n\r\n([^\r]*)\r\n");
	private final Set<String> issued = ConcurrentHashMap.newKeySet();
	private final HttpServer http;
	public final Path folder;
	public final List<Path> saved = Collections.synchronizedList(new ArrayList<Path>());
	public volatile Headers lastHeaders;

	public ConversionSite(boolean https) throws Exception {
		folder = Files.createTempDirectory("uploads");
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		serve(http);
		if (https) {
			char[] password = "standin".toCharArray();
			KeyStore keys = KeyStore.getInstance("PKCS12");
			try (FileInputStream in = new FileInputStream("stubs/convertonmac.p12")) {
				keys.load(in, password);
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(keys, password);
			SSLContext ssl = SSLContext.getInstance("TLS");
			ssl.init(kmf.getKeyManagers(), null, null);
			HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
			server.setHttpsConfigurator(new HttpsConfigurator(ssl));
			serve(server);
		}
	}

	public String url(String path) {
		return "http://127.0.0.1:" + http.getAddress().getPort() + path;
	}

	private void serve(HttpServer server) {
		server.createContext("/", this::handle);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
	}

	private void handle(HttpExchange exchange) throws IOException {
		int code = 200;
		String answer;
		if (exchange.getRequestMethod().equals("GET")) {
			String token = UUID.randomUUID().toString();
			issued.add(token);
			answer = "<form method=\"post\"><input type=\"hidden\" name=\"_csrf\" value=\"" + token + "\"></form>";
		} else {
			lastHeaders = exchange.getRequestHeaders();
			Path body = Files.createTempFile(folder, "upload", ".bin");
			Files.copy(exchange.getRequestBody(), body, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
			saved.add(body);
			Matcher m = CSRF.matcher(new String(Files.readAllBytes(body), StandardCharsets.ISO_8859_1));
			if (m.find() && !issued.contains(m.group(1)))
				code = 403;
			answer = String.valueOf(Files.size(body));
		}
		byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(code, bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}
}
