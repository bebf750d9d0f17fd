/*
 * Mutable result record carried through one handler run. It holds the operation code identifying
 * the request, an outcome code from the constants below, the result payload, any exception, the
 * HTTP status, a load-finished flag and an error message id. Until these are set, it reads as
 * success with HTTP 200.
 */
package com.pririria.cybagerun.framework.dto;

public class OperationResult {

    /**
     * Set from the operation code passed to BaseDataHandler's constructor.
     */
    private int mPerformedOperationCode;
    /**
     * Starts at SUCCESS. prepareException and BackGroundThreadHandler's error path overwrite it
     * with one of the ERROR_ codes.
     */
    private int mOperationalCode = 0;
    private Object mResult;
    private Exception mException;
    private int mHttpStatusCode = 200;
    private boolean mIsLoadFinished;

    /**
     * These are the outcome codes for mOperationalCode. The 400 and 401 codes are separate values
     * from the general ERROR_HTTP_ERROR_CODES.
     */
    public final static int SUCCESS = 0;
    public final static int ERROR_NETWORK_NOT_AVAILABLE = 1;
    public final static int ERROR_IO_EXCEPTION = 2;
    public final static int ERROR_JSON_PARSING_EXCEPTION = 3;
    public final static int ERROR_THREAD_EXECUTION= 4;
    public final static int ERROR_HTTP_ERROR_CODES = 5;
    public final static int ERROR_BLANK_RESPONSE_FROM_SERVER = 6;
    public final static int ERROR_HTTP_ERROR_CODE_401 = 7;
    public final static int ERROR_HTTP_ERROR_CODE_400 = 8;
    public final static int ERROR_UPLOAD_FAILED = 9;

    private int mErrorMessageId;

    public int getPerformedOperationCode() {
        return mPerformedOperationCode;
    }

    public void setPerformedOperationCode(int mPerformedOperationCode) {
        this.mPerformedOperationCode = mPerformedOperationCode;
    }

    public int getOperationalCode() {
        return mOperationalCode;
    }

    public void setOperationalCode(int mOperationalCode) {
        this.mOperationalCode = mOperationalCode;
    }

    public Object getResult() {
        return mResult;
    }

    public void setResult(Object mResult) {
        this.mResult = mResult;
    }

    public Exception getException() {
        return mException;
    }

    public void setException(Exception mException) {
        this.mException = mException;
    }

    public int getHttpStatusCode() {
        return mHttpStatusCode;
    }

    public void setHttpStatusCode(int mHttpStatusCode) {
        this.mHttpStatusCode = mHttpStatusCode;
    }

    public boolean isLoadFinished() {
        return mIsLoadFinished;
    }

    public void setIsLoadFinished(boolean mIsLoadFinished) {
        this.mIsLoadFinished = mIsLoadFinished;
    }

    public int getErrorMessageId() {
        return mErrorMessageId;
    }

    public void setErrorMessageId(int mErrorMessageId) {
        this.mErrorMessageId = mErrorMessageId;
    }
}
