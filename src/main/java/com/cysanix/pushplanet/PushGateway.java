/*
 * Maps each request type to one HTTP call on the base URL. Every call goes through send, which
 * turns the status code, or anything thrown, into a PushError or null. Answer bodies come back
 * through a one-element array. The endpoint, message and blob calls then parse them and write the
 * results onto the request itself, so the caller finds the endpoint id, message text or blob
 * bodies on the intent it passed in.
 */
package com.cysanix.pushplanet;

import android.net.Uri;

import com.cysanix.pushplanet.util.HttpRequest;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The push server protocol (v3): form-encoded requests, JSON answers. Every call returns null on
 * success or a PushError: "client error ..." for a 4xx answer (final), any other reason for a
 * failure worth retrying.
 */
class PushGateway {
	private static final String TAG = PushGateway.class.getSimpleName();
	private final String baseUrl;

	/**
	 * A host without a scheme is reached over https.
	 */
	public PushGateway(String host) {
		// A value that already has a scheme is kept as it is; in every case only /v3 is appended.
		baseUrl = (host != null && host.contains("://") ? host : "https://" + host) + "/v3";
	}

	private static ArrayList<NameValuePair> form(String... namesAndValues) {
		ArrayList<NameValuePair> form = new ArrayList<NameValuePair>();
		// Takes the arguments two at a time, name and then value, so an even count is expected. A
		// null value is sent as an empty string, so a missing endpoint id goes as endpoint_id with
		// no value.
		for (int i = 0; i < namesAndValues.length; i += 2) {
			form.add(new BasicNameValuePair(namesAndValues[i], namesAndValues[i + 1] == null ? "" : namesAndValues[i + 1]));
		}
		return form;
	}

	private static String path(String segment) {
		// Uri.encode escapes the id so that it stays one path segment. A null id becomes empty,
		// which gives a path such as /endpoints//block.
		return Uri.encode(segment == null ? "" : segment);
	}

	/**
	 * Sends one request. The answer body, when there is one, goes to body[0].
	 */
	private PushError send(PushIntent request, String method, String url, ArrayList<NameValuePair> form, int timeout, String[] body) {
		try {
			HttpRequest.Response response;
			// Only GET and PUT are matched by name; any other method string is sent as POST.
			if ("GET".equals(method)) {
				response = HttpRequest.get(url, null, timeout);
			}
			else if ("PUT".equals(method)) {
				response = HttpRequest.put(url, null, form, timeout);
			}
			else {
				response = HttpRequest.post(url, null, form, timeout);
			}
			// 4xx is checked first so that it gets the final "client error" reason; for example,
			// 404 on GET becomes "client error 404: GET <url>".
			if (response.status >= 400 && response.status < 500) {
				return new PushError(request, String.format("client error %d: %s %s", response.status, method, url));
			}
			// Any other status outside 200–299, such as 1xx, 3xx or 5xx, gets a "server error"
			// reason and so stays retryable.
			if (response.status < 200 || response.status >= 300) {
				return new PushError(request, String.format("server error %d: %s %s", response.status, method, url));
			}
			if (body != null) {
				// The body is decoded as UTF-8, and a missing body gives "" instead of null.
				body[0] = response.body == null ? "" : new String(response.body, "UTF-8");
			}
			return null;
		}
		catch (Throwable t) {
			// Catches every Throwable, including a decoding failure, and reports it as a retryable
			// network error.
			PushUtils.warning(TAG, String.format("%s %s", method, url), t);
			return new PushError(request, String.format("network error: %s", t));
		}
	}

	/**
	 * POST /endpoints: creates the endpoint, or rebinds the given one to the token. The answer
	 * {"endpoint_id": ...} becomes the request's endpoint id.
	 */
	private PushError postEndpoint(PushIntent request, int timeout) {
		String[] body = new String[1];
		PushError error = send(request, "POST", baseUrl + "/endpoints",
				form("app_key", request.getAppKey(), "channel_type", request.getChannelType(),
						"token", request.getToken(), "endpoint_id", request.getEndpointId()), timeout, body);
		if (error == null) {
			try {
				// If the body is not JSON or has no endpoint_id, a successful HTTP call becomes a
				// retryable "bad endpoint answer" error, and the endpoint id stays as it was sent.
				request.setEndpointId(new JSONObject(body[0]).getString("endpoint_id"));
			}
			catch (Throwable t) {
				error = new PushError(request, String.format("bad endpoint answer: %s", body[0]));
			}
		}
		return error;
	}

