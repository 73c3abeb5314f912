/*
 * Common mutation contract shared by the list and recycler adapters, so callers can read, replace
 * or edit either adapter's backing list the same way.
 */
package lib.core.base.ui.adapter;

import java.util.List;

public interface ListOperations<T> {
    void addItem(T t);

    void addFirst(T t);

    void appendItem(int index, T t);

    void remove(int index);

    void remove(T t);

    void replace(T oldItem, T newItem);

    /**
     * 在指定位置插入一个item
     */
    void insertItem(int location, T object);

    /**
     * 删除列表中包含的所有item
     */
    void removeAll(List<T> toBeRemoved);

    void clear();

    void addAll(List<T> list);

    void removeLast();

    void removeFirst();

    void setItems(List<T> list);

    List<T> getItems();
}
