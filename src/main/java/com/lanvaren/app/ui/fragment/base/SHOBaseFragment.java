/*
 * Common base for app fragments. onCreate sets up the options menu, permission handling and an
 * analytics screen title; the screen is tracked once the view exists, and update_toolbar is
 * broadcast on resume and when the view is destroyed. It provides a FIFO queue of progress dialogs
 * for async callers, an availability check for callbacks that finish after the view is gone,
 * receiver registration limited to the app, and a lookup of the fragment shown in the main or
 * record container. While FragmentNavigator.isPopping is set, transition animations are replaced
 * by zero-length ones.
 */
package com.lanvaren.app.ui.fragment.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.lanvaren.app.R;
import com.lanvaren.app.analytics.AnalyticsTracker;
import com.lanvaren.app.analytics.UserSession;
import com.lanvaren.app.util.lanvaren.analytics.events.FragmentTitles;
import com.lanvaren.app.util.showoff.EmailValidator;
import com.lanvaren.app.util.showoff.navigation.FragmentNavigator;
import com.lanvaren.app.util.showoff.permission.PermissionChecker;

import java.util.LinkedList;
import java.util.Queue;

public class SHOBaseFragment extends Fragment {
    /**
     * Static, so one value is shared by all fragments; it is set true on resume and on view
     * destruction.
     */
    public static boolean isFragmentOn = false;
    public boolean isFragmentActive;
    protected PermissionChecker permissionCheck;
    /**
     * Holds dialogs in the order they were shown; each dismissProgress closes the oldest.
     */
    protected Queue<ProgressDialog> progressDialogQueue = new LinkedList<>();
    protected String analyticsClassName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        EmailValidator.hideKeyboard(getActivity());
        permissionCheck = new PermissionChecker(this);
        analyticsClassName = FragmentTitles.titleProvider.getTitle(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isFragmentActive = true;
        // Screens whose title provider returns an empty title send no screen event.
        if (analyticsClassName.length() > 0) {
            AnalyticsTracker.getInstance().trackScreen(analyticsClassName);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to the PermissionChecker created in onCreate.
        permissionCheck.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onDestroyView() {
        isFragmentActive = false;
        isFragmentOn = true;
        super.onDestroyView();
        // Runs after super, so the fragment must still be attached to an activity at this point.
        getActivity().sendBroadcast(new Intent("update_toolbar"));
    }

    @Override
    public void onResume() {
        super.onResume();
        isFragmentOn = true;
        // Only when the view sits in a container: the container's id is stored through
        // UserSession.setCount, then the toolbar is asked to update.
        if (getView() != null && getView().getParent() != null) {
            UserSession.getInstance().setCount(((ViewGroup) getView().getParent()).getId());
            Activity activity = getActivity();
            activity.sendBroadcast(new Intent("update_toolbar"));
        }
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // While the navigator is popping, a zero-duration animation replaces the transition, so
        // fragments change without a visible animation.
        if (FragmentNavigator.isPopping) {
            Animation animation = new Animation() {};
            animation.setDuration(0);
            return animation;
        } else {
            return super.onCreateAnimation(transit, enter, nextAnim);
        }
    }

    /**
     * Each call shows a new dialog and queues it, so overlapping operations stack their dialogs.
     * Back can cancel a dialog but a touch outside cannot, and a cancelled dialog stays queued
     * until a dismissProgress polls it.
     */
    public void showProgress(String message) {
        ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(true);
        if (message != null) {
            progressDialog.setMessage(message);
        }
        progressDialog.show();
        progressDialogQueue.add(progressDialog);
    }

    public void dismissProgress() {
        // poll returns null on an empty queue, so an extra dismiss does nothing.
        ProgressDialog progressDialog = progressDialogQueue.poll();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    public void onBackPressed() {
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    /**
     * Async callbacks check this before touching views; it turns false once the fragment is
     * detached or its view is destroyed.
     */
    public boolean isFragmentStillAvailable() {
        return getActivity() != null && getView() != null && isAdded();
    }

    /**
     * Registers a receiver that only this app's own broadcasts reach: not exported from Android 13
     * on, and behind the app's signature permission before it.
     */
    protected void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            // Here the package-scoped APP_BROADCAST permission limits senders, and the null
            // handler makes onReceive run on the main thread.
            getActivity().registerReceiver(receiver, filter, getActivity().getPackageName() + ".permission.APP_BROADCAST", null);
        }
    }

    /**
     * Compares this fragment's tag with the fragment in mainContainer, or in recordContainer when
     * mainContainer is empty.
     */
    public boolean isFragmentVisible() {
        return getTag().equals(getVisibleFragmentTag(getActivity()));
    }

    /**
     * Falls back to recordContainer only when mainContainer holds no fragment, and returns "" when
     * neither does.
     */
    public String getVisibleFragmentTag(FragmentActivity activity) {
        Fragment visibleFragment = activity.getSupportFragmentManager().findFragmentById(R.id.mainContainer);
        if (visibleFragment == null) {
            visibleFragment = activity.getSupportFragmentManager().findFragmentById(R.id.recordContainer);
            if (visibleFragment == null) {
                return "";
            }
        }
        return visibleFragment.getTag();
    }
}
