/*
 * Runs one request described by an InputHolder off the main thread and delivers its outcome to the
 * holder's callback. A form body selects an OkHttp POST; otherwise an Apache HttpClient GET or
 * POST is sent, and both paths go through result, which turns a non-2xx status into an
 * HttpResponseException. Exceptions are returned rather than thrown, so onPostExecute gets either
 * a String body or a Throwable and calls the matching callback method. Cookies are handed to
 * AsyncHttpClient's static save methods on both paths, and the OkHttp path also loads them from
 * there.
 */
package net.renvonia.common.http;

import android.os.AsyncTask;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Sends one request in the background and answers its callback on the main thread, unless it was
 * cancelled. The result of the background part is the body text, or the Throwable of a failure.
 */
public class AsyncHttpSender extends AsyncTask<InputHolder, Void, Object> {
	private InputHolder mInput;

	@Override
	protected Object doInBackground(InputHolder... params) {
		// Kept for onPostExecute, which reads the callback from it.
		mInput = params[0];
		try {
			return mInput.getFormBody() != null ? sendOkHttp(mInput) : sendHttpClient(mInput);
		} catch (Exception e) {
			return e;
		}
	}

	private Object sendHttpClient(InputHolder input) throws Exception {
		AbstractHttpClient client = (AbstractHttpClient) AsyncHttpClient.getClient(input);
		HttpUriRequest request;
		// No entity means GET; otherwise the entity is POSTed.
		if (input.getEntity() == null) {
			request = new HttpGet(input.getUrl());
		} else {
			HttpPost post = new HttpPost(input.getUrl());
			post.setEntity(input.getEntity());
			request = post;
		}
		HttpResponse response = client.execute(request);
		// Cookies are saved after every answer, before the status is checked.
		AsyncHttpClient.saveCookieStore(client.getCookieStore());
		String body = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), "UTF-8");
		return result(response.getStatusLine().getStatusCode(), body);
	}

	private Object sendOkHttp(InputHolder input) throws Exception {
		// A new client is built per request, with timeouts in milliseconds from the holder.
		OkHttpClient client = new OkHttpClient.Builder()
				.connectTimeout(input.getTimeoutConnection(), TimeUnit.MILLISECONDS)
				.readTimeout(input.getTimeoutSocket(), TimeUnit.MILLISECONDS)
				.cookieJar(new CookieJar() {
					@Override
					public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
						AsyncHttpClient.saveLstCookie(cookies);
						AsyncHttpClient.saveJsessionID(AsyncHttpClient.getCookieJsession());
					}

					@Override
					public List<Cookie> loadForRequest(HttpUrl url) {
						List<Cookie> cookies = AsyncHttpClient.getLstCookie();
						return cookies != null ? cookies : Collections.<Cookie>emptyList();
					}
				}).build();
		Request.Builder request = new Request.Builder().url(input.getUrl()).post(input.getFormBody().build());
		if (input.getHeaders() != null) {
			request.headers(input.getHeaders().build());
		}
		// try-with-resources closes the response once the body has been read.
		try (Response response = client.newCall(request.build()).execute()) {
			return result(response.code(), response.body().string());
		}
	}

	private static Object result(int status, String body) {
		// Only 200..299 count as success; e.g. 404 yields an HttpResponseException carrying 404
		// and the body as its message.
		return status / 100 == 2 ? body : new HttpResponseException(status, body);
	}

	@Override
	protected void onPostExecute(Object result) {
		AsyncResponseListener callback = mInput.getCallback();
		// A cancelled task delivers nothing.
		if (callback == null || isCancelled()) {
			return;
		}
		if (result instanceof Throwable) {
			callback.onResponseFailed((Throwable) result);
		} else {
			callback.onResponseReceived((String) result);
		}
	}
}
