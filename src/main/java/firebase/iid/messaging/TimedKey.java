/*
 * Immutable pair of a non-null name and a timestamp. Equality needs both fields to match and the
 * hash combines both, so the same name at two times gives two distinct keys.
 */
package firebase.iid.messaging;

import com.google.android.gms.common.util.VisibleForTesting;

import com.google.android.gms.common.internal.Objects;
import com.google.android.gms.common.internal.Preconditions;

/**
 * A pair class to compose a string key and its associated timestamp.
 */
public final class TimedKey {

    public final String name;

    public final long timestamp;

    @VisibleForTesting
    public TimedKey(String name, long timestamp) {
        // The null check throws at construction, which lets equals call name.equals without
        // guarding against null.
        this.name = Preconditions.checkNotNull(name);
        this.timestamp = timestamp;
    }

    public static long timestampOf(TimedKey timedKey) {
        return timedKey.timestamp;
    }

    public final String getName() {
        return name;
    }

    public final long getTimestamp() {
        return timestamp;
    }

    @Override
    final public boolean equals(Object object) {
        if (!(object instanceof TimedKey)) {
            return false;
        }
        TimedKey other = (TimedKey) object;
        return timestamp == other.timestamp && name.equals(other.name);
    }

    @Override
    final public int hashCode() {
        return Objects.hashCode(name, timestamp);
    }
}
