/*
 * Wraps support-library fragment transactions for an activity: adding or replacing a fragment in a
 * container, optionally with slide animations and a back stack entry, and removing or popping
 * fragments by tag. Most show methods tag the fragment with the simple name of its class's
 * superclass. pushFragmentFromBottom uses the caller's tag instead, which matters for the tag
 * lookups in removeFragments and popFragments. The static isPopping flag is true only while
 * popBackStackSilently or popFragments is popping, so other code can tell those pops apart from
 * user navigation.
 */
package com.lanvaren.app.util.showoff.navigation;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.lanvaren.app.R;

public class FragmentNavigator {

    /**
     * Static, so it is one flag for the whole process; it is set back to false as soon as each pop
     * started here returns.
     */
    public static boolean isPopping = false;

    /**
     * Mode 0 adds the fragment on top of whatever the container holds, and any other value
     * replaces it. For class B extends A, the tag is "A". The back stack entry, if any, has no
     * name.
     */
    public static void showFragment(FragmentActivity activity, int container, Fragment fragment, boolean addToBackStack, int mode) {
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();

        if (mode == 0) {
            transaction.add(container, fragment, fragment.getClass().getSuperclass().getSimpleName());
        } else transaction.replace(container, fragment, fragment.getClass().getSuperclass().getSimpleName());
        if (addToBackStack) transaction.addToBackStack(null);

        try {
            // Commits even after the activity has saved its state, in which case this change may
            // not survive a restore; any exception is only printed.
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showFragmentWithAnimation(FragmentActivity activity, FragmentManager manager, int container, Fragment fragment, boolean addToBackStack, int mode, int animIn, int animOut) {
        showFragmentInternal(activity, manager, container, fragment, addToBackStack, mode, animIn, animOut, null);
    }

    private static void showFragmentInternal(FragmentActivity activity, FragmentManager manager, int container, Fragment fragment, boolean addToBackStack, int mode, int animIn, int animOut, String tag) {
        // A null manager falls back to the activity's own fragment manager, so callers can target
        // either a child manager or the activity's.
        FragmentTransaction transaction = manager != null ? manager.beginTransaction() : activity.getSupportFragmentManager().beginTransaction();
        // The same pair is passed for pop enter and pop exit, so going back replays these
        // animations.
        transaction.setCustomAnimations(animIn, animOut, animIn, animOut);

        if (mode == 0) {
            transaction.add(container, fragment, fragment.getClass().getSuperclass().getSimpleName());
        } else
            transaction.replace(container, fragment, fragment.getClass().getSuperclass().getSimpleName());
        // The entry name is the tag argument, which is null on every call path into this method.
        if (addToBackStack) transaction.addToBackStack(tag);
        try {
            // Exceptions here are printed and not rethrown.
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void pushFragment(FragmentActivity activity, int container, Fragment fragment, String tag) {
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_right, R.anim.exit_to_left);
        transaction.add(container, fragment, fragment.getClass().getSuperclass().getSimpleName());
        transaction.addToBackStack(tag);
        // A plain commit, unlike the show methods, so calling this after the activity has saved
        // its state throws instead of losing the change.
        transaction.commit();
    }

    public static void pushFragmentFromBottom(FragmentActivity activity, int container, Fragment fragment, String tag) {
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.enter_from_bottom, R.anim.exit_to_left, R.anim.enter_from_bottom, R.anim.exit_to_left);
        // Tagged with the caller's tag rather than the superclass name, so removeFragments and
        // popFragments can find it by that tag.
        transaction.add(container, fragment, tag);
        transaction.addToBackStack(tag);
        transaction.commit();
    }

    public static void showFragmentAnimated(FragmentActivity activity, int container, Fragment fragment, boolean addToBackStack) {
        showFragmentWithAnimation(activity, null, container, fragment, addToBackStack,
                0, R.anim.enter_from_right, R.anim.exit_to_left);
    }

    public static void popBackStackSilently(FragmentActivity activity) {
        isPopping = true;
        // A null name with the inclusive flag pops every back stack entry, and popping immediately
        // keeps isPopping true for the whole pop.
        activity.getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        isPopping = false;
    }

    public static void removeFragments(FragmentActivity activity, String... tags) {
        for (String tag : tags) {
            Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
            if (fragment != null) {
                // One transaction per fragment found; tags that match nothing are skipped.
                activity.getSupportFragmentManager().beginTransaction().remove(fragment).commit();
            }
        }
    }

    public static void popFragments(FragmentActivity activity, String... tags) {
        for (String tag : tags) {
            Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);

            if (fragment != null) {
                // Each matching tag leads to one back press, which acts on whatever the activity's
                // back handling does, not necessarily on the fragment found. The count is
                // rechecked on each pass, so no press happens on an empty stack.
                if (activity.getSupportFragmentManager().getBackStackEntryCount() >0 ) {
                    isPopping = true;
                    activity.onBackPressed();
                    isPopping = false;
                }
            }
        }
    }


}
