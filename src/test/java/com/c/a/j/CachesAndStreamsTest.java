package com.c.a.j;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CachesAndStreamsTest {

    /** Sizes are the string lengths; removals are recorded. */
    private static class SizedCache extends e {
        final List<String> removed = new ArrayList<String>();

        SizedCache(int maxSize) {
            super(maxSize);
        }

        @Override
        protected int a(Object item) {
            return ((String) item).length();
        }

        @Override
        protected void a(Object key, Object item) {
            removed.add(key + "=" + item);
        }
    }

    @Test
    public void theStreamPassesReadsThroughAndKeepsItsFailures() throws IOException {
        c stream = c.a(new ByteArrayInputStream(new byte[]{7, 8, 9}));
        assertEquals(7, stream.read());
        assertEquals(2, stream.read(new byte[4]));
        assertEquals(-1, stream.read());
        assertNull(stream.a());

        final IOException failure = new IOException("broken");
        stream.b();
        c reused = c.a(new InputStream() {
            @Override
            public int read() throws IOException {
                throw failure;
            }

            @Override
            public long skip(long n) throws IOException {
                throw failure;
            }
        });
        assertSame(stream, reused);
        assertEquals(-1, reused.read());
        assertSame(failure, reused.a());
        assertEquals(0, reused.skip(5));
        reused.b();
        assertNull(reused.a());
    }

    @Test
    public void theCacheEvictsTheLeastRecentlyUsedWithinItsSize() {
        SizedCache cache = new SizedCache(10);
        cache.b("a", "1234");
        cache.b("b", "1234");
        cache.b("a");
        cache.b("c", "1234");
        assertEquals("[b=1234]", cache.removed.toString());
        assertEquals(8, cache.b());
        assertNull(cache.b("b"));

        assertNull(cache.b("big", "0123456789"));
        assertEquals("[b=1234, big=0123456789]", cache.removed.toString());
        assertNull(cache.b("big"));

        assertEquals("1234", cache.c("a"));
        assertEquals(4, cache.b());
        cache.a();
        assertEquals(0, cache.b());
        assertEquals("[b=1234, big=0123456789, c=1234]", cache.removed.toString());
    }

    @Test
    public void keysOfTwoClassesAreEqualForEqualPairs() {
        Map<g, String> map = new HashMap<g, String>();
        map.put(new g(String.class, Integer.class), "value");
        assertEquals("value", map.get(new g(String.class, Integer.class)));
        assertNull(map.get(new g(Integer.class, String.class)));
        assertNotEquals(new g(String.class, Integer.class), new g(String.class, Long.class));
        g reused = new g();
        reused.a(String.class, Integer.class);
        assertEquals(new g(String.class, Integer.class).hashCode(), reused.hashCode());
    }
}
