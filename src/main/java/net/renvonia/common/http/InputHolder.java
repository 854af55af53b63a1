/*
 * Carries one request's settings to AsyncHttpSender; which fields are set decides how the request
 * is sent.
 */
package net.renvonia.common.http;

import okhttp3.FormBody;
import okhttp3.Headers;

import org.apache.http.HttpEntity;

/**
 * The parameters of one request, handed to AsyncHttpSender.
 */
public class InputHolder {
	private String url;
	/**
	 * Body of the HttpClient path, where null means GET.
	 */
	private HttpEntity entity;
	private AsyncResponseListener callback;
	/**
	 * Non-null selects the OkHttp POST path, where entity is not used.
	 */
	private FormBody.Builder formBody;
	/**
	 * Applied only on the OkHttp path.
	 */
	private Headers.Builder headers;
	/**
	 * Both timeouts are in milliseconds and are read only by the OkHttp path, for connecting and
	 * reading.
	 */
	private int timeoutConnection;
	private int timeoutSocket;

	public InputHolder(String url, HttpEntity entity, AsyncResponseListener callback,
			FormBody.Builder formBody, Headers.Builder headers, int timeoutConnection, int timeoutSocket) {
		this.url = url;
		this.entity = entity;
		this.callback = callback;
		this.formBody = formBody;
		this.headers = headers;
		this.timeoutConnection = timeoutConnection;
		this.timeoutSocket = timeoutSocket;
	}

	public String getUrl() {
		return url;
	}

	public HttpEntity getEntity() {
		return entity;
	}

	public AsyncResponseListener getCallback() {
		return callback;
	}

	public FormBody.Builder getFormBody() {
		return formBody;
	}

	public Headers.Builder getHeaders() {
		return headers;
	}

	public int getTimeoutConnection() {
		return timeoutConnection;
	}

	public int getTimeoutSocket() {
		return timeoutSocket;
	}
}
