/*
 * Searches runners by name for the selected year and returns them sorted by name.
 * getListOfRunnersToBeAdded builds the query, stores a new handler and starts the loader.
 * performInBackground runs that handler, drops null entries, sorts, and keeps the list in
 * mRunnerDetailsList for performOnMainThread to pass to onSuccess.
 */
package com.pririria.cybagerun.searchuser;

import com.pririria.cybagerun.framework.common.LOGGER;
import com.pririria.cybagerun.framework.common.SharedPreferencesWrapper;
import com.pririria.cybagerun.framework.dto.DALException;
import com.pririria.cybagerun.framework.manager.AsyncTaskLoaderManager;
import com.pririria.cybagerun.framework.manager.HelperInf;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.ListIterator;
import java.util.Map;

/**
 * The AddRunnerListManager for requesting addRunner handler call.
 */

public class AddRunnerListManager extends AsyncTaskLoaderManager<RunnerDetailsList> {

    private static final String TAG = "AddRunnerListManager";

    private static final String RUNNER_NAME = "SearchString";
    private static final String YEAR = "Year";

    /**
     * Written on the background step and read on the main-thread step, so it carries each result
     * between them; a new search overwrites it.
     */
    private RunnerDetailsList mRunnerDetailsList;

    private AddRunnerListHandler mAddRunnerListHandler;

    private HelperInf helperInf;

    public AddRunnerListManager(final HelperInf helperInf,
            final int loaderIdentifier) {
        super(helperInf, loaderIdentifier);
        this.helperInf = helperInf;
    }


    public void getListOfRunnersToBeAdded(final String runnerName) {
        final Map<String, String> urlParams = new HashMap<String, String>();
        urlParams.put(RUNNER_NAME, runnerName);
        String selectedYear = SharedPreferencesWrapper.getInstance().getSelectedYear();
        urlParams.put(YEAR, selectedYear);
        // A fresh handler per search, built from these parameters; performInBackground reads it
        // from this field rather than from the execute argument.
        mAddRunnerListHandler =
                new AddRunnerListHandler(this, mLoaderIdentifier, getHttpCallDetails(urlParams));
        execute(mAddRunnerListHandler);
    }

    @Override
    protected void performOnMainThread() {
        LOGGER.v(TAG, "Start performOnMainThread");
        mHelperInf.onSuccess(mRunnerDetailsList, mLoaderIdentifier);
        LOGGER.v(TAG, "End performOnMainThread");
    }

    @Override
    protected RunnerDetailsList performInBackground() throws DALException {
        mRunnerDetailsList = mAddRunnerListHandler.executeHandler();
        // A null result or an empty runner list skips cleaning and sorting and is returned as is.
        if (null != mRunnerDetailsList) {
            if (null != mRunnerDetailsList.getRunnersdetail() && !mRunnerDetailsList.getRunnersdetail().isEmpty()) {
                // Remove possible null runner in race results
                ListIterator<RunnerDetailsList.Runnersdetail> it = mRunnerDetailsList.getRunnersdetail().listIterator();
                // Removing through the iterator avoids the ConcurrentModificationException that a
                // removal on the list inside this loop would raise; the list must support remove.
                while (it.hasNext()) {
                    RunnerDetailsList.Runnersdetail Runnersdetail = it.next();
                    if (Runnersdetail == null) {
                        it.remove();
                    }
                }
                Collections.sort(mRunnerDetailsList.getRunnersdetail(), new Comparator<RunnerDetailsList.Runnersdetail>() {
                        @Override
                        public int compare(final RunnerDetailsList.Runnersdetail lhs,
                                final RunnerDetailsList.Runnersdetail rhs) {
                            // Entries with a null name go after the named ones, so the order
                            // stays consistent.
                            if (null != lhs && null != rhs
                                    && null != lhs.getRunnerName() && null != rhs.getRunnerName()) {
                                return lhs.getRunnerName().compareTo(rhs.getRunnerName());
                            } else {
                                // Boolean.compare orders false before true, so a named entry sorts
                                // ahead of an unnamed one: a named lhs against an unnamed rhs
                                // gives compare(false, true) = -1, and two unnamed entries compare
                                // as 0.
                                return Boolean.compare(null == lhs || null == lhs.getRunnerName(),
                                        null == rhs || null == rhs.getRunnerName());
                            }
                        }
                    });
            }
        }
        return mRunnerDetailsList;
    }

}
