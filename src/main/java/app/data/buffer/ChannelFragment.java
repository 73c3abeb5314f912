/*
 * Iterates a DataBuffer by returning the same row object every time and only moving its position,
 * so no object is made per row.
 */
package app.data.buffer;

import java.util.NoSuchElementException;

/**
 * Iterator that hands out one row view for the whole buffer and moves it to each next row
 * (AbstractDataBuffer.singleRefIterator).
 */
public class ChannelFragment<T> extends DataBufferIterator<T> {
    public T current;

    public ChannelFragment(DataBuffer<T> buffer) {
        super(buffer);
    }

    @Override
    public T next() {
        if (!hasNext()) {
            throw new NoSuchElementException("Cannot advance the iterator beyond " + this.position);
        }
        this.position++;
        // Reaching position 0 means this is the first call: the buffer's first element becomes the
        // shared row, and it must be a DataRowView so it can be repositioned.
        if (this.position == 0) {
            this.current = this.buffer.get(0);
            if (!(this.current instanceof DataRowView)) {
                throw new IllegalStateException("DataBuffer reference of type " + this.current.getClass() + " is not movable");
            }
        } else {
            ((DataRowView) this.current).setPosition(this.position);
        }
        return this.current;
    }
}
