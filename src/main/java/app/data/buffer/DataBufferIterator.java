/*
 * Walks a DataBuffer in index order by calling get for each position from 0 to getCount() minus 1.
 */
package app.data.buffer;

import com.google.android.gms.common.internal.Preconditions;

import com.google.android.gms.common.annotation.KeepForSdk;

import java.util.Iterator;
import java.util.NoSuchElementException;

@KeepForSdk
public class DataBufferIterator<T> implements Iterator<T> {
    public final DataBuffer<T> buffer;
    public int position;

    public DataBufferIterator(DataBuffer<T> buffer) {
        this.buffer = Preconditions.checkNotNull(buffer);
        // Starts one before the first item, so the first next() returns item 0.
        this.position = -1;
    }

    @Override
    public boolean hasNext() {
        // Reads getCount on every call, so the range follows the buffer's current count.
        return this.position < this.buffer.getCount() - 1;
    }

    @Override
    public T next() {
        if (hasNext()) {
            DataBuffer<T> dataBuffer = this.buffer;
            int i = this.position + 1;
            this.position = i;
            return dataBuffer.get(i);
        }
        throw new NoSuchElementException("Cannot advance the iterator beyond " + this.position);
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException("Cannot remove elements from a DataBufferIterator");
    }
}
