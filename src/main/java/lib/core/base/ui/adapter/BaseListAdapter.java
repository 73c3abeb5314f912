/*
 * Base ListView adapter that keeps a caller-supplied List and implements ListOperations on it.
 * Each mutation changes the list in place and then calls notifyDataSetChanged so the list redraws.
 * Rows come from ListHolder.get and are filled by the subclass in bindView, and every row reports
 * the same viewType. Mutators do nothing while items is null, so setItems or the constructor must
 * supply a list first, and that list must be modifiable.
 */
package lib.core.base.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * description: list通用适配器
 */
public abstract class BaseListAdapter<T> extends BaseAdapter implements ListOperations<T> {
    public List<T> items;
    public Context context;
    public int viewType;

    public BaseListAdapter(List<T> items, Context context, int viewType) {
        this.items = items;
        this.context = context;
        this.viewType = viewType;
    }

    @Override
    public void setItems(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public List<T> getItems() {
        return items;
    }

    @Override
    public void addAll(List<T> list) {
        // Throws NullPointerException if list is null, since List.addAll needs a collection.
        if (items != null) {
            items.addAll(list);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids shift after inserts or removals.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return viewType;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Passes convertView and the view type into ListHolder.get, then returns the holder's
        // convert view to the ListView.
        ListHolder holder = ListHolder.get(context, parent, convertView, getItemViewType(position), position);
        bindView(context, holder, getItem(position));
        return holder.getConvertView();
    }

    public abstract void bindView(Context context, ListHolder holder, T item);

    @Override
    public void addItem(T newPosition) {
        if (items != null) {
            items.add(newPosition);
            notifyDataSetChanged();
        }
    }

    @Override
    public void addFirst(T newPosition) {
        if (items != null) {
            items.add(0, newPosition);
            notifyDataSetChanged();
        }
    }

    @Override
    public void appendItem(int removeIndex, T newPosition) {
        if (items != null) {
            items.add(newPosition);
            notifyDataSetChanged();
        }
    }

    @Override
    public void remove(int index) {
        if (items != null) {
            // A bad index throws IndexOutOfBoundsException, while remove(T) below skips absent
            // items without error.
            items.remove(index);
            notifyDataSetChanged();
        }
    }

    @Override
    public void remove(T item) {
        if (items != null) {
            items.remove(item);
            notifyDataSetChanged();
        }
    }

    @Override
    public void replace(T oldItem, T newItem) {
        if (items != null) {
            // indexOf compares with equals; when oldItem is absent the index is -1 and newItem is
            // appended at the end instead.
            int index = items.indexOf(oldItem);
            if (index >= 0) {
                items.set(index, newItem);
            } else {
                appendItem(index, newItem);
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public void insertItem(int location, T object) {
        if (items != null) {
            items.add(location, object);
            notifyDataSetChanged();
        }
    }

    @Override
    public void removeAll(List<T> toBeRemoved) {
        if (items != null) {
            items.removeAll(toBeRemoved);
            notifyDataSetChanged();
        }
    }

    @Override
    public void clear() {
        if (items != null) {
            items.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public void removeLast() {
        // The size check makes removeLast and removeFirst do nothing on an empty list instead of
        // throwing.
        if (items != null && items.size() > 0) {
            items.remove(items.size() - 1);
            notifyDataSetChanged();
        }
    }

    @Override
    public void removeFirst() {
        if (items != null && items.size() > 0) {
            items.remove(0);
            notifyDataSetChanged();
        }
    }
}
