package com.amazonaws.mobileconnectors.s3.transferutility;

/**
 * Stand-in for the handle of one upload; its listener hears the upload's progress and end.
 */
public class TransferObserver {

    private final int mId;
    private TransferListener mTransferListener;

    TransferObserver(int id) {
        mId = id;
    }

    public int getId() {
        return mId;
    }

    public synchronized void setTransferListener(TransferListener transferListener) {
        mTransferListener = transferListener;
    }

    synchronized TransferListener getTransferListener() {
        return mTransferListener;
    }
}
