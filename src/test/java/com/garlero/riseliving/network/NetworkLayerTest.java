/*
 * Tests the app's token storage and the refresh-and-retry path of ApiHelper against a JDK
 * HttpServer on a free loopback port. setUp registers two handlers. The refresh endpoint issues a
 * new auth token only for the refresh token r1. The device-token endpoint accepts only "Bearer
 * new-token", rejects bodies under three bytes, and on success sets an XSRF cookie. Each test
 * seeds tokens through NetworkModule, TokenHelper and TokenUpdateHelper, builds the API with
 * api(), and drives the call through run(), which pumps the main looper until a listener callback
 * fires. setUp writes the server's URL into DataManager, so api() must run after it.
 */
package com.garlero.riseliving.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.garlero.riseliving.ResourceProvider;
import com.garlero.riseliving.di.module.NetworkModule;
import com.garlero.riseliving.models.common.UpdateTokenRequest;
import com.garlero.riseliving.models.common.UpdateTokenResponse;
import com.garlero.riseliving.models.common.error.ErrorModel;
import com.garlero.riseliving.network.apiHelper.ApiHelper;
import com.garlero.riseliving.network.apiHelper.OnCallbackListener;
import com.garlero.riseliving.ui.util.data.DataManager;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import retrofit2.Call;
import retrofit2.Retrofit;

/** Token storage, header handling and the refresh-and-retry path against a loopback server. */
@RunWith(RobolectricTestRunner.class)
public class NetworkLayerTest {
    /**
     * Started in setUp and stopped in tearDown, so each test gets its own server on its own port.
     */
    private HttpServer server;
    /**
     * Records the X-XSRF-TOKEN header of every device-token request, in arrival order, including
     * rejected requests; getFirst adds null when the header is absent, and tests read only the
     * last entry.
     */
    private final List<String> xsrfHeaders = new ArrayList<>();
    private DataManager dataManager;

