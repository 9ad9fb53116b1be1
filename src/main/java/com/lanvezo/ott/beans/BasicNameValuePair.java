/*
 * Immutable name/value pair whose name must be non-empty and whose value may be null. equals and
 * hashCode both use name and value, comparing them by content, and toString renders "name=value"
 * or just the name.
 */
package com.lanvezo.ott.beans;

import android.text.TextUtils;

import java.io.Serializable;

public class BasicNameValuePair
        implements Serializable, Cloneable {

    private final String name;
    private final String value;

    public BasicNameValuePair(final String name, final String value) {
        super();
        // TextUtils.isEmpty rejects null and "" alike, so both throw; value is not checked and may
        // be null.
        if (TextUtils.isEmpty(name)) {
            throw new IllegalArgumentException(name + " may not be null");
        }
        this.name = name;
        this.value = value;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // The copy is shallow: both copies share the same two String references.
        return super.clone();
    }

    @Override
    public boolean equals(final Object object) {
        if (this == object) return true;
        if (!(object instanceof BasicNameValuePair)) return false;
        BasicNameValuePair that = (BasicNameValuePair) object;
        if (!TextUtils.equals(this.name, that.name)) return false;
        if (!TextUtils.equals(this.value, that.value)) return false;
        return true;
    }

    public String getName() {
        return this.name;
    }

    public String getValue() {
        return this.value;
    }

    @Override
    public int hashCode() {
        // Example: name "a" (hash 97) with a null value gives (17*37+97)*37+0 = 726*37 = 26862;
        // long strings can overflow and wrap silently.
        int hash = 17;
        hash = hashCode(hash, this.name);
        hash = hashCode(hash, this.value);
        return hash;
    }

    @Override
    public String toString() {
        // A null value prints the bare name, while an empty value still prints "name=".
        if (this.value == null) {
            return this.name;
        } else {
            return String.format("%s=%s", new Object[] { this.name, this.value });
        }

    }

    private int hashCode(int hash, Object obj) {
        // Null contributes 0, matching equals, where two null values compare equal.
        return hashCode(hash, obj != null ? obj.hashCode() : 0);
    }

    private int hashCode(int hash, int hashcode) {
        return hash * 37 + hashcode;
    }
}
