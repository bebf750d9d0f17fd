/*
 * Abstract base for data managers that run a BaseDataHandler and hand its result to a HelperInf
 * consumer. Constructors set a loader identifier plus, depending on the overload, a helper, a
 * context, a loader type and, for cursor use, a Uri and adapter. execute starts the handler
 * according to mLoaderType. The handler reports back through onSuccessResponseCompletion or
 * onErrorResponseCompletion, which forward to the helper together with mLoaderIdentifier.
 * stHomeActivityClass is static and shared by every manager; initStartScreen must set it before
 * restartApplication runs.
 */
package com.pririria.cybagerun.framework.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.CursorAdapter;
import android.widget.SimpleCursorAdapter;

import com.pririria.cybagerun.framework.common.LOGGER;
import com.pririria.cybagerun.framework.dto.DALException;
import com.pririria.cybagerun.framework.handler.BaseDataHandler;
import com.pririria.cybagerun.framework.handler.HandlerInf;
import com.pririria.cybagerun.framework.model.BaseResponse;
import com.pririria.cybagerun.framework.network.HttpCallDetails;

import java.util.Map;

/**
 * Base Manager class for data fetching logic
 */

public abstract class BaseManager<T extends BaseResponse> implements HandlerInf<T> {

    private static final String TAG = BaseManager.class.getSimpleName();
    /**
     * Shared by all manager instances; restartApplication builds its Intent with this class, so
     * initStartScreen has to be called first.
     */
    private static Class stHomeActivityClass;
    protected Context mContext;

    /**
     * execute acts only on ASYNC_TASK and SIMPLE_THREAD; ASYNC_LOADER reaches the default branch,
     * where execute does nothing with the handler.
     */
    public enum LOADER {
        ASYNC_LOADER,
        SIMPLE_THREAD,
        ASYNC_TASK
    }

    /**
     * Set only by the constructors that take a LOADER; otherwise it stays null.
     */
    protected LOADER mLoaderType = null;


    /**
     * Sent back with every success or error so one helper can tell which of its requests finished.
     */
    protected int mLoaderIdentifier;
    /**
     * Null when built with the constructors that take only an identifier and a context;
     * getAppContext then returns mContext instead.
     */
    protected HelperInf<T> mHelperInf;

    private Uri mUri;
    private CursorAdapter mCursorAdapter;

    public static void initStartScreen(Class startScreenClass) {
        stHomeActivityClass = startScreenClass;
    }


    public BaseManager(int loaderIdentifier) {
        mLoaderIdentifier = loaderIdentifier;
    }

    public BaseManager(HelperInf helperInf) {
        mHelperInf = helperInf;
    }



    /**
     * Constructor
     *
     * @param helperInf
     */
    private BaseManager(HelperInf helperInf, int loaderIdentifier) {
        mHelperInf = helperInf;
        mLoaderIdentifier = loaderIdentifier;
    }

    /**
     * Constructor
     *
     * @param helperInf -> Consumer/ Caller
     * @param loader    -> Define the type of thread
     */

    public BaseManager(HelperInf helperInf, int loaderIdentifier, LOADER loader) {
        this(helperInf, loaderIdentifier);
        mLoaderType = loader;
    }

    public BaseManager(int loaderIdentifier, LOADER loader, Context context) {
        this(loaderIdentifier);
        mContext = context;
        mLoaderType = loader;
    }

    public BaseManager(int loaderIdentifer, Context context) {
        this(loaderIdentifer);
        mContext = context;
    }

    public BaseManager(HelperInf helperInf, int loaderIdentifier, Uri uri, LOADER loader, SimpleCursorAdapter simpleCursorAdapter) {
        this(helperInf, loaderIdentifier);
        this.mUri = uri;
        this.mLoaderType = loader;
        this.mCursorAdapter = simpleCursorAdapter;
    }


    /**
     * Simply returns Activity context
     *
     * @return -> Activity context
     */
    public Activity getContext() {
        // Unlike getAppContext there is no fallback here, so this needs mHelperInf to be set.
        return mHelperInf.getUiContext();
    }


    /**
     * Returns the Application context of Activity.
     *
     * @return
     */
    @Override
    public Context getAppContext() {
        // Order of preference: the helper's activity, then the helper's application context, and
        // mContext only when there is no helper.
        if (mHelperInf != null) {
            // If activity is available return activity context.
            if (mHelperInf.getUiContext() != null) {
                return mHelperInf.getUiContext();
            } else {
                return mHelperInf.getApplicationContext();
            }
        } else {
            return mContext;
        }
    }

    /**
     * If activity is going to destroy, stop inittiating http call. Return from here.
     *
     * @return
     */
    public boolean isDestroyed() {
        // Delegates to the helper, so a helper is required.
        return mHelperInf.isDestroyed();
    }


    /**
     * Executes the operation in the back ground.
     *
     * @param handler
     */
    protected void execute(final BaseDataHandler handler) {
        LOGGER.v(TAG, "Start executeHandler Loader:-> " + mLoaderType);

        switch (mLoaderType) {

            case ASYNC_TASK:
                // The shared thread pool lets several handlers run in parallel instead of one
                // after another on AsyncTask's default serial executor.
                handler.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                break;
            case SIMPLE_THREAD:
                // Runs synchronously on the caller's thread; a DALException is passed to the helper.
                try {
                    handler.executeHandler();
                } catch (DALException e) {
                    LOGGER.e(TAG, "Failed to executeHandler back ground operation.", e);
                    onErrorResponseCompletion(e);
                }
            default:

                break;
        }

        LOGGER.v(TAG, "End executeHandler");

    }


    /**
     * Restarts application in case of any critical error like Invalid session, custom API handling
     */
    protected void restartApplication() {
        Intent intent = new Intent(mHelperInf.getUiContext(), stHomeActivityClass);
        // FLAG_ACTIVITY_CLEAR_TOP finishes any activities above an existing instance of the start
        // screen in the task and brings that instance forward.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Lets the start screen know it was reached through a restart rather than a normal launch.
        intent.putExtra("RESTART_APP", true);
        mHelperInf.getUiContext().startActivity(intent);
    }

    @Override
    public void onSuccessResponseCompletion(T response) {
        mHelperInf.onSuccess(response, mLoaderIdentifier);
    }

    @Override
    public void onErrorResponseCompletion(DALException ex) {
        LOGGER.v(TAG, "Failed to fetch Group info response");
        mHelperInf.onError(ex, mLoaderIdentifier);
    }

    /**
     * The headers become the user params of a new HttpCallDetails; nothing else on it is set here.
     */
    protected HttpCallDetails getHttpCallDetails(Map<String, String> headers) {
        HttpCallDetails httpCallDetails = new HttpCallDetails();
        httpCallDetails.setUserParams(headers);
        return httpCallDetails;
    }


}
