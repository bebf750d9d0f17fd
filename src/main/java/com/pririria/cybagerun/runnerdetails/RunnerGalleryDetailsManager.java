package com.pririria.cybagerun.runnerdetails;

import com.pririria.cybagerun.framework.common.LOGGER;
import com.pririria.cybagerun.framework.common.SharedPreferencesWrapper;
import com.pririria.cybagerun.framework.dto.DALException;
import com.pririria.cybagerun.framework.manager.AsyncTaskLoaderManager;
import com.pririria.cybagerun.framework.manager.HelperInf;

import java.util.HashMap;
import java.util.Map;

/**
 * This Class is used to get data from Handler, creating image model and
 * calling desired handler.
 */
public class RunnerGalleryDetailsManager extends AsyncTaskLoaderManager<RunnerGalleryDetails> {

    // Tag for logger
    private static final String TAG = RunnerGalleryDetailsManager.class.getSimpleName();

    /**
     * Key used for Bib id Parameter.
     */
    private static final String RUNNER_BIB_ID = "BibId";

    /**
     * Key used for Running Year Parameter.
     */
    private static final String YEAR = "Year";

    /**
     * Used to get Helper reference in super class
     */
    private HelperInf helperInf;

    /**
     * Used to store the Runner Details
     */
    private RunnerGalleryDetails mRunnerGalleryDetails;
    /**
     * Used to have Runner Details Handler Reference
     */
    private RunnerGalleryDetailsHandler mRunnerGalleryDetailsHandler;


    /**
     * RunnerGalleryDetailsManager Constructor
     *
     * @param helperInf        Object of HelperInf
     * @param loaderIdentifier Integer Value Loader Identifier
     */
    public RunnerGalleryDetailsManager(HelperInf helperInf, int loaderIdentifier) {
        super(helperInf, loaderIdentifier);
        // Kept alongside the copy given to the superclass; callbacks in this class go through
        // mHelperInf.
        this.helperInf = helperInf;
    }


    /**
     * This function is used to execute the required operation .
     */
    public void getRunnerGalleryDetails(String bibId) {
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put(RUNNER_BIB_ID, bibId);
        // The year comes from the stored selection at call time, so a later change of selected
        // year only affects requests made after it.
        String year = SharedPreferencesWrapper.getInstance().getSelectedYear();
        parameters.put(YEAR, year);

        // A new handler is built for every request, so each call carries the bib id and year read
        // at that moment rather than those of an earlier call.
        mRunnerGalleryDetailsHandler = new RunnerGalleryDetailsHandler(this, mLoaderIdentifier, getHttpCallDetails(parameters));
        execute(mRunnerGalleryDetailsHandler);
    }


    /**
     * This function is used to perform any Operations in Main thread.
     */
    @Override
    protected void performOnMainThread() {
        final String METHOD_TAG = "performOnMainThread";
        LOGGER.v(TAG, "Start " + METHOD_TAG);
        // Passes mLoaderIdentifier back so a helper serving several loaders can tell which one
        // finished.
        mHelperInf.onSuccess(mRunnerGalleryDetails, mLoaderIdentifier);
        LOGGER.v(TAG, "End " + METHOD_TAG);
    }


    /**
     * This function is called to perform the operation by sending request to
     * server and then processing the response.
     *
     * @return RunnerGalleryDetails Object of Processed data.
     */
    @Override
    protected RunnerGalleryDetails performInBackground() throws DALException {

        // Runs off the main thread and stores the result in mRunnerGalleryDetails, which
        // performOnMainThread later hands to the helper, so the field must be set before
        // returning. Requires getRunnerGalleryDetails to have created the handler first, otherwise
        // the handler field is still null.
        this.mRunnerGalleryDetails = mRunnerGalleryDetailsHandler.executeHandler();
        createImageModels(mRunnerGalleryDetails);
        return mRunnerGalleryDetails;

    }

}
