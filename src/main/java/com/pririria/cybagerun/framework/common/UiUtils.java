/*
 * Turns DALException failures into single-button error dialogs and builds AlertDialogParams for
 * other screens. getAlertDialogParamWithSingleButton reads the exception's operational code and
 * picks a message and identifier; the caller then passes those params, with the same exception, to
 * showErrorMessage, which shows the dialog through UiUtil.showSingleButtonDialog. The other
 * builders fill AlertDialogParams from string resource ids for single- or double-button dialogs,
 * always coloring the buttons with colorAccent. setNumberPickerTextColor recolors a NumberPicker
 * through reflection on a private platform field.
 */
package com.pririria.cybagerun.framework.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.os.Build;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.pririria.cybagerun.R;
import com.pririria.cybagerun.framework.dto.DALException;
import com.pririria.cybagerun.framework.dto.OperationResult;

import java.lang.reflect.Field;

/**
 * The type Ui utils.
 */

public class UiUtils {
    private static final String TAG = "UiUtils";

    /**
     * Show error message.
     *
     * @param dalException        the dal exception
     * @param alertDialogParams the alert dialog params
     */
    public static void showErrorMessage(final DALException dalException,
                                        AlertDialogParams alertDialogParams)  {

    // The operational code decides both whether a dialog appears here and which message the
    // builder chose.
    int operationalCode = dalException.getOperationResult().getOperationalCode();
    // A null params object means nothing can be shown, so the failure is only logged.
    if (alertDialogParams!=null) {
        // Operational codes that are reported with the generic error dialog
        switch (operationalCode) {
            case OperationResult.ERROR_NETWORK_NOT_AVAILABLE:
            case OperationResult.ERROR_IO_EXCEPTION:
            case OperationResult.ERROR_JSON_PARSING_EXCEPTION:
            case OperationResult.ERROR_HTTP_ERROR_CODES:
            case OperationResult.ERROR_BLANK_RESPONSE_FROM_SERVER:
            case OperationResult.ERROR_HTTP_ERROR_CODE_401:
            case OperationResult.ERROR_HTTP_ERROR_CODE_400:
            case OperationResult.ERROR_UPLOAD_FAILED:
                showNetworkErrorMessage(alertDialogParams);
                break;
            default:
                break;
        }
    } else{
        LOGGER.e(TAG, "Could not able to show a error dialog, Need to identify");
    }
}


    /**
     * Show network error message.
     *
     * @param alertDialogParams the alert dialog params
     */
    public static void showNetworkErrorMessage(AlertDialogParams alertDialogParams) {

        UiUtil.showSingleButtonDialog(alertDialogParams);
    }

