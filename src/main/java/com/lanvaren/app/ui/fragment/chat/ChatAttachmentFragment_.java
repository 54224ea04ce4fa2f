/*
 * Subclass that copies the attachment and feed arguments into the parent's fields in onCreate,
 * inflates fragment_chat_attachment, binds the image view once the view exists and then calls
 * initView. The nested builder stores the arguments for the parent's newInstance methods.
 */
package com.lanvaren.app.ui.fragment.chat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanvaren.app.R;
import com.lanvaren.app.model.chat.Attachment;
import com.lanvaren.app.model.feed.FeedItem;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChatAttachmentFragment_
        extends ChatAttachmentFragment
        implements HasViews, OnViewChangedListener {

    public final static String ATTACHMENT_ARG = "attachment";
    public final static String FEED_ARG = "feed";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this instance's notifier lets init_ register the listener on it; arguments
        // are injected before super.onCreate and the previous notifier is restored after.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null when there is no content view, before onCreateView or after onDestroyView.
        return (contentView_ == null) ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class's view is used if it returns one; otherwise the layout is inflated.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_chat_attachment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // The image reference is dropped with the view and rebound on the next onViewChanged.
        ivLargeImage = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged on this fragment, so binding and initView happen each time a view
        // is created.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ChatAttachmentFragment_.FragmentBuilder_ builder() {
        return new ChatAttachmentFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Bound before initView, which loads into this view.
        ivLargeImage = ((ImageView) hasViews.internalFindViewById(R.id.ivLargeImage));
        initView();
    }

    /**
     * A missing key leaves that field null, which initView treats as nothing to show from that
     * source.
     */
    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey(ATTACHMENT_ARG)) {
                attachment = args_.getParcelable(ATTACHMENT_ARG);
            }
            if (args_.containsKey(FEED_ARG)) {
                feed = args_.getParcelable(FEED_ARG);
            }
        }
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<ChatAttachmentFragment_.FragmentBuilder_, ChatAttachmentFragment> {


        @Override
        public ChatAttachmentFragment build() {
            // Builds the subclass so argument injection and view binding happen, with the stored
            // arguments attached.
            ChatAttachmentFragment_ fragment_ = new ChatAttachmentFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public ChatAttachmentFragment_.FragmentBuilder_ attachment(Attachment attachment) {
            args.putParcelable(ATTACHMENT_ARG, attachment);
            return this;
        }

        public ChatAttachmentFragment_.FragmentBuilder_ feed(FeedItem feed) {
            args.putParcelable(FEED_ARG, feed);
            return this;
        }

    }

}
