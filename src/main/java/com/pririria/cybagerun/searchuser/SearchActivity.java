/*
 * Hosts the runner-tracking screen, with a styled toolbar title, notification and back icons, and
 * a year spinner that follows the marathon year held by the embedded SearchFragment. The spinner
 * starts disabled and is filled only when the fragment reports the saved year through
 * UpdateSpinnerInf. Picking a different year disables the spinner again and asks the fragment to
 * save that year; the fragment re-enables it when its list callbacks return. Results from child
 * activities are routed by request code to fragment refresh methods, and the bell icon is redrawn
 * from a preference on every resume.
 */
package com.pririria.cybagerun.searchuser;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.transition.Fade;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.pririria.cybagerun.R;
import com.pririria.cybagerun.framework.common.LOGGER;
import com.pririria.cybagerun.framework.ui.BaseActivity;
import com.pririria.cybagerun.notification.NotificationActivity;

import java.util.Arrays;
import java.util.List;

public class SearchActivity extends BaseActivity implements UpdateSpinnerInf {

    private static final String TAG = "SearchActivity";
    public static final int GET_SELECTED_RUNNER_LIST = 2;
    public static final int GET_UPDATED_DETAIL_RUNNER_RESULT = 1;
    private Spinner yearSpinner;
    /**
     * Spinner positions index straight into this array, and setDefaultValueOfSpinner finds a
     * year's position with indexOf, so order matters.
     */
    private static final String[] YEARS = {"2017", "2018", "2019", "2022"};
    /**
     * Null until the first saved year arrives; that null check makes setDefaultValueOfSpinner
     * build the adapter and listener only once.
     */
    private String selectedYear = null;
    private SearchFragment mSearchFragment;

    /**
     * This method is called when activity create.
     *
     * @param savedState
     */
    @Override
    public void onCreate(final Bundle savedState) {
        super.onCreate(savedState);
        setContentView(R.layout.activity_search);

        /*Set transition*/
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Fade fade = new Fade();
            fade.excludeTarget(android.R.id.statusBarBackground, true);
            fade.excludeTarget(android.R.id.navigationBarBackground, true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setExitTransition(fade);
                getWindow().setEnterTransition(fade);
            }
        }

        yearSpinner = findViewById(R.id.spinner);
        // Stays disabled until setDefaultValueOfSpinner runs, so no year can be picked before the
        // saved one is known.
        yearSpinner.setEnabled(false);
        // The fragment comes from the layout; spinner changes and activity results are forwarded
        // to it.
        mSearchFragment = (SearchFragment) getFragmentManager().findFragmentById(R.id.fragment_search);
        TextView textView = findViewById(R.id.toolbar_title);
        Spannable spannable = new SpannableString("TRACK RUNNER");
        spannable.setSpan(new TypefaceSpan("sans-serif-condensed"), 0, spannable.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        // The scale comes from the system font setting, so the title can be shrunk to offset a
        // larger system font.
        final float fontScale = getFontSizePerUserFontSystemFontSelection();
        spannable.setSpan(new RelativeSizeSpan(fontScale), 0, spannable.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannable.setSpan(new StyleSpan(Typeface.BOLD), 0, spannable.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(Color.BLACK), 0, spannable.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        textView.setText(spannable);
        hideSoftKeyboard();
        findViewById(R.id.iv_notification).setOnClickListener(notificationClickListener);
        findViewById(R.id.iv_left_arrow).setOnClickListener(backBtnClickListener);
    }

    /**
     * Reads the system font scale and mirrors values strictly between 1.0 and 1.4 around 1.0, e.g.
     * 1.15 becomes 0.85, so the title shrinks by as much as the system enlarges it; values of 1.0
     * or below and 1.4 or above pass through unchanged, and 1.0 is returned when the setting is
     * missing.
     */
    private float getFontSizePerUserFontSystemFontSelection() {
    float fontScale = 1.0f;
    try {
        ContentResolver contentResolver = getContentResolver();
        fontScale = android.provider.Settings.System.getFloat(contentResolver, android.provider.Settings.System.FONT_SCALE);
        LOGGER.v(TAG, "Font size:->"+fontScale);
        if(fontScale>1.0f&&fontScale<1.4){
            fontScale=1.0f-(fontScale-1);
        }
        return fontScale;
    } catch (Settings.SettingNotFoundException e) {
        return fontScale;
    }
}

    private View.OnClickListener backBtnClickListener =new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };


    /**
     * This method inflates the options menu.
     *
     * @param menu
     *         menu
     */
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.search_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * This method handles options menu item selection.
     *
     * @param item
     *         item
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Both branches still fall through to the superclass, so BaseActivity also sees every
        // selection.
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else if (item.getItemId() == R.id.action_notifications) {
            startActivity(new Intent(SearchActivity.this, NotificationActivity.class));
        }
        return super.onOptionsItemSelected(item);

    }