    @Before
    public void setUp() throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        ResourceProvider.INSTANCE.setContext(context);
        // Same "loginData" preferences the token helpers write to, which lets
        // tokensRoundTripEncrypted look at the cookies in their stored form.
        dataManager = new DataManager(context.getSharedPreferences("loginData", Context.MODE_PRIVATE));
        // Port 0 lets the system pick a free port, read back when the base URL is built; backlog 0
        // means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/token/refresh", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // Only a body containing the quoted string "r1" succeeds, answering new-token and r2;
            // any other refresh token, such as "stale", gets 401.
            if (body.contains("\"r1\"")) {
                respond(exchange, 200, "{\"code\":200,\"data\":{\"auth_token\":\"new-token\",\"refresh_token\":\"r2\"}}");
            } else {
                respond(exchange, 401, "{\"msg\":\"Invalid refresh token\"}");
            }
        });
        server.createContext("/api/device-token", exchange -> {
            // Recorded before the auth check, so the header of a request that fails with 401 is
            // also kept.
            xsrfHeaders.add(exchange.getRequestHeaders().getFirst("X-XSRF-TOKEN"));
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            // Any token but the refreshed one fails, so a first call made with "old-token" always
            // gets 401 and must go through the refresh.
            if (!"Bearer new-token".equals(auth)) {
                respond(exchange, 401, "{\"msg\":\"Token expired\"}");
            } else if (exchange.getRequestBody().readAllBytes().length < 3) {
                respond(exchange, 422, "{\"msg\":\"Bad request\"}");
            } else {
                // The cookie value is URL-encoded; the test expects the decoded "abc=" both as the
                // next request's XSRF header and as the stored XSRF token.
                exchange.getResponseHeaders().add("Set-Cookie", "XSRF-TOKEN=abc%3D; Path=/");
                respond(exchange, 200, "{\"code\":200}");
            }
        });
        server.start();
        // Must be stored before api() is called, because provideRetrofit reads the base URL from
        // dataManager.
        dataManager.setBaseUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    @After
    public void tearDown() {
        // A delay of 0 stops the server without waiting for open exchanges.
        server.stop(0);
    }

    @Test
    public void tokensRoundTripEncrypted() {
        // The three flags pick the slot: (true,false,false) is the auth token, (false,false,false)
        // the refresh token, (false,true,false) the XSRF token and (false,false,true) the cookies;
        // the paired decryptData calls read the same slots back.
        TokenHelper.Companion.encryptData("auth-1", true, false, false);
        TokenHelper.Companion.encryptData("refresh-1", false, false, false);
        TokenHelper.Companion.encryptData("xsrf-1", false, true, false);
        TokenHelper.Companion.encryptData("a=1; b=2", false, false, true);
        assertEquals("auth-1", TokenHelper.Companion.decryptData(true, false, false));
        assertEquals("refresh-1", TokenHelper.Companion.decryptData(false, false, false));
        assertEquals("xsrf-1", TokenHelper.Companion.decryptData(false, true, false));
        assertEquals("a=1; b=2", TokenHelper.Companion.decryptData(false, false, true));
        // The cookies can be read through DataManager, but not as the plain text that was written,
        // which shows that the stored form is transformed.
        assertNotNull(dataManager.getCookies());
        assertNotEquals("a=1; b=2", dataManager.getCookies());
    }

    @Test
    public void expiredTokenIsRefreshedAndCallRetried() throws Exception {
        // Both the in-memory header token and the stored auth token start as old-token, so the
        // first request is rejected with 401.
        NetworkModule.Companion.updateAuthToken("old-token");
        TokenHelper.Companion.encryptData("old-token", true, false, false);
        // r1 is the one refresh token the server accepts.
        TokenUpdateHelper.Companion.updateRefreshToken("r1");
        ServerResidentAPI api = api();

        // The call gets 401, the refresh answers new-token and r2, and the retried call with
        // "Bearer new-token" gets 200, landing in result[0].
        Object[] result = run(api.updateToken(new UpdateTokenRequest()));
        assertEquals(200, (int) ((UpdateTokenResponse) result[0]).getCode());
        // The refreshed pair is persisted, not only used for the retry.
        assertEquals("new-token", TokenHelper.Companion.decryptData(true, false, false));
        assertEquals("r2", TokenHelper.Companion.decryptData(false, false, false));

        // The Set-Cookie of the last answer gives the XSRF header of the next request.
        run(api.updateToken(new UpdateTokenRequest()));
        assertEquals("abc=", xsrfHeaders.get(xsrfHeaders.size() - 1));
        assertEquals("abc=", TokenHelper.Companion.decryptData(false, true, false));
    }

    @Test
    public void failedRefreshReportsTheServerError() throws Exception {
        // A refresh token the server rejects makes the refresh itself fail with 401, so the call
        // is never retried.
        NetworkModule.Companion.updateAuthToken("old-token");
        TokenUpdateHelper.Companion.updateRefreshToken("stale");
        Object[] result = run(api().updateToken(new UpdateTokenRequest()));
        // The error reported is the original call's 401 "Token expired", not the refresh
        // endpoint's "Invalid refresh token".
        ErrorModel errorModel = (ErrorModel) result[1];
        assertEquals(401, errorModel.getResponseCode());
        assertEquals("Token expired", errorModel.getMsg());
        // The failure is reported with isRetryOption false.
        assertTrue(!(Boolean) result[2]);
    }

    /**
     * Builds a fresh module, client and Retrofit on each call from the base URL currently held in
     * dataManager.
     */
    private ServerResidentAPI api() {
        NetworkModule module = new NetworkModule();
        Retrofit retrofit = module.provideRetrofit(module.provideOkHttpClient(), module.provideGson(), dataManager);
        return module.provideServerResidentAPI(retrofit);
    }

    /** Returns {response, errorModel, isRetryOption} once the listener has been called. */
    private Object[] run(Call<UpdateTokenResponse> call) throws InterruptedException {
        // Slot 3 is the completion flag that either callback sets; an array is used because the
        // anonymous listener can only write to a final reference.
        Object[] result = new Object[4];
        ApiHelper.INSTANCE.enqueueWithRetry(call, new OnCallbackListener<UpdateTokenResponse>() {
            @Override
            public void onResponse(UpdateTokenResponse response) {
                result[0] = response;
                result[3] = true;
            }

            @Override
            public void onFailure(Call<UpdateTokenResponse> call, ErrorModel errorModel, boolean isRetryOption) {
                result[1] = errorModel;
                result[2] = isRetryOption;
                result[3] = true;
            }
        });
        // Polls for up to 10 seconds: each pass idles the main looper so callbacks posted to it
        // run, then sleeps 10 ms so the network thread can progress.
        long end = System.currentTimeMillis() + 10_000;
        while (result[3] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // A timeout fails the test here with "no callback" rather than returning an empty result.
        assertNotNull("no callback", result[3]);
        return result;
    }

    /**
     * Content-Type must be added before sendResponseHeaders, which sends the headers; the length
     * passed is the UTF-8 byte count, not the string length.
     */
    private static void respond(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}
