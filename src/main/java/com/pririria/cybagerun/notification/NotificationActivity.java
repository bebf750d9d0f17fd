/*
 * Screen that asks a NotificationPresenter for the notification list when it is created. On
 * success it fills a RecyclerView sorted newest date first; on failure it shows the error in a
 * single-button dialog, with this activity as the dialog's callback. The presenter's loader is
 * re-attached in every onResume, which runs after onCreate has built the presenter. Showing a list
 * stores its size as the last-seen count and clears the unread flag in shared preferences;
 * NotificationListManager compares against these values on its next fetch.
 */
package com.pririria.cybagerun.notification;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pririria.cybagerun.R;
import com.pririria.cybagerun.framework.common.SharedPreferencesWrapper;
import com.pririria.cybagerun.framework.common.UiUtil;
import com.pririria.cybagerun.framework.common.UiUtils;
import com.pririria.cybagerun.framework.common.Util;
import com.pririria.cybagerun.framework.dto.DALException;
import com.pririria.cybagerun.framework.ui.BaseActivity;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Lists the notifications, newest first; showing them marks them read.
 */
public class NotificationActivity extends BaseActivity implements NotificationPresenter.GetNotificationListInf,
        UiUtil.SingleButtonAlertDialogCallBack {

    private NotificationPresenter mNotificationPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        setUpActionBarWithBackButton(R.string.notifications, null);
        // The presenter is built with its progress bar on, shown inside main_content while the
        // request runs.
        mNotificationPresenter = new NotificationPresenter(this, (ViewGroup) findViewById(R.id.main_content), true);
        mNotificationPresenter.getNotifications();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate on each resume, so the presenter already exists; BaseActivity's
        // isLoaderCallBackRequired decides whether the loader needs its callback.
        mNotificationPresenter.initLoader(isLoaderCallBackRequired());
    }

    @Override
    public void onGetNotificationListSuccess(NotificationDetailsList response) {
        // Copying into a fresh list means a null response or a null list still gives an empty,
        // sortable list and shows the empty-state text.
        List<NotificationDetailsList.NotificationDetails> notifications = new ArrayList<>();
        if (response != null && response.getNotifications() != null) {
            notifications.addAll(response.getNotifications());
        }
        // Comparing rhs to lhs reverses the order, so a later date sorts before an earlier one;
        // unreadable dates, read as time 0, fall to the end.
        Collections.sort(notifications, (lhs, rhs) -> getDate(rhs).compareTo(getDate(lhs)));
        RecyclerView recyclerView = findViewById(R.id.rv_notifications);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new NotificationListAdapter(notifications));
        findViewById(R.id.tv_no_notifications).setVisibility(notifications.isEmpty() ? View.VISIBLE : View.GONE);
        // The stored count is what the manager compares a later fetch against, e.g. 5 stored here
        // and 7 fetched next time sets the unread flag again.
        sharedPreferencesWrapper.putInt(SharedPreferencesWrapper.NO_OF_NOTIFICATION, notifications.size());
        sharedPreferencesWrapper.putBoolean(SharedPreferencesWrapper.IS_UNREAD_NOTIFICATION, false);
    }

    /**
     * A date the server sent in another form sorts as the oldest.
     */
    private static Date getDate(NotificationDetailsList.NotificationDetails details) {
        try {
            return Util.getNotificationDate(details.getDate());
        } catch (ParseException | RuntimeException e) {
            // Catching RuntimeException as well keeps any unchecked failure inside Util from
            // escaping the comparator and aborting the sort.
            return new Date(0);
        }
    }

    @Override
    public void onGetMyNotificationListFailed(DALException exception) {
        UiUtils.showErrorMessage(exception, UiUtils.getAlertDialogParamWithSingleButton(exception, this, this));
    }

    /**
     * Nothing follows the error dialog's button; the screen stays as it was.
     */
    @Override
    public void onButtonClick(int identifier) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public Activity getUiContext() {
        return this;
    }

    private static class NotificationListAdapter extends RecyclerView.Adapter<NotificationListAdapter.ViewHolder> {
        private final List<NotificationDetailsList.NotificationDetails> mNotifications;

        NotificationListAdapter(List<NotificationDetailsList.NotificationDetails> notifications) {
            mNotifications = notifications;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_list_row, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            NotificationDetailsList.NotificationDetails details = mNotifications.get(position);
            holder.tvMessage.setText(details.getMessage());
            try {
                // If the date can't be reformatted, the row shows the raw server string instead of
                // leaving the date blank.
                holder.tvDate.setText(Util.getAppFormatDate(details.getDate()));
            } catch (ParseException | RuntimeException e) {
                holder.tvDate.setText(details.getDate());
            }
        }

        @Override
        public int getItemCount() {
            return mNotifications.size();
        }

        static class ViewHolder extends RecyclerView.ViewHolder {
            final TextView tvMessage;
            final TextView tvDate;

            ViewHolder(View itemView) {
                super(itemView);
                tvMessage = itemView.findViewById(R.id.tv_notification_message);
                tvDate = itemView.findViewById(R.id.tv_notification_date);
            }
        }
    }
}
