/*
 * Pairs a listener with a key built from the same listener and a type string. clear drops the held
 * listener while the key keeps its own reference, so the registration can still be looked up.
 */
package api.internal.composite;

/** A listener and the key it is registered under. */
public final class ListenerHolder<L> {

    /** A listener's key: its listener and type. */
    public static final class ListenerKey<L> {
        public final L listener;
        public final String type;

        public ListenerKey(L listener, String type) {
            this.listener = listener;
            this.type = type;
        }

        @Override
        public boolean equals(Object o) {
            // Listeners match by identity and types by equals; type must be non-null, since both
            // equals and hashCode call it.
            return o instanceof ListenerKey && ((ListenerKey<?>) o).listener == listener && ((ListenerKey<?>) o).type.equals(type);
        }

        @Override
        public int hashCode() {
            // The identity hash agrees with the identity comparison in equals, so equal keys
            // always hash the same.
            return System.identityHashCode(listener) * 31 + type.hashCode();
        }
    }

    public volatile L listener;
    public final ListenerKey<L> key;

    public ListenerHolder(L listener, String type) {
        this.listener = listener;
        this.key = new ListenerKey<>(listener, type);
    }

    public void clear() {
        listener = null;
    }

    public ListenerKey<L> getListenerKey() {
        return key;
    }
}
