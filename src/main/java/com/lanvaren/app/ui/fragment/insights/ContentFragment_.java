/*
 * Connects ContentFragment to its fragment_content layout. onCreate registers this object with its
 * own OnViewChangedNotifier. After onViewCreated, onViewChanged binds the casts total and date
 * range views, hooks the rlCasts and rlOpinions rows to their navigation methods, and then calls
 * initView to start the content request. onDestroyView clears the bound views.
 */
package com.lanvaren.app.ui.fragment.insights;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvaren.app.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ContentFragment_
    extends ContentFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this fragment's notifier makes init_ register on it; the old one is restored
        // after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Returns null when no content view exists, that is before onCreateView or after
        // onDestroyView.
        return   contentView_ == null?null:((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Falls back to inflating fragment_content, unattached, when the base class supplies
            // no view.
            contentView_ = inflater.inflate(R.layout.fragment_content, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these drops the references to the destroyed view; they become non-null again
        // only in the next onViewChanged.
        contentView_ = null;
        tvTotalCasts = null;
        tvDateRange = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ContentFragment_.FragmentBuilder_ builder() {
        return new ContentFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews view) {
        tvTotalCasts = ((TextView) view.internalFindViewById(R.id.tvTotalCasts));
        tvDateRange = ((TextView) view.internalFindViewById(R.id.tvDateRange));
        {
            View view_ = view.internalFindViewById(R.id.rlCasts);
            // Each row gets a listener only if the layout contains it, and the two blocks are
            // independent of each other.
            if (view_!= null) {
                view_.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ContentFragment_.this.rlCasts();
                    }

                }
                );
            }
        }
        {
            View view_ = view.internalFindViewById(R.id.rlOpinions);
            if (view_!= null) {
                view_.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ContentFragment_.this.rlOpinions();
                    }

                }
                );
            }
        }
        // Called last, so the request starts only after both text views are bound.
        initView();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<ContentFragment_.FragmentBuilder_, ContentFragment>
    {


        @Override
        public ContentFragment build() {
            // The builder always returns this subclass carrying its collected arguments, so
            // ContentFragment.newInstance yields a fragment whose views get bound.
            ContentFragment_ fragment_ = new ContentFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
