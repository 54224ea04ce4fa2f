// Stand-in for the AWS S3 transfer utility's TransferState
// (com.amazonaws.mobileconnectors.s3.transferutility; not served here).
package com.amazonaws.mobileconnectors.s3.transferutility;

public enum TransferState {
    WAITING,
    IN_PROGRESS,
    COMPLETED,
    FAILED
}
