package com.pririria.cybagerun.runnerdetails;

import com.pririria.cybagerun.framework.model.BaseResponse;

import java.io.Serializable;

/**
 * Response of a local operation that only reports whether it worked.
 */
public class Result extends BaseResponse implements Serializable {

    private boolean mResult;

    public boolean isResult() {
        return mResult;
    }

    public void setResult(boolean result) {
        mResult = result;
    }
}
