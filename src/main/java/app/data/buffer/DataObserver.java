package app.data.buffer;

/**
 * Callbacks for buffer content changes. A registrar adds and removes observers.
 */
public interface DataObserver {
    public interface ObserverRegistrar {
        void register(DataObserver dataObserver);

        void unregister(DataObserver dataObserver);
    }

    void onDataChanged();

    void onDataRangeChanged(int i, int i2);

    void onDataRangeInserted(int i, int i2);

    void onDataRangeMoved(int i, int i2, int i3);

    void onDataRangeRemoved(int i, int i2);
}
