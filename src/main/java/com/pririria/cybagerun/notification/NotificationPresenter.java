/*
 * Presenter between a notification screen and NotificationListManager. getNotifications shows a
 * progress bar if asked and starts the fetch. The manager's onSuccess or onError stops the bar and
 * forwards the outcome to the view interface. The manager is created in the constructor with the
 * GET_NOTIFICATION_LIST loader id and registered with the base presenter through setManager.
 */
package com.pririria.cybagerun.notification;

import android.view.ViewGroup;

import com.pririria.cybagerun.framework.common.Constants;
import com.pririria.cybagerun.framework.dto.DALException;
import com.pririria.cybagerun.framework.manager.HelperInf;
import com.pririria.cybagerun.framework.presenter.BasePresenter;

/**
 * Gets the notification list for a view; the flag says whether its progress bar is shown.
 */
public class NotificationPresenter extends BasePresenter implements HelperInf<NotificationDetailsList> {

    private final GetNotificationListInf mGetNotificationListInf;
    private final NotificationListManager mNotificationListManager;
    private final boolean mShowProgressBar;

    public NotificationPresenter(GetNotificationListInf viewInf, ViewGroup viewGroup, boolean showProgressBar) {
        super(viewInf, viewGroup);
        mGetNotificationListInf = viewInf;
        mShowProgressBar = showProgressBar;
        mNotificationListManager = new NotificationListManager(this, Constants.GET_NOTIFICATION_LIST);
        setManager(mNotificationListManager);
    }

    public void getNotifications() {
        if (mShowProgressBar) {
            showProgressbar();
        }
        mNotificationListManager.getNotifications();
    }

    @Override
    public void onSuccess(NotificationDetailsList response, int loaderIdentifier) {
        // The bar is stopped on both outcomes even if it was never shown, so a presenter built
        // with the flag off still makes this call.
        stopProgressbar();
        mGetNotificationListInf.onGetNotificationListSuccess(response);
    }

    @Override
    public void onError(DALException exception, int loaderIdentifier) {
        stopProgressbar();
        mGetNotificationListInf.onGetMyNotificationListFailed(exception);
    }

    public interface GetNotificationListInf extends BasePresenter.ViewInf {
        void onGetNotificationListSuccess(NotificationDetailsList response);

        void onGetMyNotificationListFailed(DALException exception);
    }
}
