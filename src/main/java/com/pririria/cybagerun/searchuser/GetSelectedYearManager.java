/*
 * Reads the saved year from shared preferences on the loader's background step and delivers it as
 * a Year through the helper's onSuccess, with no network handler involved.
 */
package com.pririria.cybagerun.searchuser;

import com.pririria.cybagerun.framework.common.LOGGER;
import com.pririria.cybagerun.framework.common.SharedPreferencesWrapper;
import com.pririria.cybagerun.framework.dto.DALException;
import com.pririria.cybagerun.framework.manager.AsyncTaskLoaderManager;
import com.pririria.cybagerun.framework.manager.HelperInf;

public class GetSelectedYearManager extends AsyncTaskLoaderManager<Year> {

    private static final String TAG = "GetSelectedYearManager";

    private Year mYear;

    public GetSelectedYearManager(final HelperInf<Year> helperInf, final int loaderIdentifier) {
        super(helperInf, loaderIdentifier);
    }

    public void getSavedYear() {
        // No handler is needed, so null is passed to execute; all the work is in
        // performInBackground.
        execute(null);
    }

    @Override
    protected void performOnMainThread() {
        LOGGER.v(TAG, "Start performOnMainThread");
        mHelperInf.onSuccess(mYear, mLoaderIdentifier);
        LOGGER.v(TAG, "End performOnMainThread");
    }

    @Override
    protected Year performInBackground() throws DALException {
        // When no SELECTED_YEAR value is stored the literal default is used, so the result is
        // always marked successful.
        String savedYear = SharedPreferencesWrapper.getInstance()
                .getString("SELECTED_YEAR", "2022");
        mYear = new Year();
        mYear.setYear(savedYear);
        mYear.setResult(true);
        return mYear;
    }
}
