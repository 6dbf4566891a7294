/*
 * Holds key-item pairs in a LinkedHashMap kept in access order, with currentSize tracking the
 * summed getSize of the stored items. Each put adds the new item's size and subtracts the size of
 * any item it replaced. It then trims from the least recently accessed end until currentSize fits
 * maxSize, and every item trimmed this way goes to onItemEvicted.
 */
package com.c.a.j;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Size-bounded map that evicts least recently accessed entries; getSize(Object) gives an item's
 * size, which is 1 unless overridden.
 */
public class LruCache {
    private final LinkedHashMap cache;
    private int currentSize;
    private int maxSize;
    private final int initialMaxSize;

    public LruCache(int maxSize) {
        // The third argument true orders iteration by access, so the first entry trimToSize reads
        // is the one touched longest ago by get or put.
        this.cache = new LinkedHashMap(100, 0.75F, true);
        this.currentSize = 0;
        this.initialMaxSize = maxSize;
        this.maxSize = maxSize;
    }

    private void evict() {
        this.trimToSize(this.maxSize);
    }

    protected int getSize(Object item) {
        return 1;
    }

    public void clearMemory() {
        this.trimToSize(0);
    }

    protected void onItemEvicted(Object key, Object item) {
    }

    public int getCurrentSize() {
        return this.currentSize;
    }

    public Object get(Object key) {
        return this.cache.get(key);
    }

    public Object put(Object key, Object item) {
        Object previous = null;
        // An item whose size reaches maxSize is never stored: it goes straight to onItemEvicted,
        // put returns null, and any old entry for the key stays.
        if(this.getSize(item) >= this.maxSize) {
            this.onItemEvicted(key, item);
        } else {
            previous = this.cache.put(key, item);
            if(item != null) {
                this.currentSize += this.getSize(item);
            }

            if(previous != null) {
                this.currentSize -= this.getSize(previous);
            }

            this.evict();
        }

        return previous;
    }

    protected void trimToSize(int size) {
        while(this.currentSize > size) {
            Map.Entry entry = (Map.Entry)this.cache.entrySet().iterator().next();
            Object value = entry.getValue();
            this.currentSize -= this.getSize(value);
            Object key = entry.getKey();
            this.cache.remove(key);
            this.onItemEvicted(key, value);
        }

    }

    public Object remove(Object key) {
        Object removed = this.cache.remove(key);
        if(removed != null) {
            this.currentSize -= this.getSize(removed);
        }

        return removed;
    }
}
