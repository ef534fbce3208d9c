/*
 * Sends form-encoded POST and PUT requests and plain GET requests, and returns the status code and
 * raw body bytes in a Response. Each public verb method picks a backend by platform level: at SDK
 * 21 and below it builds an Apache DefaultHttpClient request, and above that it goes through
 * makeRequest on HttpURLConnection. The Apache paths log the request line, headers, form body and
 * response through PushUtils.debug, and they read any response entity whatever the status.
 * makeRequest reads a body only for 2xx codes. No state is kept between calls, because every
 * request gets a new client or connection.
 */
package com.cysanix.pushplanet.util;

import android.net.Uri;
import android.os.Build;

import com.cysanix.pushplanet.PushUtils;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Map;
import java.util.Scanner;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

public class HttpRequest {
	private static final String TAG = "HttpRequest";

	/**
	 * The connectionTimeout is in milliseconds for both backends and limits only connecting, not
	 * reading. A null contents sends no form body and no form Content-Type.
	 */
	public static Response post(String url, Map<String,String> headers, ArrayList<NameValuePair> contents, int connectionTimeout) throws Throwable {
		if(Build.VERSION.SDK_INT <= 21) {
			return postHttpClient(url,headers,contents,connectionTimeout);
		}
		else {
			return postHttpUrlConn(url,headers,contents,connectionTimeout);
		}
	}

	/**
	 * GET never carries a body, so no contents parameter exists here.
	 */
	public static Response get(String url, Map<String,String> headers, int connectionTimeout) throws Throwable {
		if(Build.VERSION.SDK_INT <= 21) {
			return getHttpClient(url,headers,connectionTimeout);
		}
		else {
			return getHttpUrlConn(url,headers,connectionTimeout);
		}
	}

	public static Response put(String url, Map<String,String> headers, ArrayList<NameValuePair> contents, int connectionTimeout) throws Throwable {
		if(Build.VERSION.SDK_INT <= 21) {
			return putHttpClient(url,headers,contents,connectionTimeout);
		}
		else {
			return putHttpUrlConn(url,headers,contents,connectionTimeout);
		}
	}

