/*
 * State-saving pager adapter over a list of BaseMvpFragment instances, returning each one by
 * position. getItemPosition always answers POSITION_NONE, so every notifyDataSetChanged makes the
 * ViewPager drop all pages and rebuild them from the list. getCount throws if fragments is null.
 */
package lib.core.base.ui.adapter;

import app.base.fragment.BaseMvpFragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

public class FragmentListPagerAdapter extends FragmentStatePagerAdapter {
    public FragmentManager fragmentManager;
    public ArrayList<BaseMvpFragment> fragments;

    public FragmentListPagerAdapter(FragmentManager fm, ArrayList<BaseMvpFragment> fragments) {
        super(fm);
        fragmentManager = fm;
        this.fragments = fragments;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    /**
     * notifyDataSetChanged会调用此方法
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
