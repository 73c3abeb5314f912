/*
 * Static helpers for DataBuffers: bulk-freezing every item, and checks for data and for paging
 * tokens stored in the buffer's metadata Bundle.
 */
package app.data.buffer;

import android.os.Bundle;

import com.google.android.gms.common.annotation.KeepForSdk;

import java.util.ArrayList;
import java.util.Iterator;

public final class DataBufferUtils {
    @KeepForSdk
    public static final String NEXT_PAGE_TOKEN = "next_page_token";
    @KeepForSdk
    public static final String PREV_PAGE_TOKEN = "prev_page_token";

    /**
     * Copies every item through freeze(), then closes the buffer in the finally block, even if a
     * freeze throws. Callers must not use the buffer afterwards.
     */
    public static <T, E extends Freezable<T>> ArrayList<T> freezeAll(DataBuffer<E> dataBuffer) {
        ArrayList<T> arrayList = new ArrayList<>(dataBuffer.getCount());
        try {
            Iterator<E> it = dataBuffer.iterator();
            while (it.hasNext()) {
                arrayList.add(it.next().freeze());
            }
            return arrayList;
        } finally {
            dataBuffer.close();
        }
    }

    public static boolean hasData(DataBuffer<?> dataBuffer) {
        // A null buffer counts as having no data.
        return dataBuffer != null && dataBuffer.getCount() > 0;
    }

    public static boolean hasNextPage(DataBuffer<?> dataBuffer) {
        Bundle metadata;
        // True only when metadata exists and holds a non-null next_page_token string; hasPrevPage
        // below does the same with prev_page_token.
        return ((metadata = dataBuffer.getMetadata()) == null || metadata.getString("next_page_token") == null) ? false : true;
    }

    public static boolean hasPrevPage(DataBuffer<?> dataBuffer) {
        Bundle metadata;
        return ((metadata = dataBuffer.getMetadata()) == null || metadata.getString("prev_page_token") == null) ? false : true;
    }
}
