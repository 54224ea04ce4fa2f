package com.lanvaren.app.util.showoff.permission;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.lanvaren.app.application.SHOApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/*
 * DESCRIPTION:
 *  - This class is used to implement the runtime permission handling logic.
 *  Below Android M all permissions are treated as granted.
 *
 */

public class PermissionChecker {


    /**
     * Receives the outcome of a permission request from this checker.
     */
    public interface PermissionCallback {
        void granted();

        void denied(ArrayList<String> deniedPermissions);
    }

    private AppCompatActivity activity;
    private Fragment fragment;
    private Context context;
    private String[] permissions;
    private String[] rationales;
    private PermissionCallback callback;
    /**
     * Exactly one of activity and fragment is set, and fromActivity says which one.
     */
    private boolean fromActivity;


    /**
     * Create a {@link PermissionChecker} attached to an {@link AppCompatActivity}
     *
     * @param activity The {@link AppCompatActivity} that will be the parent activity for this permission checker
     */
    public PermissionChecker(AppCompatActivity activity) {
        this.activity = activity;
        this.context = activity;

        this.fromActivity = true;
    }

    /**
     * Create a {@link PermissionChecker} attached to a {@link Fragment}
     *
     * @param fragment The {@link Fragment} that will be the parent fragment for this permission checker
     */
    public PermissionChecker(Fragment fragment) {
        this.fragment = fragment;
        // getContext() is null for a fragment that is not attached, so build the checker only
        // after attachment.
        this.context = fragment.getContext();

        this.fromActivity = false;
    }

    /**
     * Associate a {@link PermissionChecker} with one or more {@link android.Manifest.permission} values
     *
     * @param permissions Permissions to request; See {@link android.Manifest.permission}
     * @return This {@link PermissionChecker} instance
     */
    public PermissionChecker withPermissions(String... permissions) {
        // Must have the same length as the rationales, paired by index. A mismatch makes
        // checkPermissions throw IllegalArgumentException.
        this.permissions = permissions;
        return this;
    }

    /**
     * Associate a {@link PermissionChecker} with one or more rationales to show to user.
     *
     * @param rationales Rationales to show when a permission should show a rationale.
     * @return This {@link PermissionChecker} instance
     */
    public PermissionChecker withRationales(String... rationales) {
        this.rationales = rationales;
        return this;
    }

    /**
     * Attach a {@link PermissionCallback} to this {@link PermissionChecker}
     *
     * @param callback The {@link PermissionCallback} for the returned permission values
     * @return This {@link PermissionChecker} instance
     */
    public PermissionChecker withCallback(PermissionCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Extract the number of permissions that must be requested to acquire the requested permissions.
     * Then decide if those permissions and their rationales must be shown to the user or not.
     */
    public void checkPermissions() {
        // Below M the callback is granted at once with no check, so a callback must be set before
        // calling this.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Automatically grants the permissions
            callback.granted();
        } else {
            // Fetch permission states
            final HashMap<String, ArrayList<String>> state = collectPermissionState(permissions, rationales);
            // These keys must match the ones written in collectPermissionState.
            final ArrayList<String> ungrantedPermissions = state.get("ungranted_permissions");
            final ArrayList<String> requiredRationales = state.get("required_rationales");

            // Check if there are rationales
            if (requiredRationales.size() > 0) {
                // Prompt rationales to the user
                new AlertDialog.Builder(context)
                        .setMessage(buildRationaleMessage(requiredRationales))
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Tapping OK requests every ungranted permission, not only those
                                // that needed a rationale.
                                requestPermissions(ungrantedPermissions);
                                dialog.dismiss();
                            }
                        })
                        .show();
            } else if (ungrantedPermissions.size() > 0) {
                // Some permissions are missing, but none needs a rationale, so the request goes
                // straight to the system.
                requestPermissions(ungrantedPermissions);
            } else {
                callback.granted();
            }
        }

    }

    /*
    * Programmatically requests the given {@code permissions}
    */
    public void requestPermissions(ArrayList<String> permissions) {
        // A "checking_permissions" broadcast goes out through the application before every system
        // request.
        SHOApplication.getInstance().sendBroadcast(new Intent("checking_permissions"));
        if (fromActivity) {
            // Request code 100 must match the check in onRequestPermissionsResult. The owning
            // activity or fragment has to forward its result to this checker.
            ActivityCompat.requestPermissions(activity, permissions.toArray(new String[permissions.size()]), 100);
        } else {
            fragment.requestPermissions(permissions.toArray(new String[permissions.size()]), 100);
        }
    }

    /*
    * Extract the permissions that need to be requested for application to function
    * OR extract the required rationales for those permissions
    *
    * This method returns a pair of collections in the following format
    * ("ungranted_permissions" -> []), ("required_rationales" -> [])
    */
    private HashMap<String, ArrayList<String>> collectPermissionState(@NonNull String[] permissions,
                                                                      @NonNull String[] rationales) {
        // For example, two permissions with one rationale throw here before any permission is
        // checked.
        if (permissions.length != rationales.length) {
            throw new IllegalArgumentException("A rationale message must be provided for each requested permission");
        }

        final ArrayList<String> ungrantedPermissions = new ArrayList<>();
        final ArrayList<String> requiredRationales = new ArrayList<>();

        for (int i = 0; i < this.permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(this.context, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                ungrantedPermissions.add(permissions[i]);

                // A rationale is collected only for an ungranted permission whose
                // shouldShowRequestPermissionRationale is true, so granted permissions never add a
                // rationale.
                if (fromActivity && ActivityCompat.shouldShowRequestPermissionRationale(this.activity, permissions[i])) {
                    requiredRationales.add(rationales[i]);
                }

                if (!fromActivity && fragment.shouldShowRequestPermissionRationale(permissions[i])) {
                    requiredRationales.add(rationales[i]);
                }
            }
        }

        final HashMap<String, ArrayList<String>> state = new HashMap<>();
        state.put("ungranted_permissions", ungrantedPermissions);
        state.put("required_rationales", requiredRationales);

        return state;
    }

    /**
     * Puts one bullet line per rationale. For example, ["A", "B"] becomes "•\tA\n•\tB\n".
     */
    private String buildRationaleMessage(List<String> requiredRationales) {
        StringBuilder messageBuilder = new StringBuilder();
        for (String rationale : requiredRationales) {
            messageBuilder.append("\u2022")
                    .append("\t")
                    .append(rationale)
                    .append("\n");
        }

        return messageBuilder.toString();
    }


    // region .onRequestPermissionsResult()

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Without a callback, results are ignored, including those for request code 100.
        if (this.callback == null) {
            return;
        }

        if (requestCode == 100) {
            ArrayList<String> deniedPermissions = new ArrayList<>();
            int sum = 0;

            for (int i = 0; i < permissions.length; i++) {
                Log.i("SHOPermissionCheck", "Permission: " + permissions[i] + " Grant Result: " + grantResults[i]);

                // If the permission was denied, add it to the callback
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    deniedPermissions.add(permissions[i]);
                }
                // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so any denial makes the sum
                // negative. For example, [0, -1] gives -1, and denied() receives that one
                // permission.
                sum += grantResults[i];
            }

            // If 1 or more permissions were denied, or the request was cancelled, run the collected set in the callback's denied()
            if (grantResults.length > 0 && sum == PackageManager.PERMISSION_GRANTED) {
                callback.granted();
            } else {
                callback.denied(deniedPermissions);
            }
        }
    }

    // endregion

}
