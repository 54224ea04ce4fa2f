// Stand-in for Play services' OnSuccessListener (com.google.android.gms.tasks.OnSuccessListener),
// which needs Google Play services on the device.
package com.google.android.gms.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
