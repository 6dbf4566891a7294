/*
 * Pairs two Class values into one mutable key whose equality and hash depend on both, in order.
 * The no-argument constructor with set() lets one instance be refilled, and refilling a key that
 * is already stored in a hash map changes its hash.
 */
package com.c.a.j;

public class MultiClassKey {
    private Class first;
    private Class second;

    public MultiClassKey() {
    }

    public MultiClassKey(Class first, Class second) {
        this.set(first, second);
    }

    public void set(Class first, Class second) {
        this.first = first;
        this.second = second;
    }

    public boolean equals(Object other) {
        boolean result = true;
        if(this == other) {
            result = true;
        } else if(other != null && this.getClass() == other.getClass()) {
            MultiClassKey key = (MultiClassKey)other;
            if(!this.first.equals(key.first)) {
                result = false;
            } else if(!this.second.equals(key.second)) {
                result = false;
            }
        } else {
            result = false;
        }

        return result;
    }

    /**
     * Combines the two as 31 * hash(first) + hash(second), so (A, B) and (B, A) usually hash
     * differently.
     */
    public int hashCode() {
        int hash = this.first.hashCode();
        hash = 31 * hash + this.second.hashCode();
        return hash;
    }

    public String toString() {
        return "MultiClassKey{first=" + this.first + ", second=" + this.second + '}';
    }
}
