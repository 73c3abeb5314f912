/*
 * Stores SafeParcelable objects as marshalled bytes in a one-column DataHolder and reads them back
 * by row. putParcelable writes one object as a row of a builder made by createBuilder. get(i)
 * unmarshals row i's bytes and rebuilds the object through the given creator.
 */
package app.data.buffer;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.annotation.KeepForSdk;
import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

@KeepForSdk
public class ParcelableDataBuffer<T extends SafeParcelable> extends AbstractDataBuffer<T> {
    /**
     * The only column; both writing and reading use this "data" name.
     */
    public static final String[] COLUMNS = {"data"};
    /**
     * Must read the same layout that writeToParcel produced, or get returns corrupt objects.
     */
    public final Parcelable.Creator<T> creator;

    @KeepForSdk
    public ParcelableDataBuffer(DataHolder holder, Parcelable.Creator<T> creator) {
        super(holder);
        this.creator = creator;
    }

    @KeepForSdk
    public static <T extends SafeParcelable> void putParcelable(DataHolder.Builder builder, T t) {
        Parcel obtain = Parcel.obtain();
        t.writeToParcel(obtain, 0);
        ContentValues contentValues = new ContentValues();
        // Snapshots the parcel's bytes before recycling, so the row keeps its own copy.
        contentValues.put("data", obtain.marshall());
        builder.withRow(contentValues);
        obtain.recycle();
    }

    @KeepForSdk
    public static DataHolder.Builder createBuilder() {
        return DataHolder.builder(COLUMNS);
    }

    @Override
    @KeepForSdk
    public T get(int i) {
        DataHolder dataHolder = this.dataHolder;
        // Finds the window holding row i before reading that row's bytes.
        byte[] byteArray = dataHolder.getByteArray("data", i, dataHolder.getWindowIndex(i));
        Parcel obtain = Parcel.obtain();
        obtain.unmarshall(byteArray, 0, byteArray.length);
        // Rewinds to the start after unmarshalling, so the creator reads from the first byte.
        obtain.setDataPosition(0);
        SafeParcelable safeParcelable = this.creator.createFromParcel(obtain);
        obtain.recycle();
        return (T) safeParcelable;
    }
}
