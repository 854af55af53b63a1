/*
 * Tests AsyncHttpClient's static request methods against an in-process HTTP or HTTPS server on a
 * free local port. The handler records each request's body, Cookie and X-Token headers and echoes
 * the body. It always sets a JSESSIONID cookie, answers /fail with 500 and blocks /hold until
 * released. Callbacks land in answers and are awaited by polling while the main looper runs. The
 * client's cookie and certificate settings are static and outlive each test, so setUp clears them
 * first.
 */
package net.renvonia.common.http;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsParameters;
import com.sun.net.httpserver.HttpsServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import okhttp3.FormBody;
import okhttp3.Headers;

import org.apache.http.client.HttpResponseException;
import org.apache.http.entity.StringEntity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AsyncHttpClientTest {
    private HttpServer server;
    private String base;
    /**
     * Each entry is body, Cookie header and X-Token header joined by "|"; a missing header shows
     * as "null".
     */
    private final List<String> received = new ArrayList<>();
    private final List<Object> answers = new ArrayList<>();
    /**
     * Opened in tearDown or by a test, so a blocked /hold handler does not keep its thread
     * waiting.
     */
    private final CountDownLatch release = new CountDownLatch(1);
    /**
     * A /hold request counts down twice: once on arrival and once after its answer is written.
     */
    private final CountDownLatch held = new CountDownLatch(2);

    /**
     * Success and failure go to the same list, so a test can count calls and check the type of
     * each result.
     */
    private final AsyncResponseListener listener = new AsyncResponseListener() {
        public void onResponseReceived(String response) { answers.add(response); }
        public void onResponseFailed(Throwable error) { answers.add(error); }
    };

    /** /echo answers the body and sets JSESSIONID; /fail answers 500; /hold waits for release. */
    private void handle(HttpExchange exchange) throws java.io.IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        received.add(body + "|" + exchange.getRequestHeaders().getFirst("Cookie") + "|" + exchange.getRequestHeaders().getFirst("X-Token"));
        String path = exchange.getRequestURI().getPath();
        if (path.equals("/hold")) {
            held.countDown();
            // Waits at most 5 s, so a request the test never releases still ends.
            try { release.await(5, TimeUnit.SECONDS); } catch (InterruptedException ignored) { }
        }
        byte[] answer = ("echo:" + body).getBytes(StandardCharsets.UTF_8);
        // Sent on every path, including /fail and /hold, so any answered request hands the client
        // a session id.
        exchange.getResponseHeaders().add("Set-Cookie", "JSESSIONID=abc; Path=/");
        // The length is set up front because the whole answer is already in bytes.
        exchange.sendResponseHeaders(path.equals("/fail") ? 500 : 200, answer.length);
        try (OutputStream out = exchange.getResponseBody()) { out.write(answer); }
        if (path.equals("/hold")) held.countDown();
    }

    private void start(HttpServer s) {
        server = s;
        server.createContext("/", this::handle);
        server.start();
        // Port 0 asked the system for a free port; the real one is read back here for the URLs.
        base = (s instanceof HttpsServer ? "https" : "http") + "://127.0.0.1:" + s.getAddress().getPort();
    }

    @Before
    public void setUp() throws Exception {
        // Static cookie and certificate state would otherwise carry over from an earlier test.
        AsyncHttpClient.saveCookieStore(null);
        AsyncHttpClient.saveLstCookie(null);
        AsyncHttpClient.m_isHaveCer = false;
    }

    @After
    public void tearDown() {
        // Lets a still-blocked /hold handler finish before the server stops.
        release.countDown();
        server.stop(0);
    }

    private void awaitAnswers(int count) throws InterruptedException {
        // Polls for up to about 5 s (500 rounds of 10 ms). Each round runs the main looper, so
        // callbacks posted there reach answers.
        for (int i = 0; i < 500 && answers.size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(count, answers.size());
    }

    @Test
    public void sendRequestPostsTheEntityAndKeepsTheSession() throws Exception {
        start(HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0));
        // The test instance is the owner key the client files the request under.
        AsyncHttpClient.sendRequest(this, base + "/echo", new StringEntity("hello", "UTF-8"), listener);
        awaitAnswers(1);
        assertEquals("echo:hello", answers.get(0));
        assertEquals("abc", AsyncHttpClient.getJsession());
        assertEquals("abc", AsyncHttpClient.s_jsessionID);
        // The second request has no body. The record "|JSESSIONID=abc|null" shows it sent back the
        // cookie taken from the first answer.
        AsyncHttpClient.sendRequestEx(this, base + "/echo", null, listener, 1000, 1000);
        awaitAnswers(2);
        assertEquals("|JSESSIONID=abc|null", received.get(1));
    }

    @Test
    public void okHttpPostsTheFormWithHeadersAndKeepsTheCookies() throws Exception {
        start(HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0));
        AsyncHttpClient.sendRequestExOkHttpBodyAndHeads(this, base + "/echo", null, listener,
                new FormBody.Builder().add("name", "v 1"), new Headers.Builder().add("X-Token", "t1"));
        awaitAnswers(1);
        // OkHttp's form encoding turns the space into %20. The first request carries no cookie
        // yet, only the given header.
        assertEquals("name=v%201|null|t1", received.get(0));
        assertEquals("echo:name=v%201", answers.get(0));
        assertEquals("abc", AsyncHttpClient.getCookieJsession());
        assertEquals("abc", AsyncHttpClient.s_jsessionID);
        AsyncHttpClient.sendRequestExOkHttpBody(this, base + "/echo", null, listener, new FormBody.Builder());
        awaitAnswers(2);
        assertEquals("|JSESSIONID=abc|null", received.get(1));
    }

    @Test
    public void failuresReachOnlyTheFailureMethod() throws Exception {
        start(HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0));
        // A 500 answer from either client is expected to arrive as an HttpResponseException
        // carrying the status code.
        AsyncHttpClient.sendRequest(this, base + "/fail", new StringEntity("x"), listener);
        awaitAnswers(1);
        assertEquals(500, ((HttpResponseException) answers.get(0)).getStatusCode());
        AsyncHttpClient.sendRequestExOkHttpBody(this, base + "/fail", null, listener, new FormBody.Builder());
        awaitAnswers(2);
        assertEquals(500, ((HttpResponseException) answers.get(1)).getStatusCode());
        int port = server.getAddress().getPort();
        // With the server stopped, the port refuses connections, so the third request fails with
        // an IOException.
        server.stop(0);
        AsyncHttpClient.sendRequest(this, "http://127.0.0.1:" + port + "/echo", null, listener);
        awaitAnswers(3);
        assertTrue(answers.get(2) instanceof java.io.IOException);
    }

    @Test
    public void givenTimeoutsEndAHeldRequest() throws Exception {
        start(HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0));
        // The handler holds the request for up to 5 s, so the 200 ms value is the limit this
        // request hits and ends with a SocketTimeoutException.
        AsyncHttpClient.sendRequestEx(this, base + "/hold", null, listener, 1000, 200);
        awaitAnswers(1);
        assertTrue(answers.get(0) instanceof java.net.SocketTimeoutException);
        AsyncHttpClient.sendRequestExOkHttpBody(this, base + "/hold", null, listener, 1000, 200, new FormBody.Builder());
        awaitAnswers(2);
        assertTrue(answers.get(1) instanceof java.net.SocketTimeoutException);
    }

    @Test
    public void cancelledRequestGetsNoAnswer() throws Exception {
        start(HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0));
        Object owner = new Object();
        AsyncHttpClient.sendRequest(owner, base + "/hold", new StringEntity("x"), listener);
        while (held.getCount() == 2) Thread.sleep(10);
        AsyncHttpClient.cancelRequest(owner);
        // Reads the client's private static tasks map to check that cancelling removed the owner's
        // entry.
        java.lang.reflect.Field tasks = AsyncHttpClient.class.getDeclaredField("tasks");
        tasks.setAccessible(true);
        assertFalse(((Map<?, ?>) tasks.get(null)).containsKey(owner));
        release.countDown();
        // Waits until the handler has written its answer. The sleep and idle then give any late
        // callback time to arrive before checking that none did.
        held.await(5, TimeUnit.SECONDS);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(answers.isEmpty());
    }

    @Test
    public void httpsPresentsTheClientCertificateFromTheAssets() throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("client.p12")) {
            store.load(in, "secret".toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, "secret".toCharArray());
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // The server trusts the same store, so it accepts the client certificate loaded from the
        // same assets file.
        trust.init(store);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl) {
            public void configure(HttpsParameters params) {
                // Client authentication is required, so the handshake and the echo succeed only if
                // the client presents its certificate.
                params.setNeedClientAuth(true);
            }
        });
        start(https);
        // These statics tell the client where to load its certificate from; m_isHaveCer switches
        // that loading on for the next request.
        AsyncHttpClient.s_context = RuntimeEnvironment.getApplication();
        AsyncHttpClient.s_certificalName = "client.p12";
        AsyncHttpClient.s_caCertificate = "ca.pem";
        AsyncHttpClient.s_cerPassword = "secret";
        AsyncHttpClient.m_isHaveCer = true;
        AsyncHttpClient.sendRequest(this, base + "/echo", new StringEntity("tls"), listener);
        awaitAnswers(1);
        assertEquals("echo:tls", answers.get(0));
    }
}
