/*
 * Base for buffers whose items are read out of a DataHolder, with subclasses supplying only
 * get(int). A null holder acts as an empty, already closed buffer: count 0, metadata null, and
 * release does nothing. close() just calls release(). iterator() hands this buffer to
 * DataBufferIterator, which walks it by index through getCount and get.
 */
package app.data.buffer;

import android.os.Bundle;

import com.google.android.gms.common.annotation.KeepForSdk;
import com.google.android.gms.common.data.DataHolder;

import java.util.Iterator;

public abstract class AbstractDataBuffer<T> implements DataBuffer<T> {
    /**
     * May be null; every accessor below checks for that before touching the holder.
     */
    public final DataHolder dataHolder;

    @KeepForSdk
    public AbstractDataBuffer(DataHolder holder) {
        this.dataHolder = holder;
    }

    @Override
    @Deprecated
    public final void close() {
        release();
    }

    @Override
    public int getCount() {
        DataHolder holder = this.dataHolder;
        if (holder == null) {
            return 0;
        }
        return holder.getCount();
    }

    @Override
    public Bundle getMetadata() {
        DataHolder holder = this.dataHolder;
        if (holder == null) {
            return null;
        }
        return holder.getMetadata();
    }

    @Override
    @Deprecated
    public boolean isClosed() {
        DataHolder holder = this.dataHolder;
        // A missing holder counts as closed, so callers never see an open buffer with no data.
        return holder == null || holder.isClosed();
    }

    @Override
    public Iterator<T> iterator() {
        return new DataBufferIterator<>(this);
    }

    @Override
    public void release() {
        // Closing the holder releases its data for every view built on it, not just this buffer.
        DataHolder holder = this.dataHolder;
        if (holder != null) {
            holder.close();
        }
    }

    @Override
    public Iterator<T> singleRefIterator() {
        return new ChannelFragment<>(this);
    }

    @Override
    public abstract T get(int i);
}
