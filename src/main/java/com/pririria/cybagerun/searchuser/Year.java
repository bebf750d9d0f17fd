package com.pririria.cybagerun.searchuser;

import com.pririria.cybagerun.runnerdetails.Result;

/**
 * The marathon year that is saved and read back by the year managers.
 */
public class Year extends Result {

    private String mYear;

    public String getYear() {
        return mYear;
    }

    public void setYear(String year) {
        mYear = year;
    }
}
