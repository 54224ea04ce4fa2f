/*
 * Shows the current user's header and a tabbed pager of insight pages. initView fetches the user
 * info and fills in the name, avatar and verified badge. Only then does it create the pager
 * adapter and link the tabs, so a failed fetch leaves the pager empty.
 */
package com.lanvaren.app.ui.fragment.insights;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvaren.app.adapter.InsightsPagerAdapter;
import com.lanvaren.app.analytics.UserSession;
import com.lanvaren.app.model.user.UserInfoData;
import com.lanvaren.app.ui.fragment.base.SHOBaseFragment;
import com.lanvaren.app.util.showoff.image.ImageLoader;

public class InsightsFragment extends SHOBaseFragment {

    protected ImageView ivAvatar;
    protected ImageView ivVerified;
    protected TextView tvUsername;
    protected ViewPager vPager;
    protected TabLayout slidingTabs;
    private InsightsPagerAdapter viewPagerInsights;

    public static InsightsFragment newInstance() {
        return InsightsFragment_.builder().build();
    }

    protected void initView() {
        UserSession.getInstance().fetchUserInfo(false, new UserSession.UserInfoCallback() {
            @Override
            public void onSuccess(UserInfoData userInfoResponse) {
                // An answer that arrives after the view is gone is dropped, because onDestroyView
                // nulls the header's views.
                if (!isFragmentStillAvailable()) {
                    return;
                }
                tvUsername.setText(userInfoResponse.getUser().getUsername());
                ImageLoader.loadImage(
                    getActivity(),
                    null,
                    userInfoResponse.getUser().getImages().getSmallUrl(),
                    ivAvatar
                );
                // GONE rather than INVISIBLE, so a hidden badge takes no space in the header.
                ivVerified.setVisibility(
                    userInfoResponse.getUser().isVerified()
                        ? View.VISIBLE
                        : View.GONE
                );
                setupViewPagerAndTabs();
            }

            @Override
            public void onError() {

            }
        });
    }

    private void setupViewPagerAndTabs() {
        viewPagerInsights = new InsightsPagerAdapter(
            getActivity(),
            getChildFragmentManager()
        );
        // Keeps two pages on each side of the current one alive, so swiping between nearby pages
        // does not rebuild them.
        vPager.setOffscreenPageLimit(2);
        vPager.setAdapter(viewPagerInsights);

        // The tabs take their count and titles from the pager's adapter, so this must follow
        // setAdapter.
        slidingTabs.setupWithViewPager(vPager);
    }
}
