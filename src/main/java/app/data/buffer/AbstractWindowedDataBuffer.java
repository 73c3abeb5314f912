/*
 * Groups consecutive DataHolder rows that share a value in the subclass's marker column, and
 * exposes each group as one item. On first use, ensureInitialized scans all rows once and records
 * where each group starts. After that, getCount returns the number of groups and get(position)
 * works out the group's first row and row count, then passes both to getItem. For example, marker
 * values A, A, B, C, C, C give group starts [0, 2, 3], a count of 3, and get(2) calls getItem(3,
 * 3).
 */
package app.data.buffer;

import com.google.android.gms.common.annotation.KeepForSdk;
import com.google.android.gms.common.data.DataHolder;

import java.util.ArrayList;

@KeepForSdk
public abstract class AbstractWindowedDataBuffer<T> extends AbstractDataBuffer<T> {
    /**
     * Set only after rowStarts is fully built, so the scan runs at most once per buffer.
     */
    public boolean initialized = false;
    /**
     * Ascending row indexes at which each group begins; its size is the group count.
     */
    public ArrayList<Integer> rowStarts;

    @KeepForSdk
    public AbstractWindowedDataBuffer(DataHolder holder) {
        super(holder);
    }

    // Records the first row of every run of rows sharing the same marker column value.
    private final void ensureInitialized() {
        // Locking makes concurrent first calls build rowStarts only once.
        synchronized (this) {
            if (!this.initialized) {
                int count = this.dataHolder.getCount();
                ArrayList arrayList = new ArrayList();
                this.rowStarts = arrayList;
                // With no rows the list stays empty, so getCount returns 0 and every get throws.
                if (count > 0) {
                    arrayList.add(0);
                    String markerColumn = getMarkerColumn();
                    String previousMarker = this.dataHolder.getString(markerColumn, 0, this.dataHolder.getWindowIndex(0));
                    for (int i = 1; i < count; i++) {
                        int windowIndex = this.dataHolder.getWindowIndex(i);
                        String marker = this.dataHolder.getString(markerColumn, i, windowIndex);
                        // A null marker on any row after the first aborts the scan, leaving
                        // initialized false, so the next call scans again.
                        if (marker == null) {
                            throw new NullPointerException(new StringBuilder(String.valueOf(markerColumn).length() + 78).append("Missing value for markerColumn: ").append(markerColumn).append(", at row: ").append(i).append(", for window: ").append(windowIndex).toString());
                        } else if (!marker.equals(previousMarker)) {
                            this.rowStarts.add(Integer.valueOf(i));
                            previousMarker = marker;
                        }
                    }
                }
                this.initialized = true;
            }
        }
    }

    private final int getRowStart(int position) {
        // Valid positions run from 0 to the group count minus one; anything else throws.
        if (position >= 0 && position < this.rowStarts.size()) {
            return this.rowStarts.get(position).intValue();
        }
        throw new IllegalArgumentException(new StringBuilder(53).append("Position ").append(position).append(" is out of bounds for this buffer").toString());
    }

    @KeepForSdk
    public abstract T getItem(int windowIndex, int positionInWindow);

    @KeepForSdk
    public abstract String getMarkerColumn();

    @KeepForSdk
    public String getOptionalColumn() {
        return null;
    }

    @Override
    @KeepForSdk
    public final T get(int position) {
        int end;
        int start;
        ensureInitialized();
        int rowStart = getRowStart(position);
        int rowCount = 0;
        // The last group runs to the end of the holder, because no later group start bounds it.
        if (position >= 0 && position != this.rowStarts.size()) {
            if (position == this.rowStarts.size() - 1) {
                end = this.dataHolder.getCount();
                start = this.rowStarts.get(position).intValue();
            } else {
                end = this.rowStarts.get(position + 1).intValue();
                start = this.rowStarts.get(position).intValue();
            }
            int span = end - start;
            // A one-row group counts as empty (rowCount 0) when an optional column is set and its
            // value on that row is null. With starts [0, 2, 3], get(1) has span 1 and gets
            // rowCount 1 only if that value is present.
            if (span == 1) {
                int singleRow = getRowStart(position);
                int windowIndex = this.dataHolder.getWindowIndex(singleRow);
                String optionalColumn = getOptionalColumn();
                if (optionalColumn == null || this.dataHolder.getString(optionalColumn, singleRow, windowIndex) != null) {
                    rowCount = span;
                }
            } else {
                rowCount = span;
            }
        }
        // Receives the group's first row and its row count, which may be 0.
        return getItem(rowStart, rowCount);
    }

    @Override
    @KeepForSdk
    public int getCount() {
        // Counts groups rather than rows, which is the range DataBufferIterator walks.
        ensureInitialized();
        return this.rowStarts.size();
    }
}
