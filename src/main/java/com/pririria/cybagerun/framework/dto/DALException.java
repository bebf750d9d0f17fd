/*
 * IOException subtype carrying an OperationResult, so error callbacks can read the failure code,
 * exception and HTTP status.
 */
package com.pririria.cybagerun.framework.dto;

import java.io.IOException;

public class DALException extends IOException {

    private OperationResult mOperationResult;

    public OperationResult getOperationResult() {
        return mOperationResult;
    }

    public void setOperationResult(OperationResult mOperationResult) {
        this.mOperationResult = mOperationResult;
    }
}
