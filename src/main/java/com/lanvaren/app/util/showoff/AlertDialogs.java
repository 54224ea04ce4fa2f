/*
 * Builds and shows non-cancelable AlertDialogs from a title, message and button labels. The
 * showMessage, showYesNo and showOkCancel helpers fill in localized button labels, attach the
 * caller's listener only to the positive button, and delegate to showDialog. showDialogWithNeutral
 * repeats the same building steps and adds a neutral cancel button. Every method does nothing when
 * the context is null.
 */
package com.lanvaren.app.util.showoff;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.lanvaren.app.R;

public class AlertDialogs {

    /**
     * Gives a single OK button; the null check must come first because the label is read through
     * context.getString.
     */
    public static void showMessage(Context context, String title, String message, DialogInterface.OnClickListener listener) {
        if (context == null) return;
        showDialog(context, title, message, listener, context.getString(R.string.ok), null, null);
    }

    /**
     * Resource-id variant: the title and message ids are resolved to strings before delegating, so
     * both must be valid string resources.
     */
    public static void showMessage(Context context, int title, int message, DialogInterface.OnClickListener listener) {
        if (context == null) return;
        showDialog(context, context.getString(title), context.getString(message), listener, context.getString(R.string.ok), null, null);
    }

    public static void showYesNo(Context context, String title, String message, DialogInterface.OnClickListener listener) {
        if (context == null) return;
        // The No button is added with a null listener because its label is non-null, so pressing
        // it only dismisses the dialog.
        showDialog(context, title, message, listener, context.getString(R.string.yes), null, context.getString(R.string.no));
    }

    public static void showOkCancel(Context context, String title, String message, DialogInterface.OnClickListener listener) {
        if (context == null) return;
        showDialog(context, title, message, listener, context.getString(R.string.ok), null, context.getString(R.string.cancel));
    }


    public static void showDialog(Context context, String title, String message, DialogInterface.OnClickListener positiveClicked, String positiveText, DialogInterface.OnClickListener negativeClicked, String negativeText) {

        if (context != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            // An empty title is treated like a missing one, so no title row is shown.
            if (title != null && !title.equals(""))
                builder.setTitle(title);

            builder.setMessage(message);
            builder.setPositiveButton(positiveText, positiveClicked);
            // A negative button appears when either its listener or its label is given.
            if (negativeClicked != null || negativeText != null) {
                builder.setNegativeButton(negativeText, negativeClicked);
            }
            // Back presses and outside taps do not dismiss the dialog; the user must press a
            // button.
            builder.setCancelable(false);
            // Any exception from show is swallowed, so a failed show leaves neither a dialog nor
            // an error.
            try {
                builder.show();
            } catch (Exception ignored) {
            }
        }
    }

    public static void showDialogWithNeutral(Context context, String title, String message, DialogInterface.OnClickListener positiveClicked, String positiveText, DialogInterface.OnClickListener negativeClicked, String negativeText) {

        if (context != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            if (title != null && !title.equals(""))
                builder.setTitle(title);

            builder.setMessage(message);
            builder.setPositiveButton(positiveText, positiveClicked);
            if (negativeClicked != null || negativeText != null) {
                builder.setNegativeButton(negativeText, negativeClicked);
            }

            // The neutral button always reads as cancel and has no listener, so it only closes the
            // dialog.
            builder.setNeutralButton(R.string.cancel, null);
            builder.setCancelable(false);
            try {
                builder.show();
            } catch (Exception ignored) {
            }
        }
    }


}
