/*
 * Rebuilds a DataHolder from a SafeParcelable-encoded parcel. It reads field headers up to the
 * object's end and collects the column names, CursorWindows, status code and metadata Bundle. It
 * then builds the holder from these and calls zad() on it before returning it. Fields that are
 * absent stay null or 0.
 */
package app.data.buffer;

import android.database.CursorWindow;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class DataHolderCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int version = 0;
        int statusCode = 0;
        String[] columns = null;
        CursorWindow[] windows = null;
        Bundle metadata = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            // Ids 1 to 4 are columns, windows, status code and metadata, in that order; 1000 is
            // the version.
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    columns = SafeParcelReader.createStringArray(parcel, header);
                    break;
                case 2:
                    windows = SafeParcelReader.createTypedArray(parcel, header, CursorWindow.CREATOR);
                    break;
                case 3:
                    statusCode = SafeParcelReader.readInt(parcel, header);
                    break;
                case 4:
                    metadata = SafeParcelReader.createBundle(parcel, header);
                    break;
                case 1000:
                    // The version is read so its field is consumed, but it is not passed to the
                    // DataHolder.
                    version = SafeParcelReader.readInt(parcel, header);
                    break;
                default:
                    // Unknown ids are skipped by their header size, so the loop always moves
                    // forward.
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Checks that reading stopped exactly at the object's end.
        SafeParcelReader.ensureAtEnd(parcel, end);
        DataHolder holder = new DataHolder(columns, windows, statusCode, metadata);
        holder.zad();
        return holder;
    }

    @Override
    public final Object[] newArray(int size) {
        return new DataHolder[size];
    }
}
