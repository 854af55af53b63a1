/*
 * Sends HTTP requests on background AsyncTasks and holds the process-wide HTTP state they share.
 * Each send overload packs the url, entity, callback, optional okhttp form body and header
 * builders, and two timeouts into an InputHolder. It then starts an AsyncHttpSender with it and
 * records the task under a caller-supplied key so cancelRequest can stop it. getClient builds a
 * new Apache DefaultHttpClient per call, choosing plain or TLS sockets from the URL, and uses
 * two-way TLS from asset certificate files when m_isHaveCer is set. Cookie state for both Apache
 * and okhttp clients, plus the current JSESSIONID, lives in static fields behind synchronized
 * accessors.
 */
package net.renvonia.common.http;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.AsyncTask;

import com.google.code.microlog4android.Logger;
import com.google.code.microlog4android.LoggerFactory;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.FormBody;
import okhttp3.Headers;

import org.apache.http.HttpEntity;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * All members are static; when two-way TLS is wanted, s_context and the certificate fields must be
 * set before the first https request.
 */
@SuppressWarnings("deprecation")
public class AsyncHttpClient {
		
	/**
	 * 客户单异步发送HTTP请求
	 * @param currentObj
	 * @param url HTTP请求路径,如有服务<code>servlet</code>转发完整的服务请求路径
	 * 服务请求结构为 "/"+"服务名"
	 * @param entity 服务请求报文封装
	 * @param callback 异步执行过程功能回调
	 */
	public static void sendRequest(Object currentObj, String url, HttpEntity entity,AsyncResponseListener callback) {
		// Reads the public, mutable CONNECTION_TIMEOUT and SOCKET_TIMEOUT at call time, so
		// changing them affects every later default-timeout call.
		sendRequest(currentObj, url, entity, callback,CONNECTION_TIMEOUT,SOCKET_TIMEOUT);
	}
	
	/**
	 * 客户单异步发送HTTP请求
	 * @param currentObj
	 * @param url HTTP请求路径,如有服务<code>servlet</code>转发无需填写\DocManagerForPhone或\servlet\DispatcherServlet
	 * 服务请求结构为 "/"+"服务名"
	 * @param entity 服务请求报文封装
	 * @param callback 异步执行过程功能回调
	 */
	public static void sendRequestEx(Object currentObj, String url, HttpEntity entity,AsyncResponseListener callback,int timeoutConnection,int timeoutSocket) {
		// The timeouts travel in the InputHolder, and getClient applies them as milliseconds.
		sendRequest(currentObj, url, entity, callback,timeoutConnection,timeoutSocket);
	}
	
	/**
	 * 客户单异步发送HTTP请求，使用okHttpClient完成
	 * @param currentObj
	 * @param url HTTP请求路径,如有服务<code>servlet</code>转发无需填写\DocManagerForPhone或\servlet\DispatcherServlet
	 * 服务请求结构为 "/"+"服务名"
	 * @param entity 服务请求报文封装
	 * @param callback 异步执行过程功能回调
	 */
	public static void sendRequestExOkHttpBody(Object currentObj, String url, HttpEntity entity,
											   AsyncResponseListener callback,FormBody.Builder formbody) {
		// Same as the overload below, with the default 60000 ms (60 s) connection and socket
		// timeouts.
		sendRequestExOkHttpBody(currentObj, url, entity, callback,CONNECTION_TIMEOUT,SOCKET_TIMEOUT,formbody);
	}
	
	/**
	 * 客户单异步发送HTTP请求，使用okHttpClient完成
	 * @param currentObj
	 * @param url HTTP请求路径,如有服务<code>servlet</code>转发无需填写\DocManagerForPhone或\servlet\DispatcherServlet
	 * 服务请求结构为 "/"+"服务名"
	 * @param entity 服务请求报文封装
	 * @param callback 异步执行过程功能回调
	 */
	public static void sendRequestExOkHttpBody(Object currentObj, String url, HttpEntity entity,
			AsyncResponseListener callback, int timeoutConnection, int timeoutSocket,FormBody.Builder formbody) {

		// The header builder is null here, unlike sendRequestExOkHttpBodyAndHeads, which supplies
		// one.
		InputHolder input = new InputHolder(url, entity, callback,formbody,null,timeoutConnection,timeoutSocket);
		AsyncHttpSender getTask = new AsyncHttpSender();
		// The task is started before it is stored, so a cancelRequest for this key that runs
		// before the put finds nothing to cancel.
		getTask.execute(input);
		// A later request under the same key replaces this entry, so cancelRequest then reaches
		// only the newest task for that key.
		tasks.put(currentObj, getTask);
	}
	
