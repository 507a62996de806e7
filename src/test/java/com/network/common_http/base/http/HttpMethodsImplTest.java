/*
 * Robolectric tests that run HttpMethodsImpl against a MockWebServer bound to the host and port of
 * ApiConstant.BASE_URL, so the real Retrofit client reaches it unchanged. Each case enqueues one
 * response, sends one request and waits for a callback. It then checks both what the server
 * received and what the callbacks got.
 */
package com.network.common_http.base.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.example.networkRequest.base.http.ApiConstant;

import java.net.InetAddress;
import java.net.URI;
import java.util.Collections;

import kotlin.Unit;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HttpMethodsImplTest {

    /**
     * JUnit creates a new instance for each test method, so every test gets a fresh server and
     * client.
     */
    private final MockWebServer server = new MockWebServer();
    private final HttpMethodsImpl http = new HttpMethodsImpl();
    private String data;
    private String error;

    @Before
    public void setUp() throws Exception {
        // The port comes from BASE_URL, 18081, so the test cannot start while something else holds
        // that port.
        server.start(InetAddress.getByName("127.0.0.1"), URI.create(ApiConstant.BASE_URL).getPort());
        // init must come before any httpsRequest, as the request layer's contract requires.
        http.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** Sends one request to a server answering with response, and waits for a callback. */
    private RecordedRequest request(HttpEnum method, MockResponse response, boolean raw) throws Exception {
        server.enqueue(response);
        // Resetting both fields means the wait loop and the assertions see only this request's
        // result.
        data = null;
        error = null;
        http.httpsRequest(method, "exam/paper", Collections.singletonMap("paperId", 7),
                body -> { data = body; return Unit.INSTANCE; },
                (code, msg) -> { error = code + ":" + msg; return Unit.INSTANCE; }, raw);
        // Waits at most 500 rounds of 10 ms, about 5 s, idling the main looper each round so work
        // queued there can run. If no callback comes, the assertions fail afterwards.
        for (int i = 0; i < 500 && data == null && error == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // takeRequest blocks until the server has recorded the request.
        return server.takeRequest();
    }

    private static MockResponse json(String body) {
        return new MockResponse().setBody(body);
    }

    @Test
    public void postAndGetSendParamsAndHeadsAndGiveData() throws Exception {
        // Checks the form body, the platform header from commonHeads, and that an object data
        // field comes back as its JSON text.
        RecordedRequest post = request(HttpEnum.POST, json("{\"code\":\"200\",\"msg\":\"ok\",\"data\":{\"name\":\"卷一\"}}"), false);
        assertEquals("POST", post.getMethod());
        assertEquals("/exam/paper", post.getPath());
        assertEquals("paperId=7", post.getBody().readUtf8());
        assertEquals("android", post.getHeader("platform"));
        assertEquals("{\"name\":\"卷一\"}", data);

        // For GET the same map becomes the query string, and a string data field arrives without
        // quotes.
        RecordedRequest get = request(HttpEnum.GET, json("{\"code\":\"200\",\"msg\":\"ok\",\"data\":\"done\"}"), false);
        assertEquals("GET", get.getMethod());
        assertEquals("/exam/paper?paperId=7", get.getPath());
        assertEquals("android", get.getHeader("platform"));
        assertEquals("done", data);
    }

    @Test
    public void failuresReachErrorCallbackAndRawGivesBody() throws Exception {
        // A non-200 code in the envelope reaches the error callback as code and msg, and data
        // stays null.
        request(HttpEnum.POST, json("{\"code\":\"401\",\"msg\":\"请先登录\"}"), false);
        assertEquals("401:请先登录", error);
        assertNull(data);

        // An HTTP 500 with no body reaches errorMessage as the status and its reason phrase.
        request(HttpEnum.GET, new MockResponse().setResponseCode(500), false);
        assertEquals("500:Server Error", error);

        // In raw mode the body is passed on as it is, even though its code is not 200.
        request(HttpEnum.POST, json("{\"code\":\"401\"}"), true);
        assertEquals("{\"code\":\"401\"}", data);
        assertNull(error);
    }
}
