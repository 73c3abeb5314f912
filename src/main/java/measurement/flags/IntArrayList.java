/*
 * Growable list of primitive ints that stores values unboxed in an int array, where only the first
 * size slots are live. The boxed List methods unbox and delegate to the int-level helpers. Every
 * mutator first calls ensureIsMutable and bumps modCount when the structure changes. The single
 * shared EMPTY instance is frozen once at class load.
 */
package measurement.flags;

import java.util.Arrays;
import java.util.Collection;
import java.util.RandomAccess;

public final class IntArrayList extends AbstractProtoList<Integer>
		implements IntList, PrimitiveCollection, RandomAccess {

	/**
	 * Returned by every emptyList call, so it is frozen with makeImmutable in the static block
	 * before any caller can reach it.
	 */
	public static final IntArrayList EMPTY;

	static {
		EMPTY = new IntArrayList(new int[0], 0);
		EMPTY.makeImmutable();
	}

	/**
	 * Only indices below size hold elements; slots from size up to array.length are spare
	 * capacity.
	 */
	public int[] array;

	public int size;

	public IntArrayList() {
		this(new int[10], 0);
	}

	/**
	 * Adopts the given array as is, so size must not exceed array.length.
	 */
	public IntArrayList(int[] array, int size) {
		this.array = array;
		this.size = size;
	}

	private void checkIndex(int index) {
		if (index < 0 || index >= size) {
			throw new IndexOutOfBoundsException(outOfBoundsMessage(index));
		}
	}

	private String outOfBoundsMessage(int index) {
		return "Index:" + index + ", Size:" + size;
	}

	private void insertInt(int index, int element) {
		ensureIsMutable();

		if (index < 0 || index > size) {
			throw new IndexOutOfBoundsException(outOfBoundsMessage(index));
		}

		// Room is left, so the tail shifts right by one in place.
		if (size < array.length) {

			System.arraycopy(array, index, array, index + 1, size - index);
		} else {

			// The array is full, so it grows to 1.5 times plus one: size 10 becomes 16, and size 0
			// with an empty array becomes 1, copying around the insertion gap.
			int[] newArray = new int[((size * 3) / 2) + 1];

			System.arraycopy(array, 0, newArray, 0, index);

			System.arraycopy(array, index, newArray, index + 1, size - index);
			array = newArray;
		}
		array[index] = element;
		size++;
		modCount++;
	}

	public static IntArrayList emptyList() {
		return EMPTY;
	}

	public int getInt(int index) {
		checkIndex(index);
		return array[index];
	}

	public void addInt(int element) {
		insertInt(size, element);
	}

	@Override
	public IntList mutableIntCopyWithCapacity(int capacity) {
		if (capacity < size) {
			throw new IllegalArgumentException();
		}
		return new IntArrayList(Arrays.copyOf(array, capacity), size);
	}

	@Override
	public ProtoList<Integer> mutableCopyWithCapacity(int capacity) {
		return mutableIntCopyWithCapacity(capacity);
	}

	@Override
	public void add(int index, Integer element) {
		insertInt(index, element);
	}

	@Override
	public boolean addAll(Collection<? extends Integer> collection) {
		ensureIsMutable();

		NullChecks.checkNotNull(collection);
		if (!(collection instanceof IntArrayList)) {
			return super.addAll(collection);
		}

		IntArrayList list = (IntArrayList) collection;
		if (list.size == 0) {
			return false;
		}

		// Rejects a combined size above Integer.MAX_VALUE before the addition can wrap negative.
		int overflow = Integer.MAX_VALUE - size;
		if (overflow < list.size) {

			throw new OutOfMemoryError();
		}

		int newSize = size + list.size;
		if (newSize > array.length) {
			// Grows to exactly the combined size, with no spare slots.
			array = Arrays.copyOf(array, newSize);
		}

		System.arraycopy(list.array, 0, array, size, list.size);
		size = newSize;
		modCount++;
		return true;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof IntArrayList)) {
			return super.equals(o);
		}
		IntArrayList other = (IntArrayList) o;
		if (size != other.size) {
			return false;
		}

		final int[] arr = other.array;
		for (int i = 0; i < size; i++) {
			if (array[i] != arr[i]) {
				return false;
			}
		}

		return true;
	}

	@Override
	public Integer get(int index) {
		return getInt(index);
	}

	@Override
	public int hashCode() {
		int result = 1;
		for (int i = 0; i < size; i++) {
			// Same formula as List.hashCode over boxed Integers, so hashes stay consistent with
			// super.equals; [1, 2] gives 31*32+2 = 994.
			result = (31 * result) + array[i];
		}
		return result;
	}

	@Override
	public boolean remove(Object o) {
		ensureIsMutable();
		for (int i = 0; i < size; i++) {
			// Each element is boxed for equals, so only an Integer matches; the first match is
			// removed by shifting the tail left.
			if (o.equals(array[i])) {
				System.arraycopy(array, i + 1, array, i, size - i - 1);
				size--;
				modCount++;
				return true;
			}
		}
		return false;
	}

	@Override
	public void removeRange(int fromIndex, int toIndex) {
		ensureIsMutable();
		if (toIndex < fromIndex) {
			throw new IndexOutOfBoundsException("toIndex < fromIndex");
		}

		// Slides the elements from toIndex onward down to fromIndex; with size 5, removing range 1
		// to 3 leaves size 3.
		System.arraycopy(array, toIndex, array, fromIndex, size - toIndex);
		size -= (toIndex - fromIndex);
		modCount++;
	}

	@Override
	public Integer set(int index, Integer element) {
		int value = element;
		ensureIsMutable();
		checkIndex(index);
		int previousValue = array[index];
		array[index] = value;
		return previousValue;
	}

	@Override
	public int size() {
		return size;
	}

	@Override
	public Integer remove(int index) {
		ensureIsMutable();
		checkIndex(index);
		int value = array[index];
		// Removing the last element needs no shift.
		if (index < size - 1) {

			System.arraycopy(array, index + 1, array, index, size - index - 1);
		}
		size--;
		modCount++;
		return value;
	}
}
