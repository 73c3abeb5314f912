/*
 * Int-specialized ProtoList that can copy itself with a chosen capacity.
 */
package measurement.flags;

public interface IntList extends ProtoList<Integer> {

	IntList mutableIntCopyWithCapacity(int capacity);
}