    private View.OnClickListener notificationClickListener =    new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent= new Intent(SearchActivity.this,NotificationActivity.class);
            startActivity(intent);
        }
    };


    /**
     * Called by the fragment with the saved year. The first call enables the spinner and installs
     * the adapter and listener. Every call records the year before setSelection, so the listener
     * fired by that selection finds no change and does not save again.
     */
    @Override
    public void setDefaultValueOfSpinner(String year) {
        if(selectedYear==null){
            yearSpinner.setEnabled(true);
            SpinnerDropDownAdapter adapter = new SpinnerDropDownAdapter(SearchActivity.this, R.layout.spinner_item, YEARS);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_item);
            yearSpinner.setAdapter(adapter);
            yearSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Only a real change disables the spinner and starts a save; the fragment
                    // re-enables it after the list reloads. Example: saved 2018, user picks
                    // position 2, "2019" differs, so 2019 is saved.
                    if(!selectedYear.equalsIgnoreCase(YEARS[position])){
                        yearSpinner.setEnabled(false);
                        mSearchFragment.updateYear(YEARS[position]);
                    }
                    selectedYear=YEARS[position];
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }

        selectedYear=year;
        List<String> yearList=Arrays.asList(YEARS);
        // Moves the spinner to the year's index in YEARS, e.g. "2019" gives position 2.
        yearSpinner.setSelection(yearList.indexOf(year));

    }

    @Override
    public void enabledSpinner() {
        // The null guard covers calls made before onCreate has looked up the spinner.
        if(yearSpinner!=null)
            yearSpinner.setEnabled(true);
    }

    @Override
    public void disableSpinner() {
        if(yearSpinner!=null)
            yearSpinner.setEnabled(false);
    }

    /**
     * This method is called when the Activity is resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        hideSoftKeyboard();
        // Runs on every resume so the bell reflects the unread flag after returning from
        // NotificationActivity.
        setUpdateMenu();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result other than RESULT_OK only re-enables the spinner. OK results carry serialized
        // runner data under fixed extra keys.
        if(resultCode== Activity.RESULT_OK){
            if(requestCode==GET_SELECTED_RUNNER_LIST){
                // The fragment reloads the whole list through its presenter when it gets this
                // list.
                List<RunnerDetailsList.Runnersdetail> list= (List<RunnerDetailsList.Runnersdetail>) data.getSerializableExtra("SELECTED_RUNNERS_LIST");
                LOGGER.v(TAG, "Selected users:-> "+list);
                mSearchFragment.updateListWithNewlyAddedUser(list);
            }else if(requestCode==GET_UPDATED_DETAIL_RUNNER_RESULT){
                RunnerDetailsList.Runnersdetail runnersDetail= (RunnerDetailsList.Runnersdetail) data.getSerializableExtra("SELECTED_RUNNER_DETAILS");
                mSearchFragment.updateExistingRunnerDetails(runnersDetail);
            }
        }else{
            enabledSpinner();
        }
    }

    /**
     * Shows the unread or plain bell from the IS_UNREAD_NOTIFICATION flag, using the plain one
     * when the flag is unset.
     */
    public void setUpdateMenu(){
        ImageView notifyImageView = findViewById(R.id.iv_notification);
        if (sharedPreferencesWrapper.getBoolean("IS_UNREAD_NOTIFICATION", false)) {
            notifyImageView.setImageResource(R.drawable.icon_unread_notify);
        } else {
            notifyImageView.setImageResource(R.drawable.icon_notify);
        }
    }
}
