/*
 * Lets the search fragment seed, enable and disable the host's year spinner.
 */
package com.pririria.cybagerun.searchuser;

public interface UpdateSpinnerInf {
    void setDefaultValueOfSpinner(String defaultValue);
    void enabledSpinner();
    void disableSpinner();
}
