package app.data.buffer;

import android.database.CursorWindow;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Parses a DataHolder field by field. Ids 1 to 4 are columns, windows, status code and metadata,
 * and id 1000 is the version.
 */
public final class DataHolderCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.Oooooo(parcel);
        int version = 0;
        int statusCode = 0;
        String[] columns = null;
        CursorWindow[] windows = null;
        Bundle metadata = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.OoooOOo(parcel);
            switch (SafeParcelReader.Oooo0oo(header)) {
                case 1:
                    columns = SafeParcelReader.Oooo00o(parcel, header);
                    break;
                case 2:
                    windows = SafeParcelReader.Oooo0OO(parcel, header, CursorWindow.CREATOR);
                    break;
                case 3:
                    statusCode = SafeParcelReader.OoooOoO(parcel, header);
                    break;
                case 4:
                    metadata = SafeParcelReader.OooO0oO(parcel, header);
                    break;
                case 1000:
                    version = SafeParcelReader.OoooOoO(parcel, header);
                    break;
                // Unknown ids are skipped. Fields that are absent stay null or 0 when passed to
                // the constructor.
                default:
                    SafeParcelReader.Oooooo0(parcel, header);
                    break;
            }
        }
        SafeParcelReader.Oooo0oO(parcel, end);
        DataHolder holder = new DataHolder(version, columns, windows, statusCode, metadata);
        // Called on every holder before it is returned, so callers never receive a holder that
        // skipped this step.
        holder.o0OOO0o();
        return holder;
    }

    @Override
    public final Object[] newArray(int i) {
        return new DataHolder[i];
    }
}
