/*
 * Checked exception whose getMessage always returns the same fixed text, whatever the
 * circumstances of the throw.
 */
package com.pririria.cybagerun.framework.common;

/**
 * GlobalDataNotAvailableException class for the exception thrown when the global
 * data is not available.
 */

public class GlobalDataNotAvailableException extends Exception {

    @Override
    public String getMessage() {

        return "Static data not available.";
    }
}
