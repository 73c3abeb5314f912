/*
 * Callbacks for changes to a data set, either all at once or for a range of positions, plus a
 * registrar for adding and removing observers.
 */
package app.data.buffer;

public interface DataObserver {
    public interface ObserverRegistrar {
        void register(DataObserver dataObserver);

        void unregister(DataObserver dataObserver);
    }

    void onDataChanged();

    void onDataRangeChanged(int position, int count);

    void onDataRangeInserted(int position, int count);

    void onDataRangeMoved(int fromPosition, int toPosition, int count);

    void onDataRangeRemoved(int position, int count);
}
