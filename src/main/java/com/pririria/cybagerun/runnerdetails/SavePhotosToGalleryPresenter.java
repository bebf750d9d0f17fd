/*
 * Connects a view implementing SavePhotosToGalleryInf to a SavePhotosToGalleryManager. The view
 * asks to save photos, the presenter shows progress and starts the manager, and the manager
 * reports back through this presenter's HelperInf callbacks, which stop the progress and forward
 * the outcome to the view.
 */
package com.pririria.cybagerun.runnerdetails;

import android.view.ViewGroup;

import androidx.documentfile.provider.DocumentFile;

import com.pririria.cybagerun.framework.common.Constants;
import com.pririria.cybagerun.framework.dto.DALException;
import com.pririria.cybagerun.framework.manager.HelperInf;
import com.pririria.cybagerun.framework.presenter.BasePresenter;

public class SavePhotosToGalleryPresenter extends BasePresenter implements HelperInf<Result> {

    private SavePhotosToGalleryInf mSavePhotosToGalleryInf;
    private SavePhotosToGalleryManager mSavePhotosToGalleryManager;
    public SavePhotosToGalleryPresenter(SavePhotosToGalleryInf viewInf, ViewGroup viewGroup) {
        super(viewInf, viewGroup);
        mSavePhotosToGalleryInf = viewInf;
        // The manager is given this presenter as its HelperInf and tagged with the SAVE_TO_GALLERY
        // loader id. setManager also registers it with the base presenter.
        mSavePhotosToGalleryManager = new SavePhotosToGalleryManager(this, Constants.SAVE_TO_GALLERY);
        setManager(mSavePhotosToGalleryManager);
    }

    public void savePhotosToGallery(String[] pathName,DocumentFile photoDestinationPaths) {
        // Progress is shown before the copy starts, and both onSuccess and onError stop it.
        showProgressbar();
        mSavePhotosToGalleryManager.savePhotoToGallery(pathName,photoDestinationPaths);
    }

    @Override
    public void onSuccess(Result result, int loaderIdentifier) {
        stopProgressbar();
        // A copy that failed still arrives here, carrying a Result whose flag is false. onError is
        // only reached through a DALException.
        mSavePhotosToGalleryInf.onSavePhotosToGallerySuccess(result);
    }

    @Override
    public void onError(DALException dalException, int loaderIdentifier) {
        stopProgressbar();
        mSavePhotosToGalleryInf.onSavePhotosToGalleryInfFailed(dalException);
    }


    public interface SavePhotosToGalleryInf extends BasePresenter.ViewInf {
        void onSavePhotosToGallerySuccess(Result result);

        void onSavePhotosToGalleryInfFailed(DALException dalException);
    }
}
