/*
 * Runs a JDK HttpServer on a free loopback port with a cached thread pool, so several requests and
 * a held body can be served at once. Tests fill bodies and set holdAfter or ignoreRange, point the
 * app at url(path), then read requests and ranges to see what it asked for. stop releases any held
 * response before shutting down; waitFor and bytes are static helpers for running the Android main
 * looper and making content.
 */
package com.fenrorel.tumbloader2017;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * HTTP server on 127.0.0.1 for the tests: serves the bodies put in by path (500 for any other
 * path), honours "Range: bytes=N-" unless ignoreRange is set, records each request's path and
 * Range, and can hold a body after its first holdAfter bytes until release().
 */
public class TestServer {
    public final Map<String, byte[]> bodies = new ConcurrentHashMap<String, byte[]>();
    public final List<String> requests = new CopyOnWriteArrayList<String>();
    public final List<String> ranges = new CopyOnWriteArrayList<String>();
    /**
     * -1, or any value not above the range start, means the body is not held.
     */
    public volatile int holdAfter = -1;
    public volatile boolean ignoreRange;
    /**
     * A single latch: once released, every later response streams without pausing.
     */
    private final CountDownLatch held = new CountDownLatch(1);
    private final HttpServer server;

    public TestServer() throws IOException {
        // Port 0 lets the system pick a free port; url reads it back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void release() {
        held.countDown();
    }

    public void stop() {
        release();
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        requests.add(path);
        byte[] body = bodies.get(path);
        if (body == null) {
            // Length -1 sends headers with no body.
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
            return;
        }
        String range = exchange.getRequestHeaders().getFirst("Range");
        int from = 0;
        if (range != null) {
            // Ranges are recorded even when ignored, so a test can see that a resume was tried.
            ranges.add(range);
        }
        if (range != null && !ignoreRange) {
            // Only N of "bytes=N-" is used, e.g. "bytes=400-" gives 400; a header of another shape
            // makes parseInt throw.
            from = Integer.parseInt(range.replaceAll("bytes=(\\d+)-.*", "$1"));
        }
        exchange.getResponseHeaders().set("Content-Type", "video/mp4");
        // 206 with the remaining length on a resume, e.g. 1000 bytes from 400 sends 600.
        exchange.sendResponseHeaders(from == 0 ? 200 : 206, body.length - from);
        try (OutputStream out = exchange.getResponseBody()) {
            // holdAfter 300 from 0: bytes 0 to 299 are sent and flushed, the handler waits for
            // release, then 300 to 999 follow; from 400 the split is 400 and nothing waits.
            int split = holdAfter > from ? holdAfter : from;
            out.write(body, from, split - from);
            out.flush();
            if (split > from) {
                // After 20 seconds without release the rest is sent anyway.
                held.await(20, TimeUnit.SECONDS);
            }
            out.write(body, split, body.length - split);
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
    }

    /**
     * Runs the main looper, frames included, until the condition holds, for up to 20 seconds.
     */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            // idleFor moves the looper clock one 16 ms frame and runs what falls due, so
            // animations and delayed posts progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            if (condition.call()) {
                return;
            }
            // The real sleep gives server and worker threads time between rounds.
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }

    public static byte[] bytes(int size) {
        byte[] data = new byte[size];
        for (int i = 0; i < size; i++) {
            // Bytes vary with position, so content copied from a wrong offset differs from the
            // expected array.
            data[i] = (byte) (i * 31 + i / 251);
        }
        return data;
    }
}
