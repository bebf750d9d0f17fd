/*
 * Loader manager that builds a NotificationListHandler and runs it through the base class's
 * execute. In the background it compares the fetched count with the count stored in shared
 * preferences. The result is kept in a field so performOnMainThread can hand it to the helper's
 * onSuccess. getNotifications must be called first, because performInBackground uses the handler
 * it creates.
 */
package com.pririria.cybagerun.notification;

import com.pririria.cybagerun.framework.common.SharedPreferencesWrapper;
import com.pririria.cybagerun.framework.dto.DALException;
import com.pririria.cybagerun.framework.manager.AsyncTaskLoaderManager;
import com.pririria.cybagerun.framework.manager.HelperInf;

/**
 * Fetches the notifications and marks them unread when the server has more than were last seen.
 */
public class NotificationListManager extends AsyncTaskLoaderManager<NotificationDetailsList> {

    private NotificationListHandler mNotificationListHandler;
    private NotificationDetailsList mNotificationDetailsList;

    public NotificationListManager(HelperInf<NotificationDetailsList> helperInf, int loaderIdentifier) {
        super(helperInf, loaderIdentifier);
    }

    public void getNotifications() {
        mNotificationListHandler = new NotificationListHandler(this, mLoaderIdentifier, null);
        execute(mNotificationListHandler);
    }

    @Override
    protected void performOnMainThread() {
        mHelperInf.onSuccess(mNotificationDetailsList, mLoaderIdentifier);
    }

    @Override
    protected NotificationDetailsList performInBackground() throws DALException {
        mNotificationDetailsList = mNotificationListHandler.executeHandler();
        SharedPreferencesWrapper preferences = SharedPreferencesWrapper.getInstance();
        // Only a larger count sets the unread flag, e.g. 3 stored and 4 fetched; an equal or
        // smaller count leaves the flag as it was, and nothing here clears it.
        if (mNotificationDetailsList.getNotifications() != null
                && mNotificationDetailsList.getNotifications().size() > preferences.getInt(SharedPreferencesWrapper.NO_OF_NOTIFICATION, 0)) {
            preferences.putBoolean(SharedPreferencesWrapper.IS_UNREAD_NOTIFICATION, true);
        }
        return mNotificationDetailsList;
    }
}
