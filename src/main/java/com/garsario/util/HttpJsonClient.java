/*
 * Posts name-value pairs to a URL as a UTF-8 form body and parses the whole reply as one JSON
 * object. The body is built before the connection opens. The request is then written and the reply
 * read to its end. Network or HTTP failures come out as IOException, and a reply that is not a
 * JSON object comes out as JSONException.
 */
package com.garsario.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public final class HttpJsonClient {

	/**
	 * params is a raw List that must hold NameValuePair elements; any other element fails the cast
	 * below with ClassCastException.
	 */
	public static JSONObject requestJson(String url, List params) throws IOException, JSONException {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < params.size(); i++) {
			NameValuePair pair = (NameValuePair) params.get(i);
			// Pairs are joined with '&', and a null value still keeps its '='. For example,
			// ("a","x y") and ("b",null) give "a=x+y&b=", because URLEncoder turns a space into
			// '+'.
			if (i > 0) {
				body.append('&');
			}
			body.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=');
			if (pair.getValue() != null) {
				body.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
			}
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		OutputStream out = connection.getOutputStream();
		out.write(body.toString().getBytes("UTF-8"));
		out.close();

		// For an HTTP error status, getInputStream throws IOException, so only successful replies
		// reach the parser.
		InputStream in = connection.getInputStream();
		ByteArrayOutputStream answer = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		for (int n; (n = in.read(buffer)) != -1;) {
			answer.write(buffer, 0, n);
		}
		in.close();
		// The reply is decoded only after all of it is buffered, so a multi-byte UTF-8 character
		// split across two 1024-byte reads still decodes correctly.
		return new JSONObject(answer.toString("UTF-8"));
	}
}
