/*
 * Runs ServiceHelper's POST against a real HTTP server on the loopback address and checks which
 * delegate method receives the reply. The server's handler records the Authorization header and
 * the request body in seen. It then echoes the body back prefixed with "echo:", answering 200 only
 * for paths ending in /ok and 201 for any other path. call sends the request, then polls the main
 * looper until a delegate method fills its result.
 */
package com.rallerel.esadmin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.rallerel.esadmin.servicehelper.ServiceHelper;
import com.rallerel.esadmin.servicehelper.ServiceResponse;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** ServiceHelper against a local HTTP server: only 200 reaches CallFinish. */
@RunWith(RobolectricTestRunner.class)
public class ServiceHelperTest {
    private HttpServer server;
    /**
     * Slot 0 holds the Authorization header and slot 1 the request body. Both are written on the
     * server's handler thread and read by the tests after call returns.
     */
    private final String[] seen = new String[2];

    @Before
    public void start() throws Exception {
        // Port 0 lets the system pick a free port, and call reads it back through getAddress, so
        // no fixed port is needed.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            seen[0] = ex.getRequestHeaders().getFirst("Authorization");
            seen[1] = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] body = ("echo:" + seen[1]).getBytes(StandardCharsets.UTF_8);
            // 201 is also an HTTP success code, yet it must reach CallFailure. For example,
            // /api/created gets 201, and the test expects the failure branch to receive the echoed
            // body.
            ex.sendResponseHeaders(ex.getRequestURI().getPath().endsWith("/ok") ? 200 : 201, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private String call(String path) throws Exception {
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + path;
        final String[] result = new String[1];
        new ServiceHelper("ignored", ServiceHelper.RequestMethod.POST, "{\"a\":1}", "bearer t", url)
                .call(new ServiceHelper.ServiceHelperDelegate() {
                    @Override
                    public void CallFinish(ServiceResponse response) {
                        result[0] = "finish:" + response.RawResponse;
                    }

                    @Override
                    public void CallFailure(String fail) {
                        result[0] = "failure:" + fail;
                    }
                });
        // Waits up to 500 rounds of 10 ms, about five seconds, and idles the main looper each
        // round so that a callback queued there can run. If no callback arrives, null is returned
        // and the assertion fails.
        for (int i = 0; i < 500 && result[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result[0];
    }

    @Test
    public void okReachesCallFinishWithBodyAndToken() throws Exception {
        assertEquals("finish:echo:{\"a\":1}", call("/api/ok"));
        assertEquals("bearer t", seen[0]);
    }

    @Test
    public void anyOtherCodeReachesCallFailureWithBody() throws Exception {
        assertEquals("failure:echo:{\"a\":1}", call("/api/created"));
    }
}
