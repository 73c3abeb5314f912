/*
 * Reads typed values from one row of a DataHolder. setPosition stores the row index and looks up
 * that row's window index once. Every getter then passes both indexes with the column name to the
 * holder. Two views are equal only when they share the same holder instance and the same row and
 * window.
 */
package app.data.buffer;

import com.google.android.gms.common.internal.Objects;
import com.google.android.gms.common.internal.Preconditions;

import android.database.CharArrayBuffer;
import android.net.Uri;

import com.google.android.gms.common.annotation.KeepForSdk;
import com.google.android.gms.common.data.DataHolder;

@KeepForSdk
public class DataRowView {
    @KeepForSdk
    public final DataHolder dataHolder;
    @KeepForSdk
    public int rowIndex;
    /**
     * Cached from the holder in setPosition; it must stay in step with rowIndex, because every
     * read uses both.
     */
    public int windowIndex;

    @KeepForSdk
    public DataRowView(DataHolder dataHolder, int rowNumber) {
        this.dataHolder = Preconditions.checkNotNull(dataHolder);
        // Fails at construction if the row is outside the holder.
        setPosition(rowNumber);
    }

    @KeepForSdk
    public void copyCharArray(String column, CharArrayBuffer buffer) {
        // Fills the caller's buffer rather than returning a String.
        this.dataHolder.zac(column, this.rowIndex, this.windowIndex, buffer);
    }

    @KeepForSdk
    public boolean getBoolean(String column) {
        return this.dataHolder.getBoolean(column, this.rowIndex, this.windowIndex);
    }

    @KeepForSdk
    public byte[] getByteArray(String column) {
        return this.dataHolder.getByteArray(column, this.rowIndex, this.windowIndex);
    }

    @KeepForSdk
    public int getRowIndex() {
        return this.rowIndex;
    }

    @KeepForSdk
    public float getFloat(String column) {
        return this.dataHolder.zab(column, this.rowIndex, this.windowIndex);
    }

    @KeepForSdk
    public double getDouble(String column) {
        return this.dataHolder.zaa(column, this.rowIndex, this.windowIndex);
    }

    @KeepForSdk
    public int getInteger(String column) {
        return this.dataHolder.getInteger(column, this.rowIndex, this.windowIndex);
    }

    @KeepForSdk
    public long getLong(String column) {
        return this.dataHolder.getLong(column, this.rowIndex, this.windowIndex);
    }

    @KeepForSdk
    public String getString(String column) {
        return this.dataHolder.getString(column, this.rowIndex, this.windowIndex);
    }

    @KeepForSdk
    public boolean hasNull(String column) {
        return this.dataHolder.hasNull(column, this.rowIndex, this.windowIndex);
    }

    @KeepForSdk
    public boolean isDataValid() {
        return !this.dataHolder.isClosed();
    }

    public final void setPosition(int position) {
        boolean isValidRow = true;
        // Valid rows run from 0 to getCount() minus 1; a closed or empty holder leaves no valid
        // row.
        if (position < 0 || position >= this.dataHolder.getCount()) {
            isValidRow = false;
        }
        Preconditions.checkArgument(isValidRow);
        this.rowIndex = position;
        // Looked up after rowIndex is set, so it always belongs to the new row.
        this.windowIndex = this.dataHolder.getWindowIndex(this.rowIndex);
    }

    @KeepForSdk
    public Uri getUri(String column) {
        // A null value gives a null Uri instead of a parse call.
        String valueString = this.dataHolder.getString(column, this.rowIndex, this.windowIndex);
        if (valueString == null) {
            return null;
        }
        return Uri.parse(valueString);
    }

    @KeepForSdk
    public boolean hasValue(String column) {
        // The inverse of hasNull for the same cell.
        return !this.dataHolder.hasNull(column, this.rowIndex, this.windowIndex);
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof DataRowView) {
            DataRowView dataRowView = (DataRowView) o;
            // Compares the holder by identity, so views over equal but separate holders differ.
            return Objects.equal(Integer.valueOf(dataRowView.rowIndex), Integer.valueOf(this.rowIndex)) && Objects.equal(Integer.valueOf(dataRowView.windowIndex), Integer.valueOf(this.windowIndex)) && dataRowView.dataHolder == this.dataHolder;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Uses the same three values as equals, so equal views hash the same.
        return Objects.hashCode(Integer.valueOf(this.rowIndex), Integer.valueOf(this.windowIndex), this.dataHolder);
    }
}
