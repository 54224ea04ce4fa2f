/*
 * Builds a five-tab pager of group media, with one GroupMediaContentFragment per tab for the same
 * group id. The tab position picks both the fragment's Mode and its title, so the two switches and
 * getCount must keep the same order: 0 casts/PODCAST, 1 videos/VIDEO, 2 images/IMAGE, 3
 * audio/AUDIO, 4 links/LINK.
 */
package com.lanvaren.app.adapter.chat;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.lanvaren.app.R;
import com.lanvaren.app.ui.fragment.chat.groupmedia.GroupMediaContentFragment;
import com.lanvaren.app.ui.fragment.chat.groupmedia.GroupMediaContentFragment.Mode;

public class GroupMediaPagerAdapter extends FragmentStatePagerAdapter {

    private Context context;
    private Long groupId;

    public GroupMediaPagerAdapter(final FragmentActivity context, final FragmentManager fragmentManager, final Long groupId) {
        super(fragmentManager);
        this.context = context;
        this.groupId = groupId;
    }

    @Override
    public Fragment getItem(final int position) {
        // Creates a new fragment on each call; FragmentStatePagerAdapter may destroy off-screen
        // pages and ask for them again.
        return GroupMediaContentFragment.newInstance(modeForPosition(position), groupId);
    }

    @Override
    public CharSequence getPageTitle(final int position) {
        switch (position) {
            case 0:
                return context.getString(R.string.group_media_tab_casts);
            case 1:
                return context.getString(R.string.group_media_tab_videos);
            case 2:
                return context.getString(R.string.group_media_tab_images);
            case 3:
                return context.getString(R.string.group_media_tab_audio);
            case 4:
                return context.getString(R.string.group_media_tab_links);
        }
        // Positions outside 0 to 4 get no title.
        return null;
    }

    private Mode modeForPosition(final int position) {

        switch (position) {
            case 0:
                return Mode.PODCAST;
            case 1:
                return Mode.VIDEO;
            case 2:
                return Mode.IMAGE;
            case 3:
                return Mode.AUDIO;
            case 4:
                return Mode.LINK;
        }

        // Positions outside 0 to 4 fall back to the first tab's mode.
        return Mode.PODCAST;
    }

    @Override
    public int getCount() {
        return 5;
    }
}
