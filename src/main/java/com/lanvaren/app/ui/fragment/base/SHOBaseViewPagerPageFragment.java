/*
 * Lighter base for ViewPager pages. It keeps SHOBaseFragment's permission forwarding, active flag,
 * FIFO progress-dialog queue and availability check, but sets no options menu and sends no
 * analytics or toolbar broadcasts.
 */
package com.lanvaren.app.ui.fragment.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.lanvaren.app.util.showoff.permission.PermissionChecker;

import java.util.LinkedList;
import java.util.Queue;

public class SHOBaseViewPagerPageFragment extends Fragment {

    protected PermissionChecker permissionCheck;
    public boolean isFragmentActive;
    protected Queue<ProgressDialog> progressDialogQueue = new LinkedList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here so onRequestPermissionsResult has a checker to forward to.
        permissionCheck = new PermissionChecker(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Stays true until onDestroyView, which covers the span in which the view exists.
        isFragmentActive = true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        permissionCheck.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onDestroyView() {
        isFragmentActive = false;
        super.onDestroyView();
    }

    /**
     * Each call queues a new dialog; a cancelled one stays queued until dismissProgress polls it.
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
        // Closes the oldest dialog; with an empty queue it does nothing.
        ProgressDialog progressDialog = progressDialogQueue.poll();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * False once the page is detached or its view is destroyed; async callbacks check it before
     * touching views.
     */
    public boolean isFragmentStillAvailable() {
        return getActivity() != null && getView() != null && isAdded();
    }
}
