// Stand-in for Play services' Tasks (com.google.android.gms.tasks.Tasks), which needs Google Play
// services on the device: makes a Task that holds an already known result.
package com.google.android.gms.tasks;

public final class Tasks {
    private Tasks() {
    }

    public static <TResult> Task<TResult> forResult(TResult result) {
        return new Task<>(result);
    }
}
