/*
 * Hosts five tab pages in a ViewPager2 that is kept in step with a RadioGroup. Checking a tab
 * moves the pager to the matching page, and each page change checks the matching tab. The index
 * tables in onCheckedChanged and onPageSelected must therefore follow the same order in which
 * onCreate adds the fragments. After setup, the pager's internal touch slop is raised through
 * reflection so that a horizontal drag must travel further before paging starts.
 */
package com.dalreno.juzi.ui.activity;

import android.os.Bundle;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.dalreno.juzi.R;
import com.dalreno.juzi.ui.adapter.MainPagerAdapter;
import app.ui.fragment.BannerMoreFragment;
import app.ui.fragment.CategoryFragment;
import app.ui.fragment.FavoriteFragment;
import app.ui.fragment.HomeFragment;
import app.ui.fragment.MyContentFragment;
import com.draveto.module.smartapp.app.QXMainActivity;

import java.lang.reflect.Field;

public class MainActivity extends QXMainActivity implements RadioGroup.OnCheckedChangeListener {


    public ViewPager2 viewPager;
    public RadioGroup tabGroup;

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        int p = 0;
        // Tab order is home, category, my, fav, banner, matching the order in which the fragments
        // are added; an unknown id returns without moving the pager.
        switch (checkedId) {
            case R.id.home_tab:
                p = 0;
                break;
            case R.id.category_tab:
                p = 1;
                break;
            case R.id.my_tab:
                p = 2;
                break;
            case R.id.fav_tab:
                p = 3;
                break;
            case R.id.banner_tab:
                p = 4;
                break;
            default:
                return;
        }
        viewPager.setCurrentItem(p);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        viewPager = findViewById(R.id.view_pager);
        tabGroup = findViewById(R.id.tab_group);

        MainPagerAdapter adapter = new MainPagerAdapter(this);
        // The order of insertion fixes each fragment's page index, from 0 to 4.
        adapter.addFragment(new HomeFragment());
        adapter.addFragment(new CategoryFragment());
        adapter.addFragment(new MyContentFragment());
        adapter.addFragment(new FavoriteFragment());
        adapter.addFragment(new BannerMoreFragment());

        // Keeps up to three pages on each side of the current one; from page 0 that covers pages 1
        // to 3 but not page 4.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(adapter);
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);

                // Checking the tab here fires onCheckedChanged, which asks for the page that is
                // already current.
                switch (position) {
                    case 0:
                        tabGroup.check(R.id.home_tab);
                        break;
                    case 1:
                        tabGroup.check(R.id.category_tab);
                        break;
                    case 2:
                        tabGroup.check(R.id.my_tab);
                        break;
                    case 3:
                        tabGroup.check(R.id.fav_tab);
                        break;
                    case 4:
                        tabGroup.check(R.id.banner_tab);
                        break;
                }
            }
        });
        tabGroup.setOnCheckedChangeListener(this);

        // Runs after the adapter is set and reads the pager's inner RecyclerView.
        adjustPagerSensitivity();
    }

    public final void adjustPagerSensitivity() {
        try {
            // Reads private fields by name, so if a field cannot be found or read, the empty catch
            // keeps the default slop.
            Field mRecyclerViewField = ViewPager2.class.getDeclaredField("mRecyclerView");
            mRecyclerViewField.setAccessible(true);
            RecyclerView mRecyclerView = (RecyclerView) mRecyclerViewField.get(viewPager);
            Field mTouchSlopField = RecyclerView.class.getDeclaredField("mTouchSlop");
            mTouchSlopField.setAccessible(true);
            // Example: a slop of 16 px becomes 64 px, so a finger must move four times as far
            // before the RecyclerView takes it as a scroll.
            int mTouchSlop = (int) mTouchSlopField.get(mRecyclerView);
            // A larger touch slop makes the pager less eager to start a horizontal swipe
            mTouchSlopField.set(mRecyclerView, mTouchSlop * 4);
        } catch (Exception e) {

        }
    }
}
