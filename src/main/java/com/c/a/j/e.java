package com.c.a.j;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Size-bounded map that evicts least recently accessed entries; a(Object) gives an item's size,
 * which is 1 unless overridden.
 */
public class e {
    private final LinkedHashMap a;
    private int d;
    private int b;
    private final int c;

    public e(int maxSize) {
        // Passing true orders entries by access, so the first entry in iteration order is the one
        // evicted first.
        this.a = new LinkedHashMap(100, 0.75F, true);
        this.d = 0;
        this.c = maxSize;
        this.b = maxSize;
    }

    private void c() {
        this.b(this.b);
    }

    protected int a(Object item) {
        return 1;
    }

    public void a() {
        this.b(0);
    }

    /**
     * Called for each entry that leaves the cache, and for items that are too big to store.
     */
    protected void a(Object key, Object item) {
    }

    public int b() {
        return this.d;
    }

    public Object b(Object key) {
        return this.a.get(key);
    }

    public Object b(Object key, Object item) {
        Object previous = null;
        // An item whose size is at least the current limit is never stored; it goes straight to
        // the removal callback and null is returned.
        if(this.a(item) >= this.b) {
            this.a(key, item);
        } else {
            previous = this.a.put(key, item);
            if(item != null) {
                this.d += this.a(item);
            }

            if(previous != null) {
                this.d -= this.a(previous);
            }

            this.c();
        }

        return previous;
    }

    /**
     * Evicts from the front of the map until the total is at most size. With size 0 the whole map
     * is emptied.
     */
    protected void b(int size) {
        while(this.d > size) {
            Map.Entry entry = (Map.Entry)this.a.entrySet().iterator().next();
            Object value = entry.getValue();
            this.d -= this.a(value);
            Object key = entry.getKey();
            this.a.remove(key);
            this.a(key, value);
        }

    }

    public Object c(Object key) {
        Object removed = this.a.remove(key);
        if(removed != null) {
            this.d -= this.a(removed);
        }

        return removed;
    }
}
