/*
 * Loads the user's own runner list for the selected year, for the stored bib ids or for given
 * ones, and keeps it sorted with a maximum race category after every change. Fetch calls set a new
 * handler and start the loader. performInBackground sorts laps and runners and stores the list
 * that performOnMainThread sends to onSuccess. The update methods change that same list on the
 * caller's thread and push it through UpdateMyRunnerListInf.
 */
package com.pririria.cybagerun.searchuser;

import com.pririria.cybagerun.framework.common.LOGGER;
import com.pririria.cybagerun.framework.common.SharedPreferencesWrapper;
import com.pririria.cybagerun.framework.common.Util;
import com.pririria.cybagerun.framework.dto.DALException;
import com.pririria.cybagerun.framework.manager.AsyncTaskLoaderManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The MyRunnerListManager for requesting the my runner list handler call.
 */

public class MyRunnerListManager extends AsyncTaskLoaderManager<RunnerDetailsList> {

    private static final String TAG = "MyRunnerListManager";

    public static final String BIB_IDS = "BibIds";
    public static final String YEAR = "Year";
    public static final String ZERO_TIME = "00:00:00";

    /**
     * Shared by the loader steps and the update methods; updateExistingRunner needs it set by an
     * earlier fetch or update.
     */
    private RunnerDetailsList mRunnerDetailsList;

    private MyRunnerListHandler mMyRunnerListHandler;

    private UpdateMyRunnerListInf mUpdateMyRunnerListInf;

    /**
     * @param updateMyRunnerListInf The updateMyRunnerListInf for getting call back from handler.
     * @param loaderIdentifier The loaderIdentifier to give Identification for handler.
     */
    public MyRunnerListManager(final UpdateMyRunnerListInf updateMyRunnerListInf,
            final int loaderIdentifier) {
        super(updateMyRunnerListInf, loaderIdentifier);
        mUpdateMyRunnerListInf = updateMyRunnerListInf;
    }

    public void getMyRunnerList() {
        final Map<String, String> urlParams = new HashMap<String, String>();
        String selectedYear = SharedPreferencesWrapper.getInstance().getSelectedYear();
        String bibIds = Util.getMyRunnerListIds();
        urlParams.put(BIB_IDS, bibIds);
        urlParams.put(YEAR, selectedYear);
        mMyRunnerListHandler =
                new MyRunnerListHandler(this, mLoaderIdentifier, getHttpCallDetails(urlParams));
        execute(mMyRunnerListHandler);
    }

    /**
     * Same request as getMyRunnerList but for the caller's bib ids; it uses the same loader id, so
     * its result reaches onSuccess in the same way.
     */
    public void getMyRunnerDetail(final String bibIds) {
        final Map<String, String> urlParams = new HashMap<String, String>();
        urlParams.put(BIB_IDS, bibIds);
        String selectedYear = SharedPreferencesWrapper.getInstance().getSelectedYear();
        urlParams.put(YEAR, selectedYear);
        mMyRunnerListHandler =
                new MyRunnerListHandler(this, mLoaderIdentifier, getHttpCallDetails(urlParams));
        execute(mMyRunnerListHandler);
    }

    @Override
    protected void performOnMainThread() {
        LOGGER.v(TAG, "Start performOnMainThread");
        mHelperInf.onSuccess(mRunnerDetailsList, mLoaderIdentifier);
        LOGGER.v(TAG, "End performOnMainThread");
    }

    @Override
    protected RunnerDetailsList performInBackground() throws DALException {
        mRunnerDetailsList = mMyRunnerListHandler.executeHandler();
        // Each runner's laps and then the runners themselves are sorted in their natural order,
        // which those element types define.
        for (RunnerDetailsList.Runnersdetail runnersdetail : mRunnerDetailsList
                .getRunnersdetail()) {
            Collections.sort(runnersdetail.getLapDetails());
        }

        setMaxCategoryValue(mRunnerDetailsList);
        Collections.sort(mRunnerDetailsList.getRunnersdetail());
        return mRunnerDetailsList;
    }

    /**
     * To Check if My runner list IDs exist or not.
     *
     * @return true if Own IDs exist otherwise false.
     */
    public boolean isMyRunnerListExist() {
        final String myRunnerListIds = Util.getMyRunnerListIds();
        return myRunnerListIds != null && !myRunnerListIds.isEmpty();
    }

    /**
     * To Update myRunnerList
     *
     * @param newRunnerList RunnersDetails List
     */
    public void updateMyRunnerList(ArrayList<RunnerDetailsList.Runnersdetail> newRunnerList) {
        // Updates can arrive before any fetch, so an empty list is created to receive the new
        // runners.
        if (null == mRunnerDetailsList) {
            mRunnerDetailsList = new RunnerDetailsList();
        }
        mRunnerDetailsList.updateMyRunnerList(newRunnerList);
        setMaxCategoryValue(mRunnerDetailsList);
        Collections.sort(mRunnerDetailsList.getRunnersdetail());
        mUpdateMyRunnerListInf.updateMyRunnerList(mRunnerDetailsList);

    }

    public void updateExistingRunner(RunnerDetailsList.Runnersdetail runnerDetails) {
        // indexOf relies on Runnersdetail equality to find the runner being replaced; when no
        // equal entry exists it returns -1 and List.set throws IndexOutOfBoundsException.
        int index = mRunnerDetailsList.getRunnersdetail().indexOf(runnerDetails);
        RunnerDetailsList.Runnersdetail oldRunnerDetails =
                mRunnerDetailsList.getRunnersdetail().set(index, runnerDetails);
        LOGGER.v(TAG, "Runner Details:->" + oldRunnerDetails);
        setMaxCategoryValue(mRunnerDetailsList);
        Collections.sort(mRunnerDetailsList.getRunnersdetail());
        mUpdateMyRunnerListInf.updateMyRunnerList(mRunnerDetailsList);
    }

    /**
     * Takes the largest RaceCategory parsed as a float, starting from 0, so an empty list or only
     * negative values give 0; for categories 5, 10 and 21.1 the result is 21.1. A category that is
     * not a number makes parseFloat throw NumberFormatException. The value is stored on
     * mRunnerDetailsList, which every caller passes in.
     */
    private void setMaxCategoryValue(RunnerDetailsList runnerDetailsList) {
        float maxValue = 0;
        for (RunnerDetailsList.Runnersdetail runnersdetail : runnerDetailsList
                .getRunnersdetail()) {
            if (maxValue < Float.parseFloat(runnersdetail.getRaceCategory())) {
                maxValue = Float.parseFloat(runnersdetail.getRaceCategory());
            }
        }
        mRunnerDetailsList.setMaxValueOfCategory(maxValue);
    }
}
