/*
 * Runs JSONClient against a local HTTP server from the JDK's com.sun.net.httpserver and checks
 * what its listener receives. serve starts a server that records the request body and answers with
 * a fixed text. call then posts two form pairs through JSONClient and polls until the listener
 * fires. The fields carry results from the server thread and the callback back to the test: a JSON
 * reply arrives parsed, while non-JSON text or a refused connection gives the listener null.
 */
package com.webservice.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import android.os.Looper;

@RunWith(RobolectricTestRunner.class)
public class JSONClientTest {

	private HttpServer server;
	private String requestBody;
	/**
	 * Set by the listener, so a listener given null can be told apart from one not yet called.
	 */
	private boolean called;
	private JSONObject received;

	@After
	public void stopServer() {
		if (server != null) {
			server.stop(0);
		}
	}

	@Test
	public void jsonReplyReachesTheListenerParsedAndThePairsArePostedAsAForm() throws Exception {
		JSONObject reply = call(serve("{\"code\":\"200\",\"message\":\"Done\"}"));

		assertEquals("Done", reply.getString("message"));
		// The pairs arrive URL-encoded as a form: & in the token becomes %26, and the JSON's
		// brace, quote and colon become %7B, %22 and %3A.
		assertEquals("token=t%261&json_data=%7B%22method%22%3A%22listTax%22%7D", requestBody);
	}

	@Test
	public void nonJsonReplyGivesTheListenerNull() throws Exception {
		assertNull(call(serve("<html>Service unavailable</html>")));
	}

	@Test
	public void failedRequestGivesTheListenerNull() throws Exception {
		// Binding port 0 takes a free port; closing the socket at once leaves a port nothing
		// listens on, so the request cannot connect.
		ServerSocket socket = new ServerSocket(0);
		int closedPort = socket.getLocalPort();
		socket.close();

		assertNull(call("http://127.0.0.1:" + closedPort + "/app/api/json/2.4/index.php?"));
	}

	private String serve(final String body) throws Exception {
		// Port 0 lets the system pick a free port, which is read back from getAddress to build the
		// URL.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) {
				try {
					// Stored for the test thread to compare once the listener has fired.
					requestBody = read(exchange.getRequestBody());
					byte[] bytes = body.getBytes("UTF-8");
					exchange.sendResponseHeaders(200, bytes.length);
					OutputStream out = exchange.getResponseBody();
					out.write(bytes);
					out.close();
				} catch (Exception e) {
					exchange.close();
				}
			}
		});
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/app/api/json/2.4/index.php?";
	}

	/** Runs a JSONClient as the screens do, waits for its reply and idles the main looper. */
	private JSONObject call(String url) throws Exception {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("token", "t&1"));
		pairs.add(new BasicNameValuePair("json_data", "{\"method\":\"listTax\"}"));
		new JSONClient(null, pairs, "post", new JSONListener() {
			@Override
			public void onRemoteCallComplete(JSONObject jsonFromNet) {
				called = true;
				received = jsonFromNet;
			}
		}).execute(url);

		// Waits up to 1000 rounds of 10 ms, about ten seconds. Each round idles the main looper so
		// that a result posted there can run the listener.
		for (int i = 0; i < 1000 && !called; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(called);
		return received;
	}

	private static String read(InputStream in) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			bytes.write(buffer, 0, n);
		}
		return bytes.toString("UTF-8");
	}
}
