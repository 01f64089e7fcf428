/*
 * Runs a local HTTP server that answers every request with 500 and counts hits, then checks that a
 * client with RetryInterceptor(2) repeats each failing call.
 */
package net.lanvevan.middlelib.interceptor;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Test;

public class RetryInterceptorTest {

    @Test
    public void eachFailingRequestIsTriedAgainAsOftenAsSet() throws Exception {
        AtomicInteger tries = new AtomicInteger();
        // Port 0 lets the system pick a free port, read back later through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            tries.incrementAndGet();
            // A length of -1 sends the 500 with no body.
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        server.start();
        try {
            // one client, as a visitor builds it, for two requests
            OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new RetryInterceptor(2)).build();
            Request request = new Request.Builder().url("http://127.0.0.1:" + server.getAddress().getPort() + "/").build();
            client.newCall(request).execute().close();
            client.newCall(request).execute().close();
            // The counter spans both calls, so 6 means each call reached the server three times:
            // once plus two repeats.
            assertEquals(6, tries.get());
        } finally {
            server.stop(0);
        }
    }
}
