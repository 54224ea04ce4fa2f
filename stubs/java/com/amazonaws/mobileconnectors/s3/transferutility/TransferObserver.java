// Stand-in for the AWS S3 transfer utility's TransferObserver
// (com.amazonaws.mobileconnectors.s3.transferutility; not served here): one transfer's id; its
// state changes, progress and error go to the listener set on it (on the main thread).
package com.amazonaws.mobileconnectors.s3.transferutility;

public class TransferObserver {
    private final int id;
    private volatile TransferListener transferListener;

    TransferObserver(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setTransferListener(TransferListener listener) {
        transferListener = listener;
    }

    // Called on the main thread by TransferUtility.

    void changeState(TransferState newState) {
        if (transferListener != null) {
            transferListener.onStateChanged(id, newState);
        }
    }

    void changeProgress(long current, long total) {
        if (transferListener != null) {
            transferListener.onProgressChanged(id, current, total);
        }
    }

    void fail(Exception ex) {
        if (transferListener != null) {
            transferListener.onError(id, ex);
        }
        changeState(TransferState.FAILED);
    }
}
