/*
 * Sends HTTP requests to the test web application at the address TestServer.url gives and returns
 * each response as a Reply with status, headers and the body as UTF-8 text. Every request goes
 * through send. Send replays the cookies this instance has collected from earlier Set-Cookie
 * headers, so one Client keeps one server session. Redirects are not followed, so callers see each
 * 302 and its Location themselves.
 */
package com.selnenia.dcba.platform.test;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * An HTTP client of the test server that keeps its session cookie, like a browser.
 */
public class Client {

	/**
	 * Shared by all clients: it serializes post and put bodies and parses Reply.json.
	 */
	public static final ObjectMapper JSON = new ObjectMapper();

	/**
	 * Maps cookie name to value, in the order each name was first set. A later Set-Cookie with the
	 * same name replaces the value but keeps its place. Attributes such as Path and Expires are
	 * dropped, so every cookie goes with every request.
	 */
	private final Map<String, String> cookies = new LinkedHashMap<String, String>();

	public static class Reply {
		public int status;
		public String body;
		public Map<String, List<String>> headers;

		public JsonNode json() throws IOException {
			return JSON.readTree(body);
		}

		public String header(String name) {
			List<String> values = headers.get(name);
			// Gives only the first value of a repeated header, and null when the header is absent.
			return values == null ? null : values.get(0);
		}
	}

	/** A client logged in through the form login; fails when the login is refused. */
	public static Client login(String user, String password) throws IOException {
		Client c = new Client();
		// Because send does not follow redirects, this reply is the login redirect itself, and the
		// session cookie it sets stays in c.
		Reply r = c.form("/j_spring_security_check", "j_username", user, "j_password", password);
		// A missing Location counts as a refusal too, as does a redirect back with login_error in
		// it.
		if (r.header("Location") == null || r.header("Location").contains("login_error")) {
			throw new IllegalStateException("login refused for " + user + ": " + r.status + " " + r.header("Location"));
		}
		return c;
	}

	public Reply get(String path) throws IOException {
		return send("GET", path, null, null);
	}

	public Reply delete(String path) throws IOException {
		return send("DELETE", path, null, null);
	}

	public Reply post(String path, Object json) throws IOException {
		return send("POST", path, "application/json", JSON.writeValueAsBytes(json));
	}

	public Reply put(String path, Object json) throws IOException {
		return send("PUT", path, "application/json", JSON.writeValueAsBytes(json));
	}

	/** POSTs name/value pairs as an HTML form. */
	public Reply form(String path, String... pairs) throws IOException {
		StringBuilder body = new StringBuilder();
		// The pairs alternate name and value, and an odd count throws at pairs[i + 1]. Example:
		// form(p, "a", "x y", "b", "1") sends a=x+y&b=1, because URLEncoder turns a space into +.
		for (int i = 0; i < pairs.length; i += 2) {
			body.append(i == 0 ? "" : "&").append(URLEncoder.encode(pairs[i], "UTF-8")).append('=')
					.append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
		}
		return send("POST", path, "application/x-www-form-urlencoded", body.toString().getBytes("UTF-8"));
	}

	/** POSTs one file as multipart/form-data. */
	public Reply upload(String path, String fileName, String contentType, byte[] content) throws IOException {
		String boundary = "----boundary" + System.nanoTime();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + fileName
				+ "\"\r\nContent-Type: " + contentType + "\r\n\r\n").getBytes("UTF-8"));
		body.write(content);
		body.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
		return send("POST", path, "multipart/form-data; boundary=" + boundary, body.toByteArray());
	}

	public Reply send(String method, String path, String contentType, byte[] body) throws IOException {
		HttpURLConnection con = (HttpURLConnection) new URL(TestServer.url(path)).openConnection();
		con.setInstanceFollowRedirects(false);
		con.setRequestMethod(method);
		con.setRequestProperty("Accept", "application/json, */*");
		if (!cookies.isEmpty()) {
			StringBuilder cookie = new StringBuilder();
			for (Map.Entry<String, String> e : cookies.entrySet()) {
				cookie.append(cookie.length() == 0 ? "" : "; ").append(e.getKey()).append('=').append(e.getValue());
			}
			con.setRequestProperty("Cookie", cookie.toString());
		}
		if (body != null) {
			con.setDoOutput(true);
			con.setRequestProperty("Content-Type", contentType);
			OutputStream out = con.getOutputStream();
			out.write(body);
			out.close();
		}
		Reply r = new Reply();
		r.status = con.getResponseCode();
		r.headers = con.getHeaderFields();
		List<String> setCookies = r.headers.get("Set-Cookie");
		if (setCookies != null) {
			for (String c : setCookies) {
				// Keeps only the name=value part before the first semicolon: for "JSESSIONID=ab;
				// Path=/", JSESSIONID maps to ab.
				String pair = c.split(";", 2)[0];
				cookies.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
			}
		}
		// Replies with status 400 and above carry their body in the error stream. That stream can
		// be null, and the body is then empty.
		InputStream in = r.status >= 400 ? con.getErrorStream() : con.getInputStream();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		if (in != null) {
			byte[] b = new byte[8192];
			for (int n; (n = in.read(b)) > 0;) {
				buf.write(b, 0, n);
			}
			in.close();
		}
		r.body = buf.toString("UTF-8");
		return r;
	}
}
