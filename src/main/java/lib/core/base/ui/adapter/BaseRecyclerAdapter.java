/*
 * Base RecyclerView adapter that keeps a caller-supplied List and implements ListOperations on it,
 * calling notifyDataSetChanged after every in-place change. onCreateViewHolder inflates the layout
 * stored in viewType into parent, adapts its dimensions through DimenUtils and wraps it in a
 * RecyclerHolder. onBindViewHolder hands the item at that position to the subclass's bindItem.
 * Mutators do nothing while items is null, and the list must be modifiable.
 */
package lib.core.base.ui.adapter;

import com.example.chaoyun.util.DimenUtils;
import app.media.cache.ResourceUtils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * description: RecyclerView通用适配器
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerHolder> implements ListOperations<T> {
    public Context context;
    /**
     * Serves both as the layout resource to inflate and as the single view type that every item
     * reports.
     */
    public int viewType;

    @Override
    public void setItems(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public List<T> getItems() {
        return items;
    }

    public List<T> items;

    /**
     * Leaves viewType at 0, so callers of this constructor must set viewType before views are
     * created, because it names the layout to inflate.
     */
    public BaseRecyclerAdapter(List<T> items, Context context) {
        this.items = items;
        this.context = context;
    }

    public BaseRecyclerAdapter(List<T> items, Context context, int viewType) {
        this(items, context);
        this.viewType = viewType;
    }

    @Override
    public void onBindViewHolder(RecyclerHolder holder, int position) {
        // Looks the item up by position in the live list, so items must not change without a
        // notify call.
        bindItem(holder, items.get(position), position);
    }

    public abstract void bindItem(RecyclerHolder holder, T item, int position);

    @Override
    public RecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates from the field rather than the argument; both hold the same value because
        // getItemViewType returns the field.
        View view = ResourceUtils.inflate(this.viewType, parent);
        DimenUtils.adapt(view);
        return new RecyclerHolder(view);
    }


    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return viewType;
    }

    @Override
    public void addAll(List<T> list) {
        if (items != null) {
            items.addAll(list);
            notifyDataSetChanged();
        }
    }

    @Override
    public void addItem(T item) {
        if (items != null) {
            items.add(item);
            notifyDataSetChanged();
        }
    }

    @Override
    public void addFirst(T item) {
        if (items != null) {
            items.add(0, item);
            notifyDataSetChanged();
        }
    }

    @Override
    public void appendItem(int removeIndex, T item) {
        if (items != null) {
            items.add(item);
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
            // The lookup uses equals; a missing oldItem gives -1 and newItem is appended at the
            // end.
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
        // The size check keeps removeLast and removeFirst from throwing on an empty list.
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
