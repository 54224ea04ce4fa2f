/*
 * Fetches content insights and shows the casts breakdown's text and subtext in two text views.
 * initView starts the request; a successful response is kept in data, and loadData picks the casts
 * entry out of its breakdown list. rlCasts and rlOpinions open InsightContentFragment in PODCASTS
 * or OPINIONS mode.
 */
package com.lanvaren.app.ui.fragment.insights;

import android.widget.TextView;

import com.lanvaren.app.R;
import com.lanvaren.app.api.SHOApiBuilder;
import com.lanvaren.app.api.SHOBaseResponse;
import com.lanvaren.app.api.SHOCallback;
import com.lanvaren.app.model.insights.content.ContentData;
import com.lanvaren.app.model.insights.interactions.BreakDown;
import com.lanvaren.app.ui.fragment.base.SHOBaseFragment;
import com.lanvaren.app.util.lanvaren.InsightsUtils;
import com.lanvaren.app.util.showoff.navigation.FragmentNavigator;

import retrofit2.Response;

public class ContentFragment extends SHOBaseFragment {

    /**
     * Set only by a successful response, right before loadData reads it.
     */
    private ContentData data;

    protected TextView tvTotalCasts;

    protected TextView tvDateRange;

    public static ContentFragment newInstance() {
        return ContentFragment_.builder().build();
    }

    protected void initView() {
        getContent();
    }

    private void loadData() {
        BreakDown breakDown = InsightsUtils.instance.findCastsBreakdown(data.getBreakDowns());

        // When findCastsBreakdown returns null, both text views keep whatever they already show.
        if (breakDown != null) {
            tvTotalCasts.setText(breakDown.getText());
            tvDateRange.setText(breakDown.getSubtext());
        }
    }

    /**
     * Both navigation methods open the same screen type and differ only in the Mode passed in.
     */
    protected void rlCasts() {
        FragmentNavigator.showFragmentAnimated(getActivity(), R.id.mainContainer,
                InsightContentFragment.newInstance(InsightContentFragment.Mode.PODCASTS), true);
    }

    protected void rlOpinions() {
        FragmentNavigator.showFragmentAnimated(getActivity(), R.id.mainContainer,
                InsightContentFragment.newInstance(InsightContentFragment.Mode.OPINIONS), true);
    }

    private void getContent() {
        SHOApiBuilder.getApiBuilder(true).getContent().enqueue(new SHOCallback<ContentData>(getActivity(), true, true) {
            @Override
            public void onSuccess(Response<SHOBaseResponse<ContentData>> response) {
                // A response arriving once the fragment is no longer available is dropped before
                // data or the views are touched.
                if (!isFragmentStillAvailable()) {
                    return;
                }

                data = response.body().data;
                loadData();
            }

            @Override
            public void onError(SHOBaseResponse response) {

            }
        });
    }
}
