package app.data.buffer;

import android.content.ContentValues;

import com.google.android.gms.common.data.DataHolder;

import java.util.HashMap;

/**
 * Every add path throws, so no row can ever be added through this builder.
 * (The served DataHolder.Builder has only a synthetic constructor, so no class outside the library
 * can extend it: this builder stands alone with the builder's two add methods.)
 */
public final class EmptyDataBuilder {
    public EmptyDataBuilder(String[] strArr, String str) {
    }

    public final DataHolder.Builder withRow(ContentValues contentValues) {
        throw new UnsupportedOperationException("Cannot add data to empty builder");
    }

    public final DataHolder.Builder zaa(HashMap<String, Object> hashMap) {
        throw new UnsupportedOperationException("Cannot add data to empty builder");
    }
}