    /**
     * Gets alert dialog param with single button.
     *
     * @param dalException       the dal exception
     * @param activity            the activity
     * @param singleButtonAlertDialogCallBack the single button alert dialog call back
     * @return the alert dialog param with single button
     */
    public static AlertDialogParams getAlertDialogParamWithSingleButton(final DALException dalException, Activity activity, UiUtil.SingleButtonAlertDialogCallBack singleButtonAlertDialogCallBack) {
        // Every path assigns the params, so the result is never null when activity and the
        // exception are usable.
        AlertDialogParams alertDialogParams = null;

        // Example: code 5 with HTTP status 403 yields the http_error_code_403 message and
        // identifier ERROR_HTTP_ERROR_CODES (2002); codes 7 and 8 resolve the same way.
        switch (dalException.getOperationResult().getOperationalCode()) {
            case OperationResult.ERROR_NETWORK_NOT_AVAILABLE:
                alertDialogParams = getAlertDialogParamForNetworkNotAvailable(activity,
                        R.string.OK, singleButtonAlertDialogCallBack, R.string.network_not_available,
                        Constants.NETWORK_NOT_AVAILABLE);
                break;
            case OperationResult.ERROR_IO_EXCEPTION:
                alertDialogParams = getAlertDialogParamForNetworkNotAvailable(activity,
                        R.string.OK, singleButtonAlertDialogCallBack, R.string.we_could_not_reach_the_server_please_try_again,
                        Constants.IO_EXCEPTION_SERVER_NOT_REACHABLE);
                break;
            case OperationResult.ERROR_JSON_PARSING_EXCEPTION:
                alertDialogParams = getAlertDialogParamForNetworkNotAvailable(activity,
                        R.string.OK, singleButtonAlertDialogCallBack, R.string.invalid_response_from_server,
                        Constants.JSON_PARSE_ERROR);
                break;
            case OperationResult.ERROR_HTTP_ERROR_CODES:
                alertDialogParams = getAlertDialogParamForNetworkNotAvailable(activity,
                        R.string.OK, singleButtonAlertDialogCallBack, getHttpErrorCodeMessages(dalException.getOperationResult().getHttpStatusCode()),
                        Constants.ERROR_HTTP_ERROR_CODES);

                break;
            case OperationResult.ERROR_BLANK_RESPONSE_FROM_SERVER:
                // This shares JSON_PARSE_ERROR with code 3, so a callback cannot tell an empty
                // response from an unparsable one by identifier.
                alertDialogParams = getAlertDialogParamForNetworkNotAvailable(activity,
                        R.string.OK, singleButtonAlertDialogCallBack, R.string.no_response_from_server,
                        Constants.JSON_PARSE_ERROR);

                break;
            case OperationResult.ERROR_HTTP_ERROR_CODE_401:
                alertDialogParams = getAlertDialogParamForNetworkNotAvailable(activity,
                        R.string.OK, singleButtonAlertDialogCallBack, getHttpErrorCodeMessages(dalException.getOperationResult().getHttpStatusCode()),
                        Constants.ERROR_HTTP_ERROR_CODES);

                break;
            case OperationResult.ERROR_HTTP_ERROR_CODE_400:
                alertDialogParams = getAlertDialogParamForNetworkNotAvailable(activity,
                        R.string.OK, singleButtonAlertDialogCallBack, getHttpErrorCodeMessages(dalException.getOperationResult().getHttpStatusCode()),
                        Constants.ERROR_HTTP_ERROR_CODES);

                break;
            case OperationResult.ERROR_UPLOAD_FAILED:
                // The identifier here is the operational code itself rather than a Constants value.
                alertDialogParams = getAlertDialogParamForNetworkNotAvailable(activity,
                        R.string.OK, singleButtonAlertDialogCallBack, R.string.failed_to_upload_photo,
                        OperationResult.ERROR_UPLOAD_FAILED);
                break;
            default:
                alertDialogParams = getAlertDialogParamForNetworkNotAvailable(activity,
                        R.string.OK, singleButtonAlertDialogCallBack, R.string.something_went_wrong_please_try_again_later,
                        Constants.SOMETHING_WENT_WRONG_PLEASE_TRY_AGAIN);


        }
        return alertDialogParams;
    }

    /**
     * Gets http error code messages.
     *
     * @param httpCode the http code
     * @return the http error code messages
     */
    private static int getHttpErrorCodeMessages(int httpCode) {

        // Only 400, 403 and 500 have their own messages; any other status, e.g. 404, keeps this
        // fallback resource.
        int errorMessage = R.string.http_error_code_to_be_added;

        switch (httpCode) {
            case 400:
                errorMessage = R.string.http_error_code_400;
                break;

            case 403:
                errorMessage = R.string.http_error_code_403;
                break;

            case 500:
                errorMessage = R.string.http_error_code_500;
                break;
        }
        return errorMessage;
    }

