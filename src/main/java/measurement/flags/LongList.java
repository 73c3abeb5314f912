/*
 * ProtoList of longs with unboxed add, get and capacity copy.
 */
package measurement.flags;

public interface LongList extends ProtoList<Long> {

	void addLong(long element);

	long getLong(int index);

	LongList mutableLongCopyWithCapacity(int capacity);
}
