/*
 * Turns a Spyglass query token into an asynchronous server search, picking hashtag or user search
 * by the token's explicit character. The method returns at once with a single bucket name. The
 * results arrive later in a callback, which wraps them with the same token and hands them to
 * SuggestionsManager.showSuggestions.
 */
package com.lanvaren.app.util.showoff.suggestions;

import android.content.Context;

import com.lanvaren.app.api.SHOApiBuilder;
import com.lanvaren.app.api.SHOBaseResponse;
import com.lanvaren.app.api.SHOCallback;
import com.lanvaren.app.model.search.people.SearchPeopleData;
import com.lanvaren.app.model.search.people.SearchPeopleRequest;
import com.lanvaren.app.model.search.tags.SearchTagsData;
import com.lanvaren.app.model.search.tags.SearchTagsRequest;
import com.linkedin.android.spyglass.suggestions.SuggestionsResult;
import com.linkedin.android.spyglass.tokenization.QueryToken;

import java.util.Arrays;
import java.util.List;

import retrofit2.Response;

public class SuggestionSearch {

    public static List<String> search(final Context context, final QueryToken queryToken, final SuggestionsManager suggestionsManager) {
        // Spyglass expects the bucket list back, and the manager's name is its one entry whether
        // or not a request is sent.
        List<String> buckets = Arrays.asList(suggestionsManager.getName()); // Only want one bucket!
        final String delimiter = String.valueOf(queryToken.getExplicitChar());
        // The first character is the explicit char itself, so it is dropped: a token '@ann' gives
        // delimiter '@' and search text 'ann'.
        final String text = queryToken.getTokenString().substring(1, queryToken.getTokenString().length());
        if (delimiter.equals("#")) {
            SHOApiBuilder.getApiBuilder(true).searchTag(new SearchTagsRequest(text.toString()))
                    .enqueue(new SHOCallback<SearchTagsData>(context, false, true) {
                        @Override
                        public void onSuccess(Response<SHOBaseResponse<SearchTagsData>> response) {
                            // The tag list becomes the suggestions for this token; showSuggestions
                            // then shows the list if it has items and hides it otherwise.
                            SuggestionsResult result = new SuggestionsResult(queryToken, response.body().data.getTags());
                            suggestionsManager.showSuggestions(result);
                        }

                        @Override
                        public void onError(SHOBaseResponse response) {

                        }
                    });
        } else if (delimiter.equals("@")) {
            SHOApiBuilder.getApiBuilder(true).searchUser(new SearchPeopleRequest(text.toString()))
                    .enqueue(new SHOCallback<SearchPeopleData>(context, false, true) {
                        @Override
                        public void onSuccess(Response<SHOBaseResponse<SearchPeopleData>> response) {
                            SuggestionsResult result = new SuggestionsResult(queryToken, response.body().data.getUsers());
                            suggestionsManager.showSuggestions(result);
                        }

                        @Override
                        public void onError(SHOBaseResponse response) {

                        }
                    });
        }
        // This returns before either request completes. A delimiter other than '#' or '@' sends no
        // request, so no suggestions appear for it.
        return buckets;
    }
}
