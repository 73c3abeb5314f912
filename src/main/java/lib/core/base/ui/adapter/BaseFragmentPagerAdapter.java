/*
 * Base for FragmentPagerAdapters that turn each list item into one Fragment via createFragment and
 * reuse fragments through a per-position cache.
 */
package lib.core.base.ui.adapter;

import androidx.collection.ArrayMap;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public abstract class BaseFragmentPagerAdapter<T> extends FragmentPagerAdapter {

    public List<T> items;
    public ArrayMap<Integer, Fragment> fragmentCache = new ArrayMap<>();

    public BaseFragmentPagerAdapter(FragmentManager fm, List<T> items) {
        super(fm);
        this.items = items;
    }

    public List<T> getItems() {
        return items;
    }

    public void setItems(List<T> items) {
        this.items = items;
    }

    @Override
    public Fragment getItem(int position) {
        // Throws for a position outside items even when a cached fragment exists, because this
        // lookup runs first.
        T item = items.get(position);
        // The cache is keyed by position, so whatever fragment is stored for that position is
        // returned, regardless of which item now sits there.
        Fragment fragment = fragmentCache.get(position);
        if (fragment == null) {
            fragment = createFragment(item);
            fragmentCache.put(position, fragment);
        }

        return fragment;
    }

    public abstract Fragment createFragment(T item);

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }
}
