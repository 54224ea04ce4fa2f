/*
 * Wires the main screen to its layout and to broadcasts at runtime. onCreate registers seven
 * broadcast receivers and a view-change listener. setContentView then makes the notifier call
 * onViewChanged, which fills the view fields declared in MainActivity, attaches click listeners
 * that forward to same-named MainActivity methods, and calls initView last. Each receiver maps one
 * broadcast action to one MainActivity call, and two of them pass the Intent on. The notifier has
 * to be current while init_ registers the listener, so onCreate swaps it in and restores the
 * previous one afterwards.
 */
package com.lanvaren.app.ui.activity.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvaren.app.R;
import com.lanvaren.app.ui.player.BottomPlayer;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Generated subclass: sets activity_main, binds the views and click handlers, then runs initView.
 * The receivers live from onCreate to onDestroy, so the player and toolbar react while the
 * activity is in the background too.
 */
public final class MainActivity_
    extends MainActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier. The static replaceNotifier swap in onCreate makes it the current one,
     * so init_ registers this activity on it, and every setContentView variant fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Each of the seven filters gets exactly one action string in init_, so each receiver below
     * reacts to that single action only.
     */
    private final IntentFilter intentFilter1_ = new IntentFilter();
    /**
     * Forwards the whole Intent, so playPodcast can read whatever extras the sender put in it.
     */
    private final BroadcastReceiver playPodcastReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            MainActivity_.this.playPodcast(intent);
        }

    }
    ;
    private final IntentFilter intentFilter2_ = new IntentFilter();
    /**
     * Takes nothing from the Intent; only the arrival of the action matters.
     */
    private final BroadcastReceiver pausePodcastReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            MainActivity_.this.pausePodcast();
        }

    }
    ;
    private final IntentFilter intentFilter3_ = new IntentFilter();
    private final BroadcastReceiver collapsePlayerReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            MainActivity_.this.collapsePlayer();
        }

    }
    ;
    private final IntentFilter intentFilter4_ = new IntentFilter();
    private final BroadcastReceiver updateToolbarReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            MainActivity_.this.updateToolbar();
        }

    }
    ;
    private final IntentFilter intentFilter5_ = new IntentFilter();
    /**
     * This is a separate action from update_toolbar, so a sender chooses between updateToolbar and
     * updateToolbarDelayed by the action name alone.
     */
    private final BroadcastReceiver updateToolbarDelayedReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            MainActivity_.this.updateToolbarDelayed();
        }

    }
    ;
    private final IntentFilter intentFilter6_ = new IntentFilter();
    /**
     * Like the play receiver, it passes the Intent through so setToolbarDetailText can read its
     * extras.
     */
    private final BroadcastReceiver setToolbarDetailTextReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            MainActivity_.this.setToolbarDetailText(intent);
        }

    }
    ;
    private final IntentFilter intentFilter7_ = new IntentFilter();
    /**
     * Every receiver is a final field, so the same instance registered in init_ is the one
     * unregistered in onDestroy, as unregisterReceiver requires.
     */
    private final BroadcastReceiver updateConversationIconReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            MainActivity_.this.updateConversationIcon();
        }

    }
    ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps this instance's notifier in and keeps the old one. init_ must run while it is
        // current, or its listener registration would land on whichever notifier was current
        // before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the receivers and the listener are in place before
        // MainActivity's own onCreate code runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Puts the previous notifier back so the swap stays confined to this onCreate call.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The views are bound, and initView runs, inside setContentView.
        setContentView(R.layout.activity_main);
    }

    /**
     * Registers the listener, fills the filters and registers the receivers. It is called only
     * from onCreate, so this happens once per activity instance.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Action strings must match exactly what senders put in their Intents. A broadcast with
        // any other action is not delivered to these receivers.
        intentFilter1_.addAction("play_podcast");
        intentFilter2_.addAction("pause_podcast");
        intentFilter3_.addAction("collapse_player");
        intentFilter4_.addAction("update_toolbar");
        intentFilter5_.addAction("update_toolbar_delayed");
        intentFilter6_.addAction("set_toolbar_detail_text");
        intentFilter7_.addAction("update_conversation_icon");
        // Registered without a Handler, so onReceive runs on the main thread. That thread is busy
        // inside onCreate, so no broadcast is handled until setContentView has bound the views.
        this.registerReceiver(playPodcastReceiver_, intentFilter1_);
        this.registerReceiver(pausePodcastReceiver_, intentFilter2_);
        this.registerReceiver(collapsePlayerReceiver_, intentFilter3_);
        this.registerReceiver(updateToolbarReceiver_, intentFilter4_);
        this.registerReceiver(updateToolbarDelayedReceiver_, intentFilter5_);
        this.registerReceiver(setToolbarDetailTextReceiver_, intentFilter6_);
        this.registerReceiver(updateConversationIconReceiver_, intentFilter7_);
    }

    /**
     * Each setContentView variant notifies only after the super call, so onViewChanged always sees
     * the newly installed hierarchy. Calling any of them again rebinds every field, attaches fresh
     * listeners and runs initView again.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Same rule as the layout-id variant: bind only after super has installed the view.
     */
    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Unchecked cast, so the real type check happens at the explicit cast at each call site in
     * onViewChanged. A view of another class fails there with ClassCastException, and an id not in
     * the layout yields null.
     */
    @Override
    public<T extends View> T internalFindViewById(int id) {
        return ((T) this.findViewById(id));
    }

    @Override
    public void onDestroy() {
        // Registered in onCreate, so every one of them is still registered here.
        this.unregisterReceiver(playPodcastReceiver_);
        this.unregisterReceiver(pausePodcastReceiver_);
        this.unregisterReceiver(collapsePlayerReceiver_);
        this.unregisterReceiver(updateToolbarReceiver_);
        this.unregisterReceiver(updateToolbarDelayedReceiver_);
        this.unregisterReceiver(setToolbarDetailTextReceiver_);
        this.unregisterReceiver(updateConversationIconReceiver_);
        // super.onDestroy runs only after all seven receivers are removed, so the activity stops
        // receiving these actions before its own teardown.
        super.onDestroy();
    }

    /**
     * Fields are assigned unconditionally first, so an id absent from the layout leaves its field
     * null. Click listeners are attached only when the view exists, so a missing button is simply
     * inert.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        // The container, player panel, player and bottom bar are stored for MainActivity. Each
        // cast must match the view class used in activity_main.
        this.mainContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.mainContainer));
        this.playerPanel = ((LinearLayout) hasViews.internalFindViewById(R.id.playerPanel));
        this.bottomPlayer = ((BottomPlayer) hasViews.internalFindViewById(R.id.bottomPlayer));
        this.llBottomBar = ((LinearLayout) hasViews.internalFindViewById(R.id.llBottomBar));
        this.vChatBadge = ((View) hasViews.internalFindViewById(R.id.vChatBadge));
        // Fourteen toolbar TextViews are stored here. All of them except the title also get a
        // click listener below, so each of those ids is looked up a second time.
        this.tvToolbarTitle = ((TextView) hasViews.internalFindViewById(R.id.tvToolbarTitle));
        this.tvToolbarBack = ((TextView) hasViews.internalFindViewById(R.id.tvToolbarBack));
        this.tvToolbarClose = ((TextView) hasViews.internalFindViewById(R.id.tvToolbarClose));
        this.tvToolbarNext = ((TextView) hasViews.internalFindViewById(R.id.tvToolbarNext));
        this.tvToolbarSave = ((TextView) hasViews.internalFindViewById(R.id.tvToolbarSave));
        this.tvToolbarMore = ((TextView) hasViews.internalFindViewById(R.id.tvToolbarMore));
        this.tvToolbarLocation = ((TextView) hasViews.internalFindViewById(R.id.tvToolbarLocation));
        this.tvToolbarNewGroup = ((TextView) hasViews.internalFindViewById(R.id.tvToolbarNewGroup));
        this.tvToolbarSearch = ((TextView) hasViews.internalFindViewById(R.id.tvToolbarSearch));
        this.tvToolbarHowTo = ((TextView) hasViews.internalFindViewById(R.id.tvToolbarHowTo));
        this.tvToolbarRestore = ((TextView) hasViews.internalFindViewById(R.id.tvToolbarRestore));
        this.tvToolbarPublish = ((TextView) hasViews.internalFindViewById(R.id.tvToolbarPublish));
        this.tvToolbarSettings = ((TextView) hasViews.internalFindViewById(R.id.tvToolbarSettings));
        this.tvToolbarRefresh = ((TextView) hasViews.internalFindViewById(R.id.tvToolbarRefresh));
        {
            // Each block looks the view up again instead of reusing the field, and routes the
            // click to the MainActivity method of the same name; the clicked View is not passed
            // on.
            View view = hasViews.internalFindViewById(R.id.tvToolbarBack);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        MainActivity_.this.tvToolbarBack();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.tvToolbarClose);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        MainActivity_.this.tvToolbarClose();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.tvToolbarNext);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        MainActivity_.this.tvToolbarNext();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.tvToolbarSave);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        MainActivity_.this.tvToolbarSave();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.tvToolbarMore);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        MainActivity_.this.tvToolbarMore();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.tvToolbarLocation);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        MainActivity_.this.tvToolbarLocation();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.tvToolbarNewGroup);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        MainActivity_.this.tvToolbarNewGroup();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.tvToolbarSearch);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        MainActivity_.this.tvToolbarSearch();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.tvToolbarHowTo);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        MainActivity_.this.tvToolbarHowTo();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.tvToolbarRestore);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        MainActivity_.this.tvToolbarRestore();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.tvToolbarPublish);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        MainActivity_.this.tvToolbarPublish();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.tvToolbarSettings);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        MainActivity_.this.tvToolbarSettings();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.tvToolbarRefresh);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        MainActivity_.this.tvToolbarRefresh();
                    }

                }
                );
            }
        }
        {
            // The player handle and the eight tab views are not kept in fields. They are found
            // here only to attach their click handlers.
            View view = hasViews.internalFindViewById(R.id.tvPlayerHandle);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        MainActivity_.this.tvPlayerHandle();
                    }

                }
                );
            }
        }
        {
            // The tabs follow the same pattern: one lookup, one null check, one no-argument call
            // per tab.
            View view = hasViews.internalFindViewById(R.id.tvTabHome);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        MainActivity_.this.tvTabHome();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.tvTabDiscover);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        MainActivity_.this.tvTabDiscover();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.tvTabSearch);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        MainActivity_.this.tvTabSearch();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.tvTabRecord);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        MainActivity_.this.tvTabRecord();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.tvTabChat);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        MainActivity_.this.tvTabChat();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.tvTabNotifications);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        MainActivity_.this.tvTabNotifications();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.tvTabInsights);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        MainActivity_.this.tvTabInsights();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.tvTabProfile);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        MainActivity_.this.tvTabProfile();
                    }

                }
                );
            }
        }
        // Runs last so initView can rely on every field above being assigned and every click
        // listener already attached.
        initView();
    }

}
