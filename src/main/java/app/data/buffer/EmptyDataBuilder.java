package app.data.buffer;

import android.content.ContentValues;

import com.google.android.gms.common.data.DataHolder;

import java.util.HashMap;

/**
 * Every add path throws, so no row can ever be added through this builder.
 */
public final class EmptyDataBuilder extends DataHolder.OooO00o {
    public EmptyDataBuilder(String[] strArr, String str) {
        super(strArr, null, null);
    }

    @Override
    public final DataHolder.OooO00o OooO0OO(ContentValues contentValues) {
        throw new UnsupportedOperationException("Cannot add data to empty builder");
    }

    @Override
    public final DataHolder.OooO00o OooO0Oo(HashMap<String, Object> hashMap) {
        throw new UnsupportedOperationException("Cannot add data to empty builder");
    }
}
