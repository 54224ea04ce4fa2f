/*
 * Builds a two-page profile pager for one user. Each page is a ProfilePageFragment made from that
 * user plus its page index, so the fragment chooses its content from the index. Page 0 is titled
 * casts and page 1 likes.
 */
package com.lanvaren.app.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.lanvaren.app.R;
import com.lanvaren.app.model.user.User;
import com.lanvaren.app.ui.fragment.profile.ProfilePageFragment;

public class ProfilePagerAdapter extends FragmentStatePagerAdapter {
    private Context context;
    /**
     * Fixed at construction and passed to every page.
     */
    private User user;

    public ProfilePagerAdapter(FragmentActivity parentActivity, FragmentManager supportFragmentManager, User user) {
        super(supportFragmentManager);
        context = parentActivity;
        this.user = user;
    }

    @Override
    public Fragment getItem(int position) {
        // No bounds check is needed because getCount makes the pager request only 0 and 1.
        return ProfilePageFragment.newInstance(user, position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return context.getString(R.string.casts);
            case 1:
                return context.getString(R.string.likes);
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return 2;
    }
}
