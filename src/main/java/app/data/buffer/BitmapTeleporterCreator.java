package app.data.buffer;

import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;

import com.google.android.gms.common.data.BitmapTeleporter;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Reads fields by id until the end position. Fields that are absent keep 0 or null, and unknown
 * ids are skipped, so extra fields do not break parsing.
 */
public final class BitmapTeleporterCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.Oooooo(parcel);
        int version = 0;
        ParcelFileDescriptor descriptor = null;
        int type = 0;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.OoooOOo(parcel);
            switch (SafeParcelReader.Oooo0oo(header)) {
                case 1:
                    version = SafeParcelReader.OoooOoO(parcel, header);
                    break;
                case 2:
                    descriptor = SafeParcelReader.OooOoo(parcel, header, ParcelFileDescriptor.CREATOR);
                    break;
                case 3:
                    type = SafeParcelReader.OoooOoO(parcel, header);
                    break;
                default:
                    SafeParcelReader.Oooooo0(parcel, header);
                    break;
            }
        }
        // Runs after the loop, once the position has reached the end offset.
        SafeParcelReader.Oooo0oO(parcel, end);
        // The values read for ids 1, 2 and 3 go, in that order, to version, descriptor and type.
        return new BitmapTeleporter(version, descriptor, type);
    }

    @Override
    public final Object[] newArray(int i) {
        return new BitmapTeleporter[i];
    }
}
