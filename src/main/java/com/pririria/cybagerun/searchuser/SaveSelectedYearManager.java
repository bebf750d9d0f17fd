/*
 * Stores a chosen year under the "SELECTED_YEAR" preference key on the loader's background thread
 * and marks the Year as saved. It then reports that Year to the helper on the main thread, along
 * with this manager's loader id.
 */
package com.pririria.cybagerun.searchuser;

import com.pririria.cybagerun.framework.common.LOGGER;
import com.pririria.cybagerun.framework.common.SharedPreferencesWrapper;
import com.pririria.cybagerun.framework.dto.DALException;
import com.pririria.cybagerun.framework.manager.AsyncTaskLoaderManager;
import com.pririria.cybagerun.framework.manager.HelperInf;

/**
 * This class is used to save the selected marathon year in shared preferences.
 */

public class SaveSelectedYearManager extends AsyncTaskLoaderManager<Year> {
    private static final String TAG = "SaveSelectedYearManager";
    private Year mYear;

    public SaveSelectedYearManager(HelperInf<Year> helperInf, int loaderIdentifier) {
        super(helperInf, loaderIdentifier);
    }

    /**
     * mYear must be assigned before execute, because the background step reads it.
     */
    public void saveSelectedYear(Year year) {
        this.mYear = year;
        execute(null);
    }

    @Override
    protected void performOnMainThread() {
        LOGGER.v("SaveSelectedYearManager", "Start performOnMainThread");
        mHelperInf.onSuccess(mYear, mLoaderIdentifier);
        LOGGER.v("SaveSelectedYearManager", "End performOnMainThread");
    }

    @Override
    protected Year performInBackground() throws DALException {
        //#CHECKSTYLE:OFF
        SharedPreferencesWrapper.getInstance().putString("SELECTED_YEAR", mYear.getYear());
        //#CHECKSTYLE:ON
        mYear.setResult(true);
        // Returns the same Year object that was passed in, with its result flag set.
        return mYear;
    }
}
