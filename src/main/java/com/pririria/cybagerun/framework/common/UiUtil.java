/*
 * Builds and shows non-cancelable AlertDialogs from an AlertDialogParams holder and offers small
 * view helpers. A caller fills AlertDialogParams with context, texts, button color and a callback,
 * then calls showSingleButtonDialog or showDoubleButtonDialog. Each button dismisses the dialog
 * first and then reports the params' identifier (and tag for two buttons) to the matching callback
 * interface declared here. Button colors are applied in an OnShowListener. The remaining helpers
 * resolve colors, hide the keyboard, convert dp to pixels and show a Snackbar.
 */
package com.pririria.cybagerun.framework.common;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;

/**
 * This Class provides UI utility method .
 */
public class UiUtil {

    /**
     * Show single button dialog.
     *
     * @param alertDialogParams the alert dialog params
     */
    public static void showSingleButtonDialog(
            final AlertDialogParams alertDialogParams) {
        // The params must supply a context, title, message, positive label, color and a
        // SingleButtonAlertDialogCallBack, since each is read without a null check.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                alertDialogParams.getContext());
        final AlertDialog dialog;
        alertDialogBuilder.setTitle(alertDialogParams.getTitle());
        alertDialogBuilder.setMessage(alertDialogParams.getMessage());
        // Not cancelable, so back or outside taps do not close it and the only way out is the
        // button, which always fires the callback.
        alertDialogBuilder.setCancelable(false);

        alertDialogBuilder.setPositiveButton(alertDialogParams.getBtnPositiveLabel(),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                        // The callback receives the identifier, e.g.
                        // Constants.NETWORK_NOT_AVAILABLE (2000) for a no-network dialog built by
                        // UiUtils.
                        alertDialogParams
                                .getSingleButtonAlertDialogCallBack()
                                .onButtonClick(alertDialogParams.getIdentifier());

                    }
                });

        dialog = alertDialogBuilder.create();
        // The dialog's buttons exist only once it has been shown, so the color is set in onShow
        // rather than right after create.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialogInterface) {

                Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                button.setTextColor(alertDialogParams.getColor());

            }
        });
        dialog.show();

    }


    /**
     * Gets color.
     *
     * @param context the context
     * @param id      the id
     * @return the color
     */
    public static final int getColor(Context context, int id) {

        // From API 23 ContextCompat resolves the color with the context's theme; older levels use
        // the Resources lookup, which has no theme argument.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return ContextCompat.getColor(context, id);
        } else {
            return context.getResources().getColor(id);
        }
    }


    /**
     * Hide soft keyboard.
     *
     * @param activity the activity
     */
    public static void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(
                        Activity.INPUT_METHOD_SERVICE);
        // With no focused view there is no window token to pass, so only the soft input mode is
        // set.
        if (activity.getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
        // Requests that the keyboard stay hidden when this window next gains focus.
        activity.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    /**
     * Implemented by screens that show a single-button dialog; identifier lets one implementation
     * handle several dialogs.
     */
    public interface SingleButtonAlertDialogCallBack {
        void onButtonClick(int identifier);
    }


    public static int convertDpToPx(Context context, int dp) {

        // The product is truncated, e.g. 10 dp at density 2.625 gives 26.25 and returns 26.
        return (int) (dp * context.getResources().getDisplayMetrics().density);
    }


    public static void showMessageUsingSnackBar(View targetView, int message) {
        // message is a string resource id, resolved through the view's own context.
        String messageToDisplay = targetView.getContext().getString(message);
        Snackbar.make(targetView, messageToDisplay, Toast.LENGTH_SHORT).show();
    }

    /**
     * identifier names the dialog and tag carries a caller value, such as a list position, back to
     * the same handler.
     */
    public interface DoubleButtonAlertDialogCallBack {
        /**
         * On positive button click.
         *
         * @param identifier the identifier
         * @param tag        the tag
         */
        void onPositiveButtonClick(int identifier, int tag);

        /**
         * On cancel button click.
         *
         * @param identifier the identifier
         * @param tag        the tag
         */
        void onCancelButtonClick(int identifier, int tag);
    }

    /**
     * Show double button dialog.
     *
     * @param alertDialogParams the alert dialog params
     */
    public static void showDoubleButtonDialog(AlertDialogParams alertDialogParams) {
        // Needs the same params as the single-button dialog plus a negative label, title color,
        // tag and DoubleButtonAlertDialogCallBack.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(alertDialogParams.getContext());
        final AlertDialog dialog;

        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(
                alertDialogParams.getTitleColor());
        SpannableStringBuilder ssBuilder = new SpannableStringBuilder(
                alertDialogParams.getTitle());
        // The span covers the whole title, so the title must be non-null; exclusive bounds leave
        // any text added later uncolored.
        ssBuilder.setSpan(
                foregroundColorSpan,
                0,
                alertDialogParams.getTitle().length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        alertDialogBuilder.setTitle(ssBuilder);

        alertDialogBuilder.setMessage(alertDialogParams.getMessage());
        alertDialogBuilder.setCancelable(false);

        alertDialogBuilder.setPositiveButton(alertDialogParams.getBtnPositiveLabel(),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        alertDialogParams.getDoubleButtonAlertDialogCallBack().onPositiveButtonClick(
                                alertDialogParams.getIdentifier(),
                                alertDialogParams.getTag()
                        );
                    }
                });

        alertDialogBuilder.setNegativeButton(alertDialogParams.getBtnNegativeLabel(),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Cancel reports the same identifier and tag as the positive button, only
                        // through onCancelButtonClick.
                        alertDialogParams.getDoubleButtonAlertDialogCallBack().onCancelButtonClick(
                                alertDialogParams.getIdentifier(),
                                alertDialogParams.getTag()
                        );
                    }
                });

        dialog = alertDialogBuilder.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialogInterface) {
                Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                // Both buttons use getColor; getTitleColor affects only the title.
                button.setTextColor(alertDialogParams.getColor());

                Button cancelButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                cancelButton.setTextColor(alertDialogParams.getColor());

            }
        });
        dialog.show();

    }

}
