/*
 * Rebuilds a BitmapTeleporter from a SafeParcelable-encoded parcel. It reads field headers until
 * the object's end position, then uses fields 1 and 3 as ints and field 2 as a
 * ParcelFileDescriptor. Fields that are absent keep their defaults, 0 or null.
 */
package app.data.buffer;

import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;

import com.google.android.gms.common.data.BitmapTeleporter;
import com.google.android.gms.common.data.PackageAccess;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class BitmapTeleporterCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Returns the parcel position where this object's data ends, which bounds the read loop.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int version = 0;
        ParcelFileDescriptor descriptor = null;
        int type = 0;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            // Fields may come in any order; each header carries its field id and size.
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    version = SafeParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    descriptor = SafeParcelReader.createParcelable(parcel, header, ParcelFileDescriptor.CREATOR);
                    break;
                case 3:
                    type = SafeParcelReader.readInt(parcel, header);
                    break;
                default:
                    // Unknown ids are skipped using the size in their header, so newer writers
                    // with extra fields still parse.
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Checks that reading stopped exactly at the object's end.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return PackageAccess.bitmapTeleporter(version, descriptor, type);
    }

    @Override
    public final Object[] newArray(int size) {
        // Typed as BitmapTeleporter so arrays created here hold the class this creator produces.
        return new BitmapTeleporter[size];
    }
}
