/*
 * Contract for an indexed, releasable collection: get and getCount give random access, the two
 * iterators walk it, and release frees the backing data.
 */
package app.data.buffer;

import android.os.Bundle;

import com.google.android.gms.common.annotation.KeepForSdk;

import java.util.Iterator;

import com.google.android.gms.common.api.Releasable;

public interface DataBuffer<T> extends Releasable, Iterable<T> {
    @Deprecated
    void close();

    T get(int i);

    int getCount();

    @KeepForSdk
    Bundle getMetadata();

    @Deprecated
    boolean isClosed();

    @Override
    Iterator<T> iterator();

    @Override
    void release();

    Iterator<T> singleRefIterator();
}
