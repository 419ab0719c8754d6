/*
 * Supplies the three message tabs to a ViewPager: position 0 is Compose, 1 Inbox and 2 Sent. A new
 * fragment instance is built whenever the pager asks for a position, and the state adapter saves
 * and restores fragment state around that.
 */
package com.pelnotec.cloud;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public class PagerAdapter extends FragmentStatePagerAdapter {

    /**
     * getItem returns null for any position past 2, so a count above 3 would hand the pager a null
     * fragment.
     */
    int mNumOfTabs;

    public PagerAdapter(FragmentManager fm, int NumOfTabs) {
        super(fm);
        this.mNumOfTabs = NumOfTabs;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;

        switch (position) {

            case 0:

                fragment = new Compose();
                break;

            case 1:

                Inbox tab2 = new Inbox();
                fragment = tab2;
                break;

            case 2:

                Sent tab3 = new Sent();
                fragment = tab3;
                break;


        }

        return fragment;
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }


}
