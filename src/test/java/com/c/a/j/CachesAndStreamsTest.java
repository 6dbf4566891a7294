/*
 * Unit tests for three helpers of this package: an input stream handed out by obtain and given
 * back by release that keeps read failures instead of throwing them, a size-bounded
 * least-recently-used cache, and a key made of two classes. Each test drives one helper through
 * normal use and its edge cases and checks worked values.
 */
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
    private static class SizedCache extends LruCache {
        final List<String> removed = new ArrayList<String>();

        SizedCache(int maxSize) {
            super(maxSize);
        }

        @Override
        protected int getSize(Object item) {
            // Each entry's size is its string length, so "1234" counts 4 against the limit.
            return ((String) item).length();
        }

        @Override
        protected void onItemEvicted(Object key, Object item) {
            // Records each eviction as key=item in order, so tests can see what left and when.
            removed.add(key + "=" + item);
        }
    }

    @Test
    public void theStreamPassesReadsThroughAndKeepsItsFailures() throws IOException {
        ExceptionCatchingInputStream stream =
                ExceptionCatchingInputStream.obtain(new ByteArrayInputStream(new byte[]{7, 8, 9}));
        // All three bytes come through: one by the single read, two into the four-byte buffer,
        // then -1 at the end.
        assertEquals(7, stream.read());
        assertEquals(2, stream.read(new byte[4]));
        assertEquals(-1, stream.read());
        assertNull(stream.getException());

        final IOException failure = new IOException("broken");
        stream.release();
        // After release, obtain hands back the same instance wrapped round a stream whose read and
        // skip both throw.
        ExceptionCatchingInputStream reused = ExceptionCatchingInputStream.obtain(new InputStream() {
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
        // The failure is kept, not thrown: read gives -1, skip gives 0, and getException returns
        // that exact IOException until release clears it.
        assertEquals(-1, reused.read());
        assertSame(failure, reused.getException());
        assertEquals(0, reused.skip(5));
        reused.release();
        assertNull(reused.getException());
    }

    @Test
    public void theCacheEvictsTheLeastRecentlyUsedWithinItsSize() {
        SizedCache cache = new SizedCache(10);
        cache.put("a", "1234");
        cache.put("b", "1234");
        cache.get("a");
        // Limit 10: a and b fill 8, reading a leaves b the oldest, so adding c (total 12) evicts b
        // and leaves 8.
        cache.put("c", "1234");
        assertEquals("[b=1234]", cache.removed.toString());
        assertEquals(8, cache.getCurrentSize());
        assertNull(cache.get("b"));

        // An item as large as the limit is evicted at once and never stored, while a and c stay.
        assertNull(cache.put("big", "0123456789"));
        assertEquals("[b=1234, big=0123456789]", cache.removed.toString());
        assertNull(cache.get("big"));

        // remove returns the item and frees its 4 with no eviction callback; clearMemory then
        // evicts c, leaving 0.
        assertEquals("1234", cache.remove("a"));
        assertEquals(4, cache.getCurrentSize());
        cache.clearMemory();
        assertEquals(0, cache.getCurrentSize());
        assertEquals("[b=1234, big=0123456789, c=1234]", cache.removed.toString());
    }

    @Test
    public void keysOfTwoClassesAreEqualForEqualPairs() {
        Map<MultiClassKey, String> map = new HashMap<MultiClassKey, String>();
        // Order matters: (String, Integer) and (Integer, String) are different keys.
        map.put(new MultiClassKey(String.class, Integer.class), "value");
        assertEquals("value", map.get(new MultiClassKey(String.class, Integer.class)));
        assertNull(map.get(new MultiClassKey(Integer.class, String.class)));
        assertNotEquals(new MultiClassKey(String.class, Integer.class),
                new MultiClassKey(String.class, Long.class));
        // A key filled by set hashes like one built by the constructor, so one reused key can look
        // up entries.
        MultiClassKey reused = new MultiClassKey();
        reused.set(String.class, Integer.class);
        assertEquals(new MultiClassKey(String.class, Integer.class).hashCode(), reused.hashCode());
    }
}
