// Stand-in for the app's backend and push service (stubs/server, for tests and local runs), not the real service.
// Plain HTTP and real TLS on 127.0.0.1; the API itself is in Api.java, its data in stubs/server/seed.json.
//
// TLS files were made once with keytool:
//   keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 36500 -dname "CN=127.0.0.1" \
//     -ext SAN=ip:127.0.0.1,dns:localhost -storetype PKCS12 -keystore server.p12 -storepass stubpass -keypass stubpass
//   keytool -exportcert -alias stub -keystore server.p12 -storepass stubpass -rfc -file stub.crt
//   keytool -importcert -noprompt -alias stub -file stub.crt -storetype PKCS12 -keystore truststore.p12 -storepass stubpass
//   keytool -genkeypair -alias client -keyalg RSA -keysize 2048 -validity 36500 -dname "CN=mobileclient" -storetype PKCS12 \
//     -keystore src/main/assets/client.pfx -storepass "<KEYSTORE_PASSWORD>" -keypass "<KEYSTORE_PASSWORD>"
//
// Run: mvn -q test-compile exec:java -Dexec.mainClass=stubserver.StubServer -Dexec.classpathScope=test
//      (-Dstub.http.port=18080 -Dstub.https.port=18443; 0 takes a free port). Paths are relative to the project
//      directory unless -Dstub.seed / -Dstub.keystore say otherwise.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {
	private HttpServer http;
	private HttpsServer https;
	private final java.util.Set<String> overHttps = java.util.concurrent.ConcurrentHashMap.newKeySet();
	private ExecutorService pool;
	private Api api;

	public static void main(String[] args) throws Exception {
		start(Integer.getInteger("stub.http.port", 18080), Integer.getInteger("stub.https.port", 18443));
		Thread.currentThread().join();
	}

	/** Starts both listeners on 127.0.0.1 (port 0 = a free one) with a fresh copy of the seed data. */
	public static StubServer start(int httpPort, int httpsPort) throws Exception {
		StubServer s = new StubServer();
		InetAddress lo = InetAddress.getByName("127.0.0.1");
		s.http = HttpServer.create(new InetSocketAddress(lo, httpPort), 50);
		s.https = HttpsServer.create(new InetSocketAddress(lo, httpsPort), 50);
		char[] pass = "stubpass".toCharArray();
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(System.getProperty("stub.keystore", "stubs/server/server.p12"))) {
			ks.load(in, pass);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, pass);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		s.https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		s.api = new Api(System.getProperty("stub.seed", "stubs/server/seed.json"),
				"http://127.0.0.1:" + s.http.getAddress().getPort() + "/");
		HttpHandler h = new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				s.serve(ex);
			}
		};
		s.http.createContext("/", h);
		s.https.createContext("/", h);
		s.pool = Executors.newCachedThreadPool();
		s.http.setExecutor(s.pool);
		s.https.setExecutor(s.pool);
		s.http.start();
		s.https.start();
		System.out.println("stub server: HTTP " + s.httpUrl() + " HTTPS " + s.httpsUrl());
		return s;
	}

	public void stop() {
		http.stop(0);
		https.stop(0);
		pool.shutdownNow();
	}

	/** The account names reported with member/setSNS for this SNS_type ("1" Sina … "4" Kaixin), oldest first. */
	public java.util.List<String> snsAccounts(String type) {
		return api.snsAccounts(type);
	}

	public String httpUrl() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
	}

	public String httpsUrl() {
		return "https://127.0.0.1:" + https.getAddress().getPort() + "/";
	}

	/** The last text "sent" by SMS to this phone (a verification code, a new password or an invitation), or null. */
	public String lastSms(String phone) {
		return api.lastSms(phone);
	}

	/** Whether a request to this API path (e.g. "member/createAccount") has come over HTTPS. */
	public boolean cameOverHttps(String path) {
		return overHttps.contains(path);
	}

	/** The form fields of the last request to this API path (e.g. "memberCard/getBarcode"), or null. */
	public java.util.Map<String, String> lastForm(String path) {
		return api.lastForm(path);
	}

	private void serve(HttpExchange ex) throws IOException {
		try {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			InputStream in = ex.getRequestBody();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;)
				body.write(buf, 0, n);
			if (ex instanceof HttpsExchange)
				overHttps.add(ex.getRequestURI().getPath().substring(1));
			Api.Reply r = api.serve(ex.getRequestURI().getPath(), ex.getRequestURI().getRawQuery(), body.toByteArray());
			ex.getResponseHeaders().set("Content-Type", r.type);
			ex.sendResponseHeaders(r.code, r.body.length == 0 ? -1 : r.body.length);
			if (r.body.length > 0) {
				OutputStream out = ex.getResponseBody();
				out.write(r.body);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			ex.sendResponseHeaders(500, -1);
		} finally {
			ex.close();
		}
	}
}
