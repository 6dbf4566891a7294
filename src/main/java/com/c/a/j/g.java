package com.c.a.j;

/**
 * Equality key made from two classes. Both must be set before equals or hashCode is used, or they
 * throw NullPointerException.
 */
public class g {
    private Class a;
    private Class b;

    public g() {
    }

    public g(Class first, Class second) {
        this.a(first, second);
    }

    /**
     * Allows the key to be refilled and reused. Changing it while it is held in a hash map breaks
     * lookups.
     */
    public void a(Class first, Class second) {
        this.a = first;
        this.b = second;
    }

    public boolean equals(Object other) {
        boolean result = true;
        if(this == other) {
            result = true;
        } else if(other != null && this.getClass() == other.getClass()) {
            g key = (g)other;
            if(!this.a.equals(key.a)) {
                result = false;
            } else if(!this.b.equals(key.b)) {
                result = false;
            }
        } else {
            result = false;
        }

        return result;
    }

    public int hashCode() {
        int hash = this.a.hashCode();
        hash = 31 * hash + this.b.hashCode();
        return hash;
    }

    public String toString() {
        return "MultiClassKey{first=" + this.a + ", second=" + this.b + '}';
    }
}