	/**
	 * 客户单异步发送HTTP请求，使用okHttpClient完成
	 * @param currentObj
	 * @param url HTTP请求路径,如有服务<code>servlet</code>转发无需填写\DocManagerForPhone或\servlet\DispatcherServlet
	 * 服务请求结构为 "/"+"服务名"
	 * @param entity 服务请求报文封装
	 * @param callback 异步执行过程功能回调
	 */
	public static void sendRequestExOkHttpBodyAndHeads(Object currentObj, String url, HttpEntity entity,
											   AsyncResponseListener callback,FormBody.Builder formbody,Headers.Builder builder) {
		sendRequestExOkHttpBodyAndHeads(currentObj, url, entity, callback,CONNECTION_TIMEOUT,SOCKET_TIMEOUT,formbody,builder);
	}
	
	/**
	 * 客户单异步发送HTTP请求，使用okHttpClient完成
	 * @param currentObj
	 * @param url HTTP请求路径,如有服务<code>servlet</code>转发无需填写\DocManagerForPhone或\servlet\DispatcherServlet
	 * 服务请求结构为 "/"+"服务名"
	 * @param entity 服务请求报文封装
	 * @param callback 异步执行过程功能回调
	 */
	public static void sendRequestExOkHttpBodyAndHeads(Object currentObj, String url, HttpEntity entity,
			AsyncResponseListener callback, int timeoutConnection, int timeoutSocket,FormBody.Builder formbody,Headers.Builder builder) {

		InputHolder input = new InputHolder(url, entity, callback,formbody,builder,timeoutConnection,timeoutSocket);
		AsyncHttpSender getTask = new AsyncHttpSender();
		getTask.execute(input);
		tasks.put(currentObj, getTask);
	}

	/**
	 * 客户单异步发送HTTP请求
	 * @param currentObj
	 * @param url HTTP请求路径,如有服务<code>servlet</code>转发无需填写\DocManagerForPhone或\servlet\DispatcherServlet
	 * 服务请求结构为 "/"+"服务名"
	 * @param entity 服务请求报文封装
	 * @param callback 异步执行过程功能回调
	 */
	public static void sendRequest(Object currentObj, String url, HttpEntity entity,
			AsyncResponseListener callback, int timeoutConnection, int timeoutSocket) {

		// Form body and header builders are both null on this path.
		InputHolder input = new InputHolder(url, entity, callback,null,null,timeoutConnection,timeoutSocket);
		AsyncHttpSender getTask = new AsyncHttpSender();
		getTask.execute(input);
		tasks.put(currentObj, getTask);
	}

	/**
	 * 取消异步Http请求
	 * @param currentObj 取消异步请求ID
	 */
	public static void cancelRequest(Object currentObj) {
		if (tasks == null || tasks.size() == 0) {
			return;
		}

		// Keys are matched by reference (==), not equals, so the caller must pass the very object
		// it used when sending; removing during iteration is allowed because ConcurrentHashMap
		// iterators are weakly consistent.
		for (Object key : tasks.keySet()) {
			if (currentObj == key) {
				@SuppressWarnings("rawtypes")
				AsyncTask task = tasks.get(key);
				// Finished tasks are not cancelled, but their entry is still removed; cancel(true)
				// lets AsyncTask interrupt the worker thread if it is running.
				if (task.getStatus() != null
						&& task.getStatus() != AsyncTask.Status.FINISHED) {
					logger.trace("AsyncTask of " + task
							+ " cancelled.");
					task.cancel(true);
				}
				tasks.remove(key);
			}
		}

	}

	/**
	 * Maps each caller-supplied key to the last task sent under it.
	 */
	private static ConcurrentHashMap<Object, AsyncHttpSender> tasks = new ConcurrentHashMap<Object, AsyncHttpSender>();

