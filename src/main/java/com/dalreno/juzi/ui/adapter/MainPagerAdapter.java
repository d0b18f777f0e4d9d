/*
 * ViewPager2 adapter over a list of fragments that are built outside and added in page order;
 * position maps directly to list index. All pages should be added before the pager is attached,
 * because added pages only show once the pager is told the count changed.
 */
package com.dalreno.juzi.ui.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen's pages, in the order they are added.
 */
public class MainPagerAdapter extends FragmentStateAdapter {

    private final List<Fragment> fragments = new ArrayList<>();

    public MainPagerAdapter(@NonNull FragmentActivity activity) {
        super(activity);
    }

    public void addFragment(Fragment fragment) {
        fragments.add(fragment);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Returns the stored instance for that position, so position must be below the count or
        // get throws.
        return fragments.get(position);
    }

    @Override
    public int getItemCount() {
        // The page count is the number of fragments added so far.
        return fragments.size();
    }
}
