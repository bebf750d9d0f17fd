/*
 * Base for AsyncTask-backed data handlers. Each handler holds its own OperationResult, the
 * listener and the listener's app context. prepareException lets subclasses turn an error code
 * into a thrown DALException that carries that result.
 */
package com.pririria.cybagerun.framework.handler;

import android.content.Context;
import android.os.AsyncTask;

import com.pririria.cybagerun.framework.dto.DALException;
import com.pririria.cybagerun.framework.dto.OperationResult;
import com.pririria.cybagerun.framework.model.BaseResponse;

public abstract class BaseDataHandler<T> extends AsyncTask<Object, Object, T> {

    protected OperationResult mOperationResult = new OperationResult();
    protected HandlerInf<T> mHandlerInf;
    protected DALException mDalException;
    protected Context mContext;

    public BaseDataHandler(HandlerInf<T> handlerInf, int operationCode) {
        // Reads the context from handlerInf before anything else, so handlerInf must not be null.
        mContext = handlerInf.getAppContext();
        this.mHandlerInf = handlerInf;
        mOperationResult.setPerformedOperationCode(operationCode);
    }
    /**
     * Always throws. setErrorMessage runs after the code is recorded, so a subclass can choose the
     * message from getOperationalCode.
     */
    protected void prepareException(int operationCode) throws DALException {
        // Assign error type
        mOperationResult.setOperationalCode(operationCode);
        mDalException = new DALException();
        mDalException.setOperationResult(mOperationResult);
        setErrorMessage();
        throw mDalException;

    }

    public abstract <T extends BaseResponse> T executeHandler() throws DALException;

    public abstract T executeOperation() throws Exception;

    protected abstract void setErrorMessage();
}
