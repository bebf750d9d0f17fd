/*
 * Connects the splash view to AppForceUpdateManager. The constructor creates the manager under the
 * GET_APP_LATEST_VERSION loader id and registers it with the base presenter,
 * getLatestAndroidVersionName starts the request, and the manager's onSuccess and onError
 * callbacks are forwarded to the view interface.
 */
package com.pririria.cybagerun.splash;

import android.view.ViewGroup;

import com.pririria.cybagerun.framework.common.Constants;
import com.pririria.cybagerun.framework.dto.DALException;
import com.pririria.cybagerun.framework.manager.HelperInf;
import com.pririria.cybagerun.framework.presenter.BasePresenter;

public class AppForceUpdatePresenter extends BasePresenter implements HelperInf<VersionDetails> {

    private GetAppLatestVersionInf mGetAppLatestVersionInf;
    private AppForceUpdateManager mAppForceUpdateManager;

    /**
     * Constructor
     *
     * @param inViewInf helper interface for callbacks implemented by the view
     */
    public AppForceUpdatePresenter(GetAppLatestVersionInf inViewInf, ViewGroup viewgroup) {
        super(inViewInf, viewgroup);
        mGetAppLatestVersionInf = inViewInf;
        // The loader id identifies this request. It is passed back in the onSuccess and onError
        // callbacks.
        mAppForceUpdateManager = new AppForceUpdateManager(this, Constants.GET_APP_LATEST_VERSION);
        setManager(mAppForceUpdateManager);
    }

    public void getLatestAndroidVersionName(){
        mAppForceUpdateManager.getLatestAppVersion();
    }

    @Override
    public void onSuccess(VersionDetails result, int inRequesterId) {
        // The requester id is ignored because this presenter owns a single manager and a single
        // kind of request.
        mGetAppLatestVersionInf.onGetAppLatestVersionSuccess(result);
    }

    @Override
    public void onError(DALException inErrorInfo, int requesterId) {
        mGetAppLatestVersionInf.onGetAppLatestVersionFailed(inErrorInfo);
    }

    /**
     * Implemented by the screen that waits on the version check; on success it receives the server
     * version with the force-update flag already set.
     */
    public interface GetAppLatestVersionInf extends BasePresenter.ViewInf{
        void onGetAppLatestVersionSuccess(VersionDetails versionDetails);
        void onGetAppLatestVersionFailed(DALException exception);
    }
}
