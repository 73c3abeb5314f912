/*
 * Serves fragments straight from the list passed in. The user-visible-hint mode makes the pager
 * call setUserVisibleHint when the current page changes.
 */
package lib.core.base.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages over a fixed list of fragments; every page stays attached once created (only its view is
 * destroyed when it leaves the offscreen limit).
 */
public class SearchPagerAdapter extends FragmentPagerAdapter {

    public List<? extends Fragment> fragments;

    public SearchPagerAdapter(FragmentManager fm, List<? extends Fragment> fragments) {
        super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // A null list counts as no pages, so getItem is never asked for one.
        return fragments == null ? 0 : fragments.size();
    }
}
