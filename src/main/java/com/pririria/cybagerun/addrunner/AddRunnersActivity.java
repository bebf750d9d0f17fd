package com.pririria.cybagerun.addrunner;

import android.os.Bundle;
import android.view.MenuItem;

import com.pririria.cybagerun.R;
import com.pririria.cybagerun.framework.ui.BaseActivity;

/**
 * Lists the runners found by a search (RUNNERS_LIST extra) through AddRunnersFragment, which sets
 * the result and finishes.
 */
public class AddRunnersActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_runners);
        setUpActionBarWithBackButton(R.string.add_runners, null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
