/*
 * Runs the subclass's call() on AsyncTask's shared pool. A separate plain thread then waits for it
 * and, once call() returns normally, runs executeBGOperation on that waiting thread. If the wait
 * is interrupted or call() throws, the shared OperationResult is marked ERROR_THREAD_EXECUTION and
 * the listener receives a DALException wrapping it. executeHandler and executeOperation return
 * null at once, and the value call() returns is discarded.
 */
package com.pririria.cybagerun.framework.handler;

import com.pririria.cybagerun.framework.common.LOGGER;
import com.pririria.cybagerun.framework.dto.DALException;
import com.pririria.cybagerun.framework.dto.OperationResult;
import com.pririria.cybagerun.framework.model.BaseResponse;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

public abstract class BackGroundThreadHandler<C extends BaseResponse> extends BaseDataHandler<BaseResponse> implements Callable<C> {

    private static final String TAG = "BackGroundThreadHandler";

    public BackGroundThreadHandler(HandlerInf<BaseResponse> handlerInf, int operationCode) {
        super(handlerInf, operationCode);
    }

    @Override
    public BaseResponse executeHandler() throws DALException {
        executeOperation();
        return null;
    }

    @Override
    public C executeOperation() {
        LOGGER.v(TAG, "Start background operation");
        // AsyncTask's THREAD_POOL_EXECUTOR is a ThreadPoolExecutor, so the cast to ExecutorService
        // holds and submit can return a Future.
        final ExecutorService executorService = (ExecutorService) THREAD_POOL_EXECUTOR;
        final Future<C> future = executorService.submit(this);
        // Use thread to process the background thread result
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    LOGGER.v(TAG, "Start waiting for background operation");
                    // Blocks only this helper thread, not the caller. An exception thrown by
                    // call() comes back wrapped in ExecutionException, and executeBGOperation is
                    // then skipped.
                    future.get();
                    executeBGOperation();
                    LOGGER.v(TAG, "End waiting for background operation");
                } catch (InterruptedException e) {
                    LOGGER.e(TAG, "InterruptedException exception" + e.getMessage(), e);
                    mOperationResult.setOperationalCode(OperationResult.ERROR_THREAD_EXECUTION);
                    errorCallBack(e);
                } catch (ExecutionException e) {
                    LOGGER.e(TAG, "ExecutionException exception" + e.getMessage(), e);
                    mOperationResult.setOperationalCode(OperationResult.ERROR_THREAD_EXECUTION);
                    errorCallBack(e);
                }

            }
        });
        thread.start();

        LOGGER.v(TAG, "End background operation");
        return null;
    }

    /**
     * Runs on the waiting thread, so the listener's error callback is invoked off the main thread.
     */
    private void errorCallBack(Exception e) {
        mOperationResult.setException(e);
        DALException dalException = new DALException();
        dalException.setOperationResult(mOperationResult);
        mHandlerInf.onErrorResponseCompletion(dalException);
    }

    @Override
    protected BaseResponse doInBackground(Object... params) {
        return null;
    }

    /**
     * Hook run on the waiting thread after call() completes normally.
     */
    public abstract <C extends BaseResponse> void executeBGOperation();
}
