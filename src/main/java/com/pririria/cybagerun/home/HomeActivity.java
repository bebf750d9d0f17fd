/*
 * Hosts the home screen and keeps the notification menu current. onCreate builds a
 * NotificationPresenter over the main content and sets up the toolbar. If the activity was started
 * with a true "NOTIFICATION" extra, it opens NotificationActivity, unless the launch came from
 * recent apps. onNewIntent does the same for intents delivered to a running instance. onResume
 * fetches notifications again and refreshes the menu, and each successful load refreshes the menu
 * once more through updateMenu.
 */
package com.pririria.cybagerun.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.pririria.cybagerun.R;
import com.pririria.cybagerun.framework.common.LOGGER;
import com.pririria.cybagerun.framework.dto.DALException;
import com.pririria.cybagerun.framework.ui.BaseActivity;
import com.pririria.cybagerun.notification.NotificationActivity;
import com.pririria.cybagerun.notification.NotificationDetailsList;
import com.pririria.cybagerun.notification.NotificationPresenter;

/**
 * This activity is used for home screen. showing different fragment which
 * replace to Home activity
 * {@link BaseActivity}
 */
public class HomeActivity extends BaseActivity implements NotificationPresenter.GetNotificationListInf {

    private static final String TAG = "HomeActivity";
    private Menu menu;
    private NotificationPresenter mNotificationPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        View contentView = findViewById(R.id.main_content);
        if (mNotificationPresenter == null) {
            mNotificationPresenter = new NotificationPresenter(this, (ViewGroup) contentView, false);
        } else {
            mNotificationPresenter.initLoader(isLoaderCallBackRequired());
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.drawable.action_bar_logo);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
        // A relaunch from the recent apps list gets the original intent back, which may still
        // carry the NOTIFICATION extra; checking the history flag keeps that stale extra from
        // reopening the notification screen.
        if (wasLaunchedFromRecent()) {
            LOGGER.v(TAG, "Launched from recent apps.");
        } else {
            Intent intentFromNotification = getIntent();
            boolean intentFromNotificationFlag = intentFromNotification.getBooleanExtra("NOTIFICATION", false);
            if (intentFromNotificationFlag) {
                showNotificationScreen(intentFromNotification);
            } else {
                LOGGER.v(TAG, "Not from Notification");
            }
        }
    }

    /**
     * The bitwise AND isolates FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY, so other flags on the intent
     * do not affect the result.
     */
    protected boolean wasLaunchedFromRecent() {
        return (getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY;
    }

    /**
     * Starts NotificationActivity on top of the home screen; both onCreate and onNewIntent route
     * through here.
     */
    private void showNotificationScreen(Intent intent) {
        Intent intentnotification = new Intent(HomeActivity.this, NotificationActivity.class);
        startActivity(intentnotification);
    }

    /**
     * A running instance gets later notification taps here instead of in onCreate; getIntent still
     * returns the old intent, so the extra is read from the argument.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        boolean intentFromNotificationFlag = intent.getBooleanExtra("NOTIFICATION", false);
        if (intentFromNotificationFlag) {
            LOGGER.v(TAG, "Action :->" + intent.getAction());
            showNotificationScreen(intent);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Kept so onResume and the notification callback can refresh the menu; it stays null until
        // the menu is first created, hence the null checks there.
        this.menu = menu;
        getMenuInflater().inflate(R.menu.search_menu, menu);
        updateMenu(menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The read and unread notification items open the same screen, and in every case the
        // result of super is returned.
        if (item.getItemId() == R.id.action_notifications) {
            Intent intent = new Intent(HomeActivity.this, NotificationActivity.class);
            startActivity(intent);
        }
        if (item.getItemId() == R.id.action_unread_notifications) {
            Intent intent = new Intent(HomeActivity.this, NotificationActivity.class);
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from NotificationActivity starts a new fetch; its
        // result arrives later in onGetNotificationListSuccess.
        mNotificationPresenter.getNotifications();
        mNotificationPresenter.initLoader(isLoaderCallBackRequired());
        if (menu != null) {
            updateMenu(menu);
        }
    }

    @Override
    public void onGetNotificationListSuccess(NotificationDetailsList response) {
        // The response itself is not read; only the menu is refreshed, and only after
        // onCreateOptionsMenu has supplied it.
        if (menu != null) {
            updateMenu(menu);
        }
    }

    /**
     * A failed fetch leaves the menu as it was.
     */
    @Override
    public void onGetMyNotificationListFailed(DALException exception) {
        //Do nothing
    }

    @Override
    public Activity getUiContext() {
        return this;
    }
}
