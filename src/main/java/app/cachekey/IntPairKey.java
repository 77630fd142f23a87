package app.cachekey;

import com.bumptech.glide.load.Key;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

import q2.j_2;

/**
 * A {@link Key} that combines an int with another {@link Key}. The digest, equals
 * and hashCode are built from both of them.
 */
public final class IntPairKey implements Key {
    public final Key key;
    public final int size;

    public IntPairKey(int size, Key key) {
        this.size = size;
        this.key = key;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // The key's digest goes in first and the size follows as 4 big-endian bytes, so changing
        // this order changes every disk cache key.
        key.updateDiskCacheKey(messageDigest);
        messageDigest.update(ByteBuffer.allocate(4).putInt(size).array());
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof IntPairKey) {
            IntPairKey other = (IntPairKey) o;
            // Two keys are equal only when both the size and the wrapped key match, which keeps
            // equals in line with the digest.
            return size == other.size && key.equals(other.key);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return j_2.g(key, size);
    }
}
