/*
 * Supplies the two tabs of the duplicate photo screen to a ViewPager, building a new exact or
 * similar fragment for each page. With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the page on
 * screen is resumed.
 */
package com.syviza.tools.storagespace.nb.duplicateMedia.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.syviza.tools.storagespace.nb.duplicateMedia.fragment.FragmentExactPhotos;
import com.syviza.tools.storagespace.nb.duplicateMedia.fragment.FragmentSimilarPhotos;

/**
 * Page 0 is the Exact tab, page 1 the Similar tab.
 */
public class PhotosPagerAdapter extends FragmentPagerAdapter {
    /**
     * Tab titles, indexed by page; the array must hold at least count entries or getPageTitle
     * fails.
     */
    private final CharSequence[] titles;
    private final int count;

    public PhotosPagerAdapter(FragmentManager fm, CharSequence[] titles, int count) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.titles = titles;
        this.count = count;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Any position other than 0 yields the Similar tab.
        return position == 0 ? new FragmentExactPhotos() : new FragmentSimilarPhotos();
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