	/**
	 * Caller headers are added before the header log loop, so they appear in the log, while the
	 * form Content-Type is added after it and is therefore logged on its own.
	 */
	private static Response postHttpClient(String url, Map<String,String> headers, ArrayList<NameValuePair> contents, int connectionTimeout) throws Throwable {
		PushUtils.debug(TAG, "POST: "+url);
		HttpClient httpClient = new DefaultHttpClient();
		HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), connectionTimeout);
		HttpPost request = new HttpPost(url);

		if (headers != null) {
			for (Map.Entry<String, String> header : headers.entrySet()) {
				request.addHeader(header.getKey(), header.getValue());
			}
		}

		PushUtils.debug(TAG, request.getRequestLine().toString());
		Header[] requestHeaders = request.getAllHeaders();
		for(Header h : requestHeaders) {
			PushUtils.debug(TAG, String.format("%s: %s",h.getName(),h.getValue()));
		}
		if (contents != null) {
			// addHeader appends rather than replaces, so a Content-Type passed in headers is sent
			// alongside this one.
			request.addHeader("Content-Type", "application/x-www-form-urlencoded");
			PushUtils.debug(TAG , "Content-Type: application/x-www-form-urlencoded");
			request.setEntity(new UrlEncodedFormEntity(contents, "UTF-8"));
			// A second, identical entity is encoded only for logging. "\\A" makes the Scanner
			// return the whole stream as one token. An empty contents list gives an empty stream,
			// and an empty string is logged instead.
			Scanner scanner = new Scanner(new UrlEncodedFormEntity(contents, "UTF-8").getContent(), "UTF-8").useDelimiter("\\A");
			PushUtils.debug(TAG, scanner.hasNext() ? scanner.next() : "");
		}

		HttpResponse response = httpClient.execute(request);
		PushUtils.debug(TAG, response.getStatusLine().toString());
		for(Header h : response.getAllHeaders()) {
			PushUtils.debug(TAG, String.format("%s: %s",h.getName(),h.getValue()));
		}

		// A response without an entity yields an empty array, never null; the body is kept for any
		// status, including error codes.
		byte[] body = response.getEntity() != null ? readBody(response.getEntity().getContent()) : new byte[0];
		PushUtils.debug(TAG, new String(body,"utf-8"));
		return new Response(response.getStatusLine().getStatusCode(), body);
	}

	/**
	 * Public, so callers can force the HttpURLConnection path whatever the SDK level.
	 */
	public static Response postHttpUrlConn(String url, Map<String,String> headers, ArrayList<NameValuePair> contents, int connectionTimeout) throws Throwable {
		return makeRequest("POST",url,headers,contents,connectionTimeout);
	}

	/**
	 * Works like postHttpClient but has no entity to send, and the response body is not logged.
	 */
	private static Response getHttpClient(String url, Map<String,String> headers, int connectionTimeout) throws Throwable {
		PushUtils.debug(TAG, "GET: "+url);
		HttpClient httpClient = new DefaultHttpClient();
		HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), connectionTimeout);
		HttpGet request = new HttpGet(url);

		if (headers != null) {
			for (Map.Entry<String, String> header : headers.entrySet()) {
				request.addHeader(header.getKey(), header.getValue());
			}
		}

		PushUtils.debug(TAG, request.getRequestLine().toString());
		Header[] requestHeaders = request.getAllHeaders();
		for(Header h : requestHeaders) {
			PushUtils.debug(TAG, String.format("%s: %s",h.getName(),h.getValue()));
		}

		HttpResponse response = httpClient.execute(request);
		PushUtils.debug(TAG, response.getStatusLine().toString());
		for(Header h : response.getAllHeaders()) {
			PushUtils.debug(TAG, String.format("%s: %s",h.getName(),h.getValue()));
		}

		byte[] body = response.getEntity() != null ? readBody(response.getEntity().getContent()) : new byte[0];
		return new Response(response.getStatusLine().getStatusCode(), body);
	}

	private static Response getHttpUrlConn(String url, Map<String,String> headers, int connectionTimeout) throws Throwable {
		return makeRequest("GET",url,headers,null,connectionTimeout);
	}

	/**
	 * Mirrors postHttpClient step for step, but builds an HttpPut.
	 */
	private static Response putHttpClient(String url, Map<String,String> headers, ArrayList<NameValuePair> contents, int connectionTimeout) throws Throwable {
		PushUtils.debug(TAG, "PUT: "+url);
		HttpClient httpClient = new DefaultHttpClient();
		HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), connectionTimeout);
		HttpPut request = new HttpPut(url);

		if (headers != null) {
			for (Map.Entry<String, String> header : headers.entrySet()) {
				request.addHeader(header.getKey(), header.getValue());
			}
		}

		PushUtils.debug(TAG, request.getRequestLine().toString());
		Header[] requestHeaders = request.getAllHeaders();
		for(Header h : requestHeaders) {
			PushUtils.debug(TAG, String.format("%s: %s",h.getName(),h.getValue()));
		}

		if (contents != null) {
			request.addHeader("Content-Type", "application/x-www-form-urlencoded");
			PushUtils.debug(TAG, "Content-Type: application/x-www-form-urlencoded");
			request.setEntity(new UrlEncodedFormEntity(contents, "UTF-8"));
			Scanner scanner = new Scanner(new UrlEncodedFormEntity(contents, "UTF-8").getContent(), "UTF-8").useDelimiter("\\A");
			PushUtils.debug(TAG, scanner.hasNext() ? scanner.next() : "");
		}

		HttpResponse response = httpClient.execute(request);
		PushUtils.debug(TAG, response.getStatusLine().toString());
		for(Header h : response.getAllHeaders()) {
			PushUtils.debug(TAG, String.format("%s: %s",h.getName(),h.getValue()));
		}

		byte[] body = response.getEntity() != null ? readBody(response.getEntity().getContent()) : new byte[0];
		PushUtils.debug(TAG, new String(body,"utf-8"));
		return new Response(response.getStatusLine().getStatusCode(), body);
	}

	private static Response putHttpUrlConn(String url, Map<String,String> headers, ArrayList<NameValuePair> contents, int connectionTimeout) throws Throwable {
		return makeRequest("PUT",url,headers,contents,connectionTimeout);
	}

	/**
	 * Copies the stream into memory in chunks of up to 10000 bytes until read reports end of
	 * stream. For example, a 25000-byte body is read as 10000, 10000 and 5000 bytes, and then -1
	 * ends the loop. The stream is not closed here, so callers close it.
	 */
	private static byte[] readBody(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[10000];
		int len;
		while((len = in.read(buffer)) > 0) {
			out.write(buffer,0,len);
		}
		return out.toByteArray();
	}

	/**
	 * Method, timeout, doOutput and request properties must all be set before getOutputStream or
	 * getResponseCode, because those calls open the connection. The form Content-Type is set
	 * before the caller headers, and setRequestProperty replaces values, so a Content-Type in
	 * headers overrides it.
	 */
	public static Response makeRequest(String method, String urlString, Map<String,String> headers, ArrayList<NameValuePair> contents, int connectionTimeout) throws Throwable {
		PushUtils.debug(TAG, String.format("%s: %s",method,urlString));
		HttpURLConnection conn = null;
		try {
			URL url = new URL(urlString);
			conn = (HttpURLConnection)url.openConnection();
			conn.setRequestMethod(method);
			conn.setConnectTimeout(connectionTimeout);
			conn.setDoInput(true);
			// Any method other than GET, PUT and POST included, gets an output stream, even when
			// contents is null.
			conn.setDoOutput(!method.equals("GET"));
			if (contents != null) {
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			}
			if (headers != null) {
				for (Map.Entry<String, String> header : headers.entrySet()) {
					conn.setRequestProperty(header.getKey(), header.getValue());
				}
			}

			// With null contents the stream is opened and closed with nothing written, which sends
			// an empty body.
			if(!method.equals("GET")) {
				OutputStream output = conn.getOutputStream();
				BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(output, Charset.forName("UTF-8")));

				if (contents != null) {
					String query;
					// appendQueryParameter percent-encodes each name and value, and
					// getEncodedQuery joins the pairs with '&'. For example, (a, "1 2") and (b,
					// "x") become "a=1%202&b=x". An empty list builds no query, so getEncodedQuery
					// returns null and an empty string is written.
					Uri.Builder builder = new Uri.Builder();
					for (NameValuePair pair : contents) {
						builder.appendQueryParameter(pair.getName(), pair.getValue());
					}
					query = builder.build().getEncodedQuery();
					writer.write(query != null ? query : "");
					writer.flush();
				}
				writer.close();
				output.close();
			}

			int responseCode = conn.getResponseCode();
			PushUtils.debug(TAG, String.format("responseCode: %d %s", responseCode, conn.getResponseMessage()));
			byte[] body = null;
			// Only codes 200 to 299 are read; for any other code body stays null and the error
			// stream is not read. This differs from the Apache paths, which return an empty array
			// or the error body.
			if (responseCode >= HttpURLConnection.HTTP_OK && responseCode < HttpURLConnection.HTTP_MULT_CHOICE) {
				InputStream input = conn.getInputStream();
				body = readBody(input);
				input.close();
			}

			return new Response(responseCode, body);
		}
		catch(Throwable t) {
			t.printStackTrace();
			throw t;
		}
		finally {
			if(conn!=null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * A plain holder with public mutable fields. The body may be null (makeRequest, non-2xx) or
	 * empty (Apache path, no entity), so callers must check both.
	 */
	public static class Response {
		public int status;
		public byte[] body;
		public Response(int status, byte[] body) {
			this.status = status;
			this.body = body;
		}
	}
}
