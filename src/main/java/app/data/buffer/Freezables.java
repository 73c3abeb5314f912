/*
 * Helpers that turn a list, array or iterable of Freezable items into a new ArrayList of their
 * frozen copies, keeping the source order.
 */
package app.data.buffer;

import java.util.ArrayList;

public final class Freezables {
    /**
     * Accesses items by index with the size read once, so the list must not change while this
     * runs.
     */
    public static <T, E extends Freezable<T>> ArrayList<T> freezeList(ArrayList<E> arrayList) {
        int size = arrayList.size();
        ArrayList frozen = new ArrayList(size);
        for (int i = 0; i < size; i++) {
            frozen.add(arrayList.get(i).freeze());
        }
        return frozen;
    }

    public static <T, E extends Freezable<T>> ArrayList<T> freezeArray(E[] eArr) {
        ArrayList<T> arrayList = new ArrayList<>(eArr.length);
        for (E freeze : eArr) {
            arrayList.add(freeze.freeze());
        }
        return arrayList;
    }

    /**
     * Unlike DataBufferUtils.freezeAll, this does not close anything it iterates.
     */
    public static <T, E extends Freezable<T>> ArrayList<T> freezeIterable(Iterable<E> iterable) {
        ArrayList<T> arrayList = new ArrayList<>();
        for (E freezable : iterable) {
            arrayList.add(freezable.freeze());
        }
        return arrayList;
    }
}
