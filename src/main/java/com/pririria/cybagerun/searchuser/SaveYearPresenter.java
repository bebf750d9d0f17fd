package com.pririria.cybagerun.searchuser;

import android.view.ViewGroup;

import com.pririria.cybagerun.framework.common.Constants;
import com.pririria.cybagerun.framework.dto.DALException;
import com.pririria.cybagerun.framework.manager.HelperInf;
import com.pririria.cybagerun.framework.presenter.BasePresenter;

/**
 * This class is responsible for saving the selected marathon year.
 */
public class SaveYearPresenter extends BasePresenter implements HelperInf<Year> {
    /**
     * Ties the save-year manager to its view and reports success or failure through
     * SaveMarathonYearInf. The progress bar is shown for the whole save.
     */
    private SaveSelectedYearManager mSaveSelectedYearManager;
    private SaveMarathonYearInf mSaveMarathonYearInf;

    public SaveYearPresenter(SaveMarathonYearInf saveMarathonYearInf, ViewGroup viewgroup) {
        super(saveMarathonYearInf, viewgroup);

        mSaveMarathonYearInf = saveMarathonYearInf;
        // The loader id is passed back in onSuccess and onError. It must not clash with other
        // loaders on the same screen.
        mSaveSelectedYearManager = new SaveSelectedYearManager(this, Constants.SAVE_SELECTED_YEAR);
        setManager(mSaveSelectedYearManager);
    }

    /**
     * This method saves the year in shared preferences.
     *
     * @param year - input is year in <code>String</code> format.
     */
    public void saveYear(String year) {
        // Each start must be matched by stopProgressbar, which onSuccess and onError both call.
        showProgressbar();
        Year selectedYear = new Year();
        selectedYear.setYear(year);
        mSaveSelectedYearManager.saveSelectedYear(selectedYear);
    }

    @Override
    public void onSuccess(Year year, int loaderID) {
        stopProgressbar();
        mSaveMarathonYearInf.onSaveMarathonYearSuccess(year);
    }

    @Override
    public void onError(DALException exception, int loaderID) {
        stopProgressbar();
        mSaveMarathonYearInf.onSaveMarathonYearFailed(exception);
    }

    /**
     * This interface is used to communicate with the view.
     */
    public interface SaveMarathonYearInf extends ViewInf {
        /**
         * This method is used to notify UI when saving succeeded.
         *
         * @param year - input is <code>Year</code> object.
         */
        void onSaveMarathonYearSuccess(Year year);

        /**
         * This method is used to notify UI when saving failed.
         *
         * @param exception - input is <code>DALException</code> object.
         */
        void onSaveMarathonYearFailed(DALException exception);
    }

}
