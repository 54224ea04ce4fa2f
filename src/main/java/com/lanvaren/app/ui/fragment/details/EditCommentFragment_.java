/*
 * Subclass of EditCommentFragment that supplies its layout, binds its three views, wires the
 * update button and injects the comment and parentCommentId arguments, using the
 * AndroidAnnotations notifier. onCreate registers this fragment and reads the arguments before the
 * superclass runs. onViewCreated then triggers onViewChanged, which binds the views and calls
 * initView. newInstance creates the fragment through the nested builder.
 */
package com.lanvaren.app.ui.fragment.details;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.lanvaren.app.R;
import com.lanvaren.app.model.comment.Comment;
import com.linkedin.android.spyglass.ui.MentionsEditText;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class EditCommentFragment_ extends EditCommentFragment implements HasViews, OnViewChangedListener {

    public final static String PARENT_COMMENT_ID_ARG = "parentCommentId";

    public final static String COMMENT_ARG = "comment";

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Make this fragment's notifier current while initializing, then restore the previous one
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Returns null when there is no root view; the cast to T is unchecked.
     */
    @Override
    public<T extends View> T internalFindViewById(int id) {
        return (contentView_ == null)?null:((T) contentView_.findViewById(id));
    }

    /**
     * Uses the superclass's view if it returns one, and otherwise inflates fragment_edit_comment
     * without attaching it, because the fragment manager adds the returned view to the container
     * itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_edit_comment, container, false);
        }
        return contentView_;
    }

    /**
     * Drops view references after teardown; a new view binds them again through onViewChanged.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        etComment = null;
        btnUpdate = null;
        rlMain = null;
    }

    /**
     * Runs before super.onCreate, so the arguments are set when the superclass initializes.
     */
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

    /**
     * Fields stay null for ids missing from the layout. initView runs last and populatePodcastInfo
     * dereferences etComment, so the layout must contain it.
     */
    @Override
    public void onViewChanged(HasViews hasViewBindings) {
        this.etComment = ((MentionsEditText) hasViewBindings.internalFindViewById(R.id.etComment));
        this.btnUpdate = ((Button) hasViewBindings.internalFindViewById(R.id.btnUpdate));
        this.rlMain = ((RelativeLayout) hasViewBindings.internalFindViewById(R.id.rlMain));
        if (btnUpdate!= null) {
            btnUpdate.setOnClickListener(new View.OnClickListener() {


                        @Override
                        public void onClick(View view) {
                            btnUpdate();
                        }

            }

            );
        }
        initView();
    }

    /**
     * Each argument is read only if its key is present; parentCommentId comes back as a Long
     * through getSerializable and can be null.
     */
    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        if (args!= null) {
            if (args.containsKey("comment")) {
                comment = ((Comment) args.getParcelable("comment"));
            }
            if (args.containsKey("parentCommentId")) {
                parentCommentId = ((Long) args.getSerializable("parentCommentId"));
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, EditCommentFragment>
    {


        /**
         * Returns the EditCommentFragment_ subclass with the collected arguments set before the
         * fragment is added.
         */
        @Override
        public EditCommentFragment build() {
            EditCommentFragment_ fragment_ = new EditCommentFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ comment(Comment comment) {
            args.putParcelable("comment", comment);
            return this;
        }

        public FragmentBuilder_ parentCommentId(Long parentCommentId) {
            args.putSerializable("parentCommentId", parentCommentId);
            return this;
        }

    }

}
