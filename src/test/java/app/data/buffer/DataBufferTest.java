/*
 * Tests the data-buffer classes over a five-row DataHolder. RowBuffer makes a new DataRowView per
 * index, which drives for-each iteration. The single-reference iterator instead moves one view
 * along the rows. A windowed buffer groups consecutive rows that share a marker value. Releasing
 * the buffer closes the holder, and every view on it becomes invalid.
 */
package app.data.buffer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;

import com.google.android.gms.common.data.DataHolder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataBufferTest {

    private static DataHolder holder() {
        // Three columns. "time" holds longs, so getLong reads it.
        DataHolder.Builder builder = DataHolder.builder(new String[]{"thread", "text", "time"});
        // The thread values come in runs: a,a then b then c,c. The windowed test relies on this.
        String[][] rows = {{"a", "hi", "1"}, {"a", "there", "2"}, {"b", "yo", "3"}, {"c", "x", "4"}, {"c", "y", "5"}};
        for (String[] r : rows) {
            ContentValues values = new ContentValues();
            values.put("thread", r[0]);
            values.put("text", r[1]);
            values.put("time", Long.parseLong(r[2]));
            builder.withRow(values);
        }
        // Built with status code 0.
        return builder.build(0);
    }

    /** A buffer of row views, as the SDK's data buffers hand them out. */
    static final class RowBuffer extends AbstractDataBuffer<DataRowView> {
        RowBuffer(DataHolder holder) {
            super(holder);
        }

        @Override
        public DataRowView get(int i) {
            // A new view for each index, so the for-each loop gets distinct objects.
            return new DataRowView(dataHolder, i);
        }
    }

    @Test
    public void iteratesTheRowsOfADataHolderAndGroupsThemByMarker() {
        RowBuffer buffer = new RowBuffer(holder());
        List<String> texts = new ArrayList<>();
        for (DataRowView row : buffer) {
            texts.add(row.getString("text") + "@" + row.getLong("time"));
        }
        assertEquals(List.of("hi@1", "there@2", "yo@3", "x@4", "y@5"), texts);

        // the single-reference iterator moves one view along the rows
        Iterator<DataRowView> single = buffer.singleRefIterator();
        // Later next() calls move this same view on.
        DataRowView first = single.next();
        assertEquals("hi", first.getString("text"));
        // The same object comes back, now pointing at row 1.
        assertSame(first, single.next());
        // The earlier reference now reads the second row's text.
        assertEquals("there", first.getString("text"));

        // the windowed buffer makes one item per run of equal marker values: a(2), b(1), c(2)
        AbstractWindowedDataBuffer<String> threads = new AbstractWindowedDataBuffer<String>(buffer.dataHolder) {
            @Override
            public String getItem(int rowStart, int rowCount) {
                // Reads the run's first row through the window that holds it and appends the run
                // length; for example, rows 0–1 give "a2".
                return dataHolder.getString("thread", rowStart, dataHolder.getWindowIndex(rowStart)) + rowCount;
            }

            @Override
            public String getMarkerColumn() {
                // Runs are formed on this column.
                return "thread";
            }
        };
        // The five rows form three runs.
        assertEquals(3, threads.getCount());
        assertEquals("a2", threads.get(0));
        assertEquals("b1", threads.get(1));
        assertEquals("c2", threads.get(2));

        // releasing the buffer closes the holder for every view on it
        buffer.release();
        // release closes the underlying holder.
        assertTrue(buffer.isClosed());
        // Views made earlier also see the holder as closed.
        assertFalse(first.isDataValid());
    }

    @Test
    public void hasNullAndHasValueTellANullCellFromAValue() {
        // Row 0 holds text and row 1 holds null.
        DataHolder.Builder builder = DataHolder.builder(new String[]{"text"});
        ContentValues values = new ContentValues();
        values.put("text", "hi");
        builder.withRow(values);
        values = new ContentValues();
        values.putNull("text");
        DataHolder holder = builder.withRow(values).build(0);
        // hasNull and hasValue give opposite answers for each cell.
        assertFalse(new DataRowView(holder, 0).hasNull("text"));
        assertTrue(new DataRowView(holder, 1).hasNull("text"));
        assertTrue(new DataRowView(holder, 0).hasValue("text"));
        assertFalse(new DataRowView(holder, 1).hasValue("text"));
    }
}
