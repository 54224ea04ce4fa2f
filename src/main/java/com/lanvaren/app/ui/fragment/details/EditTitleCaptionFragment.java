/*
 * Edits a podcast's title and caption. initView copies the current values into two mention-aware
 * fields, each with its own suggestions manager. The update button sends both to the API once
 * neither is empty. On success the podcast is replaced by the server's copy, an update_item
 * broadcast carries it to listeners such as DetailsFragment_, and the screen closes.
 */
package com.lanvaren.app.ui.fragment.details;

import android.content.Intent;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lanvaren.app.R;
import com.lanvaren.app.api.SHOApiBuilder;
import com.lanvaren.app.api.SHOBaseResponse;
import com.lanvaren.app.api.SHOCallback;
import com.lanvaren.app.model.feed.Podcast;
import com.lanvaren.app.model.feed.PodcastData;
import com.lanvaren.app.model.podcast.update.PodcastUpdateInfo;
import com.lanvaren.app.model.podcast.update.UpdatePodcastRequest;
import com.lanvaren.app.ui.fragment.base.SHOBaseFragment;
import com.lanvaren.app.util.showoff.AlertDialogs;
import com.lanvaren.app.util.showoff.suggestions.SuggestionSearch;
import com.lanvaren.app.util.showoff.suggestions.SuggestionsManager;
import com.linkedin.android.spyglass.ui.MentionsEditText;

import retrofit2.Response;

public class EditTitleCaptionFragment extends SHOBaseFragment {

    /**
     * Set from the podcast argument by EditTitleCaptionFragment_; initView reads its title and
     * caption, so it must be present.
     */
    protected Podcast podcast;

    protected MentionsEditText etTitle;

    protected MentionsEditText etCaption;

    protected Button btnUpdate;

    protected RelativeLayout rlMain;

    private SuggestionsManager suggestionsManager;
    private SuggestionsManager suggestionsManagerCaption;

    public EditTitleCaptionFragment() {
    }

    /**
     * Builds through EditTitleCaptionFragment_, so the instance gets argument injection and view
     * binding.
     */
    public static EditTitleCaptionFragment newInstance(Podcast podcast) {
        return EditTitleCaptionFragment_.builder().podcast(podcast).build();
    }

    protected void initView() {
        populatePodcastInfo();

        // Both managers use rlMain as their container; each lambda reads its own field when a
        // query arrives, after build has assigned it.
        suggestionsManager = new SuggestionsManager.Builder(getActivity())
                .setEditText(etTitle)
                .setQueryTokenReceiver(queryToken -> SuggestionSearch.search(getActivity(), queryToken, suggestionsManager))
                .setContainer(rlMain)
                .build();

        suggestionsManagerCaption = new SuggestionsManager.Builder(getActivity())
                .setEditText(etCaption)
                .setQueryTokenReceiver(queryToken -> SuggestionSearch.search(getActivity(), queryToken, suggestionsManagerCaption))
                .setContainer(rlMain)
                .build();
    }

    private void populatePodcastInfo() {
        etTitle.setText(podcast.getTitle());
        etCaption.setText(podcast.getCaption());
    }

    protected void btnUpdate() {
        // Both fields must be non-empty; if either has length zero an alert is shown and no
        // request is sent.
        if (etTitle.getText().toString().length() > 0 && etCaption.getText().toString().length() > 0) {
            updatePodcast();
        } else {
            AlertDialogs.showMessage(getActivity(), getString(R.string.alert_title_oops), getString(R.string.provide_title_and_password), null);
        }
    }

    private void updatePodcast() {
        SHOApiBuilder.getApiBuilder(true).updatePodcast(new UpdatePodcastRequest(new PodcastUpdateInfo(etTitle.getText().toString(), etCaption.getText().toString())), podcast.getId()).enqueue(new SHOCallback<PodcastData>(getActivity(), true, true) {
            @Override
            public void onError(SHOBaseResponse baseResponse) {

            }

            @Override
            public void onSuccess(Response<SHOBaseResponse<PodcastData>> response) {
                if (isFragmentStillAvailable()) {
                    // The server's podcast replaces the local one, so later reads see the returned
                    // values rather than only the edited text.
                    podcast = response.body().data.getPodcast();

                    // Sent through the activity with the updated Podcast as the podcast extra;
                    // DetailsFragment_ listens for update_item and passes the intent to
                    // updateItem.
                    getActivity().sendBroadcast(new Intent("update_item").putExtra("podcast", response.body().data.getPodcast()));
                    getActivity().onBackPressed();
                    Toast.makeText(getActivity(), getString(R.string.success), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