    /**
     * Despite the name, this is the shared single-button builder for every operational code: the
     * title is always R.string.alert, errorType is the message's string resource id, and errorCode
     * becomes the identifier returned to the callback.
     */
    private static AlertDialogParams getAlertDialogParamForNetworkNotAvailable(Activity context, int positiveButtonLabel
            , UiUtil.SingleButtonAlertDialogCallBack singleButtonAlertDialogCallBack, int errorType, int errorCode) {

        AlertDialogParams alertDialogParams = new AlertDialogParams();
        alertDialogParams.setContext(context);
        alertDialogParams.setTitle(context.getResources().getString(R.string.alert));
        alertDialogParams.setBtnPositiveLabel(context.getResources().getString(positiveButtonLabel));
        alertDialogParams.setMessage(context.getResources().getString(errorType));
        alertDialogParams.setIdentifier(errorCode);
        alertDialogParams.setSingleButtonAlertDialogCallBack(singleButtonAlertDialogCallBack);
        // Both branches make the same Resources.getColor call, so the button color is colorAccent
        // on every API level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alertDialogParams.setColor(context.getResources().getColor(
                    R.color.colorAccent));
        } else {
            alertDialogParams.setColor(
                    context.getResources().getColor(R.color.colorAccent));
        }

        return alertDialogParams;

    }

    /**
     * Gets alert dialog params.
     *
     * @param context                         the context
     * @param title                           the title
     * @param positiveButtonLabel             the positive button label
     * @param messageFromResource           the message from resource
     * @param errorCode                       the error code
     * @param singleButtonAlertDialogCallBack the single button alert dialog call back
     * @return the alert dialog params
     */
    public static AlertDialogParams getAlertDialogParams(Context context, int title, int positiveButtonLabel
            , int messageFromResource, int errorCode, UiUtil.SingleButtonAlertDialogCallBack singleButtonAlertDialogCallBack) {

        AlertDialogParams alertDialogParams = new AlertDialogParams();
        alertDialogParams.setContext(context);
        // Resource id 0 is never a valid id, so 0 means no title and an empty string is used
        // instead of a lookup that would throw.
        if(title!=0) {
            alertDialogParams.setTitle(context.getResources().getString(title));
        } else{
            alertDialogParams.setTitle("");
        }
        alertDialogParams.setBtnPositiveLabel(context.getResources().getString(positiveButtonLabel));
        alertDialogParams.setMessage(context.getResources().getString(messageFromResource));
        alertDialogParams.setIdentifier(errorCode);
        alertDialogParams.setSingleButtonAlertDialogCallBack(singleButtonAlertDialogCallBack);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alertDialogParams.setColor(context.getResources().getColor(
                    R.color.colorAccent));
        } else {
            alertDialogParams.setColor(
                    context.getResources().getColor(R.color.colorAccent));
        }

        return alertDialogParams;

    }


    public static AlertDialogParams getAlertDialogParamsWithDoubleButton(Context context, int title, int positiveButtonLabel
            , int messageFromResource, int errorCode, UiUtil.DoubleButtonAlertDialogCallBack doubleButtonAlertDialogCallBack, int tag) {

        AlertDialogParams alertDialogParams = new AlertDialogParams();
        alertDialogParams.setContext(context);
        // Unlike getAlertDialogParams, title 0 is not handled here; a valid string resource id is
        // required.
        alertDialogParams.setTitle(context.getResources().getString(title));
        alertDialogParams.setBtnPositiveLabel(context.getResources().getString(positiveButtonLabel));
        // The negative label is always R.string.cancel; callers choose only the positive label.
        alertDialogParams.setBtnNegativeLabel(context.getResources().getString(R.string.cancel));
        alertDialogParams.setMessage(context.getResources().getString(messageFromResource));
        alertDialogParams.setIdentifier(errorCode);
        alertDialogParams.setDoubleButtonAlertDialogCallBack(doubleButtonAlertDialogCallBack);
        alertDialogParams.setTag(tag);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alertDialogParams.setColor(context.getResources().getColor(
                    R.color.colorAccent));
        } else {
            alertDialogParams.setColor(
                    context.getResources().getColor(R.color.colorAccent));
        }
        return alertDialogParams;

    }
    // method for set number picker text color
    public static boolean setNumberPickerTextColor(NumberPicker numberPicker, int color) {
        // Scans the children for the EditText that shows the selected value.
        final int count = numberPicker.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = numberPicker.getChildAt(i);
            if (child instanceof EditText) {
                try {
                    // getDeclaredField searches only the exact runtime class, so for a
                    // NumberPicker subclass the field is not found and the method logs and moves
                    // on.
                    Field selectorWheelPaintField = numberPicker.getClass().getDeclaredField("mSelectorWheelPaint");
                    // The field is private, so access must be enabled before reading it.
                    selectorWheelPaintField.setAccessible(true);
                    ((Paint) selectorWheelPaintField.get(numberPicker)).setColor(color);
                    ((EditText) child).setTextColor(color);
                    // The Paint draws the scrolling wheel values and the EditText shows the
                    // current one; invalidate redraws both with the new color.
                    numberPicker.invalidate();
                    // Stops after the first EditText recolored successfully.
                    return true;
                } catch (NoSuchFieldException e) {
                    // A failure is logged and the loop continues with the remaining children, so
                    // the method returns false only when no EditText could be recolored.
                    LOGGER.e(TAG,"setNumberPickerTextColor"+e.getMessage(),e);
                } catch (IllegalAccessException e) {
                    LOGGER.e(TAG,"setNumberPickerTextColor"+e.getMessage(),e);
                } catch (IllegalArgumentException e) {
                    LOGGER.e(TAG,"setNumberPickerTextColor"+e.getMessage(),e);
                }
            }
        }
        return false;
    }

}
