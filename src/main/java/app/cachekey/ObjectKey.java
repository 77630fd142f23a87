/*
 * Wraps a non-null object as a Glide cache key. In-memory lookups compare keys through the wrapped
 * object's equals and hashCode, while the disk-cache digest is fed the bytes of its toString text.
 */
package app.cachekey;

import com.bumptech.glide.load.Key;

import java.security.MessageDigest;
import java.util.Objects;

/**
 * A basic {@link Key} implementation that uses the given Object's toString method
 * as a key.
 */
public final class ObjectKey implements Key {
    public final Object object;

    public ObjectKey(Object object) {
        // A null argument fails here with NullPointerException, so the other methods never need a
        // null check.
        this.object = Objects.requireNonNull(object, "Argument must not be null");
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // Two objects that differ under equals but print the same toString text give the same
        // disk-cache digest.
        messageDigest.update(object.toString().getBytes(CHARSET));
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof ObjectKey) {
            ObjectKey other = (ObjectKey) o;
            return object.equals(other.object);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return object.hashCode();
    }

    @Override
    public String toString() {
        return "ObjectKey{" + "object=" + object + '}';
    }
}