	/**
	 * Registering an endpoint and creating one from a notification use the same POST, so both get
	 * the returned endpoint id.
	 */
	public PushError registerEndpoint(PushEndpoint request, int timeout) {
		return postEndpoint(request, timeout);
	}

	public PushError createEndpoint(PushNotification request, int timeout) {
		return postEndpoint(request, timeout);
	}

	/**
	 * POST /channels: tells the server the channel's new token.
	 */
	public PushError addChannel(PushEndpoint request, int timeout) {
		return send(request, "POST", baseUrl + "/channels",
				form("app_key", request.getAppKey(), "channel_type", request.getChannelType(),
						"token", request.getToken()), timeout, null);
	}

	public PushError registerAgent(PushEndpoint request, int timeout) {
		// Sends only the app key and token; no channel type or endpoint id.
		return send(request, "POST", baseUrl + "/agents",
				form("app_key", request.getAppKey(), "token", request.getToken()), timeout, null);
	}

	public PushError blockEndpoint(PushEndpoint request, int timeout) {
		// PUT with no form; the endpoint is named only by the path.
		return send(request, "PUT", baseUrl + "/endpoints/" + path(request.getEndpointId()) + "/block", null, timeout, null);
	}

	public PushError unblockEndpoint(PushEndpoint request, int timeout) {
		return send(request, "PUT", baseUrl + "/endpoints/" + path(request.getEndpointId()) + "/unblock", null, timeout, null);
	}

	public PushError subscribe(PushGroup request, int timeout) {
		return send(request, "POST", baseUrl + "/groups/" + path(request.getGroupId()) + "/endpoints",
				form("endpoint_id", request.getEndpointId()), timeout, null);
	}

	public PushError unsubscribe(PushGroup request, int timeout) {
		// Removal is a POST to the endpoint's /delete path, with no form.
		return send(request, "POST", baseUrl + "/groups/" + path(request.getGroupId()) + "/endpoints/"
				+ path(request.getEndpointId()) + "/delete", null, timeout, null);
	}

	/**
	 * GET /messages/{id}: the full message and user_data of a message sent with has_more.
	 */
	public PushError getMore(PushNotification request, int timeout) {
		String[] body = new String[1];
		PushError error = send(request, "GET", baseUrl + "/messages/" + path(request.getMessageId()), null, timeout, body);
		if (error == null) {
			try {
				JSONObject more = new JSONObject(body[0]);
				// Each field is copied only when it is present, so a missing message keeps the
				// text the notification already had.
				if (more.has("message")) {
					request.setMessage(more.getString("message"));
				}
				if (more.has("user_data")) {
					// user_data is stored as its JSON text, which getExtra parses later.
					request.setUserData(more.get("user_data").toString());
				}
			}
			catch (Throwable t) {
				error = new PushError(request, String.format("bad message answer: %s", body[0]));
			}
		}
		return error;
	}

	public PushError acknowledge(PushNotification request, int timeout) {
		// The acknowledgement goes to the notification's own ack URL, not to baseUrl.
		return send(request, "GET", request.getAckUrl(), null, timeout, null);
	}

	public PushError respond(PushNotification request, int timeout) {
		return send(request, "POST", baseUrl + "/messages/" + path(request.getMessageId()) + "/response",
				form("endpoint_id", request.getEndpointId()), timeout, null);
	}

	/**
	 * GET /blobs/{id} for each id; the bodies are kept in id order.
	 */
	public PushError getBlobData(PushBlob request, int timeout) {
		String[] ids = request.getBlobIds();
		String[] data = new String[ids == null ? 0 : ids.length];
		// Fetches the ids in order. The first failure returns at once, so no partial data is
		// stored; for ids {a, b} where b fails, a's body is discarded. With no ids, an empty array
		// is stored and the call succeeds.
		for (int i = 0; i < data.length; i++) {
			String[] body = new String[1];
			PushError error = send(request, "GET", baseUrl + "/blobs/" + path(ids[i]), null, timeout, body);
			if (error != null) {
				return error;
			}
			data[i] = body[0];
		}
		request.setBlobData(data);
		return null;
	}
}
