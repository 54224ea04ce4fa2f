/*
 * Hosts a conversation's shared media as tabbed pages: initView builds a pager adapter from the
 * child fragment manager and conversationId, then links the tabs to the pager.
 */
package com.lanvaren.app.ui.fragment.chat.groupmedia;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.lanvaren.app.adapter.chat.GroupMediaPagerAdapter;
import com.lanvaren.app.ui.fragment.base.SHOBaseFragment;

public class GroupMediaFragment extends SHOBaseFragment {

    public static GroupMediaFragment newInstance(Long conversationId) {
        return GroupMediaFragment_.builder().conversationId(conversationId).build();
    }

    private GroupMediaPagerAdapter viewPager;

    protected Long conversationId;
    protected ViewPager vPager;
    protected TabLayout slidingTabs;

    protected void initView() {
        setupViewPagerAndTabs();
    }

    private void setupViewPagerAndTabs() {
        viewPager = new GroupMediaPagerAdapter(getActivity(), getChildFragmentManager(), conversationId);
        // Keeps up to three pages on each side of the current one alive, so their lists are not
        // rebuilt when the user switches tabs.
        vPager.setOffscreenPageLimit(3);
        vPager.setAdapter(viewPager);
        slidingTabs.setupWithViewPager(vPager);
    }
}
