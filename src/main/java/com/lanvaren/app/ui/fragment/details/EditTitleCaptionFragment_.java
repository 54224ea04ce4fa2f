/*
 * Binds the edit-title-and-caption screen to its layout for the EditTitleCaptionFragment it
 * extends, using the AndroidAnnotations view-notification API. A caller uses builder(), which
 * stores a Podcast parcelable in the arguments, and onCreate reads it back into the podcast field
 * before the superclass runs. Once the view exists, onViewCreated fires onViewChanged. That method
 * looks up the two mention-aware text fields, the button and the root layout, wires the button
 * click, and calls initView last, so initView always sees bound fields.
 */
package com.lanvaren.app.ui.fragment.details;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.lanvaren.app.R;
import com.lanvaren.app.model.feed.Podcast;
import com.linkedin.android.spyglass.ui.MentionsEditText;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class EditTitleCaptionFragment_
    extends EditTitleCaptionFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    public final static String PODCAST_ARG = "podcast";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in around init_ and super.onCreate so that the registration in
        // init_ lands on this fragment's own notifier. The previous notifier is restored
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView or after onDestroyView there is no view, so every lookup yields null
        // and the casts in onViewChanged store null.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Inflates with attachToRoot false because the fragment manager adds the returned view
            // to the container itself.
            contentView_ = inflater.inflate(R.layout.fragment_edit_title_caption, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the view references lets the old hierarchy be collected while the fragment
        // instance stays alive, for example on the back stack.
        contentView_ = null;
        etTitle = null;
        etCaption = null;
        btnUpdate = null;
        rlMain = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        etTitle = ((MentionsEditText) hasViews.internalFindViewById(R.id.etTitle));
        etCaption = ((MentionsEditText) hasViews.internalFindViewById(R.id.etCaption));
        btnUpdate = ((Button) hasViews.internalFindViewById(R.id.btnUpdate));
        rlMain = ((RelativeLayout) hasViews.internalFindViewById(R.id.rlMain));
        {
            View view = hasViews.internalFindViewById(R.id.btnUpdate);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        // Taps are forwarded to the superclass's btnUpdate method.
                        btnUpdate();
                    }

                }
                );
            }
        }
        initView();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            // Only a present key overwrites podcast; without it the field keeps whatever value it
            // already had.
            if (args_.containsKey(PODCAST_ARG)) {
                podcast = (Podcast) args_.getParcelable(PODCAST_ARG);
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, EditTitleCaptionFragment>
    {


        @Override
        public EditTitleCaptionFragment build() {
            // Builds the subclass rather than the bare EditTitleCaptionFragment, so that the view
            // binding and argument injection above take place.
            EditTitleCaptionFragment_ fragment_ = new EditTitleCaptionFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public EditTitleCaptionFragment_.FragmentBuilder_ podcast(Podcast podcast) {
            args.putParcelable(PODCAST_ARG, podcast);
            return this;
        }

    }

}
