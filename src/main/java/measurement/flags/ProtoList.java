/*
 * List contract for proto fields that can be frozen and copied with a new capacity.
 */
package measurement.flags;

import java.util.List;
import java.util.RandomAccess;

public interface ProtoList<E> extends List<E>, RandomAccess {

	void makeImmutable();

	boolean isMutable();

	ProtoList<E> mutableCopyWithCapacity(int capacity);
}
