/*
 * Runs a face-search request for a runner's gallery and relays its outcome to a view.
 * getRunnerGalleryFaceSearch shows the view's progress bar and hands the bib ID and photo file to
 * GetRunnerGalleryByFaceDetailsManager, which was registered with the base presenter. The manager
 * answers through GetPhotoUpdateDetailInf: success and error both stop the progress bar before
 * passing the result on, and upload progress goes straight to the view.
 */
package com.pririria.cybagerun.runnerdetails;

import android.view.ViewGroup;

import com.pririria.cybagerun.framework.common.Constants;
import com.pririria.cybagerun.framework.dto.DALException;
import com.pririria.cybagerun.framework.presenter.BasePresenter;
import com.pririria.cybagerun.runnerdetails.facesearch.GetPhotoUpdateDetailInf;

public class RunnerGalleryByFaceSearchPresenter extends BasePresenter implements GetPhotoUpdateDetailInf<RunnerGalleryDetails> {

    private GetRunnerGalleryByFaceDetailsManager mGetRunnerGalleryByFaceDetailsManager;
    private GetGalleryByFaceSearchInf mGetGalleryByFaceSearchInf;

    public RunnerGalleryByFaceSearchPresenter(GetGalleryByFaceSearchInf view, ViewGroup viewGroup) {
        super(view, viewGroup);
        mGetGalleryByFaceSearchInf = view;
        // The request id handed to the manager and echoed back in the callbacks below.
        mGetRunnerGalleryByFaceDetailsManager = new GetRunnerGalleryByFaceDetailsManager(this, Constants.GET_GALLERY_BY_FACE_SEARCH);
        setManager(mGetRunnerGalleryByFaceDetailsManager);
    }

    /**
     * The progress bar is shown before the request starts and is stopped only by onSuccess or
     * onError.
     */
    public void getRunnerGalleryFaceSearch(String bibId, String filePath, String fileName) {
        mGetGalleryByFaceSearchInf.showProgressbar();
        mGetRunnerGalleryByFaceDetailsManager.getRunnerGalleryByFaceDetails(bibId, filePath, fileName);
    }

    @Override
    public void onSuccess(RunnerGalleryDetails runnerGalleryDetails, int requestId) {
        mGetGalleryByFaceSearchInf.stopProgressbar();
        mGetGalleryByFaceSearchInf.onRunnerGalleryDetailsSuccess(runnerGalleryDetails);
    }

    @Override
    public void onError(DALException dalException, int requestId) {
        mGetGalleryByFaceSearchInf.stopProgressbar();
        mGetGalleryByFaceSearchInf.onRunnerGalleryDetailsFailed(dalException);
    }

    @Override
    public void onProgressUpdate(int iUploadProgressPer) {
        mGetGalleryByFaceSearchInf.updateUploadPercentage(iUploadProgressPer);
    }

    /**
     * The contract a screen implements to receive this presenter's progress, gallery result, error
     * and upload percentage.
     */
    public interface GetGalleryByFaceSearchInf extends BasePresenter.ViewInf {

        void showProgressbar();

        void stopProgressbar();

        void onRunnerGalleryDetailsSuccess(RunnerGalleryDetails runnersRunnerGalleryDetails);

        void onRunnerGalleryDetailsFailed(DALException error);

        void updateUploadPercentage(int iUploadProgressPer);

    }
}
