/*
 * A HelperInf callback with one extra method that receives a whole replacement RunnerDetailsList.
 */
package com.pririria.cybagerun.searchuser;

import com.pririria.cybagerun.framework.manager.HelperInf;

/**
 * Callback for delivering an updated runner list.
 */
public interface UpdateMyRunnerListInf<T> extends HelperInf<T> {

    void updateMyRunnerList(RunnerDetailsList updatedRunnerList);
}
