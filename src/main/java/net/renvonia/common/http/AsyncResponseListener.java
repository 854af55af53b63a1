package net.renvonia.common.http;

/**
 * 异步执行过程功能回调: how a request ended, called on the main thread.
 */
public interface AsyncResponseListener {
	/**
	 * The server answered 2xx.
	 * @param response the response body as text
	 */
	void onResponseReceived(String response);

	/**
	 * The request failed: an exception, or an org.apache.http.client.HttpResponseException with
	 * the status that the server answered otherwise.
	 */
	void onResponseFailed(Throwable error);
}
