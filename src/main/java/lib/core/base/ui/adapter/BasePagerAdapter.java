/*
 * Base ViewPager adapter that builds one page View per list item. instantiateItem optionally
 * inflates layoutId, passes that view and the item to createView, and adds the result to the
 * container; destroyItem removes it again. The page View itself serves as the key object, which is
 * why isViewFromObject compares by identity. The Context is held weakly, so createView may receive
 * null once it has been collected.
 */
package lib.core.base.ui.adapter;

import app.media.cache.ResourceUtils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.lang.ref.WeakReference;
import java.util.List;

public abstract class BasePagerAdapter<T> extends PagerAdapter {

    public List<T> items;
    public WeakReference<Context> contextRef;
    public int layoutId;

    public List<T> getItems() {
        return items;
    }

    public void setItems(List<T> items) {
        this.items = items;
    }

    public BasePagerAdapter(List<T> items, Context context) {
        this.items = items;
        contextRef = new WeakReference<>(context);
    }

    public BasePagerAdapter(List<T> items, Context context, int layoutId) {
        this.items = items;
        contextRef = new WeakReference<>(context);
        this.layoutId = layoutId;
    }

    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        T item = items.get(position);
        View oldView = null;

        // With layoutId 0 nothing is inflated, and createView receives null as its view.
        if (layoutId != 0) {
            oldView = ResourceUtils.inflate(layoutId);
        }
        View view = createView(contextRef.get(), oldView, item);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public abstract View createView(Context context, View view, T item);


}
