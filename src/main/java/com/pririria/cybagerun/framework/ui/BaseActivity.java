/*
 * Base for the app's activities: the constructor obtains the SharedPreferencesWrapper instance,
 * lifecycle overrides keep a loader-callback flag, and helpers hide the soft keyboard, install a
 * styled toolbar with an up button, attach a permission fragment once, and switch between two
 * notification menu items from a stored preference. setUpActionBarWithBackButton needs a content
 * view containing R.id.toolbar. updateMenu needs a menu holding both notification items.
 */
package com.pririria.cybagerun.framework.ui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.pririria.cybagerun.R;
import com.pririria.cybagerun.framework.common.SharedPreferencesWrapper;
import com.pririria.cybagerun.permissions.PermissionHelperFragment;

public abstract class BaseActivity extends AppCompatActivity {

    protected SharedPreferencesWrapper sharedPreferencesWrapper;
    public PermissionHelperFragment mPermissionHelperFragment;
    /**
     * Starts false, becomes true on the first pause or stop and goes back to false only in
     * onDestroy, so it stays true even after the activity resumes.
     */
    private boolean isLoaderCallBackRequired;

    public BaseActivity() {
        // Set in the constructor, so the wrapper is in place before any lifecycle callback or
        // helper such as updateMenu reads it.
        sharedPreferencesWrapper = SharedPreferencesWrapper.getInstance();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    protected boolean isLoaderCallBackRequired() {
        return isLoaderCallBackRequired;
    }

    @Override
    public void onPause() {
        super.onPause();
        isLoaderCallBackRequired = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        isLoaderCallBackRequired = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isLoaderCallBackRequired = false;
    }

    public void hideSoftKeyboard() {
        // getCurrentFocus returns null when no view has focus, and getWindowToken would then
        // throw, so the input method call is made only with a focused view.
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        // Runs whether or not a view had focus, so the window asks for the keyboard to stay hidden
        // when it next gains focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    /**
     * A non-null title wins over the resource id. With a null title and id 0, the action bar keeps
     * the title it already had, and that title is what gets styled below.
     */
    public void setUpActionBarWithBackButton(final int actionBarTitle, final String title) {

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        final ActionBar mActionBar = getSupportActionBar();
        if (mActionBar != null) {
            mActionBar.setDisplayHomeAsUpEnabled(true);
            if (title == null) {
                if (actionBarTitle != 0)
                    mActionBar.setTitle(actionBarTitle);
            } else {
                mActionBar.setTitle(title);
            }
            mActionBar.setHomeAsUpIndicator(R.drawable.action_bar_back_button);
            mActionBar.setDisplayShowCustomEnabled(true);

            // Built from getTitle after the title is chosen, so the condensed, 1.1x, bold, black
            // styling applies to whichever title was set; each span covers the whole text.
            Spannable spannable = new SpannableString(mActionBar.getTitle());
            spannable.setSpan(new TypefaceSpan("sans-serif-condensed"), 0, spannable.length(),
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            spannable.setSpan(new RelativeSizeSpan(1.1f), 0, spannable.length(),
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            spannable.setSpan(new StyleSpan(Typeface.BOLD), 0, spannable.length(),
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            spannable.setSpan(new ForegroundColorSpan(Color.BLACK), 0, spannable.length(),
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            mActionBar.setTitle(spannable);
        }
    }

    public void addPermissionHelperFragment() {
        // add the permission fragment
        mPermissionHelperFragment = (PermissionHelperFragment) getFragmentManager()
                .findFragmentByTag("PermissionHelperFragment");
        // Looking up by tag first means repeated calls reuse the existing fragment instead of
        // adding a second one. commit only schedules the add, so the new fragment is not yet
        // attached when this method returns.
        if (mPermissionHelperFragment == null) {
            mPermissionHelperFragment = PermissionHelperFragment.getPermissionHelperFragment();
            getFragmentManager().beginTransaction()
                    .add(mPermissionHelperFragment, "PermissionHelperFragment")
                    .commit();
        }
    }

    protected void updateMenu(Menu menu) {
        MenuItem unReadNotificationsMenuItem = menu.findItem(R.id.action_unread_notifications);
        MenuItem readNotificationMenuItem = menu.findItem(R.id.action_notifications);
        // Exactly one of the two items is shown: the unread item when IS_UNREAD_NOTIFICATION is
        // stored true, otherwise the read item; a missing key counts as false.
        if (sharedPreferencesWrapper.getBoolean("IS_UNREAD_NOTIFICATION", false)) {
            readNotificationMenuItem.setVisible(false);
            unReadNotificationsMenuItem.setVisible(true);
        } else {
            readNotificationMenuItem.setVisible(true);
            unReadNotificationsMenuItem.setVisible(false);
        }
    }
}
