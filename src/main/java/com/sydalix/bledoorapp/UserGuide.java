/*
 * Builds a seven-page ViewPager whose pages are created by position, while DrawerScreen supplies
 * the layout, Back and the return to LockList.
 */
package com.sydalix.bledoorapp;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

/**
 * The guide's pages in a ViewPager. Each page's Skip, and the last page's Close, finish it.
 */
public class UserGuide extends DrawerScreen {

    public UserGuide() {
        super(R.layout.activity_user_guide);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewPager pager = (ViewPager) findViewById(R.id.guide_pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    // Positions 0 to 5 each have their own fragment, and position 6, the last,
                    // falls to default. getCount and this switch must change together, since a
                    // higher count would repeat FragLockOperation.
                    case 0: return new FragAccountCreation();
                    case 1: return new FragAccountCreation1();
                    case 2: return new FragAccountCreation2();
                    case 3: return new FragLockAdd();
                    case 4: return new FragLockAdd1();
                    case 5: return new FragLockAdd2();
                    default: return new FragLockOperation();
                }
            }

            @Override
            public int getCount() {
                return 7;
            }
        });
    }
}
