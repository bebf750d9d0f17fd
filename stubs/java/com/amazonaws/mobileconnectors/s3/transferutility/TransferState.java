package com.amazonaws.mobileconnectors.s3.transferutility;

/**
 * Stand-in for the states of an upload.
 */
public enum TransferState {
    IN_PROGRESS,
    COMPLETED,
    FAILED
}