	private static final Logger logger = LoggerFactory.getLogger();

	/**
	 * 连接超时时间
	 */
	public static int CONNECTION_TIMEOUT = 60000;
	
	/**
	 * 会话请求超时时间
	 */
	public static int SOCKET_TIMEOUT = 60000;

	/**
	 * 客户端请求httpclient对象
	 * @param input 传入请求参数
	 * @return httpclient请求客户端
	 */
	@SuppressWarnings("resource")
	public synchronized static HttpClient getClient(InputHolder input) {

		//创建http相应理解得参数
		final BasicHttpParams httpParams = new BasicHttpParams();
		
		//SchemeRegistry用来定义请求的协议名称（http,https）,检查主机名和服务器安全证书等）
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		
		// A fresh scheme registry and connection manager are built on each call; the shared cookie
		// store is the only state carried between clients.
		schemeRegistry.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));
		
		//httpclient加密请求
		if (input.getUrl().indexOf("https://") != -1) {
			
			SSLSocketFactory sf = null;
			
			KeyStore keyStore = null;
			
			KeyStore truststore = null;
		
			// Two-way TLS needs s_context, s_certificalName, s_caCertificate and s_cerPassword set
			// beforehand; the files are read from the app's assets.
			if(m_isHaveCer)
			{
				AssetManager aManager = s_context.getAssets();
				//加密https双向认证
				InputStream kstream = null;
				InputStream tstream = null;
				try
				{
					// The client file is loaded as a PKCS#12 key store with s_cerPassword, and the
					// CA file as a PEM trust store; if any step throws, the stack trace is printed
					// and execution continues.
					kstream = aManager.open(s_certificalName); //服务器端需要的客户端证书，其实就是客户端的证书
					tstream = aManager.open(s_caCertificate);
				
					keyStore = SSLContextFactory.getInstance().loadPKCS12KeyStore(kstream, s_cerPassword);
					
					//服务器端和客户端都必须需要信任的证书
					truststore = SSLContextFactory.getInstance().loadPEMTrustStore(tstream);
					
					sf = new SSLSocketFactoryEx(keyStore, s_cerPassword,truststore);
					
				}catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Each stream is closed in its own try, so a failure closing one, including a
					// stream never opened, does not skip the other.
					try {
						kstream.close();
					} catch (Exception e) {
					}
					
					try {
						tstream.close();
					} catch (Exception e) {
					}
				}
			}	// 加密https只向认证
			else
			{

				// One-way TLS with the Apache library's default socket factory; no client
				// certificate is presented.
				sf = SSLSocketFactory.getSocketFactory();
			}	//加载https单向认证

			schemeRegistry.register(new Scheme("https", sf, 443));  //注册协议名称    
		} else {
			/*
			 * 设置http的字符集
			 */
			HttpProtocolParams.setContentCharset(httpParams, "UTF-8");
		}
		
		// Both are milliseconds: the default 60000 allows 60 seconds to connect and 60 seconds
		// without data while reading.
		HttpConnectionParams.setConnectionTimeout(httpParams, input.getTimeoutConnection());
		HttpConnectionParams.setSoTimeout(httpParams, input.getTimeoutSocket());
		//ClientConnectionManager用来管理相关连接
		ClientConnectionManager cm = new ThreadSafeClientConnManager(
				httpParams, schemeRegistry);
		// ThreadSafeClientConnManager lets the returned client be used from several threads at
		// once.
		DefaultHttpClient httpClient =  new DefaultHttpClient(cm, httpParams);
		
		//设置cookie信息
		if(s_cookieStore != null)
		{
			// Attaching the shared store means cookies this client receives are added to the store
			// saved by saveCookieStore.
			httpClient.setCookieStore(s_cookieStore);
		}
		
		return httpClient;
	}

	/**
	 * getClient uses this context to open the certificate assets in the two-way TLS branch.
	 */
	public static Context s_context = null;
	
	public static String s_certificalName;
	
	public static String s_caCertificate;
	
	public static String s_cerPassword;
	
	public static boolean m_isHaveCer = false;			//默认创建httpclient不使用双向认证
	
	/**
	 * Every method touching this field is static synchronized or goes through one, so access
	 * happens under the class lock.
	 */
	private static CookieStore s_cookieStore;
	
	/**
	 * Empty until a cookie store or id is saved; written by saveCookieStore and saveJsessionID.
	 */
	public static String s_jsessionID = "";

	
	/**
	 * 保存最新的CookieStore
	 * @param cookieStore 保存客户端与服务器之间Cookie信息
	 */
	public synchronized static void saveCookieStore(CookieStore cookieStore)
	{
		s_cookieStore = cookieStore;
		
		// Runs while holding the class lock; getJsession's call to the synchronized getCookieStore
		// re-enters the same lock. A store without JSESSIONID resets the id to empty.
		s_jsessionID = getJsession();
	}
	
	/**
	 * 获取保存在本地的CookieStore
	 * @return cookieStore 保存客户端与服务器之间Cookie信息
	 */
	public synchronized static CookieStore getCookieStore()
	{
		return s_cookieStore;
	}
	
	/**
	 * okhttp counterpart of the cookie state, kept apart from s_cookieStore and never derived from
	 * it here.
	 */
	private static okhttp3.Cookie s_cookie;
	
	/**
	 * 保存最新的Cookie
	 * @param cookie 保存客户端与服务器之间Cookie信息
	 */
	public synchronized static void saveCookie(okhttp3.Cookie cookie)
	{
		s_cookie = cookie;
	}
	
	/**
	 * 获取保存在本地的Cookie
	 * @return cookie 保存客户端与服务器之间Cookie信息
	 */
	public synchronized static okhttp3.Cookie getCookie()
	{
		return s_cookie;
	}
	
	/**
	 * The list is stored by reference, not copied.
	 */
	private static List<okhttp3.Cookie> l_cookie;
	
	/**
	 * 保存最新的l_cookie
	 * @param lst_cookie 保存客户端与服务器之间lst_cookie信息
	 */
	public synchronized static void saveLstCookie(List<okhttp3.Cookie> lst_cookie)
	{
		l_cookie = lst_cookie;
	}
	
	/**
	 * 获取保存在本地的list_Cookie
	 * @return lst_cookie 保存客户端与服务器之间lst_Cookie信息
	 */
	public synchronized static List<okhttp3.Cookie> getLstCookie()
	{
		return l_cookie;
	}
	
	/**
	 * 获取保存在本地的jessionID
	 * @return jessionID 记录服务器与客户端交互过程中的JessionID
	 */
	public static String getCookieJsession()
	{
		// Returns the value of the first cookie named exactly JSESSIONID (case-sensitive) in the
		// okhttp list, or an empty string if the list is null or has none.
		String jessionID = "";
		
		List<okhttp3.Cookie> cookieStore = AsyncHttpClient.getLstCookie();
	
		if (cookieStore != null)
		{
			for (okhttp3.Cookie cookie : cookieStore) {
				if (cookie.name().equals("JSESSIONID")) {
					//先找到JESSIONID返回
					jessionID = cookie.value();
					break;
				}
			}
		}
		
		return jessionID;
	}
	
	/**
	 * 获取保存在本地的jessionID
	 * @return jessionID 记录服务器与客户端交互过程中的JessionID
	 */
	public static String getJsession()
	{
		// Same search over the Apache cookie store: first exact JSESSIONID match, else an empty
		// string when the store is null or lacks it.
		String jessionID = "";
		
		CookieStore cookieStore = AsyncHttpClient.getCookieStore();
	
		if (cookieStore != null)
		{
			List<org.apache.http.cookie.Cookie> cookies = cookieStore.getCookies();
			for (org.apache.http.cookie.Cookie cookie : cookies) {
				if (cookie.getName().equals("JSESSIONID")) {
					//先找到JESSIONID返回
					jessionID = cookie.getValue();
					break;
				}
			}
		}
		
		return jessionID;
	}
	
	/**
	 * 保存最新的JessionID
	 * @param jessionID 记录服务器与客户端交互过程中的JessionID
	 */
	public synchronized static void saveJsessionID(String jessionID)
	{
		// Overrides the id taken from the cookie store until the next saveCookieStore recomputes
		// it.
		s_jsessionID = jessionID;
	}
	public static String s_Json;
}
