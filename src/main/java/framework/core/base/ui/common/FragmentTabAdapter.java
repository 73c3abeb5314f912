/*
 * Serves fragments straight from the list it was given; the list is kept by reference, not copied.
 */
package framework.core.base.ui.common;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The pages of a tabbed screen, one fragment per tab, in the list's order.
 */
public class FragmentTabAdapter extends FragmentPagerAdapter {

    public List<? extends Fragment> fragments;

    public FragmentTabAdapter(FragmentManager fm, List<? extends Fragment> fragments) {
        // BEHAVIOR_SET_USER_VISIBLE_HINT makes the pager call setUserVisibleHint on pages as the
        // current one changes.
        super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
