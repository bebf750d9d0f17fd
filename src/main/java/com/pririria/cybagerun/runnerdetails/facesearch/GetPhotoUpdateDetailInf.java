/*
 * Callback contract for a helper that delivers RunnerGalleryDetails through HelperInf and also
 * reports integer progress, with R bounded by BaseResponse.
 */
package com.pririria.cybagerun.runnerdetails.facesearch;

import com.pririria.cybagerun.framework.manager.HelperInf;
import com.pririria.cybagerun.framework.model.BaseResponse;
import com.pririria.cybagerun.runnerdetails.RunnerGalleryDetails;

public interface GetPhotoUpdateDetailInf<R extends BaseResponse> extends HelperInf<RunnerGalleryDetails> {
    void onProgressUpdate(int progress);
}
