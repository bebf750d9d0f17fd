/*
 * Listener for handlers: success and error callbacks, plus the context that BaseDataHandler's
 * constructor reads.
 */
package com.pririria.cybagerun.framework.handler;

import android.content.Context;

import com.pririria.cybagerun.framework.dto.DALException;

public interface HandlerInf<T> {

    void onSuccessResponseCompletion(T results);

    void onErrorResponseCompletion(DALException dalException);

    Context getAppContext();

}
